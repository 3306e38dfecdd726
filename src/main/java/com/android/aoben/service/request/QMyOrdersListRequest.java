/*
 * Fetches the user's orders between sdate and edate (id and seq "209"), groups the flat order rows
 * into OrderStruct records, replaces the locally stored orders with them, and sends the list as
 * QMYORDERSIST_SUCCESS. Each row carries one item as a nested JSON string in "shop", plus the
 * order's header fields. setValues supplies flag, userid and the dates for appendMainBody, and the
 * constructor adds the session cookie.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.Order;
import com.android.aoben.model.OrderStruct;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class QMyOrdersListRequest extends  JSONRequest
{
	private static final String TAG = "--QMyOrdersListRequest--";
	private Handler handler=null; 
	private String flag,userid,sdate,edate;
	
	public void setValues(String flag,String userid,String sdate,String edate)
	{
		this.flag=flag;
		this.userid=userid;
		this.sdate=sdate;
		this.edate=edate;
	
	}
	
	public QMyOrdersListRequest(Handler handler,String httpUrl) 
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
		String stat=response.getString("stat");
		
		// Created before any check, so a stat "100" reply with an empty order string still sends
		// an empty list. Other replies send no success message.
		ArrayList <OrderStruct> ordersList=new ArrayList <OrderStruct>();
		
		if(seq.equals("209"))
		{
			//成功
			if(stat.equals("100") && !response.isNull("order"))
			{
				String orders=response.getString("order");
				if(!"".equals(orders))
				{
					JSONArray dataArr=response.getJSONArray("order");
					ArrayList <Order> shopList=null;
					// Starts empty so the first row always opens a new group.
					String lastOrderId="";
					
					for(int i=0;i<dataArr.length();i++)
					{
						
						JSONObject data=dataArr.getJSONObject(i);
						OrderStruct os=new OrderStruct();
						
						String orderId=data.getString("id");
						os.id=orderId;
						
						String shop=data.getString("shop");
						// shop arrives as a string that holds JSON, so it is parsed into its own
						// object.
						JSONObject shopJson=new JSONObject(shop);
						
						Order order=new Order();
						order.num=shopJson.getString("num");
						order.shopid=shopJson.getString("shopid");
						order.prc=shopJson.getString("prc");
						order.sortid=shopJson.getString("sortid");
						order.shopName=shopJson.getString("shopname");
					
						String storename=data.getString("storename");
						os.storeName=storename;
						order.storeName=storename;

						
						// rows of the same order follow each other; group their items
						if(lastOrderId.equals(orderId))
						{
							// The OrderStruct built for this row is dropped, and only its item
							// joins the current group.
							if(null!=shopList)
							shopList.add(order);
							
							System.out.println(lastOrderId+"--"+orderId+"--"+order.toString());
						}
						else
						{
							shopList=new ArrayList <Order>();
							lastOrderId=orderId;
							shopList.add(order);
							
							// Header fields come from the first row of each order, and later rows
							// of that order add items only.
							os.storeid=data.getString("storeid");
							os.mny=data.getString("mny");
							os.phone=data.getString("phone");
							os.username=data.getString("username");
							os.Addr=data.getString("addr");
							os.ch=data.getString("ch");
							os.date=data.getString("date");
							// os.Shop shares shopList, so items added on later matching rows show
							// up in this order.
							os.Shop=shopList;
							
							
							ordersList.add(os);
						}

					}
					
					// Clear then save replaces the stored orders. It runs only when the order
					// string is non-empty, so an empty reply leaves earlier stored orders in
					// place.
					AoBenDBManager.getInstance().clearOrder();						
					AoBenDBManager.getInstance().saveOrderList(ordersList);		
					
				}
				CommonUtil.sendMessage(handler,FusionCode.QMYORDERSIST_SUCCESS ,ordersList);

					
				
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

		return true;
		
    }

    @Override
    protected void appendMainBody() 
    {
        paramsJson = new JSONObject();
        try {
            paramsJson.put("id", "209");
            paramsJson.put("seq", "209");
            paramsJson.put("flag", flag);
            paramsJson.put("userid", userid);
            paramsJson.put("sdate", sdate);
            paramsJson.put("edate", edate);
            Log.i(TAG, paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
