// Stand-in for the Baidu map SDK (a map renderer that can't be had here), written from the app's
// callers: a linear mapping between map points and screen pixels, the map's centre at the middle
// of the view and 256 * 2^zoom pixels for 360 degrees.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView mMapView;

	Projection(MapView mapView) {
		mMapView = mapView;
	}

	/** Pixels per microdegree at the map's zoom. */
	private double scale() {
		return 256.0 * Math.pow(2, mMapView.getZoom()) / 360.0 / 1E6;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mMapView.getCenter();
		double scale = scale();
		out.x = (int) Math.round(mMapView.getWidth() / 2.0
				+ (in.getLongitudeE6() - center.getLongitudeE6()) * scale);
		out.y = (int) Math.round(mMapView.getHeight() / 2.0
				- (in.getLatitudeE6() - center.getLatitudeE6()) * scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mMapView.getCenter();
		double scale = scale();
		int lat = (int) Math.round(center.getLatitudeE6() - (y - mMapView.getHeight() / 2.0) / scale);
		int lon = (int) Math.round(center.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) / scale);
		return new GeoPoint(lat, lon);
	}
}
