/*
 * Fetches the user's favorites of one kind (id and seq "213") and sends them as a Favorite list.
 * flag is sent in the request and also copied into each Favorite's type, so setValues must set it
 * before the body is built and the reply is parsed. A non-empty dest gives QFAVLIST_SUCCESS and an
 * empty-string dest gives NODATA with an empty list. A stat other than "100" or a null dest sends
 * nothing from the seq branch.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.Favorite;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class QFavoriteListRequest extends  JSONRequest
{
	private static final String TAG = "--QFavoriteListRequest--";
	private Handler handler=null; 
	private String flag,userid,srec,num;
	
	public void setValues(String flag,String userid,String srec,String num)
	{
		this.flag=flag;
		this.userid=userid;
		this.srec=srec;
		this.num=num;	
	}
	
	public QFavoriteListRequest(Handler handler,String httpUrl) 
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
		// stat is read before seq is checked, so every reply parsed here is expected to carry
		// stat.
		String stat=response.getString("stat");
		if(seq.equals("213"))
		{
			//成功
			if(stat.equals("100") && !response.isNull("dest"))
			{
				ArrayList <Favorite> favList=new ArrayList <Favorite>();
				String dest=response.getString("dest");
				if(!"".equals(dest))
				{
					JSONArray dataArr=response.getJSONArray("dest");
					for(int i=0;i<dataArr.length();i++)
					{
						
						JSONObject data=dataArr.getJSONObject(i);
						Favorite favorite=new Favorite();
						// Unlike the review and store parsers, these four fields are read without
						// isNull checks, so each row must contain them all.
						favorite.id=data.getString("id");
						favorite.storeid=data.getString("storeid");
						favorite.time=data.getString("time");
						favorite.name=data.getString("name");
						// The type comes from the requested flag, not from the row.
						favorite.type=flag;
						
						favList.add(favorite);
					}
					CommonUtil.sendMessage(handler,FusionCode.QFAVLIST_SUCCESS ,favList);
				}else
				{
					// The empty list lets the handler tell "no favorites" apart from a failed
					// parse.
					CommonUtil.sendMessage(handler,FusionCode.NODATA ,favList);
				}
					
				
			}
			
		}//if-end
		// Runs even after a list message was sent, so a reply with code "1" and msg produces two
		// messages.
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
            paramsJson.put("id", "213");
            paramsJson.put("seq", "213");
            paramsJson.put("flag", flag);
            paramsJson.put("userid", userid);
            paramsJson.put("srec", srec);
            paramsJson.put("num", num);
            
            Log.i(TAG, paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
