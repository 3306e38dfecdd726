/*
 * Serializable order header with customer, store, total, time, type and remark, and its product
 * lines in Shop. The whole object serializes only while every list element does, which holds for
 * Order.
 */
package com.android.aoben.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 保存订单信息
 * 
 * 
 */
public class OrderStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id; // 订单号
	public String username; // 用户名
	public String storeName; // 店名
	public String phone; // 电话
	public String Addr; // 地址
	public String mny; // 订单总价
	public String date; // 时间
	public String ch; // 类型
	/**
	 * Shop starts as null; toString prints it through ArrayList's own toString, which calls
	 * Order.toString for each line.
	 */
	public ArrayList<Order> Shop; // 子商品
	public String storeid; // 商店编号
	public String beizhu; // 订单备注

	@Override
	public String toString() {
		// username and storeName are left out, so two orders that differ only in those fields
		// print the same.
		return "OrderStruct [id=" + id + ", phone=" + phone + ", Addr=" + Addr
				+ ", mny=" + mny + ", date=" + date + ", ch=" + ch + ", Shop="
				+ Shop + ", storeid=" + storeid + ", beizhu=" + beizhu + "]";
	}

}
