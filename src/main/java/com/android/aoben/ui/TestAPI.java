/*
 * Test screen whose buttons start the login and SMS check-code calls, handing each a main-thread
 * Handler. It also provides static HTTP helpers. getHttpJSON returns the response body only when
 * the status is 200, and null otherwise. getHttpStatus returns the status code, or 0 when the
 * request fails. ensureVote and test both build an SMS send URL from the configured user id, the
 * MD5 of the configured password and GBK URL-encoded content.
 */
package com.android.aoben.ui;

import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.android.aoben.fusion.FusionField;
import com.android.aoben.fusion.ServerInfo;
import com.android.aoben.logic.checkcode.CheckCodeLogic;
import com.android.aoben.logic.login.LoginLogic;
import com.android.aoben.tools.Constant;
import com.android.aoben.tools.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class TestAPI extends BaseActivity implements View.OnClickListener{
	private static final 	int MININSTANCE = 2;	
	private static final int MINTIME = 2000;
	private LocationManager gpsLocationManager, networkLocationManager;
	private Button loginBtn,logoutBtn;
	private double gpsLatitude=0;
	private double gpsLongitude=0;
	private Button smsBtn;
	public boolean isCurrPoint = true;
	private boolean isDefaultLocation = false;
	private Button initloginBtn;
	/**
	 * Built during construction on the main thread, so the no-argument Handler binds to the main
	 * Looper, and messages the logic singletons send to it are handled on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		FusionField.currentActivity = this;
		initViews();
	}
	/**
	 * 查找控件
	 */
	private void initViews() {
		// findViewById needs the layout set first, which onCreate does before calling initViews.
		loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(this);
		logoutBtn = (Button) findViewById(R.id.logout);
		logoutBtn.setOnClickListener(this);
		smsBtn = (Button) findViewById(R.id.smsBtn);
		smsBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.login:
				LoginLogic.getInstance().login(handler,"testuser001", "123456", "0");
				break;
			case R.id.smsBtn:
				CheckCodeLogic.getInstance().checkCode(handler, "13800000000", Constant.SMS_CODE_CONTENT, "123456");
				break;
			default:
				break;
		}
	}
	// GET请求，状态码为200时返回内容
	public static String getHttpJSON(String PORT_URL  ) 
    {
        // The HttpGet constructor throws IllegalArgumentException for a malformed URL. It sits
        // outside the try block, so that exception reaches the caller instead of becoming null.
        HttpGet httpRequest = new HttpGet(PORT_URL );
        try 
        {
            //网络请求
            HttpClient httpclient = new DefaultHttpClient();
            //  发送请求并等待响应解析返回数据
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            //返回StateLine里的code 得到状态码成功为200
            int check = httpResponse.getStatusLine().getStatusCode();
            // A non-200 status and any caught exception both end in null, so callers cannot tell
            // them apart.
            if (check==HttpStatus.SC_OK){
            	// UTF-8 is applied only when the response does not declare its own charset.
            	return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            } 
        }catch (Exception e)
        {
        	e.printStackTrace();
        }
        return null;
    }
	/**
	 * 获取短信服务器的HTTP状态码
	 * @return
	 */
	public static 	int getHttpStatus(   )   {
	    	String URL0 = "http://203.0.113.10/ensms/servlet/WebSend-S";
	        HttpGet httpRequest = new HttpGet(URL0 );
	        // Stays 0 if the request throws. 0 is never a real HTTP status, so it means that no
	        // response was received.
	        int check=0;
	        try 
	        {
	        	HttpParams httpParameters = new BasicHttpParams();
	        	// Connection and socket-read timeouts are each 5000 ms, so an unreachable server
	        	// fails after about 5 s per phase instead of blocking. TCP_NODELAY turns off Nagle
	        	// batching.
	        	HttpConnectionParams.setConnectionTimeout(httpParameters,5000); 
	        	HttpConnectionParams.setSoTimeout(httpParameters, 5000);
	        	HttpConnectionParams.setTcpNoDelay(httpParameters, true);
	            //网络请求
	            HttpClient httpclient = new DefaultHttpClient(httpParameters);
	            //  发送请求并等待响应解析返回数据
	            HttpResponse httpResponse = httpclient.execute(httpRequest);
	            //返回StateLine里的code 得到状态码成功为200
	            check = httpResponse.getStatusLine().getStatusCode();
	        }catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
	        return check;
	    }
	public void ensureVote() throws UnsupportedEncodingException {
		String URL0 = "http://203.0.113.10/ensms/servlet/WebSend-S";
		// The password is sent as the MD5 of the configured value. The content is URL-encoded
		// from its GBK bytes, as in test().
		URL0 += "?userId="+ServerInfo.SMSUSENAME+"&password="+new MD5().getMD5ofStr(ServerInfo.SMSUSERPWD)+"&mobile=13800000000&content="+URLEncoder.encode("测试", "GBK");
		// getHttpJSON returns the response body, so this compares the body text, not the HTTP
		// status, with "200". A null from a failed request skips the branch.
		String status = getHttpJSON(URL0);
		if(status !=null && status.equals("200")){
			
		}
		
	}
	private void test() throws UnsupportedEncodingException {
		String URL0 = "http://203.0.113.10/ensms/servlet/WebSend-S";
		// Each GBK character of the content takes two bytes, so each becomes two %XX groups in the
		// query string.
		URL0 += "?userId="+ServerInfo.SMSUSENAME+"&password="+new MD5().getMD5ofStr(ServerInfo.SMSUSERPWD)+"&mobile=13800000000&content="+URLEncoder.encode("测试", "GBK");
		HttpGet get = new HttpGet(URL0);
		HttpClient client = new DefaultHttpClient();
		try {

			HttpResponse response = client.execute(get);
			// The body is read only to consume the entity, and the text is discarded. Exceptions
			// are printed and not rethrown.
			EntityUtils.toString(response.getEntity());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
