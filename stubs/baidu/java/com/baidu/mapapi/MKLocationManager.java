// Stand-in for the map SDK (com.baidu.mapapi 1.x): the SDK's location source. It hands on to the
// device's android.location.LocationManager, GPS provider: on request the last known fix first,
// then every update, all delivered on the main looper whatever thread made the request.
package com.baidu.mapapi;

import java.util.HashMap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class MKLocationManager {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HashMap<LocationListener, Onward> registered = new HashMap<LocationListener, Onward>();
	private long minTimeMs = 0;

	MKLocationManager(Context context) {
		this.context = context;
	}

	// The shortest interval between two fixes is kept for the next requests.
	public boolean setNotifyInternal(int maxSec, int minSec) {
		minTimeMs = minSec * 1000L;
		return true;
	}

	public synchronized void requestLocationUpdates(LocationListener listener) {
		Onward onward = registered.get(listener);
		if (onward == null) {
			onward = new Onward(listener);
			registered.put(listener, onward);
		}
		LocationManager lm = locationManager();
		final Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			final Onward first = onward;
			mainHandler.post(new Runnable() {
				public void run() {
					first.onLocationChanged(last);
				}
			});
		}
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, 0, onward, Looper.getMainLooper());
	}

	public synchronized void removeUpdates(LocationListener listener) {
		Onward onward = registered.remove(listener);
		if (onward != null) {
			locationManager().removeUpdates(onward);
		}
	}

	synchronized void removeAllUpdates() {
		for (Onward onward : registered.values()) {
			locationManager().removeUpdates(onward);
		}
		registered.clear();
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	// Hands a device fix on to the SDK listener, unless that listener has been removed meanwhile.
	private class Onward implements android.location.LocationListener {
		private final LocationListener listener;

		Onward(LocationListener listener) {
			this.listener = listener;
		}

		public void onLocationChanged(Location location) {
			synchronized (MKLocationManager.this) {
				if (registered.get(listener) != this) {
					return;
				}
			}
			listener.onLocationChanged(location);
		}
	}
}
