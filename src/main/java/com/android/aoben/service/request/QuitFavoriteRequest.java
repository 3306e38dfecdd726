/*
 * Removes a favourite (request id "214") for the given fid and userid. It reports the result to
 * the handler as DOQUITFAV_SUCCESS or DOQUITFAV_FAIL with a fixed text. setValues must come before
 * sending, since appendMainBody only copies the stored values.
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

public class QuitFavoriteRequest  extends JSONRequest {
	
	private static final String TAG =  "--QuitFavoriteRequest--";
	private Handler handler  = null;
	
	private String fid;

	private String userid; //用户ID
	public void setValues(
			String fid
			,String userid) {
		this.fid = fid;
		this.userid = userid;
	}
	
	public QuitFavoriteRequest(Handler handler,String httpUrl) {
		super(handler, httpUrl);
		header = new Hashtable<String, String>();
		header.put("Cookie", "SessionID="+FusionField.sessionId);
		this.handler  = handler;
	}

	
	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		Log.i(TAG, json.toString());
		if(json.getString("seq").equals("214")){
			String stat = json.getString("stat");
			String code = json.getString("code");
			// Success needs both stat "100" and code "0". A reply with stat "100" and code "1"
			// counts as a failure.
			if(stat.equals("100")&&code.equals("0")){
				CommonUtil.sendMessage(handler, FusionCode.DOQUITFAV_SUCCESS, "取消收藏成功");
			}
			else {
				CommonUtil.sendMessage(handler, FusionCode.DOQUITFAV_FAIL, "取消收藏失败");
			}
		}

		// With code "1" and a msg, this sends PARAMERROR after the DOQUITFAV_FAIL already sent
		// above.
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
			paramsJson.put("id", "214");
			paramsJson.put("seq", "214");
			paramsJson.put("fid", fid);
			paramsJson.put("userid", userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
