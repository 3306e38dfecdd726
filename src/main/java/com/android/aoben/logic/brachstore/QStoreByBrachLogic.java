/*
 * Keeps one lazily created instance whose method builds a QStoreByBrachRequest for the fixed
 * interface endpoint, loads it with a store and a location-and-range query, starts it with
 * getJSONResponse and returns it.
 */
package com.android.aoben.logic.brachstore;

import android.os.Handler;

import com.android.aoben.service.request.QStoreByBrachRequest;
import com.android.aoben.service.request.Request;

public class QStoreByBrachLogic {
	private static QStoreByBrachLogic instance = null;

	public static synchronized QStoreByBrachLogic getInstance() {
		if (instance == null) {
			instance = new QStoreByBrachLogic();
		}
		return instance;
	}

	private QStoreByBrachLogic() {

	}

	public Request queryStoreByBrach(Handler handler, String store, String lbsx,
			String lbsy, String range) {
		QStoreByBrachRequest qStoreByBrachRequest = new QStoreByBrachRequest(handler,
				"http://203.0.113.10:80/interface/interface-main.action");
		// All four arguments are Strings passed on in this exact order (store, lbsx, lbsy, range),
		// so swapping two at a call site still compiles but sends the wrong values.
		qStoreByBrachRequest.setValues(store, lbsx, lbsy, range);
		qStoreByBrachRequest.getJSONResponse();
		return qStoreByBrachRequest;
	}
}
