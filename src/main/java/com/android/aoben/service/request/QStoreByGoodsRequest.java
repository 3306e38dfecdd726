/*
 * Asks the server (request id "218") for shops near a position, sending lbsx, lbsy, range and
 * shop. It turns the reply's "shop" array into a list of Product4Store and sends that list to the
 * handler. setValues must be called before the body is built, because appendMainBody only copies
 * the stored fields into paramsJson. Each item's display price is worked out here from its curprc
 * and setprc. A reply without a usable "shop" key sends a message only when it carries code "1"
 * and a msg.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.Product4Store;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class QStoreByGoodsRequest extends JSONRequest {

	private static final String TAG = "--QStoreByGoodsRequest--";
	private Handler handler = null;

	private String lbsx; // 经度

	private String lbsy; // 纬度

	private String range; // 距离

	private String shop; // 产品ID

	public void setValues(String lbsx, String lbsy, String range, String shop) {
		this.lbsx = lbsx;
		this.lbsy = lbsy;
		this.range = range;
		this.shop = shop;
	}

	public QStoreByGoodsRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
		// The header table is replaced by one holding only the session cookie, read from
		// FusionField.sessionId at construction time. Request.setHeader later adds its default
		// headers to this same table, so the cookie is kept.
		header = new Hashtable<String, String>();
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		Log.i(TAG,json.toString());
		ArrayList<Product4Store> prosList = new ArrayList<Product4Store>();
		if (!json.isNull("shop")) {
			String shop = json.getString("shop");
			// An empty-string "shop" skips parsing, so an empty list is still sent as a success.
			if(shop==null||"".equals(shop)){
				
			}else{
				JSONArray dataArr = json.getJSONArray("shop");
				for (int i=0;i<dataArr.length();i++) {
					JSONObject data = dataArr.getJSONObject(i);
					Product4Store nbs = new Product4Store();
					if (!data.isNull("shopid")) {
						nbs.shopid = data.getString("shopid");
					}
					if (!data.isNull("name")) {
						nbs.name = data.getString("name");
					}
					if (!data.isNull("logo")) {
						nbs.logo = data.getString("logo");
					}
					if (!data.isNull("askprc")) {
						// The server's "askprc" value is stored in the mktprc field.
						nbs.mktprc = data.getString("askprc");
					}
					
					if (!data.isNull("curprc")) {
						nbs.curprc = data.getString("curprc");
					}
					if (!data.isNull("setprc")) {
						nbs.setprc = data.getString("setprc");
					}
					
					// 显示价格 = 当前价格 + 附加价格
					float f_curprc=0f;
					float f_setprc=0f;
					
					// A missing or empty price counts as 0. For example, curprc "12.5" with no
					// setprc gives showprc "12.5", and both missing give "0.0". Non-numeric text
					// makes Float.parseFloat throw NumberFormatException, which is not caught
					// here.
					if(nbs.curprc!=null&&!nbs.curprc.equals("")){
						f_curprc=Float.parseFloat(nbs.curprc);
					}
					if(nbs.setprc!=null&&!nbs.setprc.equals("")){
						f_setprc=Float.parseFloat(nbs.setprc);
					}
					// Concatenating a float always adds a decimal part, so "10" plus "2" becomes
					// "12.0".
					nbs.showprc=(f_curprc+f_setprc)+"";
					
					if (!data.isNull("sortid")) {
						nbs.sortid = data.getString("sortid");
					}
					if (!data.isNull("storeid")) {
						nbs.storeid = data.getString("storeid");
					}
					
					if (!data.isNull("shophours")) {
						nbs.shophours = data.getString("shophours");
					}
					
					if (!data.isNull("standard")) {
						nbs.standard = data.getString("standard");
					}
					
					if (!data.isNull("internet")) {
						nbs.internet = data.getString("internet");
					}
					
					if (!data.isNull("cost")) {
						nbs.cost = data.getString("cost");
					}
					
					
					prosList.add(nbs);
				}
			}
			
			Log.i(TAG, prosList.toString());
			CommonUtil.sendMessage(handler, FusionCode.QSTOREBYGOODS_SUCCESS,
					prosList);
		} else {
			// Reached only when "shop" is absent or null. Without code "1" and a msg, nothing is
			// sent to the handler.
			if (json.has("code")&&json.getString("code").equals("1") && json.has("msg")) {
				String msg = json.getString("msg");
				CommonUtil.sendMessage(handler, FusionCode.PARAMERROR,
						msg);
			}
		}
		return true;
	}

	@Override
	protected void appendMainBody() {
		paramsJson = new JSONObject();

		try {
			paramsJson.put("id", "218");
			paramsJson.put("seq", "218");
			paramsJson.put("lbsx", lbsx);
			paramsJson.put("lbsy", lbsy);
			paramsJson.put("range", range);
			paramsJson.put("shop", shop);
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
