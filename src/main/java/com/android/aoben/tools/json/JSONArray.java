/*
 * Wraps an org.json array, turning its checked exceptions into this package's JSONException with
 * the same message; JSONObject shares unwrap with it.
 */
package com.android.aoben.tools.json;

/**
 * A JSON array that hands on to Android's org.json.JSONArray.
 */
public class JSONArray {

	final org.json.JSONArray array;

	public JSONArray() {
		array = new org.json.JSONArray();
	}

	public JSONArray(String source) throws JSONException {
		try {
			array = new org.json.JSONArray(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * Keeps the given array itself, so the wrapper and the org.json array change together.
	 */
	JSONArray(org.json.JSONArray array) {
		this.array = array;
	}

	public int length() {
		return array.length();
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(array.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONArray put(int index, Object value) throws JSONException {
		try {
			// org.json pads with null up to the index, e.g. put(3, x) on an empty array gives
			// [null,null,null,x].
			array.put(index, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	/**
	 * Turns this package's objects and arrays into the org.json ones they wrap.
	 */
	static Object unwrap(Object value) {
		// Other values such as strings, numbers and null pass unchanged.
		if (value instanceof JSONObject) {
			return ((JSONObject) value).json;
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).array;
		}
		return value;
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
