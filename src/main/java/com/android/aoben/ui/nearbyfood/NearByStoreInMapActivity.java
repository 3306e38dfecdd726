/*
 * Builds a map screen for the nearby-food results, with a title bar that shows only a back button.
 * It creates the application-wide BMapManager on first use and starts it. It centres the map on
 * the device position, or on the query point held by NearByFoodActivity, and adds one red pin for
 * each store in NearByFoodActivity.nearByStoreList_. The manager is started again in onResume and
 * stopped in onPause, so it runs only while this screen is in front.
 */
package com.android.aoben.ui.nearbyfood;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.aoben.AoBenApplication;
import com.android.aoben.fusion.FusionField;
import com.android.aoben.model.NearByStore;
import com.android.aoben.ui.HomeBtBaseWithBaiduMapActicity;
import com.android.aoben.ui.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

/**
 * 页面名称：NearByStoreInMapActivity 页面功能：在地图上显示附近美食列表中的商家
 */
public class NearByStoreInMapActivity extends HomeBtBaseWithBaiduMapActicity {
	protected static final String TAG = "--NearByStoreInMapActivity--";
	private TextView titleText;
	private Button backBtn;
	private LinearLayout titleRight;
	private AoBenApplication app;
	private MapView mapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearbyfood_map);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.toptitle_nearbyfood));
		backBtn = (Button) findViewById(R.id.back);
		titleRight = (LinearLayout) findViewById(R.id.title_right);
		backBtn.setVisibility(View.VISIBLE);
		titleRight.setVisibility(View.GONE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化BMapManager
		app = (AoBenApplication) this.getApplication();
		// The manager lives on the application, so it is created and initialised with mStrKey only
		// once and then shared; later screens find it set and skip this block.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new AoBenApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);

		// 地图中心：当前位置，或在地图上指定的查询位置（经度在 set_lbsx，纬度在 set_lbsy）
		String lng = FusionField.Lbsx;
		String lat = FusionField.Lbsy;
		if (NearByFoodActivity.isSetLoc) {
			lng = NearByFoodActivity.set_lbsx;
			lat = NearByFoodActivity.set_lbsy;
		}
		mapView.getController().animateTo(toGeoPoint(lat, lng));

		// 商家图钉：纬度 lbsy，经度 lbsx；底部居中对齐，针尖落在商家位置
		if (NearByFoodActivity.nearByStoreList_ != null) {
			for (NearByStore store : NearByFoodActivity.nearByStoreList_) {
				Log.i(TAG, store.storeName + ":" + store.lbsx + "-" + store.lbsy);
				ImageView pin = new ImageView(this);
				pin.setImageResource(R.drawable.pin_red);
				mapView.addView(pin, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, toGeoPoint(store.lbsy, store.lbsx), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
			}
		}
	}

	/**
	 * Converts decimal-degree strings to GeoPoint's integer microdegrees, latitude first:
	 * "32.0420" and "118.7840" give GeoPoint(32042000, 118784000), and the int cast drops any
	 * fraction left after scaling. parseDouble throws on null or non-numeric text, so onCreate
	 * needs the coordinates filled before this screen opens.
	 */
	private GeoPoint toGeoPoint(String lat, String lng) {
		return new GeoPoint((int) (Double.parseDouble(lat) * 1e6), (int) (Double.parseDouble(lng) * 1e6));
	}

	@Override
	protected void onResume() {
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		app.mBMapMan.stop();
		super.onPause();
	}
}
