/*
 * Sends a favorite action with the session cookie and reports the reply to the handler.
 * appendMainBody reads the flag, userid and destid fields, so setValues must run before the body
 * is built. A reply with seq "212" yields DOFAV_SUCCESS when stat is "100" and DOFAV_FAIL
 * otherwise. A separate check turns code "1" with a msg into PARAMERROR, so one reply can produce
 * two messages.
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

public class FavoriteRequest extends JSONRequest {
	private static final String TAG = "--FavoriteRequest--";
	
	private String flag;
	private String userid;
	private String destid;
	
	public void setValues(String flag,String userid,String destid){
		this.flag = flag;
		this.userid = userid;
		this.destid = destid;
	}
	
	private Handler handler = null;

	public FavoriteRequest(Handler handler,String httpUrl) {
		super(handler,httpUrl);
		header = new Hashtable<String, String>();
		// The session id is copied into the cookie at construction, so a later change to
		// FusionField.sessionId does not reach this instance.
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json)
			throws JSONException {
		Log.i(TAG,"" + json.toString());
		if(json.getString("seq").equals("212")){
			if(json.getString("stat").equals("100")){
				CommonUtil.sendMessage(handler, FusionCode.DOFAV_SUCCESS, "收藏成功");
			}else{
				CommonUtil.sendMessage(handler, FusionCode.DOFAV_FAIL, "收藏失败");
			}
		}
		if(json.has("code")&&json.getString("code").equals("1")){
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
			paramsJson.put("id", "212");
			paramsJson.put("seq","212");
			paramsJson.put("flag", flag);
			paramsJson.put("userid", userid);
			paramsJson.put("destid", destid);
			paramsJson.put("msg", "00");
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
