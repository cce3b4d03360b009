// Stand-in for the Baidu map SDK (a map renderer that can't be had here), written from the app's
// callers: the error codes that search answers carry.
package com.baidu.mapapi;

public class MKEvent {
	public static final int ERROR_RESULT_NONE = 0;
	public static final int ERROR_RESULT_NOT_FOUND = 100;
}
