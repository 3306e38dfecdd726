/*
 * Sets up the application-wide Baidu map manager when the process starts and releases it in
 * onTerminate. It also keeps display and network fields and exposes the running Application
 * through a static getInstance(). The MyGeneralListener passed to init reports network and
 * permission errors, and it uses getInstance() to show a toast and to clear m_bKeyRight.
 */
package com.android.aoben;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class AoBenApplication extends Application {
	public int s_w = 0;
	public int s_h = 0;
	public float den = -1;
	public int s_b = 0;

	public final String mainVersion = "1.0";
	public final String version = "1.0.0";
	/**
	 * Built once from mainVersion as "aoben/1.0 (Linux;". Unlike the version strings, it is not
	 * final.
	 */
	public String useragent = "aoben/" + mainVersion + " (Linux;";
	public final String jsonapi = version;

	public String channel = "001"; // 渠道
	public final String prod = "100";
	public boolean isCmwap = false;
	public String netType = "";

	private static AoBenApplication instance = null;

	public BMapManager mBMapMan = null;
	// 百度地图授权Key
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";
	public boolean m_bKeyRight = true; // 授权Key正确，验证通过
	@Override
	public void onCreate() {
		super.onCreate();
		Log.v("BMapApiDemoApp", "onCreate");
		mBMapMan = new BMapManager(this);

		mBMapMan.init(mStrKey, new MyGeneralListener());
		mBMapMan.getLocationManager().setNotifyInternal(10, 5);
		
		super.onCreate();

		// The instance is assigned only after the map manager is initialised, so getInstance()
		// returns null until onCreate reaches this line.
		instance = this;
	}

	public static AoBenApplication getInstance() {
		return instance;
	}
	


	@Override
	public void onTerminate() {
		// 退出整个应用时释放地图管理器
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("MyGeneralListener", "onGetPermissionState error is "+ iError);
			// Only code 300 is treated as a rejected key: it shows a toast and sets m_bKeyRight to
			// false. Every other code is only logged.
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(AoBenApplication.getInstance().getApplicationContext(), 
						"请在AoBenApplication.java文件输入正确的授权Key！", 
						Toast.LENGTH_LONG)
						.show();
				AoBenApplication.getInstance().m_bKeyRight = false;
			}
		}

	}

}
