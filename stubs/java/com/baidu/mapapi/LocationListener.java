// Stand-in for the Baidu map SDK (a map renderer that can't be had here): the listener of
// MKLocationManager, written from the app's callers.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
