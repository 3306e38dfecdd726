/*
 * Builds protocol requests for a role. The shared instance sets roleid on a ProtocolRequest for
 * the fixed endpoint, calls getJSONResponse, and returns the request.
 */
package com.android.aoben.logic.protocol;

import android.os.Handler;

import com.android.aoben.service.request.ProtocolRequest;
import com.android.aoben.service.request.Request;

public class ProtocolLogic {
    private static ProtocolLogic instance = null;

    private ProtocolLogic() {
    }

    /**
     * Synchronized lazy creation means there is at most one instance, even with concurrent first
     * calls.
     */
    public static synchronized ProtocolLogic getInstance() {
        if (instance == null) {
            instance = new ProtocolLogic();
        }
        return instance;
    }

    public Request getProtocol(Handler handler, String roleid) {
        ProtocolRequest protocolRequest = new ProtocolRequest(handler, "http://203.0.113.1:80/interface/interface-main.action");
        protocolRequest.setValues(roleid);
        protocolRequest.getJSONResponse();
        return protocolRequest;
    }

}
