/*
 * Collects the column-name constants, one nested class per table that DBHelper.onCreate creates,
 * so that table definitions, ContentValues keys and where columns all use the same strings. Names
 * such as storeid, goodsid, logo and phone repeat across classes because each class describes a
 * separate table.
 */
package com.android.aoben.db;

/**
 * Each nested class lists its table's columns other than id, in the order onCreate declares them.
 * SQLite matches column names without regard to case, so storeName and storeLogo also match
 * storename and storelogo in SQL text.
 */
public class TableField {

	/** 用户表 */
	public static class TableUser {
		/** 用户id */
		public static final String USERID = "userid";
		/** 用户名 */
		public static final String USERNAME = "username";
		/** 是否登陆 */
		public static final String ISLOGIN = "islogin";
		
		/**默认未登陆*/
		public static final String DEFAULT_LOGIN = "0";
		/**
		 * These two are values for the islogin column, not column names; because the column is
		 * text, they are stored and compared as the strings "0" and "1".
		 */
		public static final String LOGIN = "1";
	}
	
	/** 我的订单 */
	public static class TableOrder {
		/** 订单ID */
		public static final String ORDERID = "orderid";
		/** 订单人用户名 */
		public static final String username = "username";
		/** 价钱 */
		public static final String mny = "mny";
		/** 地址 */
		public static final String Addr = "addr";
		/** 支付类型*/
		public static final String ch = "ch";
		/** 电话*/
		public static final String phone = "phone";
		/** 生成时间 */
		public static final String date = "date";
	}
	
	/** 当日订单表  */
	public static class TableTodayOrder {
		
		/**商品id*/
		public static final String GOODSID = "goodsid";
		
		/**商品名称*/
		public static final String GOODSNAME = "goodsname";
		
		/**商户id*/
		public static final String STOREID = "storeid";
		
		/**菜类id*/
		public static final String SORTID = "sortid";
		
		/**日期*/
		public static final String DATE = "date";
		
		/** 真实价格*/
		public static final String PRICE = "price";
		
		/** 折扣价*/
		public static final String ASKPRC = "askprc";
		
		/** 下单价*/
		public static final String SETPRC = "setprc";
		
		/** 下单数量 */
		public static final String NUM = "num";
		
		/** 外送 */
		public static final String WAISONG = "waisong";
		
	}
	
	/** 商户商品表  */
	public static class TableGoods {
		
		/**商户编号*/
		public static final String STOREID = "storeid";
		
		/**商品id*/
		public static final String GOODSID = "goodsid";
		
		/**商品类型*/
		public static final String GOODSTYPE = "goodstype";
		
		/**logo*/
		public static final String LOGO = "logo";
		
		/**名字*/
		public static final String NAME = "name";
		
		/**市场价*/
		public static final String MKTPRC = "mktprc";
		
		/**打折价*/
		public static final String CURPRC = "curprc";
		
	}
	
	/**热点推荐商户表*/
	public static class TableMerchant {
		
		/**商户ID*/
		public static final String MERCHANTID = "merchantid";
		
		/**商户名称*/
		public static final String MERCHANTNAME = "merchantname";
		
		/**logo*/
		public static final String LOGO = "logo";
	}
	
	/**我的收藏夹表*/
	public static class TableFavorite {
		
		/**收藏id*/
		public static final String FAVID = "favid";
		
		/**收藏名称*/
		public static final String NAME = "name";
		
		/**收藏时间*/
		public static final String TIME = "time";
		
		/**收藏类型*/
		public static final String TYPE = "type";
	}
	
	/**周边美食表*/
	public static class TableNearByStore {
		
		/**商家id*/
		public static final String STOREID = "storeid";
		
		/**商家名称*/
		public static final String STORENAME = "storeName";
		
		/**地址*/
		public static final String ADDR = "addr";
		
		/**城市*/
		public static final String CITY = "city";
		
		/**商家级别*/
		public static final String GRADE = "grade";
		
		/**X坐标*/
		public static final String LBSX = "lbsx";
		
		/**y坐标*/
		public static final String LBSY = "lbsy";
		
		/**联系电话*/
		public static final String PHONE = "phone";
		
		/**商家logo*/
		public static final String STORELOGO = "storeLogo";
	}
}
