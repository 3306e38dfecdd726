/*
 * Builds store-by-distance requests. The shared instance places lbsx, lbsy and range on a
 * QStoreByDistanceRequest for the fixed endpoint, calls getJSONResponse, and returns it.
 */
package com.android.aoben.logic.qstorebd;

import android.os.Handler;

import com.android.aoben.service.request.QStoreByDistanceRequest;
import com.android.aoben.service.request.Request;

public class QStoreByDistanceLogic {
    private static QStoreByDistanceLogic instance = null;

    private QStoreByDistanceLogic(){}

    public static synchronized QStoreByDistanceLogic getInstance(){
        if (instance == null) {
            instance = new QStoreByDistanceLogic();
        }
        return instance;
    }

    /**
     * The three values go through unchanged as strings, so any numeric parsing or range check is
     * left to the request. An empty range reaches it as it is.
     */
    public Request queryStoreByDistance(Handler handler,
                                       String lbsx,String lbsy,String range){
        QStoreByDistanceRequest qStoreByDistanceRequest = new QStoreByDistanceRequest(handler, "http://203.0.113.1:80/interface/interface-main.action");
        qStoreByDistanceRequest.setValues(lbsx, lbsy, range);
        qStoreByDistanceRequest.getJSONResponse();
        return qStoreByDistanceRequest;
    }
}
