// Stand-in for the Baidu map SDK (a device that can't be had here): the location part of
// BMapManager, written from the app's callers. While the manager is started it hands on to
// Android's LocationManager (GPS and network) and gives each registered listener the last known
// fix and then every update, on the main thread.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	private static final String[] PROVIDERS = {
			LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager mManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> mListeners = new ArrayList<LocationListener>();
	private boolean mStarted = false;

	private final android.location.LocationListener mUpdates = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener listener : new ArrayList<LocationListener>(mListeners)) {
				if (mListeners.contains(listener)) {
					listener.onLocationChanged(location);
				}
			}
		}
	};

	MKLocationManager(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listener == null || mListeners.contains(listener)) {
			return;
		}
		mListeners.add(listener);
		if (mStarted) {
			postLastKnown(listener);
		}
	}

	public void removeUpdates(LocationListener listener) {
		mListeners.remove(listener);
	}

	void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		for (String provider : PROVIDERS) {
			try {
				mManager.requestLocationUpdates(provider, 0, 0, mUpdates, Looper.getMainLooper());
			} catch (SecurityException e) {
				// no location permission: only last known fixes, if any
			} catch (IllegalArgumentException e) {
				// this device has no such provider
			}
		}
		for (LocationListener listener : mListeners) {
			postLastKnown(listener);
		}
	}

	void stop() {
		mStarted = false;
		mManager.removeUpdates(mUpdates);
	}

	/** Gives a listener the newest last known fix, if any, once the main looper runs. */
	private void postLastKnown(final LocationListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Location fix = lastKnown();
				if (fix != null && mStarted && mListeners.contains(listener)) {
					listener.onLocationChanged(fix);
				}
			}
		});
	}

	private Location lastKnown() {
		Location fix = null;
		for (String provider : PROVIDERS) {
			try {
				Location last = mManager.getLastKnownLocation(provider);
				if (last != null && (fix == null || last.getTime() > fix.getTime())) {
					fix = last;
				}
			} catch (SecurityException e) {
				// no location permission
			} catch (IllegalArgumentException e) {
				// this device has no such provider
			}
		}
		return fix;
	}
}
