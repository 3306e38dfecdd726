/*
 * Keeps one lazily created instance whose doPostMsg builds a PostMsgRequest for the fixed
 * interface endpoint, sets the user id, shop and message text in that order, starts it with
 * getJSONResponse and returns it.
 */
package com.android.aoben.logic.dianping;

import android.os.Handler;

import com.android.aoben.service.request.PostMsgRequest;
import com.android.aoben.service.request.Request;

public class PostDianPingLogic {
	private static PostDianPingLogic instance = null;
	
	public static synchronized PostDianPingLogic getInstance(){
		if(instance==null){
			instance = new PostDianPingLogic();
		}
		return instance;
	}
	private PostDianPingLogic(){
		
	}
	public Request doPostMsg(Handler handler,String userid,String shop,String msg){
		PostMsgRequest postMsgRequest = new PostMsgRequest(handler,"http://203.0.113.10:80/interface/interface-main.action");
		postMsgRequest.setValues(userid, shop, msg);
		postMsgRequest.getJSONResponse();
		return postMsgRequest;
	}
}
