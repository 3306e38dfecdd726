/*
 * Serializable summary of a homepage hot product: shop id, name, current price and logo, all
 * strings. toString lists them in that order.
 */
package com.android.aoben.model;

import java.io.Serializable;

/**
 * 首页热门商品
 * 
 * 
 */
public class HotProduct implements Serializable{

	private static final long serialVersionUID = 9101508574799027538L;
	public String shopid;
	public String name;
	public String curprc;
	public String logo;

	@Override
	public String toString() {
		return "HotProduct [shopid=" + shopid + ", name=" + name + ", curprc="
				+ curprc + ", logo=" + logo + "]";
	}

}
