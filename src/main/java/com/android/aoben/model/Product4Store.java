/*
 * Serializable record for one product of a store. It has several price fields (cost, curprc,
 * mktprc, showprc, setprc, replyprice), all held as strings and never compared or converted here.
 * ShopCarBean wraps one of these with a quantity as a cart entry. toString prints all twenty
 * fields, in an order that differs from the declarations.
 */
package com.android.aoben.model;

import java.io.Serializable;

/**
 * 某商家全部商品
 * 
 * 
 */
public class Product4Store implements Serializable {

	private static final long serialVersionUID = -5630392040851109171L;
	public String cost; // 保存价
	public String priority; // 优先级
	public String curprc; // 现价
	public String shophours;// 营业时间
	/**
	 * mktprc and curprc are both kept; which one a screen shows is decided by the code that reads
	 * them, not here.
	 */
	public String mktprc;
	public String internet;// 上网设置
	public String logo;// 商品图标
	public String shopid;// 商品编号
	public String sortid;// 子分类编号
	public String shopnote;// 商品介绍
	public String standard;// 分类编号
	/**
	 * validflag is stored and printed only; no method here reads it to filter products.
	 */
	public String validflag;
	public String pushtime;// 上架时间
	public String name;// 商品名
	public String replyprice;
	public String storeid;// 商家编号
	public String phone;// 电话
	public String showprc;
	public String asksource;
	public String setprc;

	@Override
	public String toString() {
		return "Product4Store [storeid=" + storeid + ", shopid=" + shopid
				+ ", name=" + name + ", mktprc=" + mktprc + ", curprc="
				+ curprc + ", logo=" + logo + ", sortid=" + sortid
				+ ", shopnote=" + shopnote + ", validflag=" + validflag
				+ ", pushtime=" + pushtime + ", replyprice=" + replyprice
				+ ", priority=" + priority + ", asksource=" + asksource
				+ ", shophours=" + shophours + ", standard=" + standard
				+ ", internet=" + internet + ", phone=" + phone + ", cost="
				+ cost + ", setprc=" + setprc + ", showprc=" + showprc + "]";
	}

}
