// Stand-in for the map SDK (com.baidu.mapapi 1.x): the SDK's engine. It holds the device's
// location (MKLocationManager) and geocoder (used by MKSearch); there is no key to check and no
// engine to run, so init, start and stop only answer true.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class BMapManager {
	// The one Geocoder of this manager: every MKSearch init'ed with it reverse geocodes through it.
	final Geocoder geocoder;
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		geocoder = new Geocoder(context);
		locationManager = new MKLocationManager(context);
	}

	// The listener is never called: the stand-in raises no network or permission events.
	public boolean init(String strKey, MKGeneralListener listener) {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	// Stops every location update still requested through this manager.
	public void destroy() {
		locationManager.removeAllUpdates();
	}
}
