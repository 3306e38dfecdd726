/*
 * Lets the user pick a place on a Baidu map and returns its address and coordinates to the caller.
 * onCreate sets up the BMapManager shared on the application, a location overlay and a location
 * listener. Each fix recentres the map and, until a point is tapped, reverse geocodes the fix;
 * each tap moves a red pin and reverse geocodes the tapped point. The address callback stores the
 * text in myLocation and the coordinates in lbs, and the confirm button passes these back.
 * onResume and onPause switch location updates, the overlay and the manager on and off as a pair.
 */
package com.android.aoben.ui.register;

import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.aoben.AoBenApplication;
import com.android.aoben.ui.BaseWithBaiduMapActicity;
import com.android.aoben.ui.R;
import com.android.aoben.ui.nearbyfood.NearByFoodActivity;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Projection;

/**
 * 页面名称：SetLocActivity 页面功能：在地图上选取位置并返回地址与经纬度
 */
public class SetLocActivity extends BaseWithBaiduMapActicity {
	private TextView titleText, title_right_tv;
	private Button backBtn;
	private LinearLayout issueBtn;
	/**
	 * The "locflag" extra chooses the mode: "storeregister" or "nearbyfood" sets the title and
	 * drives the buttons. onCreate calls equalsIgnoreCase on it with no null check, so the extra
	 * is required.
	 */
	private String locflag;
	private AoBenApplication app;
	private MapView mapView;
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null; // 利用类添加图标在MAPView上
	private MKSearch mSearch;
	/**
	 * Fix coordinates in millionths of a degree, the unit GeoPoint uses, so a latitude of 39.9 is
	 * stored as 39900000.
	 */
	private int latitude_lbs;
	private int longitude_lbs;
	protected static final String TAG = "--SetLocActivity--";
	/**
	 * myLocation holds the last reverse-geocoded address and lbs holds its coordinates. Both stay
	 * null until the first address result, and the confirm button passes them on as they are.
	 */
	private String myLocation, loc;
	protected String lbs;
	private boolean picked; // a point tapped on the map, whose address the fixes must not replace
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setloclayout);
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				locflag = extras.getString("locflag");
			}
		}
		titleText = (TextView) findViewById(R.id.title_text);
		title_right_tv = (TextView) findViewById(R.id.title_right_tv);
		if (locflag.equalsIgnoreCase("storeregister")) {
			titleText.setText("地图选址");
		} else if (locflag.equalsIgnoreCase("nearbyfood")) {
			titleText.setText("地图指定查询位置");
		}
		backBtn = (Button) findViewById(R.id.back);
		issueBtn = (LinearLayout) findViewById(R.id.title_right);
		backBtn.setVisibility(View.VISIBLE);
		issueBtn.setVisibility(View.VISIBLE);
		issueBtn.setEnabled(true);
		title_right_tv.setText("确定");
		backBtn.setOnClickListener(onClickListener);
		issueBtn.setOnClickListener(onClickListener);

		// 初始化BMapManager
		app = (AoBenApplication) this.getApplication();
		// The manager lives on the application and is shared. It is made and initialised with the
		// map key only when absent, which is also the case after this screen's onDestroy has
		// destroyed and cleared it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			// 初始化地图clientKey
			app.mBMapMan.init(app.mStrKey, new AoBenApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);

		// 设置地图的数据
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.setBuiltInZoomControls(true);
		// 添加定位图标
		mLocationOverlay = new MyLocationOverlay(this, mapView);
		System.out.println("---" + mapView);
		System.out.println(mapView.getOverlays());
		mapView.getOverlays().add(mLocationOverlay);
		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (location != null) {
					// Degrees are scaled by 1e6 and truncated to int for GeoPoint, so 116.397128
					// becomes 116397128.
					GeoPoint pt = new GeoPoint((int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6));
					mapView.getController().animateTo(pt);
					latitude_lbs = (int) (location.getLatitude() * 1e6);
					longitude_lbs = (int) (location.getLongitude() * 1e6);
					String strLog = String.format("您当前的位置:\r\n纬度:%f\r\n经度:%f", location.getLatitude(),
							location.getLongitude());
					Log.i(TAG, strLog);
					// A new MKSearch is made on every location fix. Until the first fix mSearch is
					// null, so map taps move the pin but do not reverse geocode. Once a point is
					// picked, a fix no longer replaces its address.
					mSearch = new MKSearch();
					initMKSearch(app);
					// 反向编码
					if (!picked) {
						mSearch.reverseGeocode(pt);
					}
				}
			}
		};
		// One pin view is created once and reused for every tap, so at most one pin is on the map.
		final ImageView flageImageView = new ImageView(mapView.getContext());
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				switch (event.getAction()) {
				// Only the finger lift is handled, so the end of a drag also moves the pin to
				// where the finger left the map.
				case MotionEvent.ACTION_UP:
					// 获得地图投影
					Projection projection = mapView.getProjection();
					// 根据位置的变化获得经纬度信息
					GeoPoint geoPoint = projection.fromPixels(x, y);
					if (mSearch != null) {
						// 反向编码
						mSearch.reverseGeocode(geoPoint);
						picked = true;
					}
					// 左上角对齐
					MapView.LayoutParams geoLP = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT, geoPoint, Gravity.TOP | Gravity.LEFT);
					flageImageView.setImageResource(R.drawable.pin_red);
					if (flageImageView != null) {
						// Removing the pin first is needed because adding a view that already has
						// a parent throws IllegalStateException. On the first tap the pin has no
						// parent, and removal does nothing.
						mapView.removeView(flageImageView);
					}
					mapView.addView(flageImageView, geoLP);
					break;
				}
				// Returning false leaves the event to the map, so panning still works.
				return false;
			}
		});
	}

	/**
	 * 监听事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// In nearby-food mode, back still sets result code 1, but with only a "back" extra
				// and no "setloc", "myLocation" or "lbs".
				if (locflag.equalsIgnoreCase("nearbyfood")) {
					Bundle bundle = new Bundle();
					bundle.putString("back", "back");
					Intent intent = new Intent();
					intent.putExtras(bundle);
					SetLocActivity.this.setResult(1, intent);
					SetLocActivity.this.finish();
				} else {
					SetLocActivity.this.finish();
				}
				break;

			case R.id.title_right:
				Bundle b = new Bundle();
				b.putString("myLocation", myLocation);
				b.putString("lbs", lbs);
				// In store-registration mode, confirm neither sets a result nor finishes, so the
				// screen stays open. A mode other than the two known ones behaves the same way.
				if (locflag.equalsIgnoreCase("storeregister")) {
					// 店铺注册时不返回结果
				} else {
					if (locflag.equalsIgnoreCase("nearbyfood")) {
						Intent intent = new Intent();
						b.putString("back", "back");
						b.putString("setloc", "setloc");
						intent.setClass(SetLocActivity.this, NearByFoodActivity.class);
						intent.putExtras(b);
						// Result code 1 carries "myLocation", "lbs", "back" and "setloc". Before
						// any address result arrives, the first two are null.
						SetLocActivity.this.setResult(1, intent);
						SetLocActivity.this.finish();
					}
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 初始化搜索服务并注册反向编码等结果的回调
	 * 
	 * @param app
	 */
	private void initMKSearch(AoBenApplication app) {
		// Registers one listener on the current mSearch; only the address and POI callbacks do
		// work. It is called right after each new MKSearch is made and before reverseGeocode, so
		// results reach this listener.
		Log.i(TAG, "----initMKSearch---");
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			// 反向编码结果
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				Log.i(TAG, "----error---"+error);
				Log.i(TAG, "----res---"+res);
				// An error still lets a non-null result through, so the stored address can change
				// even after the error toast.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(SetLocActivity.this, str, Toast.LENGTH_LONG).show();
				}
				if (res != null) {
					double latitude = res.geoPt.getLatitudeE6() / 1e6;
					double longitude = res.geoPt.getLongitudeE6() / 1e6;
					String strInfo = String.format("纬度：%f 经度：%f\r\n", longitude,latitude);					
					Log.i(TAG, "strInfo="+strInfo);
					myLocation = res.strAddr;
					// Joined as longitude, a hyphen, then latitude in degrees: 116.397128 and
					// 39.916527 give "116.397128-39.916527".
					lbs = String.valueOf(longitude)+"-"+latitude;
					Log.i(TAG, "myLocation="+myLocation);
					Log.i(TAG, "lbs="+lbs);
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult tmpResult, int iError) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// A failed search or a null result is reported with a toast, and nothing else
				// changes.
				if (error != 0 || res == null) {
					Toast.makeText(SetLocActivity.this, "解析失败", Toast.LENGTH_LONG).show();
					return;
				}
				if (res.getCurrentNumPois() > 0) {
					// The message starts with the first POI's position, followed by every POI
					// name, each ending with a semicolon, as in "A;B;".
					GeoPoint ptGeo = res.getAllPoi().get(0).pt;
					String strInfo = String.format("纬度：%f 经度：%f\r\n", ptGeo.getLatitudeE6() / 1e6,
							ptGeo.getLongitudeE6() / 1e6);
					strInfo += ("\r\n附近有：");
					for (int i = 0; i < res.getAllPoi().size(); i++) {
						strInfo += (res.getAllPoi().get(i).name + ";");
					}
					Toast.makeText(SetLocActivity.this, strInfo, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

			}
		});
	}

	class Test implements Projection {
		@Override
		public GeoPoint fromPixels(int x, int y) {
			GeoPoint geoPoint = new GeoPoint(x, y);
			return geoPoint;
		}

		@Override
		public float metersToEquatorPixels(float meters) {
			return 0;
		}

		@Override
		public Point toPixels(GeoPoint geoPoint, Point point) {
			return null;
		}
	}

	/**
	 * Undoes onResume: location updates stop, the overlay's position and compass are turned off,
	 * and the manager is stopped before the base class pauses.
	 */
	@Override
	protected void onPause() {
		AoBenApplication app = (AoBenApplication) this.getApplication();
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		// 关闭指南针
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		AoBenApplication app = (AoBenApplication) this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		mLocationOverlay.enableMyLocation();
		// 打开指南针
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Destroys the shared manager and clears the field, so a later onCreate of this screen
		// builds a fresh one.
		AoBenApplication app = (AoBenApplication) this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.destroy();
			app.mBMapMan = null;
		}
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
