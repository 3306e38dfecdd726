/*
 * Requests the sorts of one store (request id "314") with the store id, srec and num, and turns
 * the reply's "sort" array into Sort objects for the handler. A reply with stat "100" sends either
 * SORT4STORE_SUCCESS with the list, or RESPONSE_NODATA when the array is empty or given as an
 * empty string. The code "1" error check runs on its own afterwards. The parse reports false on
 * every path that does not throw.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.Sort;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class QuerySortRequest extends JSONRequest {

	private static final String TAG = "--QuerySortRequest--";
	private Handler handler = null;

	private String storeid; // 店铺编号

	private String srec;

	private String num;

	/**
	 * Call this before the request is sent. storeid goes out under the key "store".
	 */
	public void setValues(String storeid, String srec, String num) {
		this.storeid = storeid;
		this.srec = srec;
		this.num = num;
	}

	public QuerySortRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
		header = new Hashtable<String, String>();
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		Log.i(TAG,json.toString());
		// If stat is missing or not "100", or "sort" is null, this block sends nothing.
		if (json.has("stat")&&json.getString("stat").equals("100")) {
			if(!json.isNull("sort")){
				ArrayList<Sort> sortList=new ArrayList<Sort>();
				if(!"".equals(json.getString("sort"))){
					JSONArray dataArr = json.getJSONArray("sort");
					if(dataArr.length()>0){
						for(int i=0;i<dataArr.length();i++){
							JSONObject data=dataArr.getJSONObject(i);
							Sort sort=new Sort();
							// sortid and sortname are read without isNull guards, unlike the
							// optional fields in the other parsers.
							sort.sortid=data.getString("sortid");
							sort.sortname=data.getString("sortname");
							sortList.add(sort);
						}
						CommonUtil.sendMessage(handler, FusionCode.SORT4STORE_SUCCESS, sortList);
					}else{
						CommonUtil.sendMessage(handler, FusionCode.RESPONSE_NODATA,"没有数据");
					}
				}else{
					CommonUtil.sendMessage(handler, FusionCode.RESPONSE_NODATA,"没有数据");
				}

			}
		}
		// This runs even after a success or no-data message, so one reply can produce two
		// messages.
		if (json.has("code")&&json.getString("code").equals("1") && json.has("msg")) {
			String msg = json.getString("msg");
			CommonUtil.sendMessage(handler, FusionCode.PARAMERROR, msg);
		}
		return false;
	}

	@Override
	protected void appendMainBody() {
		paramsJson = new JSONObject();

		try {
			paramsJson.put("id", "314");
			paramsJson.put("seq", "314");
			paramsJson.put("store", storeid);
			paramsJson.put("srec", srec);
			paramsJson.put("num", num);
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
