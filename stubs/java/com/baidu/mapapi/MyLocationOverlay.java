// Stand-in for the Baidu map SDK (a device and map renderer that can't be had here), written from
// the app's callers: while enabled it follows Android's LocationManager (GPS and network) and
// draws a dot at the device's position.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

public class MyLocationOverlay extends Overlay {
	private static final String[] PROVIDERS = {
			LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager mManager;
	private final MapView mMapView;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Location mFix;

	private final android.location.LocationListener mUpdates = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mFix = location;
			mMapView.invalidate();
		}
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mMapView = mapView;
		mPaint.setColor(Color.BLUE);
	}

	public boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : PROVIDERS) {
			try {
				Location last = mManager.getLastKnownLocation(provider);
				if (last != null && (mFix == null || last.getTime() > mFix.getTime())) {
					mFix = last;
				}
				mManager.requestLocationUpdates(provider, 0, 0, mUpdates, Looper.getMainLooper());
				enabled = true;
			} catch (SecurityException e) {
				// no location permission
			} catch (IllegalArgumentException e) {
				// this device has no such provider
			}
		}
		mMapView.invalidate();
		return enabled;
	}

	public void disableMyLocation() {
		mManager.removeUpdates(mUpdates);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || mFix == null) {
			return;
		}
		Point p = mapView.getProjection().toPixels(new GeoPoint(
				(int) (mFix.getLatitude() * 1E6), (int) (mFix.getLongitude() * 1E6)), null);
		canvas.drawCircle(p.x, p.y, 8, mPaint);
	}
}
