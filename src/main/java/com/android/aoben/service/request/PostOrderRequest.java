/*
 * Builds an order submission (id and seq "207") from the buyer's details and a map of cart
 * entries, and turns the server's reply into handler messages. setValues stores the inputs, and
 * appendMainBody reads them to fill paramsJson, so setValues must run first. parseJSONResponse
 * sends DOPOSTORDER_SUCCESS with the new order id or DOPOSTORDER_FAIL, and separately sends
 * PARAMERROR when the reply carries code "1" with a msg.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.Product4Store;
import com.android.aoben.model.ShopCarBean;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class PostOrderRequest extends  JSONRequest
{
	private static final String TAG = "--PostOrderRequest--";
	private Handler handler=null; 
	private String userid,username,phone,add,mny,flg;
	/**
	 * Filled by appendMainBody with the map keys in iteration order, one slot per cart entry.
	 */
	private String []ids;
	/**
	 * Each value supplies product4Store and googsNum for one element of the shop array.
	 */
	HashMap <String,ShopCarBean> hm;
	
	public void setValues(String userid,String username,String phone,String add,String mny,String flg,HashMap <String,ShopCarBean> hm)
	{
		this.userid=userid;
		this.username=username;
		this.phone=phone;
		this.add=add;
		this.mny=mny;
		this.flg=flg;
		this.hm=hm;
	}
	
	/**
	 * The session id is read once here, so a later change to FusionField.sessionId is not seen by
	 * this instance.
	 */
	public PostOrderRequest(Handler handler,String httpUrl) 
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
		// Only a reply echoing seq "207" counts as the order result, and stat "100" means it was
		// accepted.
		if(seq.equals("207"))
		{
			String stat=response.getString("stat");
			//提交成功
			if(stat.equals("100"))
			{
				// An accepted reply whose id is missing or null sends no message at all.
				if(!response.isNull("id"))
				{
					String orderId=response.getString("id");
					CommonUtil.sendMessage(handler,FusionCode.DOPOSTORDER_SUCCESS ,orderId);
				}

				
			}
			//提交失败
			else
			{
				CommonUtil.sendMessage(handler,FusionCode.DOPOSTORDER_FAIL ,"提交订单失败");
			}
			
		}//if-end
		// Checked apart from the seq branch, so one reply can produce both a result message and
		// PARAMERROR.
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
        try 
        {
        	// An unset hm makes keySet throw NullPointerException. HashMap order is unspecified,
        	// so shop entries need not follow insertion order.
        	Set<String> keys=hm.keySet();
    		Iterator <String> it=keys.iterator();
    		int i=0;
    		ids=new String[hm.size()];
    		JSONArray shop=new JSONArray();
    		
    		
    		
    		while(it.hasNext())
    		{
    			String next=it.next();
    			Log.i(TAG, "key="+next);
    			ids[i]=next;
    			Log.i(TAG, "next="+next+"-"+hm.get(next).product4Store.toString());
    			Product4Store product4Store=hm.get(next).product4Store;
    			
    			JSONObject json= new JSONObject();
                json.put("storeid",product4Store.storeid);
                json.put("shopid",product4Store.shopid);
                json.put("num",hm.get(next).googsNum);
                json.put("prc", product4Store.showprc);
                // Index i keeps shop and ids aligned: with two entries, positions 0 and 1 are
                // written in both.
                shop.put(i,json);
    			
                i++;
    		}

            paramsJson.put("id", "207");
            paramsJson.put("seq", "207");
            paramsJson.put("userid", userid);
            paramsJson.put("username", username);
            paramsJson.put("phone", phone);
            paramsJson.put("add", add);
            paramsJson.put("mny", mny);
            paramsJson.put("flg",flg);
            paramsJson.put("shop", shop);

            Log.i(TAG+"请求参数:", paramsJson.toString());


        } catch (JSONException e) {
            // A JSONException leaves paramsJson with only the fields already put.
            e.printStackTrace();
        }
    }

}
