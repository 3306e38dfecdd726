/*
 * Sends a goods-publish request under interface "217" and turns the server's reply into handler
 * messages. Constructing it builds the multi-cookie header from addUserRequestHeader. setValues
 * must then fill the seven fields, because appendMainBody copies them into paramsJson. The reply
 * reaches parseJSONResponse through JSONRequest.onReceiveData.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

/**
 * 商品发布申请类
 *
 */
public class GoodsPublishRequest extends JSONRequest  {
	private static final String TAG = "--GoodsPublishRequest--";
	private String goodsname;
	private String storeid;
	private String desc;
	private String mkprice;
	private String sortid;
	private String askprice;
	private String logo;
	
	public void setValues(String storeid, String sortid,
			String goodsname, String desc, String mkprice, String askprice,
			String logo) {
		this.storeid = storeid;
		this.goodsname = goodsname;
		this.desc = desc;
		this.mkprice = mkprice;
		this.sortid = sortid;
		this.askprice = askprice;
		this.logo = logo;
	}
	
	/**
	 * The header is built from FusionField values at construction time, so a session ID received
	 * after this instance exists is not picked up by it.
	 */
	public GoodsPublishRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
		setHeader(addUserRequestHeader());
	}
	
	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		Log.i(TAG, json.toString());
		if(json.getString("seq").equals("217")) {
			if(json.getString("stat").equals("100")) {
				CommonUtil.sendMessage(handler, FusionCode.APP_PUBLISHGOODS_SUCCESS, "\u53d1\u5e03\u5546\u54c1\u7533\u8bf7\u6210\u529f");
			}else {
				CommonUtil.sendMessage(handler, FusionCode.APP_PUBLISHGOODS_FAIL, "\u53d1\u5e03\u5546\u54c1\u7533\u8bf7\u5931\u8d25");
			}
		}
		
		if(json.has("code") && json.getString("code").equals("1") && json.has("msg")) {
			String error_message = json.getString("msg");
			CommonUtil.sendMessage(handler, FusionCode.PARAMERROR, error_message);
		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		// Reads the fields as setValues left them. goodsname goes out as "name", desc as "note",
		// mkprice as "mktprc" and askprice as "askprc". A JSONException is only printed, which
		// leaves paramsJson partly filled.
		paramsJson = new JSONObject();
		try {
			paramsJson.put("id", "217");
			paramsJson.put("seq", "217");
			paramsJson.put("storeid", storeid);
			paramsJson.put("sortid", sortid);
			paramsJson.put("name", goodsname);
			paramsJson.put("note", desc);
			paramsJson.put("mktprc", mkprice);
			paramsJson.put("askprc", askprice);
			paramsJson.put("logo", logo);
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
