/*
 * Builds login requests. The shared instance hashes the password with MD5, puts the username, the
 * hash and flag into a LoginRequest for the fixed endpoint, calls getJSONResponse, and returns the
 * request.
 */
package com.android.aoben.logic.login;

import android.os.Handler;

import com.android.aoben.service.request.LoginRequest;
import com.android.aoben.service.request.Request;
import com.android.aoben.tools.MD5;

public class LoginLogic {
    private static LoginLogic instance = null;

    private LoginLogic() {
    }

    public static synchronized LoginLogic getInstance() {
        if (instance == null) {
            instance = new LoginLogic();
        }
        return instance;
    }

    public Request login(Handler handler, String usernameValue, String passwordValue_, String flag) {
        // Only the hash reaches the request; the plain password stays inside this method.
        String passwordValue = new MD5().getMD5ofStr(passwordValue_);
        
        LoginRequest login = new LoginRequest(handler, "http://203.0.113.1:80/interface/interface-main.action");
        login.setValues(usernameValue, passwordValue, flag);
        login.getJSONResponse();
        return login;
    }

}
