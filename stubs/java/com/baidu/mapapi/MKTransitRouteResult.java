// Stand-in for the Baidu map SDK (route servers that can't be had here), written from the app's
// callers: the answer of a transit route search.
package com.baidu.mapapi;

import java.util.List;

public class MKTransitRouteResult {
	private final MKPlanNode mStart;
	private final List<MKTransitRoutePlan> mPlans;

	MKTransitRouteResult(MKPlanNode start, List<MKTransitRoutePlan> plans) {
		mStart = start;
		mPlans = plans;
	}

	public MKPlanNode getStart() {
		return mStart;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
