/*
 * Fetches SMS settings (request id "317", with no other parameters). When stat is "100" it sends
 * them to the handler as an SmsModel; any other stat sends GETSMSPRO_FAIL. Nothing needs to be set
 * before sending.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.SmsModel;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.Hashtable;

public class SmsPropRequest extends JSONRequest {

	private static final String TAG = "--FavoriteRequest--";
	private Handler handler = null;

	public SmsPropRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
		header = new Hashtable<String, String>();
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		// A reply whose seq is not "317" skips this block, so only the code "1" check below can
		// report anything.
		if (json.getString("seq").equals("317")) {
			String stat = json.getString("stat");

			if (stat.equals("100")) {
				// Keys that are absent or null leave the matching SmsModel field at its default.
				SmsModel sm=new SmsModel();
				if(!json.isNull("smsuser")){//短信账号
					sm.smsuser = json.getString("smsuser");
				}
				if(!json.isNull("smspwd")){//短信密码
					sm.smspwd = json.getString("smspwd");
				}
				if(!json.isNull("storesms")){//商户短信
					sm.storesms = json.getString("storesms");
				}
				if(!json.isNull("usersms")){//用户短信
					sm.usersms = json.getString("usersms");
				}
				
				CommonUtil.sendMessage(handler, FusionCode.GETSMSPRO_SUCCESS,sm);
			}else{
				CommonUtil.sendMessage(handler, FusionCode.GETSMSPRO_FAIL, "fail");
			}
		}

		// This can follow the success or fail message, so one reply may produce two messages.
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
			paramsJson.put("id", "317");
			paramsJson.put("seq", "317");
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
