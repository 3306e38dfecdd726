/*
 * A plain record of one favourite, five public string fields that Java serialization can write;
 * toString prints every field.
 */
package com.android.aoben.model;

import java.io.Serializable;

/**
 * 收藏
 * 
 */
public class Favorite implements Serializable {

	private static final long serialVersionUID = 4311862465094385817L;
	public String id;
	public String storeid;
	public String name;
	public String time;
	public String type;

	@Override
	public String toString() {
		return "Favorite [id=" + id + ", storeid=" + storeid + ", name=" + name
				+ ", time=" + time + ", type=" + type + "]";
	}
}
