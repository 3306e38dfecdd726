/*
 * Sends a verification text by building a URL for an external SMS gateway and starting a
 * CheckCodeRequest on it. The account comes from ServerInfo unless FusionField.smsParam has been
 * filled, in which case its smsuser and smspwd are used. Every call also sets the shared
 * FusionField.ISREQUSTMSG flag to true before anything else.
 */
package com.android.aoben.logic.checkcode;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.fusion.ServerInfo;
import com.android.aoben.service.request.CheckCodeRequest;
import com.android.aoben.service.request.Request;
import com.android.aoben.tools.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CheckCodeLogic {
	private String TAG = "--CheckCodeLogic--";
	private static CheckCodeLogic instance = null;

	public static synchronized CheckCodeLogic getInstance() {
		if (instance == null) {
			instance = new CheckCodeLogic();
		}
		return instance;
	}

	private CheckCodeLogic() {
	}

	/**
	 * Synchronized on the singleton, so concurrent calls build and start their requests one at a
	 * time.
	 */
	public synchronized Request checkCode(Handler handler, String phoneNum,
			String title, String code) {
		Log.i(TAG, "--手机短信--");
		FusionField.ISREQUSTMSG = true;
		String httpUrl = "";
		try {
			// User name, phone number, title and code are each URL-encoded as GBK, while the
			// password is replaced by its MD5 string. Title and code are encoded separately and
			// joined with no separator, so title "Code:" and code "1234" give content=Code%3A1234.
			String userid = ServerInfo.SMSUSENAME;
			String userpwd = ServerInfo.SMSUSERPWD;
			// A null smsParam keeps the ServerInfo defaults read just above.
			if (FusionField.smsParam != null) {
				userid = FusionField.smsParam.smsuser;
				userpwd = FusionField.smsParam.smspwd;
			}
			// mobile：手机号 content：短信内容
			httpUrl = "http://221.178.195.13/ensms/servlet/WebSend-S?userId="
					+ URLEncoder.encode(userid, "GBK") // 用户名
					+ "&password="
					+  new MD5().getMD5ofStr(userpwd) + "&mobile=" + URLEncoder.encode(phoneNum, "GBK") + "&content="
					+ URLEncoder.encode(title,"GBK") + URLEncoder.encode(code, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CheckCodeRequest checkCodeRequest = new CheckCodeRequest(handler, httpUrl);
		checkCodeRequest.getJSONResponse();
		return checkCodeRequest;
	}
}
