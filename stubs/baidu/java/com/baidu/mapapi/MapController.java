// Stand-in for the map SDK (com.baidu.mapapi 1.x): moves a MapView. animateTo centres the map on
// the point at once.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}
}
