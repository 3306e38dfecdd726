/*
 * Requests goods for one store and sort with id and seq "312". It maps each entry of the reply's
 * "shop" array to a Product4Store and replaces the stored goods in AoBenDBManager with the new
 * list. The list is then sent as GOODS4STORE_SUCCESS. setValues must run before the body is built.
 * When "shop" fails the check, a reply with code "1" and a msg is sent as PARAMERROR.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.Product4Store;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;

public class Goods4SortRequest extends JSONRequest {
	private static final String TAG = "--Goods4StoreRequest--";
	
	private String storeid;
	private String sortid;
	private String srec;
	private String num;
	
	public void setValues(String storeid,String sortid,String srec,String num){
		this.storeid = storeid;
		this.sortid = sortid;
		this.srec = srec;
		this.num = num;
	}
	
	private Handler handler = null;

	public Goods4SortRequest(Handler handler,String httpUrl) {
		super(handler,httpUrl);
		header = new Hashtable<String, String>();
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json)
			throws JSONException {
		Log.i(TAG,"" + json.toString());
		if(!json.isNull("shop")){ 
			ArrayList<Product4Store> p4StoreList = new ArrayList<Product4Store>();
			// When "shop" is an empty string, an empty list is still sent and the database is left
			// unchanged.
			if(!"".equals(json.getString("shop"))){
				JSONArray dataArr = json.getJSONArray("shop");
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject data = dataArr.getJSONObject(i);
					Product4Store p4s = new Product4Store();
					// The store id and sort id come from this request's own fields, not from the
					// reply.
					p4s.storeid = storeid;
					p4s.mktprc = data.getString("askprc");
					p4s.curprc = data.getString("curprc");
					
					p4s.setprc = data.getString("setprc");
					p4s.logo = data.getString("shoplogo");
					p4s.name = data.getString("name");
					p4s.shopid = data.getString("shopid");
					
					// A missing or empty price counts as 0. A non-numeric price makes parseFloat
					// throw NumberFormatException out of the parse.
					float curprcF = 0;
					float setprcF = 0;
					
					if(p4s.curprc != null && !p4s.curprc.equals("")){
						curprcF = Float.parseFloat(p4s.curprc);
					}
					if(p4s.setprc != null && !p4s.setprc.equals("")){
						setprcF = Float.parseFloat(p4s.setprc);
					}
					
					float fshowprc = curprcF + setprcF;
					BigDecimal bd = new BigDecimal(String.valueOf(fshowprc));      
					 
				    // Example: curprc "10.25" and setprc "2" sum to 12.25, which rounds half up at
				    // one decimal to 12.3, so showprc is "12.3".
				    float fprc = bd.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
					p4s.showprc = String.valueOf(fprc);
					Log.i(TAG, "p4s.showprc="+fprc+"="+"curprcF="+curprcF+"="+"setprcF="+setprcF);
					p4s.sortid = sortid;
					p4StoreList.add(p4s);
				}
				// Old rows are cleared before the new list is saved, so the table holds only this
				// reply's goods.
				AoBenDBManager.getInstance().clearProd4Store();
				AoBenDBManager.getInstance().saveGoodsList(p4StoreList);
				
			}
			CommonUtil.sendMessage(handler, FusionCode.GOODS4STORE_SUCCESS, p4StoreList);
		}else if(json.has("code")&&json.getString("code").equals("1")){
			if(json.has("msg")){
				String errorMsg= json.getString("msg");
				CommonUtil.sendMessage(handler, FusionCode.PARAMERROR, errorMsg);
			}
		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		paramsJson = new JSONObject();
		try {
			paramsJson.put("id", "312");
			paramsJson.put("seq","312");
			paramsJson.put("store", storeid);
			paramsJson.put("sortid", sortid);
			paramsJson.put("srec", srec);
			paramsJson.put("num", num);
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
