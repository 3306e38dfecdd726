/*
 * Keeps one lazily created instance whose qFavList builds a QFavoriteListRequest for the fixed
 * interface endpoint, starts it and returns it.
 */
package com.android.aoben.logic.fav;

import android.os.Handler;

import com.android.aoben.service.request.QFavoriteListRequest;
import com.android.aoben.service.request.Request;

public class QFavoriteListLogic {
	private static QFavoriteListLogic instance = null;

	public static synchronized QFavoriteListLogic getInstance() {
		if (instance == null) {
			instance = new QFavoriteListLogic();
		}
		return instance;
	}

	private QFavoriteListLogic() {

	}

	public Request qFavList(Handler handler, String flag, String userid, String srec,
			String num) {
		QFavoriteListRequest qFavoriteListRequest = new QFavoriteListRequest(
				handler, "http://203.0.113.10:80/interface/interface-main.action");
		// The four String values go to setValues in the same order as the parameters, so flag,
		// userid, srec and num must not be swapped at the call site.
		qFavoriteListRequest.setValues(flag, userid, srec, num);
		qFavoriteListRequest.getJSONResponse();
		return qFavoriteListRequest;
	}
}
