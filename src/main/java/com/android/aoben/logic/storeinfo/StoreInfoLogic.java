/*
 * Fetches one store's details. qStoreInfo builds a StoreInfoRequest for the caller's Handler and
 * the shared interface endpoint, sets the store id, calls getJSONResponse and returns the request.
 * A synchronized getInstance hands out a single lazily created instance.
 */
package com.android.aoben.logic.storeinfo;

import android.os.Handler;

import com.android.aoben.service.request.Request;
import com.android.aoben.service.request.StoreInfoRequest;

public class StoreInfoLogic {

	private static StoreInfoLogic instance;

	private StoreInfoLogic() {

	}

	public synchronized static StoreInfoLogic getInstance() {
		if (instance == null) {
			instance = new StoreInfoLogic();
		}
		return instance;
	}

	/**
	 * 获取商店信息。
	 * 
	 * @param handler
	 * @param storeid
	 *            商家编号
	 * @return StoreInfoRequest
	 */
	public Request qStoreInfo(Handler handler, String storeid) {
		StoreInfoRequest storeInfoRequest = new StoreInfoRequest(handler,
				"http://203.0.113.2:80/interface/interface-main.action");
		// The id is set before getJSONResponse runs; each call creates a fresh request object.
		storeInfoRequest.setValues(storeid);
		storeInfoRequest.getJSONResponse();

		return storeInfoRequest;
	}
}
