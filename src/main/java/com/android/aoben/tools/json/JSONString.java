package com.android.aoben.tools.json;

/**
 * JSONString void toJSONString() The <code>toJSONString</code> method allows a class to produce a string form of the
 * JSON-encoded serialization of an object.
 */
public interface JSONString {
	/**
	 * The "toJSONString" method will be used instead of the default JSON encoding of the object.
	 * 
	 * @return A strictly syntactically correct string of JSON-encoded text that will represent the object.
	 */
	public String toJSONString();
}
