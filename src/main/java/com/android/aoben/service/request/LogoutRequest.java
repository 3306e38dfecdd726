/*
 * Logs the current user out and clears the local login state. The constructor attaches the full
 * cookie header from addUserRequestHeader. parseJSONResponse reads Result.islogout. When it is
 * "true", parseJSONResponse marks the stored user as logged out and sets FusionField.currentUser
 * to null.
 */
package com.android.aoben.service.request;

import android.os.Handler;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.User;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

/**
 * 退出登录请求类
 */
public class LogoutRequest extends JSONRequest {
	public LogoutRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
		setHeader(addUserRequestHeader());
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		if (!json.isNull("Result")) {
			// Only the exact string "true" counts as success, and any other value posts
			// LOGOUT_FAILED with that value. A reply without "Result" posts nothing.
			String logout = json.getJSONObject("Result").getString("islogout");
			if ("true".equals(logout)) {
				if(FusionField.currentUser!=null){
					// A new User holding only the username and islogin "0" is passed to the
					// database. LOGOUT_SUCCESS is still posted when no user was current.
					User user=new User();
					user.username=FusionField.currentUser.username;
					user.islogin="0";
					boolean flag=AoBenDBManager.getInstance().isUserExsit(user.username);
					if(flag){
						AoBenDBManager.getInstance().modifyUserLoginState(user);
					}
					FusionField.currentUser=null;
				}
				CommonUtil.sendMessage(handler, FusionCode.LOGOUT_SUCCESS, logout);
			} else
				CommonUtil.sendMessage(handler, FusionCode.LOGOUT_FAILED, logout);
		}
		return true;
	}

	@Override
	protected void appendMainBody() {

	}
}
