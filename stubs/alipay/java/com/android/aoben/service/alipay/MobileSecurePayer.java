package com.android.aoben.service.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Stands in for the Alipay secure-pay service: it is not rebuilt and pays nothing. Every order
 * is answered unpaid (resultStatus 6001), posted to the caller's handler afterwards, never
 * synchronously.
 */
public class MobileSecurePayer {
	private static final String TAG = "--MobileSecurePayer--";

	public boolean pay(String strOrderInfo, Handler callback, int myWhat,
			Activity activity) {
		BaseHelper.log(TAG, "pay: " + strOrderInfo);
		Message msg = callback.obtainMessage(myWhat,
				"resultStatus={6001};memo={支付服务不可用，订单未支付};result={}");
		callback.sendMessage(msg);
		return true;
	}
}
