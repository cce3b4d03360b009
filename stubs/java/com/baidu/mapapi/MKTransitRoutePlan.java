// Stand-in for the Baidu map SDK (route servers that can't be had here), written from the app's
// callers: one transit plan, walks (routes) and rides (lines); walk j leads to ride j.
package com.baidu.mapapi;

import java.util.List;

public class MKTransitRoutePlan {
	private final List<MKRoute> mRoutes;
	private final List<MKLine> mLines;

	MKTransitRoutePlan(List<MKRoute> routes, List<MKLine> lines) {
		mRoutes = routes;
		mLines = lines;
	}

	public int getNumRoute() {
		return mRoutes.size();
	}

	public MKRoute getRoute(int index) {
		return mRoutes.get(index);
	}

	public int getNumLines() {
		return mLines.size();
	}

	public MKLine getLine(int index) {
		return mLines.get(index);
	}
}
