/*
 * Hands out goods-by-store query requests from one shared instance. Each request is bound to the
 * caller's handler and the fixed interface endpoint, and is returned as a plain Request.
 */
package com.android.aoben.logic.qstorebd;

import android.os.Handler;

import com.android.aoben.service.request.QStoreByGoodsRequest;
import com.android.aoben.service.request.Request;

public class QMoreBrachStoreLogic {
    private static QMoreBrachStoreLogic instance = null;

    private QMoreBrachStoreLogic(){}

    /**
     * Lazy, synchronized creation keeps one instance even when first calls race.
     */
    public static synchronized QMoreBrachStoreLogic getInstance(){
        if (instance == null) {
            instance = new QMoreBrachStoreLogic();
        }
        return instance;
    }

    // Only creates the request; no values are set and nothing is sent.
    public Request qStoresByGoods(Handler handler,String city){
        QStoreByGoodsRequest qStoreByGoodsRequest = new QStoreByGoodsRequest(handler, "http://203.0.113.1:80/interface/interface-main.action");
        return qStoreByGoodsRequest;
    }
}
