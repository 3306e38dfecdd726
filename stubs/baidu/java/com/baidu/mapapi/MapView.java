// Stand-in for the map SDK (com.baidu.mapapi 1.x): the map view. It draws no map; it places the
// child views given MapView.LayoutParams at their GeoPoint through a plain linear projection
// around its centre (north up, the same scale on both axes), and takes the touch gestures as the
// map does.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {
	// Microdegrees per pixel, about a street-level zoom.
	private static final int E6_PER_PIXEL = 40;
	private static final float METERS_PER_DEGREE_AT_EQUATOR = 111319.49f;

	private GeoPoint center = new GeoPoint(0, 0);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection() {
		public GeoPoint fromPixels(int x, int y) {
			// The SDK's Mercator projection puts fewer degrees of latitude in a pixel away from
			// the equator; here one pixel is always 40 microdegrees on both axes.
			return new GeoPoint(center.getLatitudeE6() - (y - getHeight() / 2) * E6_PER_PIXEL,
					center.getLongitudeE6() + (x - getWidth() / 2) * E6_PER_PIXEL);
		}

		public float metersToEquatorPixels(float meters) {
			// The SDK's answer depends on the zoom level; this one never changes, e.g. 100 m gives
			// 100 / 111319.49 × 1e6 / 40 ≈ 22.5 pixels.
			return meters / METERS_PER_DEGREE_AT_EQUATOR * 1e6f / E6_PER_PIXEL;
		}

		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			out.x = getWidth() / 2 + (in.getLongitudeE6() - center.getLongitudeE6()) / E6_PER_PIXEL;
			out.y = getHeight() / 2 - (in.getLatitudeE6() - center.getLatitudeE6()) / E6_PER_PIXEL;
			return out;
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The stand-in shows no zoom controls.
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	// A child's alignment (Gravity bits; 51 = top left, 81 = bottom centre) tells which of its
	// points sits on its GeoPoint. A child without MapView.LayoutParams sits at the top left.
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				Point p = projection.toPixels(lp.point, null);
				x = p.x;
				y = p.y;
				switch (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.CENTER_HORIZONTAL:
					x -= w / 2;
					break;
				case Gravity.RIGHT:
					x -= w;
					break;
				}
				switch (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.CENTER_VERTICAL:
					y -= h / 2;
					break;
				case Gravity.BOTTOM:
					y -= h;
					break;
				}
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	// The map takes every gesture (the real one pans with it), so a touch listener sees the lift too.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		GeoPoint point;
		int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
