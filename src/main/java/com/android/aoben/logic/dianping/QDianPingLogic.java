/*
 * Keeps one lazily created instance whose method builds a QDianPingRequest for the fixed interface
 * endpoint with user id, store id, srec and num, starts it and returns the request object.
 */
package com.android.aoben.logic.dianping;

import android.os.Handler;

import com.android.aoben.service.request.QDianPingRequest;
import com.android.aoben.service.request.Request;

public class QDianPingLogic {
	private static QDianPingLogic instance = null;
	
	public static synchronized QDianPingLogic getInstance(){
		if(instance==null){
			instance = new QDianPingLogic();
		}
		return instance;
	}
	private QDianPingLogic(){
		
	}
	/**
	 * srec and num arrive as strings and are passed through unchanged; nothing here checks their
	 * range or format.
	 */
	public Request qDianPing(Handler handler,String userid,String storeid,String srec,String num){
		QDianPingRequest dianping = new QDianPingRequest(handler,"http://203.0.113.10:80/interface/interface-main.action");
		dianping.setValues(userid, storeid, srec, num);
		dianping.getJSONResponse();
		return dianping;
	}
	
	
	
}
