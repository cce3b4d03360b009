// Stand-in for the Baidu map SDK (route servers that can't be had here): the start or end of a
// route search, or a stop of a line, written from the app's callers.
package com.baidu.mapapi;

public class MKPlanNode {
	public GeoPoint pt;
	public String name;
}
