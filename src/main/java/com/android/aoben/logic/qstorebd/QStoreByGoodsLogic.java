/*
 * Builds store-by-goods requests. The shared instance sets lbsx, lbsy, range and shop on a
 * QStoreByGoodsRequest for the fixed endpoint, calls getJSONResponse, and returns it.
 * QMoreBrachStoreLogic returns this same request type without values.
 */
package com.android.aoben.logic.qstorebd;

import android.os.Handler;

import com.android.aoben.service.request.QStoreByGoodsRequest;
import com.android.aoben.service.request.Request;

public class QStoreByGoodsLogic {
    private static QStoreByGoodsLogic instance = null;

    private QStoreByGoodsLogic(){}

    public static synchronized QStoreByGoodsLogic getInstance(){
        if (instance == null) {
            instance = new QStoreByGoodsLogic();
        }
        return instance;
    }

    public Request qStoresByGoods(Handler handler,String lbsx,String lbsy,String range,String shop){
        QStoreByGoodsRequest qStoreByGoodsRequest = new QStoreByGoodsRequest(handler, "http://203.0.113.1:80/interface/interface-main.action");
        qStoreByGoodsRequest.setValues(lbsx,lbsy,range,shop);
        qStoreByGoodsRequest.getJSONResponse();
        return qStoreByGoodsRequest;
    }
}
