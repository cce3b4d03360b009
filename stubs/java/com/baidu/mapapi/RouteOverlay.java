// Stand-in for the Baidu map SDK (a map renderer that can't be had here), written from the app's
// callers: draws a route as a line on the map.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class RouteOverlay extends Overlay {
	private final Paint mPaint = linePaint();
	private MKRoute mRoute;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow && mRoute != null) {
			drawRoute(canvas, mapView, mRoute, mPaint);
		}
	}

	static Paint linePaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(6);
		return paint;
	}

	static void drawRoute(Canvas canvas, MapView mapView, MKRoute route, Paint paint) {
		Projection projection = mapView.getProjection();
		Point from = projection.toPixels(route.getStart(), null);
		Point to = projection.toPixels(route.getEnd(), null);
		canvas.drawLine(from.x, from.y, to.x, to.y, paint);
	}
}
