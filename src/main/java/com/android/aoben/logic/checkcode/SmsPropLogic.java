/*
 * Keeps one lazily created instance whose method starts an SmsPropRequest against the fixed
 * interface endpoint and returns it; unlike the other logic classes here, it sets no values on the
 * request before starting it.
 */
package com.android.aoben.logic.checkcode;

import android.os.Handler;

import com.android.aoben.service.request.Request;
import com.android.aoben.service.request.SmsPropRequest;

//获取短信的属性
public class SmsPropLogic {
	private static SmsPropLogic instance = null;

	public static synchronized SmsPropLogic getInstance() {
		if (instance == null) {
			instance = new SmsPropLogic();
		}
		return instance;
	}

	private SmsPropLogic() {

	}

	public Request getSmsProp(Handler handler) {
		SmsPropRequest smsPropRequest = new SmsPropRequest(handler,
				"http://203.0.113.10:80/interface/interface-main.action");
		smsPropRequest.getJSONResponse();
		return smsPropRequest;
	}

}
