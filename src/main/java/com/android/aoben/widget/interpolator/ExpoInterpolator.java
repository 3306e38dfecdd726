/*
 * Maps animation progress onto an exponential curve; the mode fixed at construction picks the
 * accelerating, decelerating or symmetric branch each call.
 */
package com.android.aoben.widget.interpolator;

import static java.lang.Math.pow;

import android.view.animation.Interpolator;

import com.android.aoben.widget.interpolator.EasingType.Type;

public class ExpoInterpolator implements Interpolator {

  private Type type;

  public ExpoInterpolator(Type type) {
    this.type = type;
  }

  @Override
  public float getInterpolation(float input) {
    if (type == Type.IN) {
      return in(input);
    } else if (type == Type.OUT) {
      return out(input);
    }
    else if(type == Type.INOUT){
    	return inout(input);
    } else {
      // A null mode yields 0 for all input.
      return 0;
    }
  }
  
  // 2^(10 * (x - 1))
  private float in(float input) {
    // Zero is special-cased because 2^-10 is about 0.001, not 0.
    return input == 0 ? 0 : (float) pow(2, 10 * (input - 1));
  }
  
  private float out(float input) {
    return input >= 1 ? 1 : (float) (-pow(2, -10 * input) + 1);
  }
  
  private float inout(float input){
	  if (input == 0)
	    {
	        return 0;
	    }
	    if (input >= 1)
	    {
	        return 1;
	    }
	 
	    // Doubling maps each half onto 0..1; e.g. 0.25 becomes 0.5, giving 0.5*2^-5 ≈ 0.016.
	    if ((input *= 2) < 1)
	    {
	        return (float) (0.5 * pow(2, 10 * (input - 1)));
	      
	    }
	 
	    return (float) (0.5 * (-pow(2, -10 * --input) + 2));
  }
}
