// Stand-in for the map SDK (com.baidu.mapapi 1.x): turns screen pixels into map points and back.
package com.baidu.mapapi;

import android.graphics.Point;

public interface Projection {
	GeoPoint fromPixels(int x, int y);

	float metersToEquatorPixels(float meters);

	Point toPixels(GeoPoint in, Point out);
}
