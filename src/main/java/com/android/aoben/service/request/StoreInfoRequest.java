/*
 * Loads one store's details (request id "205", keyed by storeid) and copies the flat reply object
 * onto a StoreInfo, sent as STOREINFO_SUCCESS. Absent or null keys leave fields unset. hours,
 * stand and cost get placeholder values when they are present but empty. The success message is
 * sent whatever the reply holds, before the code "1" error check.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.StoreInfo;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.Hashtable;

public class StoreInfoRequest extends JSONRequest {

	private static final String TAG = "--StoreInfoRequest--";
	private Handler handler = null;
	private String storeid; // 店铺编号
	
	public void setValues(String storeid) {
		this.storeid = storeid;
	}
	
	public StoreInfoRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
		header = new Hashtable<String, String>();
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		Log.i(TAG,json.toString());
		
		StoreInfo storeInfo=new StoreInfo();
			
		if (!json.isNull("fid")) {
			storeInfo.fid = json.getString("fid");
		}
		if (!json.isNull("logo")) {//图片logo 
			storeInfo.logo = json.getString("logo");
		}
		
		if (!json.isNull("phone")) {//手机号
			storeInfo.phone = json.getString("phone");
		}
		
		if (!json.isNull("store")) {//店铺名称
			storeInfo.store = json.getString("store");
		}
		
		if (!json.isNull("addr")) {//地址
			storeInfo.addr = json.getString("addr");
		}
		
		if (!json.isNull("web")) {//网址
			storeInfo.web = json.getString("web");
		}
		
		if (!json.isNull("lbsy")) {//纬度
			storeInfo.lbsy = json.getString("lbsy");
		}
		
		if (!json.isNull("lbsx")) {//经度
			storeInfo.lbsx = json.getString("lbsx");
		}
		
		if (!json.isNull("city")) {//城市
			storeInfo.city = json.getString("city");
		}
		
		if (!json.isNull("grade")) {//店铺等级
			storeInfo.grade = json.getString("grade");
		}
		
		if (!json.isNull("note")) {//备注
			storeInfo.note = json.getString("note");
		}
		
		// An empty hours string becomes "00:00:00-00:00:00". A missing or null key leaves hours
		// unset instead.
		if (!json.isNull("hours")) {//营业时间
			String hours=json.getString("hours");
			if(null==hours||"".equals(hours)){
				hours="00:00:00-00:00:00";
			}
			storeInfo.hours = hours;
		}
		
		// For example, "stand": "" gives "0", "stand": "3" stays "3", and no "stand" key leaves
		// the field unset. cost below follows the same rule.
		if (!json.isNull("stand")) {//店铺规模,0为无
			String stand=json.getString("stand");
			if(null==stand||"".equals(stand)){
				stand="0";
			}
			storeInfo.stand = stand;
		}
		
		if (!json.isNull("cost")) {//人均消费，0为无
			String cost=json.getString("cost");
			if(null==cost||"".equals(cost)){
				cost="0";
			}
			storeInfo.cost = cost;
		}
		
		Log.i(TAG, storeInfo.toString());
		// Sent in every case, so an error reply still yields a StoreInfo with most fields unset.
		CommonUtil.sendMessage(handler, FusionCode.STOREINFO_SUCCESS, storeInfo);	
		
		// Runs after the success message, so an error reply with code "1" and a msg produces both
		// messages.
		if (json.has("code")&&json.getString("code").equals("1") && json.has("msg")) {
			String msg = json.getString("msg");
			CommonUtil.sendMessage(handler, FusionCode.PARAMERROR, msg);
		}
		
		return true;
	}

	@Override
	protected void appendMainBody() {
		 paramsJson = new JSONObject();
		 try {
			paramsJson.put("id", "205");
			paramsJson.put("seq", "205");
			paramsJson.put("storeid", storeid);
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
