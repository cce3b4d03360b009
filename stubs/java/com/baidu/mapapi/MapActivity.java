// Stand-in for the Baidu map SDK (a map renderer that can't be had here): the Activity that
// holds a MapView, written from the app's callers.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/** Binds this activity's maps to the manager; the stand-in MapView needs no engine. */
	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
