// Stand-in for the Baidu map SDK (route servers that can't be had here), written from the app's
// callers: one ride of a transit plan. With no transit data here, MKSearch makes no rides.
package com.baidu.mapapi;

public class MKLine {
	private final String mTitle;
	private final MKPlanNode mGetOnStop;
	private final MKPlanNode mGetOffStop;

	MKLine(String title, MKPlanNode getOnStop, MKPlanNode getOffStop) {
		mTitle = title;
		mGetOnStop = getOnStop;
		mGetOffStop = getOffStop;
	}

	public String getTitle() {
		return mTitle;
	}

	public MKPlanNode getGetOnStop() {
		return mGetOnStop;
	}

	public MKPlanNode getGetOffStop() {
		return mGetOffStop;
	}
}
