/*
 * Asks for payment account settings for a city (id and seq "208") and packs the reply into an
 * Alipay object sent as QALIPAYACCOUT_SUCCESS. setValues sets city, which appendMainBody puts into
 * paramsJson, and the constructor adds the session cookie. A stat other than "100" sends the
 * server's msg as QALIPAYACCOUT_FAIL, and a reply with code "1" and msg also sends PARAMERROR.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.Alipay;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.Hashtable;

public class QAlipayAccoutRequest extends  JSONRequest
{
	private static final String TAG = "--QAlipayAccoutRequest--";
	private Handler handler=null; 
	private String city;
	
	public void setValues(String city)
	{	
		this.city=city;
	}
	
	public QAlipayAccoutRequest(Handler handler,String httpUrl) 
	{
        super(handler,httpUrl);
        
        header = new Hashtable<String, String>();
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler=handler;
	}

	@Override
    protected boolean parseJSONResponse(JSONObject response) throws JSONException 
    {
		// The reply carries the merchant's private key, so only its seq is logged.
		Log.i(TAG, "seq=" + response.getString("seq"));
		String seq=response.getString("seq");
		
		if(seq.equals("208"))
		{
			String stat=response.getString("stat");
			if(stat.equals("100"))
			{
				// A new Alipay is built for each reply and handed off whole, so the handler gets
				// all four values together.
				Alipay alipay=new Alipay();
				String seller=response.getString("pay");
				String partner=response.getString("pay");
				String rsa_private=response.getString("storersa");
				String rsa_public=response.getString("alipayrsa");
				alipay.seller=seller;
				alipay.partner=partner;
				alipay.rsa_private=rsa_private;
				alipay.rsa_alipay_public=rsa_public;
				CommonUtil.sendMessage(handler,FusionCode.QALIPAYACCOUT_SUCCESS ,alipay);
				
			}
			else
			{
				// The failure path reads msg with getString, so a failure reply is expected to
				// carry msg.
				String msg=response.getString("msg");
				CommonUtil.sendMessage(handler,FusionCode.QALIPAYACCOUT_FAIL ,msg);
			}
			
		}//if-end
		// Runs even after the seq branch, so a failed reply with code "1" sends both
		// QALIPAYACCOUT_FAIL and PARAMERROR with the same msg.
		if (response.has("code"))
		{
			String code = response.getString("code");
			if (code.equals("1") && response.has("msg"))
			{
				String errorMsg = response.getString("msg");

				CommonUtil.sendMessage(handler,FusionCode.PARAMERROR ,errorMsg);
			}
		}

		return true;		
    }

    @Override
    protected void appendMainBody() 
    {
        paramsJson = new JSONObject();
        try {
            paramsJson.put("id", "208");
            paramsJson.put("seq", "208");
            paramsJson.put("city", city);       
            // The request body holds only id, seq and city.
            Log.i(TAG, paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
