// Stand-in for the map SDK (com.baidu.mapapi 1.x): a reverse geocoding result, the point and its
// address.
package com.baidu.mapapi;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
}
