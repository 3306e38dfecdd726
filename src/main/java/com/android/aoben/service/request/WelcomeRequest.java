/*
 * Requests startup data and parses its Result object into an AppUpdate holding cover image and new
 * version details, also setting the shared server-clock offset FusionField.local_server. The
 * AppUpdate is posted to the handler as WELCOME_SUCCESS only when Result is present; otherwise
 * nothing is sent.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.AppUpdate;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

public class WelcomeRequest extends JSONRequest {
	
	private Handler handler = null;
	
	public WelcomeRequest(Handler handler,String url) {
		super(handler,url);
		setHttpType(1);
		this.handler = handler;
	}
	
	@Override
	protected boolean parseJSONResponse(JSONObject response)throws JSONException {

		if (!response.isNull("Result")) {
			Log.d("WelcomeRequest","json----------->" + response);
			AppUpdate au = new AppUpdate();
			
			JSONObject jsonObj = null;
			JSONObject newcoverJsonObj = response.getJSONObject("Result");
			// Each block is copied only when all of its keys are non-null, so a partial block
			// leaves those AppUpdate fields unset by this method.
			if(!newcoverJsonObj.isNull("newcover")){
				jsonObj = newcoverJsonObj.getJSONObject("newcover");
				if(!jsonObj.isNull("postime") && !jsonObj.isNull("url")){
					au.postime = jsonObj.getString("postime");
					au.imgurl = jsonObj.getString("url");
				}
			}
			
			if(!newcoverJsonObj.isNull("newverson")){
				jsonObj = newcoverJsonObj.getJSONObject("newverson");
				if(!jsonObj.isNull("postime") && !jsonObj.isNull("url") && !jsonObj.isNull("verson")){
					au.nvpostime = jsonObj.getString("postime");
					au.nvurl = jsonObj.getString("url");
					au.verson = jsonObj.getString("verson");
				}
			}
			
			// server time offset in seconds relative to the local clock
			if(!newcoverJsonObj.isNull("timestamp")){
				String timestamp = newcoverJsonObj.getString("timestamp");
				// Takes the server seconds minus the local seconds, less one: timestamp 1000 with
				// a local clock of 998500 ms gives 1000 - 998 - 1 = 1.
				FusionField.local_server = Long.valueOf(timestamp) - System.currentTimeMillis()/1000 - 1;
			}
			
			CommonUtil.sendMessage(handler, FusionCode.WELCOME_SUCCESS, au);
		}
		return true;
	}
	
	@Override
	protected void appendMainBody() {
		
	}
	
	
}
