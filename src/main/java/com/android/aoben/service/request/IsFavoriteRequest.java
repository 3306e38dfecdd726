/*
 * Asks whether a user has already collected an item, under interface "310", and reports the answer
 * to the handler. setValues supplies flag, userid and fid before appendMainBody builds the body.
 * parseJSONResponse acts only on replies whose seq is "310".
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
 * 判断是否收藏过的请求类
 */
public class IsFavoriteRequest extends JSONRequest {
	private static final String TAG = "--IsFavoriteRequest--";
	private Handler handler = null;
	private String flag;
	private String userid;
	private String fid;

	public void setValues(String flag, String userid, String fid) {
		this.flag = flag;
		this.userid = userid;
		this.fid = fid;
	}

	public IsFavoriteRequest(Handler handler, String httpUrl) {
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
		// With stat "100", the reply's "code" string itself is the answer sent with ISFAV. The
		// code/msg error branch is reached only for seq "310" with another stat. Any other seq
		// posts nothing.
		if (json.getString("seq").equals("310")) {
			if (json.getString("stat").equals("100")) {
				String message = json.getString("code");
				CommonUtil.sendMessage(handler, FusionCode.ISFAV,
						message);
			} else if (json.has("code") && json.getString("code").equals("1") && json.has("msg")) {
				String error_message = json.getString("msg");
				CommonUtil.sendMessage(handler, FusionCode.PARAMERROR, error_message);
			}
		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		// The body carries flag, userid and fid, with "310" as both id and seq.
		paramsJson = new JSONObject();
		try {
			paramsJson.put("id", "310");
			paramsJson.put("seq", "310");
			paramsJson.put("flag", flag);
			paramsJson.put("userid", userid);
			paramsJson.put("fid", fid);
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
