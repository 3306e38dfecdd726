/*
 * Queries stores for a given store value near the point lbsx, lbsy within range (id and seq
 * "311"), and sends them as a NearByStore list with QSTOREBYBRACH_SUCCESS. The reply is recognised
 * by a non-null store field rather than by seq, and the code "1" check runs only when store is
 * missing or null. Every row field is optional. Hours and standard get fallback values when they
 * are present but empty.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.NearByStore;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class QStoreByBrachRequest extends  JSONRequest
{
	private static final String TAG = "--QStoreByBrachRequest--";
	private Handler handler=null; 
	private String store,lbsx,lbsy,range;
	
	public void setValues(String store,String lbsx,String lbsy,String range)
	{
		this.store=store;
		this.lbsx=lbsx;
		this.lbsy=lbsy;
		this.range=range;
		
	}
	
	public QStoreByBrachRequest(Handler handler,String httpUrl) 
	{
        super(handler,httpUrl);
        
        header = new Hashtable<String, String>();
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler=handler;
	}

	@Override
    protected boolean parseJSONResponse(JSONObject response) throws JSONException 
    {
		Log.i(TAG, response.toString());
		
		if(!response.isNull("store"))
		{

			// Created before the empty check, so an empty-string store still sends an empty list
			// rather than none.
			ArrayList <NearByStore> nbsList=new ArrayList <NearByStore>();
			String dest=response.getString("store");
			if(null!=dest && !"".equals(dest))
			{
				JSONArray dataArr=response.getJSONArray("store");
				for(int i=0;i<dataArr.length();i++)
				{
					
					JSONObject data=dataArr.getJSONObject(i);
					NearByStore nbs=new NearByStore();
					// Each field is copied only when present and non-null, and the rest keep
					// NearByStore's defaults.
					if(!data.isNull("storeid"))
					nbs.storeid=data.getString("storeid");
					if(!data.isNull("logo"))
					nbs.storeLogo=data.getString("logo");
					if(!data.isNull("name"))
					nbs.storeName=data.getString("name");
					if(!data.isNull("web"))
					nbs.web=data.getString("web");
					if(!data.isNull("lbsy"))
					nbs.lbsy=data.getString("lbsy");
					if(!data.isNull("lbsx"))
					nbs.lbsx=data.getString("lbsx");	
					
					if(!data.isNull("shophours"))
					{
						String hours=data.getString("shophours");
						// An empty shophours becomes "00:00:00-00:00:00", while a missing or null
						// one leaves nbs.hours untouched.
						if(hours==null || "".equals(hours))
							hours="00:00:00"+"-"+"00:00:00";
						nbs.hours=hours;
					}
					
					if(!data.isNull("standard"))
					{
						String stand=data.getString("standard");
						// An empty standard becomes "0", while a missing or null one leaves stand
						// at its default.
						if(stand==null || "".equals(stand))
							stand="0";
						nbs.stand=stand;
					}
						
					nbsList.add(nbs);	
				}
				Log.i(TAG, nbsList.toString());
			}		
			// Sent whenever store is non-null, even with no rows.
			CommonUtil.sendMessage(handler,FusionCode.QSTOREBYBRACH_SUCCESS ,nbsList);
			
		}//if-end
		
		else if (response.has("code"))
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
        	// Same keys as QStoreByDistanceRequest plus store, but sent with id and seq "311".
        	paramsJson.put("id", "311");
        	paramsJson.put("seq", "311");
        	paramsJson.put("lbsx", lbsx);
        	paramsJson.put("lbsy", lbsy);
        	paramsJson.put("range", range);
        	paramsJson.put("store", store);
        	Log.i(TAG, paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
