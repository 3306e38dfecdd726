/*
 * Queries a store's products by category. qSort4Store builds a QuerySortRequest for the caller's
 * Handler and the shared interface endpoint, sets its parameters, calls getJSONResponse and
 * returns the request. The class is a lazily created singleton behind a synchronized getInstance.
 */
package com.android.aoben.logic.sort;

import android.os.Handler;

import com.android.aoben.service.request.QuerySortRequest;
import com.android.aoben.service.request.Request;

public class QuerySortListLogic {

	private static QuerySortListLogic instance;

	private QuerySortListLogic() {

	}

	public synchronized static QuerySortListLogic getInstance() {
		if (instance == null) {
			instance = new QuerySortListLogic();
		}
		return instance;
	}

	/**
	 * 分类查询商品请求后通过handler发送数据。
	 * 
	 * @param handler
	 * @param storeid
	 *            商家编号
	 * @return QuerySortRequest
	 */
	public Request qSort4Store(Handler handler, String storeid, String srec,
			String num) {
		QuerySortRequest querySortRequest = new QuerySortRequest(handler,
				"http://203.0.113.2:80/interface/interface-main.action");
		// storeid, srec and num pass through unchanged, in that order, and are set before
		// getJSONResponse is called.
		querySortRequest.setValues(storeid, srec, num);
		querySortRequest.getJSONResponse();

		return querySortRequest;
	}
}
