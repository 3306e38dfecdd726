/*
 * Single shared cache over DBHelper for users, favorites, orders, today's cart rows, hot
 * merchants, nearby stores and store goods. Each save method inserts one new row per item and
 * never replaces existing rows, so a later save without the matching clear method keeps both sets.
 * Each obtain method reads a whole table back into fresh model objects, and each clear method
 * deletes every row of one table. Apart from isUserExsit, every method holds syncObject while it
 * touches the database. The private constructor needs AoBenApplication.getInstance() to be set
 * already.
 */
package com.android.aoben.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.android.aoben.AoBenApplication;
import com.android.aoben.model.Favorite;
import com.android.aoben.model.HotStore;
import com.android.aoben.model.NearByStore;
import com.android.aoben.model.OrderStruct;
import com.android.aoben.model.Product4Store;
import com.android.aoben.model.ShopCarBean;
import com.android.aoben.model.User;
import com.android.aoben.tools.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 数据库管理类
 */
public class AoBenDBManager {
	/**
	 * Created lazily by the synchronized getInstance(), so concurrent first calls still build only
	 * one manager.
	 */
	private static AoBenDBManager dbManager;
	private DBHelper adbHelp;
	
	/**
	 * Shared lock that serialises the table operations of this manager, so a save and an obtain on
	 * the same table cannot interleave.
	 */
	private Object syncObject = new Object();
	private static final String TAG = "--AoBenDBManager--";

	/**
	 * The constructor dereferences AoBenApplication.getInstance(), so calling getInstance() here
	 * before the Application's onCreate has run throws NullPointerException.
	 */
	private AoBenDBManager() {
		adbHelp = new DBHelper(AoBenApplication.getInstance().getApplicationContext());
	}

	/**
	 * 
	 * 描述:获取单例对象
	 */
	public synchronized static AoBenDBManager getInstance() {
		if (dbManager == null) {
			dbManager = new AoBenDBManager();
		}
		return dbManager;
	}

	/**
	 * 
	 * @Title: addUser
	 * @Description: 添加用户
	 */
	public long addUser(User user) {
		// Stays -1 for a null user or an existing username; otherwise it holds whatever
		// DBHelper.insert returns for the new row.
		long ret = -1;
		if (user != null) {
			synchronized (syncObject) {
				// The existence check and the insert run under the same lock, so two addUser calls
				// through this manager with the same username insert at most one row.
				if (isUserExsit(user.username)) {
					Log.i(TAG, "用户"+user.username + "已存在");
				} else {
					if(!isUserExsit(user.username)){
						ContentValues con = new ContentValues();
						con.put(TableField.TableUser.USERID, user.userid);
						con.put(TableField.TableUser.USERNAME, user.username);
						con.put(TableField.TableUser.ISLOGIN, user.islogin);
						ret = adbHelp.insert(DBHelper.TABLE_USER, con);
					}
				}				
			}
		}
		return ret;
	}
	
	
	/**用户是否存在
	 * @param username
	 * @return
	 */
	public boolean isUserExsit(String username){
		Cursor c = null;
		try{
			
			
			// Matches rows whose USERNAME equals the argument. Any match counts as existing, and
			// the finally block closes the cursor even on the early returns.
			c = adbHelp.query(DBHelper.TABLE_USER, new String[] { TableField.TableUser.USERNAME },
					new String[] { username }, null, null);
			
			if(c==null)return false;
			if(c.getCount()<=0)return false;
			
			return true;
		}finally{
			if(c!=null)c.close();
		}
	}
	
	/**
	 * Writes only ISLOGIN, to every row with this username; no row is inserted if none matches.
	 * user.islogin must be non-null because it is compared with LOGIN after the update.
	 */
	public void modifyUserLoginState(User user){
		synchronized (syncObject) {
			if (user != null) {
			    ContentValues con = new ContentValues();
				con.put(TableField.TableUser.ISLOGIN, user.islogin);
				adbHelp.update(DBHelper.TABLE_USER, con, new String[] { TableField.TableUser.USERNAME},
						new String[] { user.username });
				if(user.islogin.equals(TableField.TableUser.LOGIN)){
					Log.i(TAG, " 用户"+user.username + "登录");
				}else{
					Log.i(TAG, " 用户"+user.username + "退出登录");
				}				
			}
		}
	}
	
	
	
	/**获得上次登录成功用户
	 * @return
	 */
	public User obtainLoginUser(){
		// Returns the first row whose ISLOGIN equals LOGIN, filling only username and islogin
		// (userid is left unset), or null when no row matches.
		Cursor c = null;
		User user = null;
		synchronized (syncObject) {
			try {
				c = adbHelp.query(DBHelper.TABLE_USER, new String[] { TableField.TableUser.ISLOGIN },
						new String[] { TableField.TableUser.LOGIN }, null, null);
				if (c != null && c.getCount() > 0) {
					user = new User();
					// When several rows are marked as logged in, only the first row the cursor
					// returns is used.
					c.moveToFirst();
					user.username = c.getString(c.getColumnIndex(TableField.TableUser.USERNAME));
					user.islogin = c.getString(c.getColumnIndex(TableField.TableUser.ISLOGIN));
				}
			} finally {
				if (c != null)
					c.close();
			}
		}
		return user;
	}
	
	
	
	/**
	 * 
	 * @Title: saveFavoriteList
	 * @Description: 缓存收藏夹
	 */
	public void saveFavoriteList(final ArrayList<Favorite> fList) {
		// A null or empty list returns before the lock is taken and writes nothing.
		if (fList == null || fList.size() == 0)
			return;

		synchronized (syncObject) {
			Log.i(TAG, "----缓存收藏夹----");
			// Each favorite becomes a new row. Call clearFavorite first to replace the cache
			// instead of appending to it.
			for (Favorite f : fList) {
				ContentValues con = new ContentValues();
				con.put(TableField.TableFavorite.FAVID, f.id);
				con.put(TableField.TableFavorite.NAME, f.name);
				con.put(TableField.TableFavorite.TIME, f.time);
				con.put(TableField.TableFavorite.TYPE, f.type);
				adbHelp.insert(DBHelper.TABLE_FAVORITE, con);
			}
			Log.i(TAG, "----end----");
		}

	}
	
	/**获取收藏夹
	 * @param type  指定类型时获取该类型的收藏夹，为空时获取全部
	 * @return
	 */
	public ArrayList<Favorite> obtainFavoriteList(String type) {
		ArrayList<Favorite> fList = new ArrayList<Favorite>();
		Cursor c = null;
		synchronized (syncObject) {
			try {
				// Filters on TYPE only for a non-empty type; null or "" reads every favorite.
				if(type!=null&&!"".equals(type)){
					c = adbHelp.query(DBHelper.TABLE_FAVORITE, new String[]{TableField.TableFavorite.TYPE},new String[]{type}, null, null);
								
				}else{
					c = adbHelp.query(DBHelper.TABLE_FAVORITE, null);
				}
				if (c != null && c.getCount() > 0) {
					// The result is never null: with no rows the caller gets an empty list.
					fList = new ArrayList<Favorite>();
					// moveToFirst is safe because the count is above zero, and the do-while then
					// reads each row exactly once.
					c.moveToFirst();
					do{						
						Favorite f = new Favorite();
						f.id = c.getString(c.getColumnIndex(TableField.TableFavorite.FAVID));
						f.name = c.getString(c.getColumnIndex(TableField.TableFavorite.NAME));
						f.time = c.getString(c.getColumnIndex(TableField.TableFavorite.TIME));
						f.type = c.getString(c.getColumnIndex(TableField.TableFavorite.TYPE));
						fList.add(f);
						
					}while(c.moveToNext());

				}
			} finally {
				if (c != null)
					c.close();
			}
		}
		return fList;
	}
	
	/**清除收藏夹缓存
	 * 
	 */
	public void clearFavorite(){
		synchronized (syncObject) {
			// A null where clause deletes every row of the table.
			adbHelp.delete(DBHelper.TABLE_FAVORITE, null, null);
			Log.i(TAG, "已清缓存收藏夹上次缓存");
		}
	}

	/**
	 * 
	 * @Title: saveOrderList
	 * @Description: 缓存我的订单
	 */
	public void saveOrderList(final ArrayList<OrderStruct> orderList) {
		// Unlike addOrder, this does not store username, so obtainOrderList returns orders saved
		// here with whatever that column holds by default.
		if (orderList == null || orderList.size() == 0)
			return;

		synchronized (syncObject) {
			Log.i(TAG, "----缓存我的订单----");
			for (OrderStruct order : orderList) {
				ContentValues con = new ContentValues();
				con.put(TableField.TableOrder.ORDERID, order.id);
				con.put(TableField.TableOrder.Addr, order.Addr);
				con.put(TableField.TableOrder.date, order.date);
				con.put(TableField.TableOrder.mny, order.mny);
				con.put(TableField.TableOrder.phone, order.phone);
				con.put(TableField.TableOrder.ch, order.ch);
				adbHelp.insert(DBHelper.TABLE_ORDER, con);
			}
			Log.i(TAG, "----end----");
		}

	}
	
	/**
	 * 生成订单
	 * @return
	 */
	public long addOrder(OrderStruct order){
			// A null order returns -1 without locking. Otherwise all seven order fields are
			// written and the insert result is returned.
			if(order==null)return -1;
			
			long pid = -1;
			
			synchronized (syncObject) {
				
					ContentValues con = new ContentValues();
					con.put(TableField.TableOrder.ORDERID, order.id);
					con.put(TableField.TableOrder.username, order.username);
					con.put(TableField.TableOrder.Addr, order.Addr);
					con.put(TableField.TableOrder.date, order.date);
					con.put(TableField.TableOrder.mny, order.mny);
					con.put(TableField.TableOrder.phone, order.phone);
					con.put(TableField.TableOrder.ch, order.ch);
					pid = adbHelp.insert(DBHelper.TABLE_ORDER, con);
			}	
				
			return pid;
	}
	
	/**添加一个店铺的当天订单
	 * @param hm
	 * @param waisong
	 */
	public void addTodayOrder(final LinkedHashMap<String,ShopCarBean> hm,String waisong){
		// Nothing is written for a null or empty map. Every bean must carry a non-null
		// product4Store, which is dereferenced for each entry.
		if (hm==null||hm.size() == 0)
			return;

		synchronized (syncObject) {
			 Set<String> set = hm.keySet();
			 Iterator<String> iterator = set.iterator();	
			 String[] keys = new String[hm.size()];
			 int i=0;
			 // Entries are walked in the map's insertion order, giving one row per cart entry.
			 while (iterator.hasNext()) {
				 String key = iterator.next();
				 Log.i(TAG, "key="+key);
				 keys[i] = key;
				 Log.i(TAG, "next="+key+"-"+hm.get(key).product4Store.toString());
				 Product4Store product4Store = hm.get(key).product4Store;
				 
				 ContentValues con = new ContentValues();
					// The goods id column takes the product's shopid; obtainTodayOrderList later
					// uses it as the map key.
					con.put(TableField.TableTodayOrder.GOODSID, product4Store.shopid);
					con.put(TableField.TableTodayOrder.GOODSNAME, product4Store.name);
					// The date is stamped at write time from DateUtil, not taken from the bean,
					// and obtainTodayOrderList does not read it back.
					con.put(TableField.TableTodayOrder.DATE, DateUtil.getCurrentDay2());
					con.put(TableField.TableTodayOrder.NUM, hm.get(key).googsNum);
					con.put(TableField.TableTodayOrder.PRICE, product4Store.showprc);
					con.put(TableField.TableTodayOrder.ASKPRC, product4Store.mktprc);
					con.put(TableField.TableTodayOrder.SETPRC, product4Store.setprc);
					con.put(TableField.TableTodayOrder.SORTID, product4Store.sortid);
					con.put(TableField.TableTodayOrder.STOREID, product4Store.storeid);
					// The same waisong value is stored on every row written by this call.
					con.put(TableField.TableTodayOrder.WAISONG, waisong);
					adbHelp.insert(DBHelper.TABLE_TODAYORDER, con);
		     }
		}

	}
	
	/**获取当天店铺购物车中的所有项目
	 * @return
	 */
	public LinkedHashMap<String, ShopCarBean> obtainTodayOrderList() {
		// Rebuilds the cart as a map keyed by GOODSID, returning an empty map when the table is
		// empty.
		LinkedHashMap<String, ShopCarBean> orderList = new LinkedHashMap<String, ShopCarBean>();
		Cursor c = null;
		synchronized (syncObject) {
			try {
				c = adbHelp.query(DBHelper.TABLE_TODAYORDER, null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					do{
						ShopCarBean shopCarBean = new ShopCarBean();
						Product4Store p4sp = new Product4Store();
						p4sp.shopid = c.getString(c.getColumnIndex(TableField.TableTodayOrder.GOODSID));
						p4sp.name = c.getString(c.getColumnIndex(TableField.TableTodayOrder.GOODSNAME));
						p4sp.sortid = c.getString(c.getColumnIndex(TableField.TableTodayOrder.SORTID));
						p4sp.storeid = c.getString(c.getColumnIndex(TableField.TableTodayOrder.STOREID));
						p4sp.showprc = c.getString(c.getColumnIndex(TableField.TableTodayOrder.PRICE));
						p4sp.mktprc = c.getString(c.getColumnIndex(TableField.TableTodayOrder.ASKPRC));
						p4sp.setprc = c.getString(c.getColumnIndex(TableField.TableTodayOrder.SETPRC));
						shopCarBean.googsNum = c.getString(c.getColumnIndex(TableField.TableTodayOrder.NUM));
						shopCarBean.product4Store = p4sp;
						shopCarBean.waisong = c.getString(c.getColumnIndex(TableField.TableTodayOrder.WAISONG));
						// Rows that share a GOODSID collapse into one entry. For example, if the
						// same cart is saved twice, the second row's bean replaces the first, and
						// the key keeps its first position in the LinkedHashMap.
						orderList.put(c.getString(c.getColumnIndex(TableField.TableTodayOrder.GOODSID)), shopCarBean);
					}while(c.moveToNext());
				}
			} finally {
				if (c != null)
					c.close();
			}
		}
		return orderList;
	}


	/**
	 * 
	 * @Title: obtainOrderList
	 * @Description: 获取我的订单
	 */
	public ArrayList<OrderStruct> obtainOrderList() {
		// Reads every cached order in cursor order, including username; the result is an empty
		// list when there are none.
		ArrayList<OrderStruct> orderList = new ArrayList<OrderStruct>();
		Cursor c = null;
		synchronized (syncObject) {
			try {
				c = adbHelp.query(DBHelper.TABLE_ORDER, null);
				if (c != null && c.getCount() > 0) {
					orderList = new ArrayList<OrderStruct>();
					c.moveToFirst();
					do{						
						OrderStruct order = new OrderStruct();
						order.id = c.getString(c.getColumnIndex(TableField.TableOrder.ORDERID));
						order.mny = c.getString(c.getColumnIndex(TableField.TableOrder.mny));
						order.username = c.getString(c
								.getColumnIndex(TableField.TableOrder.username));
						order.date = c.getString(c.getColumnIndex(TableField.TableOrder.date));
						order.Addr = c.getString(c.getColumnIndex(TableField.TableOrder.Addr));
						order.phone = c.getString(c.getColumnIndex(TableField.TableOrder.phone));
						order.ch = c.getString(c.getColumnIndex(TableField.TableOrder.ch));
						orderList.add(order);
						
					}while(c.moveToNext());
				}
			} finally {
				if (c != null)
					c.close();
			}
		}
		return orderList;
	}
	
	/**
	 * Deletes every cached order, whether it came from saveOrderList or addOrder.
	 */
	public void clearOrder(){
		synchronized (syncObject) {
			adbHelp.delete(DBHelper.TABLE_ORDER, null, null);
			Log.i(TAG, "已清缓存我的订单缓存");
		}
	}
	
	/**
	 * Empties today's cart table. Because addTodayOrder only appends, clear before saving a cart
	 * again to avoid stale rows.
	 */
	public void clearTodayOrder(){
		synchronized (syncObject) {
			adbHelp.delete(DBHelper.TABLE_TODAYORDER, null, null);
			Log.i(TAG, "已清缓存当日订单缓存");
		}
	}
	

	/**
	 * 
	 * @Title: saveHotStoreList
	 * @Description: 缓存热点商户
	 */
	public void saveHotStoreList(final ArrayList<HotStore> hotStoreList) {
		// Only storeid, name and logo are cached, mapped to the merchant id, name and logo
		// columns.
		if (hotStoreList == null || hotStoreList.size() == 0)
			return;

		synchronized (syncObject) {
			Log.i(TAG, "----缓存热点商户----");
			for (HotStore hotStore : hotStoreList) {
				ContentValues con = new ContentValues();
				// The store id is kept in the MERCHANTID column and read back into storeid by
				// obtainHotStoreList.
				con.put(TableField.TableMerchant.MERCHANTID, hotStore.storeid);
				con.put(TableField.TableMerchant.MERCHANTNAME, hotStore.name);
				con.put(TableField.TableMerchant.LOGO, hotStore.logo);
				adbHelp.insert(DBHelper.TABLE_MERCHANT, con);
			}
			Log.i(TAG, "----end----");
		}

	}
	
	/**
	 * 获取热点商户
	 * @return
	 */
	public ArrayList<HotStore> obtainHotStoreList() {
		// Returns an empty list when the table has no rows; the three cached fields are restored,
		// and other HotStore fields keep their defaults.
		ArrayList<HotStore> hotStoreList = new ArrayList<HotStore>();
		Cursor c = null;
		synchronized (syncObject) {
			try {
				c = adbHelp.query(DBHelper.TABLE_MERCHANT, null);
				if (c != null && c.getCount() > 0) {
					hotStoreList = new ArrayList<HotStore>();
					c.moveToFirst();
					do{												
						HotStore hotStore = new HotStore();
						hotStore.storeid = c.getString(c.getColumnIndex(TableField.TableMerchant.MERCHANTID));
						hotStore.name = c.getString(c.getColumnIndex(TableField.TableMerchant.MERCHANTNAME));
						hotStore.logo = c.getString(c.getColumnIndex(TableField.TableMerchant.LOGO));
						hotStoreList.add(hotStore);						
					}while(c.moveToNext());
				}
			} finally {
				if (c != null)
					c.close();
			}
		}
		return hotStoreList;
	}
	
	
	/**
	 * 清除热点商户上次缓存
	 */
	public void clearHotStore(){
		synchronized (syncObject) {
			adbHelp.delete(DBHelper.TABLE_MERCHANT, null, null);
			Log.i(TAG, "已清缓存热点商户上次缓存");
		}
	}

	/**
	 * 
	 * @Title: saveNearByStoreList
	 * @Description: 缓存周边美食
	 */
	public void saveNearByStoreList(final ArrayList<NearByStore> nearByStoreList) {
		// Caches eight fields per store, including the lbsx/lbsy coordinate strings as stored
		// text.
		if (nearByStoreList == null || nearByStoreList.size() == 0)
			return;

		synchronized (syncObject) {
			Log.i(TAG, "----缓存周边美食----");
			for (NearByStore nearByStore : nearByStoreList) {
				ContentValues con = new ContentValues();
				con.put(TableField.TableNearByStore.STOREID, nearByStore.storeid);
				con.put(TableField.TableNearByStore.STORENAME, nearByStore.storeName);
				con.put(TableField.TableNearByStore.STORELOGO, nearByStore.storeLogo);
				con.put(TableField.TableNearByStore.ADDR, nearByStore.addr);
				con.put(TableField.TableNearByStore.CITY, nearByStore.city);
				con.put(TableField.TableNearByStore.GRADE, nearByStore.grade);
				con.put(TableField.TableNearByStore.LBSX, nearByStore.lbsx);
				con.put(TableField.TableNearByStore.LBSY, nearByStore.lbsy);
				adbHelp.insert(DBHelper.TABLE_NEARBYSTORE, con);
			}
			Log.i(TAG, "----end----");
		}

	}
	
	/**
	 * 获取周边美食
	 * @return
	 */
	public ArrayList<NearByStore> obtainNearByStoreList() {
		// Fills the list created here directly; an empty table yields an empty list, never null.
		ArrayList<NearByStore> nearByStoreList = new ArrayList<NearByStore>();
		Cursor c = null;
		synchronized (syncObject) {
			try {
				c = adbHelp.query(DBHelper.TABLE_NEARBYSTORE, null);
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					do{												
						NearByStore nearByStore = new NearByStore();
						nearByStore.storeid = c.getString(c.getColumnIndex(TableField.TableNearByStore.STOREID));
						nearByStore.storeName = c.getString(c.getColumnIndex(TableField.TableNearByStore.STORENAME));
						nearByStore.storeLogo = c.getString(c.getColumnIndex(TableField.TableNearByStore.STORELOGO));
						nearByStore.addr = c.getString(c.getColumnIndex(TableField.TableNearByStore.ADDR));
						nearByStore.city = c.getString(c.getColumnIndex(TableField.TableNearByStore.CITY));
						nearByStore.grade = c.getString(c.getColumnIndex(TableField.TableNearByStore.GRADE));
						nearByStore.lbsx = c.getString(c.getColumnIndex(TableField.TableNearByStore.LBSX));
						nearByStore.lbsy = c.getString(c.getColumnIndex(TableField.TableNearByStore.LBSY));
						nearByStoreList.add(nearByStore);						
					}while(c.moveToNext());
				}
			} finally {
				if (c != null)
					c.close();
			}
		}
		return nearByStoreList;
	}
	
	
	/**
	 * 清除周边美食上次缓存
	 */
	public void clearNearByStore(){
		synchronized (syncObject) {
			adbHelp.delete(DBHelper.TABLE_NEARBYSTORE, null, null);
			Log.i(TAG, "已清缓存周边美食上次缓存");
		}
	}
	
	
	/**
	 * 
	 * @Title: saveGoodsList
	 * @Description: 缓存商户商品列表信息
	 */
	public void saveGoodsList(final ArrayList<Product4Store> product4StoreList){
		// Stores shopid as GOODSID and sortid as GOODSTYPE. showprc and setprc are not cached, so
		// products read back by obtainPro4StoreList lack them.
		if (product4StoreList == null || product4StoreList.size() == 0)
			return;

		synchronized (syncObject) {
			Log.i(TAG, "----缓存商户商品列表信息----");
			for (Product4Store product4Store : product4StoreList) {
				ContentValues con = new ContentValues();
				con.put(TableField.TableGoods.STOREID, product4Store.storeid);
				con.put(TableField.TableGoods.GOODSID, product4Store.shopid);
				con.put(TableField.TableGoods.GOODSTYPE, product4Store.sortid);
				con.put(TableField.TableGoods.NAME, product4Store.name);
				con.put(TableField.TableGoods.MKTPRC, product4Store.mktprc);
				con.put(TableField.TableGoods.CURPRC, product4Store.curprc);
				con.put(TableField.TableGoods.LOGO, product4Store.logo);
				adbHelp.insert(DBHelper.TABLE_GOODS, con);
			}
			Log.i(TAG, "----end----");
		}
		
	}

	/**
	 * 获取商户商品信息
	 * @return
	 */
	public ArrayList<Product4Store> obtainPro4StoreList() {
		// Restores the seven cached goods fields for every store at once; there is no filter by
		// storeid.
		ArrayList<Product4Store> product4StoreList = new ArrayList<Product4Store>();
		Cursor c = null;
		synchronized (syncObject) {
			try {
				c = adbHelp.query(DBHelper.TABLE_GOODS, null);
				if (c != null && c.getCount() > 0) {
					product4StoreList = new ArrayList<Product4Store>();
					c.moveToFirst();
					do{												
						Product4Store p4s = new Product4Store();
						p4s.storeid = c.getString(c.getColumnIndex(TableField.TableGoods.STOREID));
						p4s.shopid = c.getString(c.getColumnIndex(TableField.TableGoods.GOODSID));
						p4s.name = c.getString(c.getColumnIndex(TableField.TableGoods.NAME));
						p4s.sortid = c.getString(c.getColumnIndex(TableField.TableGoods.GOODSTYPE));
						p4s.mktprc = c.getString(c.getColumnIndex(TableField.TableGoods.MKTPRC));
						p4s.curprc = c.getString(c.getColumnIndex(TableField.TableGoods.CURPRC));
						p4s.logo = c.getString(c.getColumnIndex(TableField.TableGoods.LOGO));
						product4StoreList.add(p4s);						
					}while(c.moveToNext());
				}
			} finally {
				if (c != null)
					c.close();
			}
		}
		return product4StoreList;
	}
	
	/**
	 * 
	 * 清除所有商户商品缓存
	 */
	public void clearProd4Store(){
		// Removes cached goods for every store, not for a single store.
		synchronized (syncObject) {
			adbHelp.delete(DBHelper.TABLE_GOODS, null, null);
			Log.i(TAG, "已清缓存商户商品缓存");
		}
	}
}
