/*
 * Builds hot-goods requests for one store. The shared instance fills a HotGoods4StoreRequest with
 * city, storeid, srec and num, calls getJSONResponse on it, and hands the same object back as a
 * Request.
 */
package com.android.aoben.logic.goods;

import android.os.Handler;

import com.android.aoben.service.request.HotGoods4StoreRequest;
import com.android.aoben.service.request.Request;

public class HotGoods4StoreLogic {
    private static HotGoods4StoreLogic instance = null;

    private HotGoods4StoreLogic(){}

    /**
     * Creates the single instance on first use; the lock means concurrent first calls still get
     * one object.
     */
    public static synchronized HotGoods4StoreLogic getInstance(){
        if (instance == null) {
            instance = new HotGoods4StoreLogic();
        }
        return instance;
    }
    
    public Request qHotGoods(Handler handler,String city,String storeid,String srec,String num){
        HotGoods4StoreRequest hotGoods4StoreRequest = new HotGoods4StoreRequest(handler, "http://203.0.113.1:80/interface/interface-main.action");
        hotGoods4StoreRequest.setValues(city,storeid,srec,num);
        hotGoods4StoreRequest.getJSONResponse();
        return hotGoods4StoreRequest;
    }
}
