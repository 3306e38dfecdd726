/*
 * Serializable pair of a store id and a store name, both strings, with no behaviour of its own.
 */
package com.android.aoben.model;

import java.io.Serializable;

public class BusinessCircleStore implements Serializable{
	
	private static final long serialVersionUID = -2684623239761183157L;
	/**
	 * storeid商家编号
	 */
	public String storeid;

	/**
	 * name商家名称
	 */
	public String name;
}
