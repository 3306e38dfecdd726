/*
 * Keeps one lazily created instance whose method builds a QAlipayAccoutRequest for the fixed
 * interface endpoint, fills it with the city, starts it through getJSONResponse and returns the
 * request object to the caller.
 */
package com.android.aoben.logic.alipay;

import android.os.Handler;

import com.android.aoben.service.request.QAlipayAccoutRequest;
import com.android.aoben.service.request.Request;

public class QAlipayAccoutLogic {
	private static QAlipayAccoutLogic instance = null;

	/**
	 * Synchronized, so two threads calling at once still end up with a single instance.
	 */
	public static synchronized QAlipayAccoutLogic getInstance() {
		if (instance == null) {
			instance = new QAlipayAccoutLogic();
		}
		return instance;
	}

	private QAlipayAccoutLogic() {
		
	}

	public Request qAlipayAccout(Handler handler,String city) {
		QAlipayAccoutRequest qaaRequest = new QAlipayAccoutRequest(handler,
				"http://203.0.113.10:80/interface/interface-main.action");
		qaaRequest.setValues(city);
		qaaRequest.getJSONResponse();
		return qaaRequest;
	}
}
