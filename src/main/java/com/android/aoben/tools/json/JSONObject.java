/*
 * Wraps an org.json object the same way JSONArray wraps an array: each call hands on to org.json
 * and rethrows its exception as this package's JSONException, keeping the message only. Nested
 * objects and arrays come back wrapped, and wrapped values are unwrapped on put.
 */
package com.android.aoben.tools.json;

/**
 * A JSON object that hands on to Android's org.json.JSONObject. getString returns the text of
 * any value (numbers, arrays and objects included), and put(key, null) removes the key.
 */
public class JSONObject {

	final org.json.JSONObject json;

	public JSONObject() {
		json = new org.json.JSONObject();
	}

	public JSONObject(String source) throws JSONException {
		try {
			json = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	/**
	 * True when the text, as given, is a JSON object.
	 */
	public static boolean isJSONObject(String text) {
		// Leading space counts: " {}" gives false, as does null, without parsing.
		if (text == null || !text.startsWith("{")) {
			return false;
		}
		try {
			new org.json.JSONObject(text);
			return true;
		} catch (org.json.JSONException e) {
			return false;
		}
	}

	/**
	 * True when the text, as given, is a JSON array.
	 */
	public static boolean isJSONOArray(String text) {
		if (text == null || !text.startsWith("[")) {
			return false;
		}
		try {
			new org.json.JSONArray(text);
			return true;
		} catch (org.json.JSONException e) {
			return false;
		}
	}

	public boolean has(String key) {
		// Also true for a key whose value is JSON null.
		return json.has(key);
	}

	/**
	 * True when the key is missing or holds JSON null.
	 */
	public boolean isNull(String key) {
		return json.isNull(key);
	}

	public String getString(String key) throws JSONException {
		try {
			// A missing key throws JSONException.
			return json.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		try {
			// A missing key or a value that is not an object throws JSONException.
			return new JSONObject(json.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(json.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	/**
	 * A null value removes the key.
	 */
	public JSONObject put(String key, Object value) throws JSONException {
		try {
			// Unwrapping lets a nested JSONObject or JSONArray be stored as real nested JSON.
			json.put(key, JSONArray.unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
