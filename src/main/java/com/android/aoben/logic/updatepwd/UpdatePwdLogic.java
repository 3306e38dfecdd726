/*
 * Changes a login password. updatePwd replaces both the old and the new password with their MD5
 * digests and puts them with the account into an UpdatePwdRequest bound to the caller's Handler.
 * It then calls getJSONResponse and returns the request, whose response tells whether the change
 * worked. One shared instance comes from a synchronized lazy getInstance.
 */
package com.android.aoben.logic.updatepwd;

import android.os.Handler;

import com.android.aoben.service.request.Request;
import com.android.aoben.service.request.UpdatePwdRequest;
import com.android.aoben.tools.MD5;

public class UpdatePwdLogic {

	private static UpdatePwdLogic instance;

	private UpdatePwdLogic() {

	}

	public synchronized static UpdatePwdLogic getInstance() {
		if (instance == null) {
			instance = new UpdatePwdLogic();
		}
		return instance;
	}

	/**
	 * 修改登录密码请求。
	 * 
	 * @param handler
	 * @param account
	 *            账号
	 * @param password
	 *            登录密码
	 * @param newpwd
	 *            新登录密码
	 * @return UpdatePwdRequest 返回UpdatePwdRequest通过获取其响应结果来判断修改是否成功
	 */
	public Request updatePwd(Handler handler, String account, String password,
			String newpwd) {
		// 密码以MD5摘要提交
		password = new MD5().getMD5ofStr(password);
		// Both values are hashed the same way, so the server compares digests on both sides. Plain
		// text never reaches the request.
		newpwd = new MD5().getMD5ofStr(newpwd);
		UpdatePwdRequest updatePwdRequest = new UpdatePwdRequest(handler,
				"http://203.0.113.2:80/interface/interface-main.action");
		// The order is account, old digest, new digest; swapping the last two would submit the new
		// password as the current one.
		updatePwdRequest.setValues(account, password, newpwd);
		updatePwdRequest.getJSONResponse();
		return updatePwdRequest;
	}
}
