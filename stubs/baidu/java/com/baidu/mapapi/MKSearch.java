// Stand-in for the map SDK (com.baidu.mapapi 1.x): the SDK's search service. Only reverse geocoding
// is offered; it hands on to the manager's android.location.Geocoder and answers onGetAddrResult
// later on the main looper.
package com.baidu.mapapi;

import java.util.List;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

public class MKSearch {
	// The SDK's error numbers: the network failed, or no result was found.
	private static final int ERROR_NETWORK_CONNECT = 2;
	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(final GeoPoint pt) {
		final MKSearchListener l = listener;
		manager.geocoder.getFromLocation(pt.getLatitudeE6() / 1e6, pt.getLongitudeE6() / 1e6, 1,
				new Geocoder.GeocodeListener() {
					public void onGeocode(List<Address> addresses) {
						if (addresses.isEmpty()) {
							deliver(l, null, ERROR_RESULT_NOT_FOUND);
							return;
						}
						Address a = addresses.get(0);
						MKAddrInfo info = new MKAddrInfo();
						info.geoPt = pt;
						// Province, city, district and street, as far as the address gives them.
						StringBuilder addr = new StringBuilder();
						for (String part : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
								a.getThoroughfare() }) {
							if (part != null) {
								addr.append(part);
							}
						}
						info.strAddr = addr.toString();
						deliver(l, info, 0);
					}

					public void onError(String errorMessage) {
						deliver(l, null, ERROR_NETWORK_CONNECT);
					}
				});
		return 0;
	}

	private void deliver(final MKSearchListener l, final MKAddrInfo info, final int error) {
		mainHandler.post(new Runnable() {
			public void run() {
				l.onGetAddrResult(info, error);
			}
		});
	}
}
