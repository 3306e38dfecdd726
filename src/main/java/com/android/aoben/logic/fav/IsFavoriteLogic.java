/*
 * Keeps one lazily created instance whose isFav builds an IsFavoriteRequest for the fixed
 * interface endpoint, sets flag, user id and fid in that order, starts it with getJSONResponse and
 * returns the request object.
 */
package com.android.aoben.logic.fav;

import android.os.Handler;

import com.android.aoben.service.request.IsFavoriteRequest;
import com.android.aoben.service.request.Request;

public class IsFavoriteLogic {
	private static IsFavoriteLogic instance = null;

	public static synchronized IsFavoriteLogic getInstance() {
		if (instance == null) {
			instance = new IsFavoriteLogic();
		}
		return instance;
	}

	private IsFavoriteLogic() {

	}

	public Request isFav(Handler handler, String flag, String userid, String fid) {
		IsFavoriteRequest isFavoriteRequest = new IsFavoriteRequest(handler,
				"http://203.0.113.10:80/interface/interface-main.action");
		isFavoriteRequest.setValues(flag, userid, fid);
		isFavoriteRequest.getJSONResponse();
		return isFavoriteRequest;
	}
}
