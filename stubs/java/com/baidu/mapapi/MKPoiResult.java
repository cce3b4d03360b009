// Stand-in for the Baidu map SDK (search servers that can't be had here), written from the app's
// callers: the answer of a place search. The app runs no place search, so it has no members.
package com.baidu.mapapi;

public class MKPoiResult {
}
