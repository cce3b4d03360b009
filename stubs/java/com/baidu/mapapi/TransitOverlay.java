// Stand-in for the Baidu map SDK (a map renderer that can't be had here), written from the app's
// callers: draws the routes of a transit plan as lines on the map.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TransitOverlay extends Overlay {
	private final Paint mPaint = RouteOverlay.linePaint();
	private MKTransitRoutePlan mPlan;

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		mPlan = plan;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow && mPlan != null) {
			for (int i = 0; i < mPlan.getNumRoute(); i++) {
				RouteOverlay.drawRoute(canvas, mapView, mPlan.getRoute(i), mPaint);
			}
		}
	}
}
