// Stand-in for the map SDK (com.baidu.mapapi 1.x): the listener MKLocationManager delivers fixes to.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
