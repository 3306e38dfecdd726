/*
 * Builds order-posting requests. The shared instance puts userid, username, phone, add, mny, flg
 * and the cart map into a PostOrderRequest for the fixed endpoint, calls getJSONResponse, and
 * returns the request.
 */
package com.android.aoben.logic.order;

import android.os.Handler;

import com.android.aoben.model.ShopCarBean;
import com.android.aoben.service.request.PostOrderRequest;
import com.android.aoben.service.request.Request;

import java.util.HashMap;

public class PostOrderLogic {
    private static PostOrderLogic instance = null;

    private PostOrderLogic() {
    }

    public static synchronized PostOrderLogic getInstance() {
        if (instance == null) {
            instance = new PostOrderLogic();
        }
        return instance;
    }

    public Request doPostOrder(Handler handler, String userid,String username , String phone , String add , String mny , String flg , HashMap<String,ShopCarBean> hm) {
        PostOrderRequest postOrderRequest = new PostOrderRequest(handler, "http://203.0.113.1:80/interface/interface-main.action");
        // The cart map goes in with the other values. This method neither checks nor empties it,
        // so an empty map is passed on as it is.
        postOrderRequest.setValues(userid, username, phone, add, mny, flg, hm);
        postOrderRequest.getJSONResponse();
        return postOrderRequest;
    }

}
