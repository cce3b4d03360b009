// Stand-in for the Baidu map SDK (route servers that can't be had here), written from the app's
// callers: one driving or walking plan, a list of routes.
package com.baidu.mapapi;

import java.util.List;

public class MKRoutePlan {
	private final List<MKRoute> mRoutes;

	MKRoutePlan(List<MKRoute> routes) {
		mRoutes = routes;
	}

	public MKRoute getRoute(int index) {
		return mRoutes.get(index);
	}
}
