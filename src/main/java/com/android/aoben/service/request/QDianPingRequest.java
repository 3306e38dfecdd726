/*
 * Fetches reviews for a store (id and seq "211"), passing srec and num from setValues, and sends
 * the parsed DianPing list as QDIANPING_SUCCESS. The reply's msg field does double duty: for seq
 * "211" it holds the review array, and for any other seq its text goes out as PARAMERROR. The code
 * "1" check runs only when msg is missing or null, so each reply sends at most one message.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.DianPing;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class QDianPingRequest extends  JSONRequest
{
	private static final String TAG = "--QDianPingRequest--";
	private Handler handler=null; 
	private String userid,store,srec,num;
	
	public void setValues(String userid,String store,String srec,String num)
	{
		this.userid=userid;
		this.store=store;
		this.srec=srec;
		this.num=num;
		
	}
	
	public QDianPingRequest(Handler handler,String httpUrl) 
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
		
		if(!response.isNull("msg"))
		{
			// Read only once msg is known to be present, so the seq test decides whether msg is
			// data or an error.
			String seq=response.getString("seq");
			if(seq.equals("211"))
			{				
				ArrayList <DianPing> dianPingList=new ArrayList <DianPing>();
				String dest=response.getString("msg");
				// The string form is checked before msg is read as an array, so an empty string
				// gives an empty list that is still sent as success.
				if(!"".equals(dest))
				{
					JSONArray dataArr=response.getJSONArray("msg");
					for(int i=0;i<dataArr.length();i++)
					{
						
						JSONObject data=dataArr.getJSONObject(i);
						DianPing dianPing=new DianPing();
						// Each field is copied only when present and non-null, and the others keep
						// DianPing's defaults.
						if(!data.isNull("user"))
						dianPing.user=data.getString("user");
						if(!data.isNull("time"))
						dianPing.time=data.getString("time");
						if(!data.isNull("cont"))
						dianPing.cont=data.getString("cont");
						
						// Rows keep their reply order in the list.
						dianPingList.add(dianPing);
					}
				}
				CommonUtil.sendMessage(handler,FusionCode.QDIANPING_SUCCESS ,dianPingList);
				
			}
			else  
			{
				String msg=response.getString("msg");
				CommonUtil.sendMessage(handler,FusionCode.PARAMERROR ,msg);
			}
			
		}else if (response.has("code"))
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
        	paramsJson.put("id", "211");
    		paramsJson.put("seq", "211");
    		paramsJson.put("userid", userid);
    		paramsJson.put("store", store);
    		paramsJson.put("srec", srec);
    		paramsJson.put("num", num);
    		Log.i(TAG, paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
