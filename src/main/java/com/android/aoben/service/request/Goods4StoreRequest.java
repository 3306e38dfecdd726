/*
 * Requests one store's goods with id and seq "203", using the values from setValues, which must
 * run before the body is built. Each entry of the reply's "shop" array becomes a Product4Store
 * whose fields are copied as strings. Unlike the sort request, there is no price arithmetic and no
 * database write. The list goes to the handler as GOODS4STORE_SUCCESS, or a code "1" msg goes as
 * PARAMERROR.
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

public class Goods4StoreRequest extends JSONRequest {
	private static final String TAG = "--Goods4StoreRequest--";
	
	private String storeid;
	private String srec;
	private String num;
	
	public void setValues(String storeid,String srec,String num){
		this.storeid = storeid;
		this.srec = srec;
		this.num = num;
	}
	
	private Handler handler = null;

	public Goods4StoreRequest(Handler handler,String httpUrl) {
		super(handler,httpUrl);
		header = new Hashtable<String, String>();
		// The session id is read once here, so later session changes are not seen by this
		// instance.
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json)
			throws JSONException {
		Log.i(TAG,"" + json.toString());
		if(!json.isNull("shop")){
			ArrayList<Product4Store> p4StoreList = new ArrayList<Product4Store>();
			// A "shop" value that is an empty string still sends an empty list.
			if(!"".equals(json.getString("shop"))){
				JSONArray dataArr = json.getJSONArray("shop");
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject data = dataArr.getJSONObject(i);
					Product4Store p4s = new Product4Store();
					// Every field, including storeid and sortid, is taken from the reply entry
					// rather than from the request.
					p4s.storeid = data.getString("storeid");
					p4s.shopnote = data.getString("shopnote");
					p4s.mktprc = data.getString("marketprice");
					p4s.curprc = data.getString("sellingprice");
					p4s.logo = data.getString("shoplogo");
					p4s.name = data.getString("shopname");
					p4s.shopid = data.getString("shopid");
					p4s.validflag = data.getString("validflag");
					p4s.pushtime = data.getString("pushtime");
					p4s.replyprice = data.getString("replyprice");
					p4s.asksource = data.getString("asksource");
					p4s.priority = data.getString("priority");
					p4s.sortid = data.getString("sortid");
					p4StoreList.add(p4s);
				}
			}
			CommonUtil.sendMessage(handler, FusionCode.GOODS4STORE_SUCCESS, p4StoreList);
		}else if(json.has("code")&&json.getString("code").equals("1")){
			if(json.has("msg")){
				String errorMsg= json.getString("msg");
				CommonUtil.sendMessage(handler, FusionCode.PARAMERROR, errorMsg);
			}
		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		paramsJson = new JSONObject();
		try {
			paramsJson.put("id", "203");
			paramsJson.put("seq","203");
			paramsJson.put("storeid", storeid);
			paramsJson.put("srec", srec);
			paramsJson.put("num", num);
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
