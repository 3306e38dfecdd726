/*
 * Serializable product summary: store id and name, product id and name, market and current price,
 * and logo, all strings. toString leaves out shopid, so entries that differ only in product id
 * print alike.
 */
package com.android.aoben.model;

import java.io.Serializable;

/**
 * 商品信息
 * 
 */
public class ProductInfo implements Serializable {

	private static final long serialVersionUID = 6819729231950838764L;
	public String storeid;
	public String store;
	public String shopid;
	public String name;
	public String mktprc;
	public String curprc;
	public String logo;

	@Override
	public String toString() {
		return "ProductInfo [storeid=" + storeid + ", store=" + store
				+ ", name=" + name + ", mktprc=" + mktprc + ", curprc="
				+ curprc + ", logo=" + logo + "]";
	}
}
