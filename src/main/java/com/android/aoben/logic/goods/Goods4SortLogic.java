/*
 * Builds goods-by-sort requests. One lazily created shared instance puts storeid, sortid, srec and
 * num into a Goods4SortRequest for the fixed interface endpoint, calls getJSONResponse on it, and
 * returns that same object as a Request.
 */
package com.android.aoben.logic.goods;

import android.os.Handler;

import com.android.aoben.service.request.Goods4SortRequest;
import com.android.aoben.service.request.Request;

public class Goods4SortLogic {
    private static Goods4SortLogic instance = null;

    private Goods4SortLogic(){}

    /**
     * The method is synchronized, so two threads making the first call cannot each create an
     * instance.
     */
    public static synchronized Goods4SortLogic getInstance(){
        if (instance == null) {
            instance = new Goods4SortLogic();
        }
        return instance;
    }
    
    public Request qGoods4Sort(Handler handler,String storeid,String sortid,String srec,String num){
        Goods4SortRequest goods4SortRequest = new Goods4SortRequest(handler, "http://203.0.113.1:80/interface/interface-main.action");
        goods4SortRequest.setValues(storeid,sortid,srec,num);
        goods4SortRequest.getJSONResponse();
        return goods4SortRequest;
    }
}
