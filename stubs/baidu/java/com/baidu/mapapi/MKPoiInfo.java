// Stand-in for the map SDK (com.baidu.mapapi 1.x): one place of a POI search result.
package com.baidu.mapapi;

public class MKPoiInfo {
	public GeoPoint pt;
	public String name;
}
