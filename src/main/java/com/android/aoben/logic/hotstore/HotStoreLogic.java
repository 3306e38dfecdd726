/*
 * Builds hot-store requests from a position and city. The shared instance passes interfaceid,
 * lbsx, lbsy, city, srec and num, in that order, into a HotStoreRequest for the fixed endpoint,
 * calls getJSONResponse, and returns it.
 */
package com.android.aoben.logic.hotstore;

import android.os.Handler;

import com.android.aoben.service.request.HotStoreRequest;
import com.android.aoben.service.request.Request;

public class HotStoreLogic {

    private static HotStoreLogic instance = null;

    private HotStoreLogic() {
    }

    /**
     * Uses synchronized lazy creation. The class holds no state beyond this instance, so all
     * callers share only this reference.
     */
    public static synchronized HotStoreLogic getInstance() {
        if (instance == null) {
            instance = new HotStoreLogic();
        }
        return instance;
    }

    public Request qHotStore(Handler handler, String interfaceid,String lbsx,String lbsy,String city,String srec,String num) {
        HotStoreRequest hotStoreRequest = new HotStoreRequest(handler, "http://203.0.113.1:80/interface/interface-main.action");
        hotStoreRequest.setValues(interfaceid,lbsx,lbsy,city,srec,num);
        hotStoreRequest.getJSONResponse();
        return hotStoreRequest;
    }

}
