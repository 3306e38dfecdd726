/*
 * Sends an SMS text by building a GET URL from the SMS account settings, the mobile number, the
 * message and extra query text. It wraps that URL and the caller's Handler in a CheckCodeRequest,
 * calls getJSONResponse and returns the request. One lazily created instance is shared through a
 * synchronized getInstance.
 */
package com.android.aoben.logic.sms;

import android.os.Handler;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.fusion.ServerInfo;
import com.android.aoben.service.request.CheckCodeRequest;
import com.android.aoben.service.request.Request;
import com.android.aoben.tools.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SmsLogic {

	private static SmsLogic instance;

	/**
	 * Runs only on the first getInstance call, so this is the one point where this class sets
	 * FusionField.ISREQUSTMSG to true.
	 */
	private SmsLogic() {
		FusionField.ISREQUSTMSG = true;
	}

	public synchronized static SmsLogic getInstance() {
		if (instance == null) {
			instance = new SmsLogic();
		}
		return instance;
	}

	public Request checkCode(Handler handler, String mobile, String message,
			String pix) {
		String httpUrl = "";
		try {
			// Only message is URL-encoded, as GBK, and the account password goes in as its MD5
			// digest. mobile and pix are appended exactly as given, so pix must already be encoded
			// query text that can follow the content value.
			httpUrl = "http://203.0.113.1/ensms/servlet/WebSend-S?userId="
					+ ServerInfo.SMSUSENAME + "&password="
					+ new MD5().getMD5ofStr(ServerInfo.SMSUSERPWD)
					+ "&mobile=" + mobile + "&content="
					+ URLEncoder.encode(message, "GBK") + pix;
		} catch (UnsupportedEncodingException e) {
			// If GBK is unsupported, httpUrl keeps its initial value and the request below is
			// still built and started with it.
			e.printStackTrace();
		}
		CheckCodeRequest checkCodeRequest = new CheckCodeRequest(handler, httpUrl);
		// getJSONResponse is called before returning, so each checkCode call issues a new request;
		// the returned object is the one holding the caller's Handler.
		checkCodeRequest.getJSONResponse();
		return checkCodeRequest;
	}
}
