/*
 * Builds a change-password call (id and seq 103) with account, current and new password, and turns
 * the JSON reply into handler messages. Call setValues first; the base JSONRequest then uses
 * appendMainBody for the body and parseJSONResponse for the reply.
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
 * 修改密码
 * 
 */
public class UpdatePwdRequest extends JSONRequest {
	private static final String TAG = "--UpdatePwdRequest--";

	private Handler handler = null;

	private String acc;
	private String pwd;
	private String newpwd;

	/**
	 * The values are only read in appendMainBody, and newpwd goes out under the key new.
	 */
	public void setValues(String acc, String pwd ,String newpwd) {
		this.acc = acc;
		this.pwd = pwd;
		this.newpwd = newpwd;
	}

	public UpdatePwdRequest(Handler handler, String url) {
		super(handler, url);
		header = new Hashtable<String, String>();
		// The session ID is copied once here, so later changes to FusionField.sessionId don't
		// reach this request.
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject response)
			throws JSONException {
		Log.i(TAG, response.toString());

	
		if (response != null) {

			String seq = response.getString("seq");

			String code = response.getString("code");
			// With seq 103, stat 100 gives success for code 0 and a fixed failure text for any
			// other code. Any other stat forwards msg, or sends nothing if msg is absent.
			if (seq.equals("103")) {

				String stat = response.getString("stat");

				if (stat.equals("100")) {
					if (code.equals("0")) {

						CommonUtil.sendMessage(handler, FusionCode.UPDATEPWD_SUCCESS, "\u4fee\u6539\u5bc6\u7801\u6210\u529f");
					} else {

						CommonUtil.sendMessage(handler, FusionCode.UPDATEPWD_FAIL, "\u4fee\u6539\u5bc6\u7801\u5931\u8d25");
					}
				} else {
					if (response.has("msg")) {

						String mess = response.getString("msg");

						CommonUtil.sendMessage(handler, FusionCode.UPDATEPWD_FAIL, mess);

					}
				}
			}

			// This is checked apart from seq, so a reply with seq 103, stat 100 and code 1 posts
			// UPDATEPWD_FAIL and then PARAMERROR.
			if (code.equals("1")) {
				if (response.has("msg")) {

					String mess = response.getString("msg");

					CommonUtil.sendMessage(handler, FusionCode.PARAMERROR,
							mess);

				}
			}
		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		paramsJson = new JSONObject();
		try {
			paramsJson.put("id", "103");
			paramsJson.put("seq", "103");
			paramsJson.put("acc", acc);
			paramsJson.put("pwd", pwd);
			paramsJson.put("new", newpwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
