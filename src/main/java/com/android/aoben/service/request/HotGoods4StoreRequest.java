/*
 * Asks for the hot goods of stores under interface "202" and delivers them to the handler as a
 * list of Product4Store. The constructor sets a single SessionID cookie header. setValues supplies
 * city, store, srec and num for appendMainBody. parseJSONResponse then maps each entry of the
 * reply's "shop" array into the list.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.Product4Store;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 获取各个店铺的热门商品请求类
 */
public class HotGoods4StoreRequest extends JSONRequest {
	private static final String TAG = "--HotGoods4StoreRequest--";
	private String storeid;
	private String city;
	private String srec;
	private String num;
	/**
	 * Keeps the constructor's handler, and parseJSONResponse posts its messages to this field.
	 */
	private Handler handler=null;
	
	public void setValues(String city,String storeid, String srec,
			String num) {
		this.city=city;
		this.storeid = storeid;
		this.srec = srec;
		this.num = num;
	}
	
	public HotGoods4StoreRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
		// The cookie value is read from FusionField.sessionId once, when the request is
		// constructed.
		header = new Hashtable<String, String>();
		String cookie = new StringBuilder("SessionID").append("=")
				.append(FusionField.sessionId).toString();
		header.put("Cookie", cookie);
		this.handler=handler;
	}
	
	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		Log.i(TAG, json.toString());
		// Any non-null "shop" ends in HOTGOODS_SUCCESS. An empty string yields an empty list, so
		// {"shop":""} sends HOTGOODS_SUCCESS with size 0. The code/msg error check runs only when
		// "shop" is absent or null.
		if (!json.isNull("shop")) {
			Product4Store p4s;
			
			ArrayList<Product4Store> p4StoreList=new ArrayList<Product4Store>();
			if(!"".equals(json.getString("shop"))){
				JSONArray dataArr = json.getJSONArray("shop");
				for (int i = 0; i < dataArr.length(); i++) {
					// Each entry is read for storeid, shopid, shoplogo, shopname, replyprice and
					// sortid. If getString throws for a missing key, the exception reaches
					// onReceiveData and no list is sent.
					JSONObject data = dataArr.getJSONObject(i);
					p4s=new Product4Store();
					p4s.storeid=data.getString("storeid");
					p4s.shopid=data.getString("shopid");
					p4s.logo=data.getString("shoplogo");
					p4s.name=data.getString("shopname");
					p4s.shopid=data.getString("shopid");
					p4s.replyprice=data.getString("replyprice");
					p4s.sortid=data.getString("sortid");
					p4StoreList.add(p4s);
				}
			}
			CommonUtil.sendMessage(handler, FusionCode.HOTGOODS_SUCCESS, p4StoreList);
		}else if (json.has("code") && json.getString("code").equals("1") && json.has("msg")) {
			String error_message = json.getString("msg");
			CommonUtil.sendMessage(handler, FusionCode.PARAMERROR, error_message);
		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		paramsJson = new JSONObject();
		try {
			paramsJson.put("id", "202");
			paramsJson.put("seq", "202");
			paramsJson.put("city", city);
			// storeid is sent under the key "store", not "storeid".
			paramsJson.put("store", storeid);
			paramsJson.put("srec", srec);
			paramsJson.put("num", num);
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
