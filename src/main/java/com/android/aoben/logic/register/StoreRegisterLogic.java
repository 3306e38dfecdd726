/*
 * Builds store-registration requests. The shared instance passes twelve strings, from store and
 * addr through lbsx, lbsy, grade, fid and web, into a StoreRegisterRequest for the constant
 * endpoint. It then calls getJSONResponse and returns the request.
 */
package com.android.aoben.logic.register;

import android.os.Handler;

import com.android.aoben.service.request.Request;
import com.android.aoben.service.request.StoreRegisterRequest;

public class StoreRegisterLogic {
    private static final String httpUrl = "http://203.0.113.1:80/interface/interface-main.action";
    private static StoreRegisterLogic instance = null;

    private StoreRegisterLogic(){}

    public static synchronized StoreRegisterLogic getInstance(){
        if (instance == null) {
            instance = new StoreRegisterLogic();
        }
        return instance;
    }

    public Request register(Handler handler,String store,String addr,String note,String phone,String city,String area,
                            String lbsx,String lbsy,String logo,String grade,String fid,String web){
        StoreRegisterRequest register = new StoreRegisterRequest(handler, httpUrl);
        // All twelve arguments are positional strings of the same type, so swapping two, such as
        // lbsx and lbsy, still compiles but sends the wrong values.
        register.setValues(store,addr,note,phone,city,area,lbsx,lbsy,logo,grade,fid,web);
        register.getJSONResponse();
        return register;
    }
}
