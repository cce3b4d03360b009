// Stand-in for the Baidu map SDK (a map renderer that can't be had here): moves and zooms a
// MapView, written from the app's callers. Nothing is animated: the map moves at once.
package com.baidu.mapapi;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenter(point);
	}

	public void animateTo(GeoPoint point) {
		mMapView.setCenter(point);
	}

	public void setZoom(int zoom) {
		mMapView.setZoom(zoom);
	}
}
