/*
 * Cart entry pairing one Product4Store with a quantity and a delivery flag, both strings starting
 * at "0"; toString leaves out waisong.
 */
package com.android.aoben.model;

/**
 * 购物车去重
 * 
 */
public class ShopCarBean {
	public Product4Store product4Store;
	public String googsNum = "0";
	/**
	 * 是否外送
	 */
	public String waisong = "0";

	@Override
	public String toString() {
		return "ShopCarBean [product4Store=" + product4Store + ", googsNum="
				+ googsNum + "]";
	}

}
