/*
 * Receives map search callbacks and uses only the address lookup: the address string of a
 * successful result is written into the shared BeemApplication.userLocation. The route and POI
 * callbacks do nothing.
 */
package com.prinenix.controller;

import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKEvent;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.beem.project.beem.BeemApplication;

/**
 * 反地理编码的结果: 把新位置的地址记入用户位置
 */
public class WRSearchListener implements MKSearchListener {

	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
		// All four checks must pass. On an error code, a missing result or address, or no user
		// location yet, the stored address stays as it was.
		if (error == MKEvent.ERROR_RESULT_NONE && res != null && res.strAddr != null
				&& BeemApplication.userLocation != null) {
			BeemApplication.userLocation.setLocationAddress(res.strAddr);
		}
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult res, int type, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
	}
}
