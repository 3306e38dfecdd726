/*
 * Shows the outcome of a login request: each message first closes any progress dialog given
 * through setPd, then a short toast on the current activity reports the message code, with fixed
 * texts for network loss or timeout, the sender's text for a password error, and the session id
 * otherwise.
 */
package com.android.aoben.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.service.request.Request;

public class LoginHandler extends Handler {
	private String TAG = "LoginHandler";
	private int CONN_TIMES = 1;
	private ProgressDialog pd = null;
	private Request currentReq = null;
	
	public boolean failedJump = false;
	/**
	 * The dialog is closed and dropped on the next message, so each request must set its own.
	 */
	public void setPd(ProgressDialog pd) {
		this.pd = pd;
	}

	private void dismiss() {
		if (pd != null) {
			pd.dismiss();
			// Clearing the field makes later messages skip the dismiss.
			pd = null;
		}
	}

	/*
	 * 拦截handleMessage,包括通信错误或成功
	 *
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// every result or error ends the request, so its progress closes
		dismiss();
		Context ct = FusionField.currentActivity;
		switch (msg.what) {
		case FusionCode.NETWORK_ERROR:
			Toast.makeText(ct, "网络不可用", Toast.LENGTH_SHORT).show();
			break;
		case FusionCode.NETWORK_TIMEOUT_ERROR:
			Toast.makeText(ct, "网络超时", Toast.LENGTH_SHORT).show();
			break;
		case FusionCode.PASSWORD_ERROR:
			// Senders of this code must put the error text in msg.obj.
			Toast.makeText(ct, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		default:
			// Any other code, success included, lands here.
			Toast.makeText(ct, "SessionID:" + FusionField.sessionId, Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
