/*
 * Lists three easing modes, IN, OUT and INOUT, that interpolators switch on.
 */
package com.android.aoben.widget.interpolator;

public class EasingType {
	public static enum Type {
	    IN, OUT, INOUT
	  }
}
