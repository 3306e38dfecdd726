// Stand-in for the map SDK (com.baidu.mapapi 1.x): a POI search result. The stand-in runs no POI
// search, so it is only the type the search listener names.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}
}
