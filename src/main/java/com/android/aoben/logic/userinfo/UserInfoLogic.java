/*
 * Fetches one user's details. qUserInfo builds a UserInfoRequest for the caller's Handler and the
 * shared interface endpoint, sets the user id, calls getJSONResponse and returns the request.
 * Access goes through a synchronized, lazily created singleton.
 */
package com.android.aoben.logic.userinfo;

import android.os.Handler;

import com.android.aoben.service.request.Request;
import com.android.aoben.service.request.UserInfoRequest;

public class UserInfoLogic {

	private static UserInfoLogic instance;

	private UserInfoLogic() {

	}

	public synchronized static UserInfoLogic getInstance() {
		if (instance == null) {
			instance = new UserInfoLogic();
		}
		return instance;
	}

	/**
	 * 获取用户信息。
	 * 
	 * @param handler
	 * @param userid
	 *            用户编号
	 * @return UserInfoRequest
	 */
	public Request qUserInfo(Handler handler, String userid) {
		UserInfoRequest userInfoRequest = new UserInfoRequest(handler,
				"http://203.0.113.2:80/interface/interface-main.action");
		// The id is set before getJSONResponse is called; every call builds a new request.
		userInfoRequest.setValues(userid);
		userInfoRequest.getJSONResponse();

		return userInfoRequest;
	}
}
