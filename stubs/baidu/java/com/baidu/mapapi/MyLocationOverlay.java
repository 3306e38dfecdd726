// Stand-in for the map SDK (com.baidu.mapapi 1.x): the layer that shows the device's location and
// compass. It only keeps whether each is on and draws nothing.
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean myLocationEnabled;
	private boolean compassEnabled;

	/**
	 * Both arguments are ignored; the SDK's overlay draws on mapView.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		myLocationEnabled = true;
		return true;
	}

	public void disableMyLocation() {
		myLocationEnabled = false;
	}

	public boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public void disableCompass() {
		compassEnabled = false;
	}
}
