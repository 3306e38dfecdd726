/*
 * Base for the JSON requests. It creates a RequestTask with itself as callback, receives raw reply
 * headers and bytes, stores the session ID in FusionField and decodes the body into a JSONObject.
 * The subclass's parseJSONResponse then turns that object into handler messages. Subclasses supply
 * appendMainBody and parseJSONResponse, and may build a cookie header with addUserRequestHeader.
 * FusionField.ISREQUSTMSG switches onReceiveData between an ampersand-separated gateway reply and
 * the normal JSON reply, and FusionField.encoding picks the charset.
 */
package com.android.aoben.service.request;

import android.os.Handler;
import android.util.Log;

import com.android.aoben.fusion.FusionCode;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.service.connection.ConnectionTask;
import com.android.aoben.service.connection.IRequestCallback;
import com.android.aoben.service.connection.RequestTask;
import com.android.aoben.tools.StringUtil;
import com.android.aoben.tools.json.JSONArray;
import com.android.aoben.tools.json.JSONException;
import com.android.aoben.tools.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

public abstract class JSONRequest extends Request implements
		IRequestCallback {
	public static JSONObject device_info = null;
	private static final String TAG = "JSONRequest";

	public JSONRequest(Handler handler, String httpUrl) {
		super(handler, httpUrl);
	}

	public JSONRequest(String httpUrl) {
		super(httpUrl);
	}

	@Override
	// 拦截返回的SessionID
	public void onReceiveSessionID(Header[] headers) {
		if (headers != null)
			for (Header header : headers) {
				if (header.getValue().indexOf("SessionID=") > -1) {
					String sessionId = header.getValue().split(";")[0].substring("SessionID=".length(),
							(header.getValue().split(";")[0]).length());
					if (sessionId != null && !"".equals(sessionId)) {
						FusionField.sessionId = sessionId;
						Log.d(TAG, "sessionId received");
					}
					break;
				}
			}
	}

	@Override
	public void onReceiveData(byte[] data) {
		JSONObject json_object;
		try {
			// 短信版本测试
			if (FusionField.ISREQUSTMSG) {
				String smsresponse = new String(data, "GBK");
				// The gateway has answered, whatever it says, so the next reply is the backend's.
				FusionField.ISREQUSTMSG = false;
				// Expects at least three key=value pairs in a fixed order and keeps only the
				// values. "rspCode=0&rspDesc=ok&msgId=7\r\n" gives rspCode "0", rspDesc "ok" and
				// msgId "7". Fewer pairs throw an index exception, which the catch below reports
				// as RETURN_JSON_EXCEPTION. stat is forced to "100".
				String[] datas = smsresponse.split("&");
				json_object = new JSONObject();
				json_object.put("rspCode", datas[0].split("=")[1]);
				json_object.put("rspDesc", datas[1].split("=")[1]);
				json_object.put("msgId", datas[2].split("=")[1].replace(
						"\r\n", ""));
				json_object.put("stat", "100");
				Log.i(TAG, smsresponse);
				if (!parseJSONResponse(json_object)) {
					handler.sendMessage(handler.obtainMessage(
							FusionCode.RETURN_JSONOBJECT, fusionCode, 0,
							smsresponse));
				}
			} else { // 正常版本测试
				// A null result, meaning the body was not JSON, or a reply without "stat" posts
				// nothing.
				json_object = convertToJSON(data);
				if (json_object != null && json_object.has("stat")) {
					// Replies can carry keys and passwords (208, 317), so only the stat is logged.
					Log.i(TAG, "stat=" + json_object.getString("stat"));
					// 正常返回但是出错了
					if (json_object.getString("stat").equals("999")) {
						String es = json_object.getString("code");
						// A non-numeric code throws NumberFormatException, which is reported
						// through RETURN_JSON_EXCEPTION like any other failure.
						int errorcode = Integer.parseInt(es);
						String errorinfo = json_object.getString("msg");
						handler.sendMessage(handler.obtainMessage(
								FusionCode.PARAMERROR, errorcode, 0,
								errorinfo));
						// 正常返回处理分发
					} else if (json_object.getString("stat").equals("100")) {
						// In this path parseJSONResponse is called only for stat "100", and other
						// stat values besides "999" are dropped. The body is decoded again with
						// the same charset rule as convertToJSON, only to serve as the payload if
						// parseJSONResponse returns false.
						String result_data;
						if (FusionField.encoding != null && !"".equals(FusionField.encoding)) {
							result_data = new String(data,FusionField.encoding);
						} else {
							result_data = new String(data, "GB2312");
						}
						if (!parseJSONResponse(json_object)) {
							handler.sendMessage(handler.obtainMessage(
									FusionCode.RETURN_JSONOBJECT, fusionCode, 0,
									result_data));
						}
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(
					FusionCode.RETURN_JSON_EXCEPTION, fusionCode, 0, e.getMessage()));
			e.printStackTrace();
		}
	}

	public void onAuthError(HttpResponse response) throws Exception {

	}

	@Override
	protected ConnectionTask createConnectionTask() {
		// Returns null if the RequestTask constructor throws, and the exception is only logged.
		ConnectionTask ct = null;
		try {
			ct = new RequestTask(this, httpRequestUrl,
					FusionField.MAX_CONNECTION_TIMEOUT);
		} catch (Exception e) {
			Log.d(TAG, "::getJSONResponse: " + e.getMessage());
			e.printStackTrace();
		}
		return ct;
	}

	/**
	 * A single object is wrapped in brackets so both shapes go through one JSONArray parse, and
	 * element 0 is returned. '{"stat":"100"}' becomes '[{"stat":"100"}]' and yields that object.
	 * An array reply yields only its first object. Text that neither check accepts gives null.
	 */
	protected final JSONObject convertToJSON(byte[] data)
			throws JSONException, UnsupportedEncodingException {
		String str;
		if (FusionField.encoding != null && !"".equals(FusionField.encoding)) {
			str = new String(data,FusionField.encoding);
		} else {
			str = new String(data, "GB2312");
		}
		JSONObject json;
		if (JSONObject.isJSONObject(str) || JSONObject.isJSONOArray(str)) {
			if (!str.startsWith("[")) {
				str = "[" + str + "]";
			}
			json = new JSONArray(str).getJSONObject(0);
			Log.d(TAG, "json: " + str.length() + " chars");
		} else {
			json = null;
		}
		return json;
	}

	protected abstract boolean parseJSONResponse(JSONObject json)
			throws JSONException;

	/**
	 * Concatenates secret and then each name and value in list order, skipping nsp_key. It returns
	 * the upper-cased result of StringUtil.MD5. Example: secret "s" with a=1, nsp_key=x and b=2
	 * hashes "sa1b2".
	 */
	protected String getKeyData(String secret, List<NameValuePair> params) {
		StringBuffer base = new StringBuffer(secret);
		for (NameValuePair nameValuePair : params) {
			String k = nameValuePair.getName();
			if ("nsp_key".equals(k)) {
				continue;
			}
			String v = nameValuePair.getValue();
			base.append(k).append(v);
		}
		return StringUtil.MD5(base.toString()).toUpperCase();
	}

	protected Header addUserRequestHeader() {
		BasicClientCookie cookie1 = new BasicClientCookie(
				"SessionID", FusionField.sessionId);
		BasicClientCookie cookie2 = new BasicClientCookie(
				"uid", FusionField.uid);
		BasicClientCookie cookie3 = new BasicClientCookie(
				"HostID", FusionField.HostID);
		BasicClientCookie cookie4 = new BasicClientCookie(
				"ServerID", FusionField.ServerID);
		BasicClientCookie cookie5 = new BasicClientCookie(
				"GPS", FusionField.gps);
		// BrowserCompatSpec formats all five cookies into one Cookie header, so get(0) carries
		// every value. The values are read from FusionField when this method is called.
		CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
		List<Cookie> cookies1 = new ArrayList<Cookie>();
		cookies1.add(cookie1);
		cookies1.add(cookie2);
		cookies1.add(cookie3);
		cookies1.add(cookie4);
		cookies1.add(cookie5);
		return cookieSpecBase.formatCookies(cookies1).get(0);
	}
}
