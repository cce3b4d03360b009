// Stand-in for the Baidu map SDK (geocode servers that can't be had here), written from the app's
// callers: the answer of MKSearch.reverseGeocode, the point and its address text.
package com.baidu.mapapi;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
}
