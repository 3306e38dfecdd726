/*
 * Fetches a store list either by city under interface "201" or by coordinates under "316", caches
 * it locally and hands it to the handler. setValues chooses the interface through interfaceid and
 * fills the parameters. appendMainBody sends only the parameters of the chosen interface. Both
 * interfaces share one reply path: parseJSONResponse reads the "store" array, replaces the
 * hot-store table of AoBenDBManager and posts HOTSTORELIST_SUCCESS.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.db.AoBenDBManager;
import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.HotStore;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 热门店铺、附近商户的请求类
 */
public class HotStoreRequest extends JSONRequest {
	private static final String TAG = "--HotStoreRequest--";
	/**
	 * Compared against Constant.INTERFACE201 and Constant.INTERFACE316 in appendMainBody. Any
	 * other value, including null, sends an empty parameter object.
	 */
	private String interfaceid;
	private String city;
	private String srec;
	private String num;
	private String lbsx;
	private String lbsy;
	private Handler handler = null;

	/**
	 * The first parameter is the interface selector and is stored as interfaceid.
	 */
	public void setValues(String interString, String lbsx, String lbsy,
			String city, String srec, String num) {
		this.interfaceid = interString;
		this.lbsx = lbsx;
		this.lbsy = lbsy;
		this.city = city;
		this.srec = srec;
		this.num = num;
	}

	public HotStoreRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
		header = new Hashtable<String, String>();
		String cookie = new StringBuilder("SessionID").append("=")
				.append(FusionField.sessionId).toString();
		header.put("Cookie", cookie);
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		Log.i(TAG, json.toString());
		// A non-empty "store" builds the list. An empty string posts NODATA with its fixed
		// message. An absent or null "store" falls through to the code/msg error check.
		if (!json.isNull("store")) {
			if (!json.getString("store").equals("")) {
				JSONArray dataArr = json.getJSONArray("store");
				HotStore hs;
				String storeid;
				String logo;
				String name;

				ArrayList<HotStore> hotStoreList = new ArrayList<HotStore>();
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject data = dataArr.getJSONObject(i);
					hs = new HotStore();
					// storeid, logo and name are each optional. An entry missing any of them still
					// adds a HotStore with that field unset, so the list always has as many items
					// as the array.
					if (!data.isNull("storeid")) {
						storeid = data.getString("storeid");
						hs.storeid = storeid;
					}
					if (!data.isNull("logo")) {
						logo = data.getString("logo");
						hs.logo = logo;
					}
					if (!data.isNull("name")) {
						name = data.getString("name");
						hs.name = name;
					}
					hotStoreList.add(hs);
				}
				// The table is cleared before saving, so it holds only this reply's stores rather
				// than adding them to earlier ones.
				AoBenDBManager.getInstance().clearHotStore();
				AoBenDBManager.getInstance().saveHotStoreList(hotStoreList);
				CommonUtil.sendMessage(handler,
						FusionCode.HOTSTORELIST_SUCCESS, hotStoreList);
				return true;
			} else if (json.getString("store").equals("")) {
				CommonUtil.sendMessage(handler, FusionCode.NODATA,
						"\u6682\u65e0\u76f8\u5173\u6570\u636e");
			} else {
				CommonUtil.sendMessage(handler, FusionCode.PARAMERROR,
						"\u670d\u52a1\u5668\u51fa\u9519\u4e86\uff0c\u4f11\u606f\u4e00\u4e0b");
			}
		} else if (json.has("code") && json.getString("code").equals("1") && json.has("msg")) {
			String error_message = json.getString("msg");
			CommonUtil.sendMessage(handler, FusionCode.PARAMERROR, error_message);
		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		paramsJson = new JSONObject();
		try {
			// With interfaceid equal to INTERFACE316, only lbsx and lbsy are put, and city, srec
			// and num are ignored even if set. INTERFACE201 sends the reverse set.
			if (Constant.INTERFACE201.equals(interfaceid)) {
				paramsJson.put("id", "201");
				paramsJson.put("seq", "201");
				paramsJson.put("city", city);
				paramsJson.put("srec", srec);
				paramsJson.put("num", num);
			} else if (Constant.INTERFACE316.equals(interfaceid)) {
				paramsJson.put("id", "316");
				paramsJson.put("seq", "316");
				paramsJson.put("lbsx", lbsx);
				paramsJson.put("lbsy", lbsy);
			}
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
