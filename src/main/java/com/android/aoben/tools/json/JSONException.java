/*
 * A checked exception carrying only a message, used by this package's JSON wrappers in place of
 * org.json's own.
 */
package com.android.aoben.tools.json;

/**
 * Thrown when a JSON text cannot be parsed or a key is missing or of the wrong type.
 */
public class JSONException extends Exception {

	private static final long serialVersionUID = 3487352941268395367L;

	public JSONException(String message) {
		super(message);
	}
}
