/*
 * Requests text for a given role (id and seq "315") and sends the content of the first "sort"
 * entry to the handler as QPROTOCOL_SUCCESS. setValues must set role before appendMainBody builds
 * paramsJson, and the constructor adds the session cookie. A reply with code "1" and a msg also
 * sends PARAMERROR, even when the seq branch has already sent a result.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.Hashtable;

public class ProtocolRequest extends  JSONRequest
{
	private static final String TAG = "--ProtocolRequest--";
	private Handler handler=null; 
	private String role;
	
	public void setValues(String role)
	{
		this.role=role;
	}
	
	public ProtocolRequest(Handler handler,String httpUrl) 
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
		String seq=response.getString("seq");
		
		if(seq.equals("315"))
		{
			String stat=response.getString("stat");
			// Any stat other than "100" sends nothing from this branch.
			if(stat.equals("100"))
			{
				if(!response.isNull("sort"))
				{
					JSONArray sortArr=response.getJSONArray("sort");
					int num=sortArr.length();
					// Only element 0 is used, and an empty or null sort array sends no message.
					if(num>0)
					{
						JSONObject obj=sortArr.getJSONObject(0);
						String content=obj.getString("content");
						CommonUtil.sendMessage(handler,FusionCode.QPROTOCOL_SUCCESS ,content);
					}
				}


				
			}
			
		}//if-end
		
		if (response.has("code"))
		{
			String code = response.getString("code");
			if (code.equals("1") && response.has("msg"))
			{
				String errorMsg = response.getString("msg");

				CommonUtil.sendMessage(handler,FusionCode.PARAMERROR ,errorMsg);
			}
		}

		// Always true, whichever branch ran.
		return true;		
    }

    @Override
    protected void appendMainBody() 
    {
        paramsJson = new JSONObject();
        try {
            paramsJson.put("id", "315");
            paramsJson.put("seq", "315");
            paramsJson.put("role", role);
            Log.i(TAG, paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
