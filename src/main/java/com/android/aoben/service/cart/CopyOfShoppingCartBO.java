package com.android.aoben.service.cart;

import com.android.aoben.model.ShopCarBean;

import java.util.HashMap;

public class CopyOfShoppingCartBO {

	/**
	 * Static, so one cart map is shared by every caller in the process. A HashMap keeps no order
	 * between items.
	 */
	public static HashMap<String, ShopCarBean> hm = new HashMap<String, ShopCarBean>();

	/**
	 * 根据商品编号判断 购物车是否包含此商品
	 * 
	 * @param id
	 * @return
	 */
	public static boolean isGoodsExists(String id) {
		return hm.containsKey(id);
	}

	/**
	 * 添加商品
	 * 
	 * @param id
	 * @param scb
	 */
	public static void addGoods(String id, ShopCarBean scb) {
		hm.put(id, scb);
	}

	/**
	 * 删除单件商品
	 * 
	 * @param id
	 */
	public static void delGoods(String id) {
		hm.remove(id);
	}

	/**
	 * 清空购物车
	 */
	public static void clearGoods() {
		hm.clear();
	}

	/**
	 * 修改商品信息
	 * 
	 * @param id
	 * @param scb
	 */
	public static void upGoods(String id, ShopCarBean scb) {
		addGoods(id, scb);
	}

	/**
	 * 根据商品id查询已经添加到购物车中商品的数量
	 * 
	 * @param id
	 * @return
	 */
	public static String getGoodsNumberByGoodsId(String id) {
		// An id not in the cart yields the string "0", never null.
		return hm.containsKey(id) ? hm.get(id).googsNum : "0";
	}

	/**
	 * 根据商品id获取ShopCarBean对象
	 * 
	 * @param id
	 * @return
	 */
	public static ShopCarBean getShopCarBean(String id) {
		return hm.containsKey(id) ? hm.get(id) : null;
	}
}
