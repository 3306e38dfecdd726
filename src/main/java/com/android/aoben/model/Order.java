/*
 * Serializable order line: one product of one store, with quantity num and unit price prc as
 * strings. A line total needs both parsed; for num "2" and prc "3.5" that gives 7.0. toString
 * omits storeName.
 */
package com.android.aoben.model;

import java.io.Serializable;

/**
 * 保存订单信息
 * 
 * 
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 5704735804772198006L;

	public String storeName; // 店名
	public String storeid; // 商店编号
	public String shopid; // 商品编号
	public String shopName; // 商品名称
	public String num; // 数量
	public String prc; // 单价
	public String sortid; // 分类编号

	@Override
	public String toString() {
		return "Order [storeid=" + storeid + ", shopid=" + shopid
				+ ", shopName=" + shopName + ", num=" + num + ", prc=" + prc
				+ ", sortid=" + sortid + "]";
	}

}
