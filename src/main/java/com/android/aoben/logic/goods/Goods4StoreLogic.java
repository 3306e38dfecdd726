/*
 * Builds goods-for-store requests. The shared instance takes the handler plus storeid, srec and
 * num, loads them into a Goods4StoreRequest for the fixed interface endpoint, calls
 * getJSONResponse, and returns the request.
 */
package com.android.aoben.logic.goods;

import android.os.Handler;

import com.android.aoben.service.request.Goods4StoreRequest;
import com.android.aoben.service.request.Request;

public class Goods4StoreLogic {
    private static Goods4StoreLogic instance = null;

    private Goods4StoreLogic(){}

    public static synchronized Goods4StoreLogic getInstance(){
        if (instance == null) {
            instance = new Goods4StoreLogic();
        }
        return instance;
    }
    
    public Request qGoods4Store(Handler handler,String storeid,String srec,String num){
        Goods4StoreRequest goods4StoreRequest = new Goods4StoreRequest(handler, "http://203.0.113.1:80/interface/interface-main.action");
        // The arguments are passed by position, so their order must match the parameters of
        // Goods4StoreRequest.setValues.
        goods4StoreRequest.setValues(storeid,srec,num);
        goods4StoreRequest.getJSONResponse();
        return goods4StoreRequest;
    }
}
