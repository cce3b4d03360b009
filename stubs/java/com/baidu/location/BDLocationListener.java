// Stand-in for the Baidu location SDK (a device that can't be had here): the listener of
// LocationClient, written from the app's callers.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
