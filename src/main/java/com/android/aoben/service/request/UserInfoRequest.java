/*
 * Fetches a user's profile (id and seq 313) by userid and copies the reply into the shared
 * FusionField.currentUser object. After setValues, appendMainBody builds the body, which is sent
 * with the session cookie fixed in the constructor. parseJSONResponse fills currentUser and then
 * posts it to the handler as USERINFO_SUCCESS. A code of 1 with a msg also posts PARAMERROR after
 * that.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.Hashtable;

public class UserInfoRequest extends JSONRequest {
	
	private static final String TAG = "--UserInfoRequest--";

	private Handler handler = null;

	/**
	 * Read only by appendMainBody, so setValues must come before the body is built.
	 */
	private String userid;
	
	
	public void setValues(String userid) {
		this.userid = userid;
	}
	
	public UserInfoRequest(Handler handler,String url){
		super(handler,url);
		header = new Hashtable<String, String>();
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler = handler;
	}

	

	@Override
	protected boolean parseJSONResponse(JSONObject response)throws JSONException {
		Log.i(TAG, response.toString());
		
		if (response != null) {
			 
			// Each field is copied only when present and non-null, so absent keys keep whatever
			// currentUser already held, possibly from an earlier user. The reply key mobile maps
			// to phone.
			if (!response.isNull("name")) {
				FusionField.currentUser.username = response.getString("name");
			}

			if (!response.isNull("acc")) {
				FusionField.currentUser.useracct = response.getString("acc");
			}

			if (!response.isNull("province")) {
				FusionField.currentUser.province = response
						.getString("province");
				 
			}

			 
			if (!response.isNull("addr")) {
				FusionField.currentUser.addr = response.getString("addr");
				 
			}
			
			if (!response.isNull("time")) {
				FusionField.currentUser.time = response.getString("time");
			}

			if (!response.isNull("city")) {
				FusionField.currentUser.city = response.getString("city");
			}

			if (!response.isNull("mobile")) {
				FusionField.currentUser.phone = response.getString("mobile");
			}

			 
		}
		
		Log.i(TAG, FusionField.currentUser.toString());
		// This is posted whenever parsing reaches this point, including replies with code 1, so
		// handlers get USERINFO_SUCCESS before any PARAMERROR.
		CommonUtil.sendMessage(handler, FusionCode.USERINFO_SUCCESS,
				FusionField.currentUser);
		
		if (response.has("code")) {
			String code = response.getString("code");
			if (code.equals("1")) {
				if (response.has("msg")) {

					String mess = response.getString("msg");

					CommonUtil.sendMessage(handler, FusionCode.PARAMERROR,mess);

				}
			}
		}
		 
		return true;
	}
	
	@Override
	protected void appendMainBody() {
		paramsJson = new JSONObject();
		try {
			paramsJson.put("id", "313");
			paramsJson.put("seq", "313");
			paramsJson.put("userid", userid);
			/** 测试代码  */
				Log.i(TAG, paramsJson.toString());
            /** /测试代码  */

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
