/*
 * Logs a user in under interface "102" and records the result in FusionField and AoBenDBManager.
 * setValues must supply account, password and flag before appendMainBody runs. parseJSONResponse
 * replaces FusionField.currentUser from the reply and updates or adds the stored user row. It then
 * posts LOGIN_SUCCESS, LOGIN_FAIL or PARAMERROR.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.User;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.Hashtable;

/**
 * 用户登录请求
 */
public class LoginRequest extends JSONRequest {
	private static final String TAG = "--LoginRequest--";
	private String usernameValue;
	/**
	 * Kept after sending so that parseJSONResponse can copy it into
	 * FusionField.currentUser.password.
	 */
	private String passwordValue;
	private String flag;
	private Handler handler = null;

	public void setValues(String usernameValue, String passwordValue,
			String flag) {
		this.usernameValue = usernameValue;
		this.passwordValue = passwordValue;
		this.flag = flag;
	}

	public LoginRequest(Handler handler, String httpUrl) {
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
		if (json != null) {
			// currentUser and USERID are overwritten from the reply's id and name before "code" is
			// checked, so they change even when login fails. A code other than "0" or "1" posts no
			// message. Both username and useracct take the reply's name, not the typed account.
			String userId = json.getString("id");
			String userName = json.getString("name");
			FusionField.currentUser = new User();
			FusionField.currentUser.username = userName;
			FusionField.currentUser.userid = userId;
			FusionField.currentUser.useracct = userName;
			FusionField.currentUser.password = passwordValue;
			FusionField.currentUser.islogin = "1";
			FusionField.USERID = userId;//用户登录后本地存储下userid
			// 登录
			String code = json.getString("code");
			// Code "0" updates the login state of an existing row or inserts currentUser as a new
			// row, then reports success.
			if (code.equals("0")) {
				boolean userExists = AoBenDBManager.getInstance().isUserExsit(
						userName);
				if (userExists) {
					AoBenDBManager.getInstance().modifyUserLoginState(
							FusionField.currentUser);
				} else {
					FusionField.currentUser.islogin = "1";
					AoBenDBManager.getInstance().addUser(FusionField.currentUser);
				}
				CommonUtil.sendMessage(handler, FusionCode.LOGIN_SUCCESS,
						"\u767b\u5f55\u6210\u529f");
			} else if (code.equals("1")) {
				// Code "1" with a msg only forwards that msg. Without a msg, an existing row is
				// marked logged out ("0"), and LOGIN_FAIL carries the code string "1".
				if (json.has("msg")) {
					String error_message = json.getString("msg");
					CommonUtil.sendMessage(handler, FusionCode.PARAMERROR, error_message);
				} else {
					boolean userExists = AoBenDBManager.getInstance().isUserExsit(
							userName);
					if (userExists) {
						FusionField.currentUser.islogin = "0";
						AoBenDBManager.getInstance().modifyUserLoginState(
								FusionField.currentUser);
					}
					CommonUtil.sendMessage(handler, FusionCode.LOGIN_FAIL, code);
				}
			}
		}

		return true;
	}

	@Override
	protected void appendMainBody() {
		paramsJson = new JSONObject();
		try {
			paramsJson.put("id", "102");
			paramsJson.put("seq", "102");
			// The account goes out under "acc" and the password under "pwd".
			paramsJson.put("flag", flag);
			paramsJson.put("acc", usernameValue);
			paramsJson.put("pwd", passwordValue);
			// 日志中不输出密码
			Log.i(TAG, "id=102, flag=" + flag + ", acc=" + usernameValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
