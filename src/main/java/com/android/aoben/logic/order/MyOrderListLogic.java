/*
 * Builds order-list requests for a user. The shared instance sets flag, userid, sdate and edate on
 * a QMyOrdersListRequest for the fixed endpoint, calls getJSONResponse, and returns it.
 */
package com.android.aoben.logic.order;

import android.os.Handler;

import com.android.aoben.service.request.QMyOrdersListRequest;
import com.android.aoben.service.request.Request;

public class MyOrderListLogic {
    private static MyOrderListLogic instance = null;

    private MyOrderListLogic() {
    }

    public static synchronized MyOrderListLogic getInstance() {
        if (instance == null) {
            instance = new MyOrderListLogic();
        }
        return instance;
    }

    public Request qOrdersList(Handler handler, String flag, String userid, String sdate, String edate) {
        QMyOrdersListRequest qMyOrdersListRequest = new QMyOrdersListRequest(handler, "http://203.0.113.1:80/interface/interface-main.action");
        // The values pass through unchanged and unchecked, so an empty or null string reaches the
        // request as it is.
        qMyOrdersListRequest.setValues(flag, userid, sdate, edate);
        qMyOrdersListRequest.getJSONResponse();
        return qMyOrdersListRequest;
    }

}
