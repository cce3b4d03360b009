// Stand-in for the Baidu map SDK (a map renderer that can't be had here): the listener that
// BMapManager.init takes, written from the app's callers.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
