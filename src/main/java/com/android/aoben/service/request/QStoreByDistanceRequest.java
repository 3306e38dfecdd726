/*
 * Queries stores within range of the point lbsx, lbsy (id and seq "215") and sends them as a
 * NearByStore list with QSTOREBYDISTANCE_SUCCESS. Like the branch query, it keys on a non-null
 * store field rather than on seq, and falls back to the code "1" check only when store is missing
 * or null. The row keys differ from that query: the store id comes from "id" and the name from
 * "store".
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.NearByStore;
import com.android.aoben.tools.CommonUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class QStoreByDistanceRequest extends JSONRequest {
	private static final String TAG = "--QStoreByDistanceRequest--";
	private Handler handler = null;
	private String  lbsx, lbsy, range;

	public void setValues(String lbsx, String lbsy,String range) {
		
		this.lbsx = lbsx;
		this.lbsy = lbsy;
		this.range=range;
	}

	public QStoreByDistanceRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);

		header = new Hashtable<String, String>();
		header.put("Cookie", "SessionID=" + FusionField.sessionId);
		this.handler = handler;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject response)
			throws JSONException {
		Log.i(TAG, response.toString());
		// Stays null unless store holds a non-empty value, so an empty-string store sends the
		// success code with a null list, where QStoreByBrachRequest sends an empty one.
		ArrayList<NearByStore> nbsList =null;
	

			if (!response.isNull("store")) {
	
				if (!response.getString("store").equals("")) 
				{
					JSONArray dataArr = response.getJSONArray("store");
					nbsList=new ArrayList<NearByStore>();
					// Rows are read in reply order with every field optional. grade, phone and
					// shopnum fill fields that the branch query leaves unset.
					for (int i = 0; i < dataArr.length(); i++) 
					{
						JSONObject data = dataArr.getJSONObject(i);

						NearByStore nbs = new NearByStore();

						if (!data.isNull("id"))
							nbs.storeid = data.getString("id");

						if (!data.isNull("logo"))
							nbs.storeLogo = data.getString("logo");

						if (!data.isNull("phone"))
							nbs.phone = data.getString("phone");

						if (!data.isNull("store"))
							nbs.storeName = data.getString("store");

						if (!data.isNull("grade"))
							nbs.grade = data.getString("grade");

						if (!data.isNull("lbsy"))
							nbs.lbsy = data.getString("lbsy");

						if (!data.isNull("lbsx"))
							nbs.lbsx = data.getString("lbsx");
						
						if (!data.isNull("shopnum"))
							nbs.shopnum = data.getString("shopnum");
						
						nbsList.add(nbs);
					}
				} 
				
				CommonUtil.sendMessage(handler, FusionCode.QSTOREBYDISTANCE_SUCCESS, nbsList);

			} 
			else if (response.has("code")) 
			{
					String code = response.getString("code");
					if (code.equals("1")
							&& response.has("msg")) {
						String errorMsg = response.getString("msg");
						CommonUtil.sendMessage(handler,
								FusionCode.PARAMERROR, errorMsg);
					}
			}

		// Always true, whichever branch ran.
		return true;
	}

	@Override
	protected void appendMainBody() {
		paramsJson = new JSONObject();
		try {
			// setValues must run first so that lbsx, lbsy and range are set.
			paramsJson.put("id", "215");
			paramsJson.put("seq", "215");
			paramsJson.put("lbsx", lbsx);
			paramsJson.put("lbsy", lbsy);
			paramsJson.put("range", range);
			Log.i(TAG, paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
