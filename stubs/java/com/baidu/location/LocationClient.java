// Stand-in for the Baidu location SDK (a device that can't be had here), written from the app's
// callers. It hands on to Android's LocationManager (network provider, and GPS when the option
// opens it) and every scan span reports the newest fix to its listeners on the main thread, with
// the address text from android.location.Geocoder where one answers.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context mContext;
	private final LocationManager mManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;
	private Location mLatest;
	private Location mGeocoded;
	private String mAddrStr;

	private final LocationListener mUpdates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLatest = location;
		}
	};

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			report();
			if (mStarted && mOption.scanSpan > 0) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		for (String provider : providers()) {
			try {
				mManager.requestLocationUpdates(provider, mOption.scanSpan, 0, mUpdates,
						Looper.getMainLooper());
			} catch (SecurityException e) {
				// no location permission: only last known fixes, if any
			} catch (IllegalArgumentException e) {
				// this device has no such provider
			}
		}
		mHandler.post(mReport);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
		mManager.removeUpdates(mUpdates);
	}

	public boolean isStarted() {
		return mStarted;
	}

	private List<String> providers() {
		List<String> names = new ArrayList<String>();
		if (mOption.openGps) {
			names.add(LocationManager.GPS_PROVIDER);
		}
		names.add(LocationManager.NETWORK_PROVIDER);
		return names;
	}

	/** Gives every listener the newest fix, or a report without one. */
	private void report() {
		Location fix = mLatest;
		for (String provider : providers()) {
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
		BDLocation location;
		if (fix == null) {
			location = new BDLocation(0, 0, BDLocation.TypeNone, null);
		} else {
			int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
					? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
			location = new BDLocation(fix.getLatitude(), fix.getLongitude(), type, addressOf(fix));
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}

	/** The Geocoder's address text for a fix, e.g. "广东省广州市...", or null. */
	private String addressOf(Location fix) {
		if (fix == mGeocoded) {
			return mAddrStr;
		}
		mGeocoded = fix;
		mAddrStr = null;
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(mContext, Locale.CHINA)
					.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address address = found.get(0);
				StringBuilder text = new StringBuilder();
				if (address.getMaxAddressLineIndex() >= 0) {
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						text.append(address.getAddressLine(i));
					}
				} else {
					if (address.getAdminArea() != null) {
						text.append(address.getAdminArea());
					}
					if (address.getLocality() != null) {
						text.append(address.getLocality());
					}
				}
				mAddrStr = text.toString();
			}
		} catch (IOException e) {
			// no geocoder answered
		}
		return mAddrStr;
	}
}
