// Stand-in for the Baidu map SDK (a map renderer that can't be had here): the engine that the
// screens share, written from the app's callers. Location goes through Android's LocationManager
// while the manager is started; no key is checked (there is no key server here).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context mContext;
	private final MKLocationManager mLocationManager;

	public BMapManager(Context context) {
		mContext = context;
		mLocationManager = new MKLocationManager(context);
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		mLocationManager.start();
		return true;
	}

	public boolean stop() {
		mLocationManager.stop();
		return true;
	}

	public void destroy() {
		mLocationManager.stop();
	}

	public MKLocationManager getLocationManager() {
		return mLocationManager;
	}

	Context getContext() {
		return mContext;
	}
}
