/*
 * Creates and accesses a local SQLite database of seven tables (user, favorites, orders, today's
 * orders, goods, merchants, nearby stores), each with an autoincrement integer id plus text
 * columns named by TableField. Callers use insert, delete, query and update. Each of these fetches
 * a handle from the helper into the shared field db and wraps its work in a transaction. The
 * writing methods then close that handle, while the query methods return their Cursor with the
 * handle left open. Where clauses take one of two forms: a single bound "column = ?", or a string
 * from createSQL with escaped quoted literals joined by "or" (one column, several values) or "and"
 * (several columns).
 */
package com.android.aoben.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Table names used both by onCreate and by callers as the tablename argument of the access
	 * methods.
	 */
	public static final String TABLE_USER="table_user";
	public static final String TABLE_FAVORITE="table_favorite";
	public static final String TABLE_ORDER="table_order";
	public static final String TABLE_TODAYORDER="tabletodayorder";
	public static final String TABLE_GOODS="table_goods";
	public static final String TABLE_MERCHANT = "table_merchant";
	public static final String TABLE_NEARBYSTORE = "table_nearbystore";
	
	private static final String TAG = "--DBHelper--";
	
	/**
	 * Holds the handle from the last getWritableDatabase or getReadableDatabase call and is
	 * overwritten by every access method; the onCreate parameter of the same name shadows it.
	 */
	SQLiteDatabase db = null;
	
	/**
	 * SQLiteOpenHelper stores this number in the file, calls onCreate when the file is new and
	 * calls onUpgrade when this value is raised above the stored one.
	 */
	private static final int DATABASE_VERSION=1;
	private static final String DATABASE_NAME="APPAoBen.db";
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Called by SQLiteOpenHelper on first open; all seven tables are created in one transaction,
	 * so if any execSQL throws, the catch skips setTransactionSuccessful and endTransaction rolls
	 * back every table made so far.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction(); 
		try {
			//生成用户表
			StringBuffer sql_user=new StringBuffer();
			// "if not exists" makes rerunning this a no-op for a table that is already there,
			// leaving its rows untouched.
			sql_user.append("create table if not exists "); 
			sql_user.append(TABLE_USER);
			sql_user.append("(");
			sql_user.append("id").append(" Integer primary key autoincrement,");
			sql_user.append(TableField.TableUser.USERID).append(" text,");
			sql_user.append(TableField.TableUser.USERNAME).append(" text,");
			sql_user.append(TableField.TableUser.ISLOGIN).append(" text");
			sql_user.append(")");
			// Logs the finished statement, e.g. "create table if not exists table_user(id Integer
			// primary key autoincrement,userid text,username text,islogin text)".
			Log.i(TAG, sql_user.toString());
			db.execSQL(sql_user.toString());
			Log.i(TAG, "创建用户表成功");
			
			//生成我的收藏夹表
			StringBuffer sql_favorite=new StringBuffer();
			sql_favorite.append("create table if not exists "); 
			sql_favorite.append(TABLE_FAVORITE);
			sql_favorite.append("(");
			sql_favorite.append("id").append(" Integer primary key autoincrement,");
			sql_favorite.append(TableField.TableFavorite.FAVID).append(" text,");
			sql_favorite.append(TableField.TableFavorite.NAME).append(" text,");
			sql_favorite.append(TableField.TableFavorite.TIME).append(" text,");
			sql_favorite.append(TableField.TableFavorite.TYPE).append(" text");
			sql_favorite.append(")");
			Log.i(TAG, sql_favorite.toString());
			db.execSQL(sql_favorite.toString());
			Log.i(TAG, "创建我的收藏夹表成功");
			
			//生成我的订单表
			StringBuffer sql_order=new StringBuffer();
			sql_order.append("create table if not exists "); 
			sql_order.append(TABLE_ORDER);
			sql_order.append("(");
			sql_order.append("id").append(" Integer primary key autoincrement,");
			sql_order.append(TableField.TableOrder.ORDERID).append(" text,");
			sql_order.append(TableField.TableOrder.username).append(" text,");
			sql_order.append(TableField.TableOrder.mny).append(" text,");
			sql_order.append(TableField.TableOrder.Addr).append(" text,");
			sql_order.append(TableField.TableOrder.ch).append(" text,");
			sql_order.append(TableField.TableOrder.phone).append(" text,");
			sql_order.append(TableField.TableOrder.date).append(" text");
			sql_order.append(")");
			Log.i(TAG, sql_order.toString());
			db.execSQL(sql_order.toString());
			
			//生成当日订单表
			StringBuffer sql_todayorder=new StringBuffer();
			sql_todayorder.append("create table if not exists "); 
			sql_todayorder.append(TABLE_TODAYORDER);
			sql_todayorder.append("(");
			sql_todayorder.append("id").append(" Integer primary key autoincrement,");
			sql_todayorder.append(TableField.TableTodayOrder.GOODSID).append(" text,");
			sql_todayorder.append(TableField.TableTodayOrder.GOODSNAME).append(" text,");
			sql_todayorder.append(TableField.TableTodayOrder.STOREID).append(" text,");
			sql_todayorder.append(TableField.TableTodayOrder.SORTID).append(" text,");
			sql_todayorder.append(TableField.TableTodayOrder.DATE).append(" text,");
			sql_todayorder.append(TableField.TableTodayOrder.PRICE).append(" text,");
			sql_todayorder.append(TableField.TableTodayOrder.ASKPRC).append(" text,");
			sql_todayorder.append(TableField.TableTodayOrder.SETPRC).append(" text,");
			sql_todayorder.append(TableField.TableTodayOrder.NUM).append(" text,");
			sql_todayorder.append(TableField.TableTodayOrder.WAISONG).append(" text");
			sql_todayorder.append(")");
			Log.i(TAG, sql_todayorder.toString());
			db.execSQL(sql_todayorder.toString());
			Log.i(TAG, "创建当日订单表成功");
			
			//商户商品表
			StringBuffer sql_goods=new StringBuffer();
			sql_goods.append("create table if not exists "); 
			sql_goods.append(TABLE_GOODS);
			sql_goods.append("(");
			sql_goods.append("id").append(" Integer primary key autoincrement,");
			sql_goods.append(TableField.TableGoods.STOREID).append(" text,");
			sql_goods.append(TableField.TableGoods.GOODSID).append(" text,");
			sql_goods.append(TableField.TableGoods.GOODSTYPE).append(" text,");
			sql_goods.append(TableField.TableGoods.LOGO).append(" text,");
			sql_goods.append(TableField.TableGoods.NAME).append(" text,");
			sql_goods.append(TableField.TableGoods.MKTPRC).append(" text,");
			sql_goods.append(TableField.TableGoods.CURPRC).append(" text");

			sql_goods.append(")");
			Log.i(TAG, sql_goods.toString());
			db.execSQL(sql_goods.toString());
			Log.i(TAG, "创建商户商品表成功");
			
			//热点推荐商户表
			StringBuffer sql_merchant=new StringBuffer();
			sql_merchant.append("create table if not exists "); 
			sql_merchant.append(TABLE_MERCHANT);
			sql_merchant.append("(");
			sql_merchant.append("id").append(" Integer primary key autoincrement,");
			sql_merchant.append(TableField.TableMerchant.MERCHANTID).append(" text,");
			sql_merchant.append(TableField.TableMerchant.MERCHANTNAME).append(" text,");
			sql_merchant.append(TableField.TableMerchant.LOGO).append(" text");
			sql_merchant.append(")");
			Log.i(TAG, sql_merchant.toString());
			db.execSQL(sql_merchant.toString());
			Log.i(TAG, "创建热点推荐商户表成功");
			
			//周边美食表
			StringBuffer sql_nearbystore=new StringBuffer();
			sql_nearbystore.append("create table if not exists "); 
			sql_nearbystore.append(TABLE_NEARBYSTORE);
			sql_nearbystore.append("(");
			sql_nearbystore.append("id").append(" Integer primary key autoincrement,");
			sql_nearbystore.append(TableField.TableNearByStore.STOREID).append(" text,");
			sql_nearbystore.append(TableField.TableNearByStore.STORENAME).append(" text,");
			sql_nearbystore.append(TableField.TableNearByStore.ADDR).append(" text,");
			sql_nearbystore.append(TableField.TableNearByStore.CITY).append(" text,");
			sql_nearbystore.append(TableField.TableNearByStore.GRADE).append(" text,");
			sql_nearbystore.append(TableField.TableNearByStore.LBSX).append(" text,");
			sql_nearbystore.append(TableField.TableNearByStore.LBSY).append(" text,");
			sql_nearbystore.append(TableField.TableNearByStore.PHONE).append(" text,");
			sql_nearbystore.append(TableField.TableNearByStore.STORELOGO).append(" text");
			sql_nearbystore.append(")");
			Log.i(TAG, sql_nearbystore.toString());
			db.execSQL(sql_nearbystore.toString());
			Log.i(TAG, "创建周边美食表成功");
			
			// Only reached when all seven statements ran; without this flag endTransaction
			// discards them.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction(); 
		}
		
	}

	/**
	 * Runs when DATABASE_VERSION exceeds the stored version; no schema change is made here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Rebuilds tableName with the new column list colmnDef while keeping its rows: copy all rows
	 * to table_test_temp, drop, recreate, copy back, drop the temp table. fromColmns and toColmns
	 * must list the same number of columns in matching order, e.g. from "userid,username" to
	 * "userid,username". It opens no transaction of its own.
	 */
	protected void onUpgradeColmn(SQLiteDatabase db, String tableName, String colmnDef, String fromColmns, String toColmns)  
    {  
        db.execSQL("create table if not exists table_test_temp as select * from " + tableName);  
        db.execSQL("drop table if exists " + tableName);  
        db.execSQL("create table if not exists " + tableName + "(" + colmnDef + ")");  
        db.execSQL("insert into " + tableName + " (" + toColmns + ") select " + fromColmns + " from table_test_temp");  
        db.execSQL("drop table if exists table_test_temp");  
    } 
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, which reports failure as -1 rather than
	 * throwing; any thrown exception also yields -1. The handle is closed in finally on both
	 * paths.
	 */
	public long insert(String tablename, ContentValues objs){
		long num =-1;
		db = this.getWritableDatabase();
		db.beginTransaction();
		try{
			// With a null nullColumnHack, an empty ContentValues cannot form an insert, so the
			// result is -1.
			num=db.insert(tablename, null, objs);
			db.setTransactionSuccessful();
		}catch(Exception e){
			return -1;
		}finally{
			db.endTransaction();
			close(db);
		}
		return num;
		
	}
		
	/**
	 * Null whereArgs deletes every row. One column with one value uses a bound parameter. One
	 * column with several values ORs them. Several columns AND each whereArgs[i] with
	 * whereArgsValues[i]. For example, {"storeid"} with {"3","5"} runs "delete from table_goods
	 * where  storeid = '3' or storeid = '5'".
	 */
	public void delete(String table_name,String[] whereArgs,String[] whereArgsValues) {
		db=this.getWritableDatabase();
		db.beginTransaction();
		try {
			if(whereArgs==null)
				db.delete(table_name, null, null);
		    else{
		    	if (whereArgs.length==1) {
		    		if (whereArgsValues.length==1) {
			    		db.delete(table_name, whereArgs[0]+" = ?", whereArgsValues);
					}else {
						String sql = createSQL(whereArgs, whereArgsValues, whereArgsValues.length);
						db.execSQL(del_SQL(table_name, sql));
					}
				}else {
					// The count comes from whereArgs, so extra values are ignored, and fewer
					// values throw ArrayIndexOutOfBoundsException, which the catch turns into a
					// rolled-back no-op.
					String sql = createSQL(whereArgs, whereArgsValues, whereArgs.length);
					db.execSQL(del_SQL(table_name, sql));
				}
		    }
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			// The return still runs finally; without setTransactionSuccessful nothing is deleted,
			// and the caller gets no sign of the failure.
			return;
		}finally{
			db.endTransaction();
			close(db);
		}
	}
	
	/** 转义单引号，防止值拼入SQL时被注入 */
	private static String escapeValue(String value) {
		// String.valueOf turns a null value into the text null, so it is compared as the string
		// 'null' rather than SQL NULL; O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Builds the where text for length pairs, with a leading space and unescaped column names.
	 * With one column it reuses whereArgs[0] and joins with "or"; otherwise it joins with "and".
	 * Example: {"storeid","goodsid"}, {"3","7"}, 2 gives " storeid = '3' and goodsid = '7'".
	 */
	private String createSQL(String[] whereArgs,String[] whereArgsValues,int length) {
		StringBuffer sql = new StringBuffer(" ");
		if (whereArgs.length==1) {
			for (int i = 0; i < length; i++) {
				sql.append(whereArgs[0]+" = '"+escapeValue(whereArgsValues[i])+"'");
				if(i<length-1){
					sql.append(" or ");
				}
				
			}
		}else {
			for (int i = 0; i < length; i++) {
				sql.append(whereArgs[i]+" = '"+escapeValue(whereArgsValues[i])+"'");
				if(i<length-1){
					sql.append(" and ");
				}
			}
		}
		return sql.toString();
	}
	
	/**
	 * Prefixes the where text, e.g. table_goods plus " storeid = '3'" gives "delete from
	 * table_goods where  storeid = '3'".
	 */
	private String del_SQL(String tablename,String str_sql){
		StringBuffer sb=new StringBuffer("delete from "+tablename+" where "+str_sql);
		
		return sb.toString();
	}
	
	/**
	 * Selects all columns with selections as a raw where string (null selects all rows) and no
	 * ordering. It returns null if the query threw. The handle is not closed here, so the caller
	 * closes the Cursor.
	 */
	public Cursor query(String tablename,String selections){
		Cursor c=null;
		db=this.getReadableDatabase();
		db.beginTransaction();
		try {
			
			
				c = db.query(tablename,
						null, 
						selections, 
						null, 
						null, 
						null, 
						null);
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return c;
		}finally{
			db.endTransaction();
		}
		return c;
	}
	
	/**
	 * Same where rules as delete. A null selectColmns returns all columns, and selectSortby is an
	 * ORDER BY body without the keyword, e.g. "id desc". Null is returned when building the query
	 * throws.
	 */
	public Cursor query(String tablename,String whereArgs[],String whereArgsValues[],String[] selectColmns,String selectSortby){
		Cursor c=null;
		db=this.getReadableDatabase();
		db.beginTransaction();
		try {
			if(whereArgs==null)
				c = db.query(tablename,
						selectColmns, 
						null, 
						null, 
						null, 
						null, 
						selectSortby);
		    else{
		    	if (whereArgs.length==1) {
		    		if (whereArgsValues.length==1) {
			    		c = db.query(tablename,
								selectColmns, 
								whereArgs[0]+"= ?", 
								whereArgsValues, 
								null, 
								null, 
								selectSortby);
					}else {
						c = db.query(tablename,
								selectColmns, 
								createSQL(whereArgs, whereArgsValues, whereArgsValues.length), 
								null, 
								null, 
								null, 
								selectSortby);
					}
				}else {
					c = db.query(tablename,
							selectColmns, 
							createSQL(whereArgs, whereArgsValues, whereArgs.length), 
							null, 
							null, 
							null, 
							selectSortby);
				}
		    	
		    }
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return c;
		}finally{
			db.endTransaction();
		}
		return c;
	}
	
	/**
	 * Same where cases as delete, except that a single value is inlined as an escaped literal
	 * instead of bound. Failures are swallowed and rolled back, and the handle is closed either
	 * way.
	 */
	public void update(String tableName,ContentValues values,String[] whereArgs,String[] whereArgsValues) {
		db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			
			if(whereArgs==null)
				db.update(tableName, values, null, null);
		    else{
		    	if(whereArgs.length == 1){
		    		if (whereArgsValues.length==1) {
		    			String sqlwhere=whereArgs[0]+"='"+escapeValue(whereArgsValues[0])+"'";
		    			db.update(tableName, values, sqlwhere, null);
		    		} else {
		    			db.update(tableName, values, createSQL(whereArgs, whereArgsValues, whereArgsValues.length), null);
					}
		    	}else{
		    		db.update(tableName, values, createSQL(whereArgs, whereArgsValues, whereArgs.length), null);
		    	}
		    }
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return;
		}finally{
			db.endTransaction();
			close(db);
		}
	}
	
	/**
	 * SQLiteOpenHelper.close closes whatever database the helper holds open; any exception is
	 * ignored.
	 */
	public void closeDatabase() {
		try {
			close();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Closes the given handle if it is open. Assigning null clears only this parameter, not the
	 * field db, so the finally block sees null after a normal close and skips the second close.
	 */
	public void close(SQLiteDatabase db) {
		try {
			if (db != null && db.isOpen()) {
				db.close();
				db = null;
			}
		} catch (Exception e) {
		}finally{
			if (db!=null) {
				db.close();
			}
		}
	}
}
