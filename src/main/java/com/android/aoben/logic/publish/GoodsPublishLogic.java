/*
 * Builds goods-publishing requests. The shared instance loads storeid, sortid, goodsname, desc,
 * mkprice, askprice and logo into a GoodsPublishRequest, calls getJSONResponse, and returns it.
 */
package com.android.aoben.logic.publish;

import android.os.Handler;

import com.android.aoben.service.request.GoodsPublishRequest;
import com.android.aoben.service.request.Request;

public class GoodsPublishLogic {
    /**
     * The endpoint is held once as a constant, so every request this class makes goes to the same
     * address.
     */
    private static final String httpUrl = "http://203.0.113.1:80/interface/interface-main.action";
    private static GoodsPublishLogic instance = null;

    private GoodsPublishLogic(){}

    public static synchronized GoodsPublishLogic getInstance(){
        if (instance == null) {
            instance = new GoodsPublishLogic();
        }
        return instance;
    }

    public Request publish(Handler handler,String storeid, String sortid,String goodsname,String desc,String mkprice,String askprice,String logo){
        GoodsPublishRequest publish = new GoodsPublishRequest(handler, httpUrl);
        // mkprice, askprice and logo stay strings; nothing here parses or checks them.
        publish.setValues(storeid, sortid, goodsname, desc, mkprice, askprice,logo);
        publish.getJSONResponse();
        return publish;
    }
}
