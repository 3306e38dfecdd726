/*
 * Builds user-registration requests. The shared instance hashes pwd with MD5, sets username, acc,
 * mob, city, addr, the hash and check on a RegisterRequest for the constant endpoint, calls
 * getJSONResponse, and returns it.
 */
package com.android.aoben.logic.register;

import android.os.Handler;

import com.android.aoben.service.request.RegisterRequest;
import com.android.aoben.service.request.Request;
import com.android.aoben.tools.MD5;

public class UserRegisterLogic {
    private static final String httpUrl = "http://203.0.113.1:80/interface/interface-main.action";
    private static UserRegisterLogic instance = null;

    private UserRegisterLogic(){}

    public static synchronized UserRegisterLogic getInstance(){
        if (instance == null) {
            instance = new UserRegisterLogic();
        }
        return instance;
    }

    public Request register(Handler handler,String username,String acc,String mob,String city,String addr,String pwd,String check){
        // Hashing happens before the request exists, so the plain pwd never reaches it; LoginLogic
        // hashes passwords the same way.
        String pwdCode = new MD5().getMD5ofStr(pwd);
        RegisterRequest register = new RegisterRequest(handler, httpUrl);
        register.setValues(username, acc, mob, city, addr, pwdCode, check);
        register.getJSONResponse();
        return register;
    }

}
