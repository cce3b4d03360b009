// Stand-in for the Baidu map SDK (a map renderer that can't be had here): a layer that MapView
// draws and passes taps to, written from the app's callers.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap on the map at point p; true when this layer took it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
