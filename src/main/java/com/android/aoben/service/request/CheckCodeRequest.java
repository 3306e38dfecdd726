/*
 * Sends a request with a fresh header table filled by addUserRequestHeader and an empty body, then
 * reads the reply's rspCode and rspDesc. A reply with rspCode "0" sends FusionCode.SMSRESPONSEOK
 * to the handler, and the message text tells the two outcomes apart.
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

public class CheckCodeRequest extends JSONRequest {
	private static final String TAG = "--CheckCodeRequest--";
	private Handler handler = null;

	public CheckCodeRequest(Handler handler,String httpUrl) {
		super(handler,httpUrl);
		setHttpType(1);
		header = new Hashtable<String, String>();
		setHeader(addUserRequestHeader());
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json)
			throws JSONException {
		Log.i(TAG,""+ json);
		
		// A null reply or any other rspCode sends no message, and the method still returns true.
		if(json != null && json.getString("rspCode").equals("0")){
			//成功
			String sendMark = "1" ;
			// The message carries "0" only when rspDesc is exactly "提交成功". Otherwise it carries
			// "1". JSONRequest has already cleared ISREQUSTMSG for any gateway reply.
			if(json.getString("rspDesc").equals("提交成功")){

				FusionField.ISREQUSTMSG = false;
				sendMark = "0" ;
			}
			
			CommonUtil.sendMessage(handler, FusionCode.SMSRESPONSEOK, sendMark);
			
		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		
		
	}

}
