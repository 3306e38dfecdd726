/*
 * Serializable summary of a homepage hot store: id, name, logo and grade, all strings. toString
 * prints the four fields in declaration order.
 */
package com.android.aoben.model;

import java.io.Serializable;

/**
 * 首页热门商家
 * 
 */
public class HotStore implements Serializable {

	private static final long serialVersionUID = -1957098708769227368L;
	public String storeid;
	public String name;
	public String logo;
	public String grade;

	@Override
	public String toString() {
		return "HotStore [storeid=" + storeid + ", name=" + name + ", logo="
				+ logo + ", grade=" + grade + "]";
	}
}
