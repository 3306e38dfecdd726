/*
 * Keeps one lazily created instance whose doQuitfav builds a QuitFavoriteRequest for the fixed
 * interface endpoint, starts it with getJSONResponse and returns it.
 */
package com.android.aoben.logic.fav;

import android.os.Handler;

import com.android.aoben.service.request.QuitFavoriteRequest;
import com.android.aoben.service.request.Request;

public class QuitFavoriteLogic {
	private static QuitFavoriteLogic instance = null;

	public static synchronized QuitFavoriteLogic getInstance() {
		if (instance == null) {
			instance = new QuitFavoriteLogic();
		}
		return instance;
	}

	private QuitFavoriteLogic() {

	}

	public Request doQuitfav(Handler handler, String fid, String userid) {
		QuitFavoriteRequest quitFavoriteRequest = new QuitFavoriteRequest(handler,
				"http://203.0.113.10:80/interface/interface-main.action");
		// Here fid comes before userid, the reverse of the favorite classes that take the user id
		// first.
		quitFavoriteRequest.setValues(fid, userid);
		quitFavoriteRequest.getJSONResponse();
		return quitFavoriteRequest;
	}
}
