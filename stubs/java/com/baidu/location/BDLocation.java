// Stand-in for the Baidu location SDK (a device that can't be had here): one position report,
// written from the app's callers.
package com.baidu.location;

public class BDLocation {
	/** No fix yet. */
	public static final int TypeNone = 0;
	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** A fix from the network provider. */
	public static final int TypeNetWorkLocation = 161;

	private final double mLatitude;
	private final double mLongitude;
	private final int mLocType;
	private final String mAddrStr;

	BDLocation(double latitude, double longitude, int locType, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mLocType = locType;
		mAddrStr = addrStr;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public int getLocType() {
		return mLocType;
	}

	/** The address text from the Geocoder, or null where none answered. */
	public String getAddrStr() {
		return mAddrStr;
	}
}
