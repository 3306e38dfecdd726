/*
 * Submits a merchant application (request id "216") with twelve store fields. It reports
 * APP_STORE_REGISTER_SUCCESS or APP_STORE_REGISTER_FAIL with a fixed text. setValues must be
 * called first, since appendMainBody only copies the stored fields. The header comes from
 * addUserRequestHeader through setHeader(Header), not from a session cookie table.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

public class StoreRegisterRequest extends JSONRequest {
	private static final String TAG = "StoreRegisterRequest";

	private String store;
	private String addr;
	private String note;
	private String phone;
	private String city;
	private String area;
	private String lbsx;
	private String lbsy;
	private String logo;
	private String grade;
	private String fid;
	private String web;
	
	/**
	 * Each argument is sent under the key of the same name. Callers must pass them in this
	 * parameter order.
	 */
	public void setValues(String store, 
			String addr,
			String note,
			String phone,
			String city,
			String area,
			String lbsx,
			String lbsy,
			String logo,
			String grade,
			String fid,
			String web) {
		this.store = store;
		this.addr = addr;
		this.note = note;
		this.phone = phone;
		this.city = city;
		this.area = area;
		this.lbsx = lbsx;
		this.lbsy = lbsy;
		this.logo = logo;
		this.grade = grade;
		this.fid = fid;
		this.web = web;
	}

	public StoreRegisterRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
		setHeader(addUserRequestHeader());
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		Log.i(TAG, json.toString());
		// For a reply whose seq is not "216", only the code "1" check below can send anything.
		if (json.getString("seq").equals("216")) {
			String stat = json.getString("stat");
			if (stat.equals("100")) {
					CommonUtil.sendMessage(handler, FusionCode.APP_STORE_REGISTER_SUCCESS, "商户加盟申请成功");
			}
			else{
				CommonUtil.sendMessage(handler, FusionCode.APP_STORE_REGISTER_FAIL, "商户加盟申请失败");
			}
		}
		// After a fail message, code "1" with a msg adds a PARAMERROR message.
		if (json.has("code")&&json.getString("code").equals("1") && json.has("msg")) {
			String msg = json.getString("msg");
			CommonUtil.sendMessage(handler, FusionCode.PARAMERROR, msg);
		}
		return true;

	}

	@Override
	protected void appendMainBody() {
		paramsJson = new JSONObject();
		try {
			paramsJson.put("id", "216");
			paramsJson.put("seq", "216");
			paramsJson.put("store", store);
			paramsJson.put("addr", addr);
			paramsJson.put("note", note);
			paramsJson.put("phone", phone);
			paramsJson.put("city", city);
			paramsJson.put("area", area);
			paramsJson.put("lbsx", lbsx);
			paramsJson.put("lbsy", lbsy);
			paramsJson.put("logo", logo);
			paramsJson.put("grade", grade);
			paramsJson.put("fid", fid);
			paramsJson.put("web", web);
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
