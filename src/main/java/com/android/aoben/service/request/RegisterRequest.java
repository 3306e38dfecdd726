/*
 * Registers a user account (request id "101"). On success it replaces FusionField.currentUser with
 * a new User that holds only the registered username. Its header comes from addUserRequestHeader
 * through setHeader(Header), which Request stores in cheader and applies after the header table.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.User;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

public class RegisterRequest extends JSONRequest {
	private static final String TAG = "RegisterRequest";

	private String username;

	private String mob;

	private String acc;

	private String pwd;

	private String city;

	private String addr;

	private String check;

	/**
	 * The parameter order differs from the field order: username, acc, mob, city, addr, pwd,
	 * check. Callers must pass values in this order.
	 */
	public void setValues(String username, String acc, String mob,String city,String addr, String pwd, String check) {
		this.username = username;
		this.acc = acc;
		this.pwd = pwd;
		this.mob = mob;
		this.city = city;
		this.addr = addr;
		this.check = check;
	}

	public RegisterRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
		setHeader(addUserRequestHeader());
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		Log.i(TAG, json.toString());
		if (json.getString("seq").equals("101")) {
			String stat = json.getString("stat");
			if (stat.equals("100")) {
				// A stat "100" reply without a msg sends nothing and leaves currentUser unchanged.
				if (json.has("msg")) {
					String msg = json.getString("msg");
					
					FusionField.currentUser=new User();
					FusionField.currentUser.username=this.username;
					
					CommonUtil.sendMessage(handler, FusionCode.APP_USER_REGISTER_SUCCESS, msg);
				}
			}
			else{
				CommonUtil.sendMessage(handler, FusionCode.APP_USER_REGISTER_FAIL, "注册失败");
			}
		}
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
			paramsJson.put("id", "101");
			paramsJson.put("seq", "101");
			paramsJson.put("mob", mob);
			paramsJson.put("acc", acc);
			paramsJson.put("pwd", pwd);
			paramsJson.put("check", check);
			// username is sent under the key "name".
			paramsJson.put("name", username);
			paramsJson.put("addr", addr);
			paramsJson.put("city", city);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
