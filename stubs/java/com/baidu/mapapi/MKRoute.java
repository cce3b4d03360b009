// Stand-in for the Baidu map SDK (route servers that can't be had here), written from the app's
// callers: one stretch of a route, a straight line from start to end with its distance in metres.
package com.baidu.mapapi;

public class MKRoute {
	private final GeoPoint mStart;
	private final GeoPoint mEnd;
	private final int mDistance;

	MKRoute(GeoPoint start, GeoPoint end, int distance) {
		mStart = start;
		mEnd = end;
		mDistance = distance;
	}

	public int getDistance() {
		return mDistance;
	}

	GeoPoint getStart() {
		return mStart;
	}

	GeoPoint getEnd() {
		return mEnd;
	}
}
