// Stand-in for the Baidu map SDK (route servers that can't be had here), written from the app's
// callers: the answer of a driving route search.
package com.baidu.mapapi;

import java.util.List;

public class MKDrivingRouteResult {
	private final MKPlanNode mStart;
	private final List<MKRoutePlan> mPlans;

	MKDrivingRouteResult(MKPlanNode start, List<MKRoutePlan> plans) {
		mStart = start;
		mPlans = plans;
	}

	public MKPlanNode getStart() {
		return mStart;
	}

	public MKRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
