// Stand-in for the map SDK (com.baidu.mapapi 1.x): the listener for the SDK's network and key
// (permission) events.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
