/*
 * Keeps one lazily created instance whose dofav builds a FavoriteRequest for the fixed interface
 * endpoint, sets flag, user id and destid in that order, starts it with getJSONResponse and
 * returns it to the caller.
 */
package com.android.aoben.logic.fav;

import android.os.Handler;

import com.android.aoben.service.request.FavoriteRequest;
import com.android.aoben.service.request.Request;

public class FavoriteLogic {
	private static FavoriteLogic instance = null;

	public static synchronized FavoriteLogic getInstance() {
		if (instance == null) {
			instance = new FavoriteLogic();
		}
		return instance;
	}

	private FavoriteLogic() {

	}

	public Request dofav(Handler handler, String flag, String userid, String destid) {
		FavoriteRequest favoriteRequest = new FavoriteRequest(handler,
				"http://203.0.113.10:80/interface/interface-main.action");
		favoriteRequest.setValues(flag, userid, destid);
		favoriteRequest.getJSONResponse();
		return favoriteRequest;
	}
}
