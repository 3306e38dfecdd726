/*
 * Posts a store review under interface "210" and reports success or failure to the handler.
 * setValues supplies userid, store and msg for appendMainBody. parseJSONResponse answers only
 * replies whose seq is "210", with DODIANPING_SUCCESS or DODIANPING_FAIL.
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

/**
 * 发表店铺评论的请求类
 */
public class PostMsgRequest extends JSONRequest {
	private static final String TAG = "--PostMsgRequest--";
	private String msg;
	private String store;
	private String userid;
	private Handler handler = null;

	public void setValues(String userid, String store, String msg) {
		this.userid = userid;
		this.store = store;
		this.msg = msg;
	}

	/**
	 * The SessionID cookie is captured from FusionField once, at construction.
	 */
	public PostMsgRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
		header = new Hashtable<String, String>();
		String cookie = new StringBuilder("SessionID").append("=")
				.append(FusionField.sessionId).toString();
		header.put("Cookie", cookie);
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		Log.i(TAG, json.toString());
		// The seq/stat check and the code/msg check are independent. A reply with seq "210", code
		// "1" and a msg yields two messages. It always returns true, so the raw-data fallback in
		// JSONRequest is never used.
		if (json.getString("seq").equals("210")) {
			if (json.getString("stat").equals("100")) {
				CommonUtil.sendMessage(handler, FusionCode.DODIANPING_SUCCESS,
						"\u53d1\u8868\u70b9\u8bc4\u6210\u529f");
			} else {
				CommonUtil.sendMessage(handler, FusionCode.DODIANPING_FAIL,
						"\u53d1\u8868\u70b9\u8bc4\u5931\u8d25");
			}
		}
		if(json.has("code") && json.getString("code").equals("1") && json.has("msg")) {
			String error_message = json.getString("msg");
			CommonUtil.sendMessage(handler, FusionCode.PARAMERROR, error_message);
		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		// Sends userid, store and msg alongside id and seq. The whole body, review text included,
		// is logged.
		paramsJson = new JSONObject();
		try {
			paramsJson.put("id", "210");
			paramsJson.put("seq", "210");
			paramsJson.put("userid", userid);
			paramsJson.put("store", store);
			paramsJson.put("msg", msg);
			Log.i(TAG + "\u8bf7\u6c42\u53c2\u6570:", paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
