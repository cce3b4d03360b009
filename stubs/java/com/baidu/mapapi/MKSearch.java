// Stand-in for the Baidu map SDK (route and geocode servers that can't be had here), written from
// the app's callers. A route search answers one straight-line route between the two nodes with its
// real distance in metres (no transit lines are known here); reverseGeocode answers from
// android.location.Geocoder. Answers reach the listener on the main thread.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MKSearch {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mContext = manager.getContext();
		mListener = listener;
		return true;
	}

	private static final int TRANSIT = 0, DRIVING = 1, WALKING = 2;

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return routeSearch(TRANSIT, start, end);
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return routeSearch(DRIVING, start, end);
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return routeSearch(WALKING, start, end);
	}

	/** Answers the listener's callback of the kind with one straight route, or "not found" without points. */
	private int routeSearch(final int kind, MKPlanNode start, MKPlanNode end) {
		if (mListener == null) {
			return -1;
		}
		final MKPlanNode from = copy(start);
		final MKRoute route = straightRoute(from, end);
		final int error = route == null ? MKEvent.ERROR_RESULT_NOT_FOUND : MKEvent.ERROR_RESULT_NONE;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (kind == TRANSIT) {
					List<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
					if (route != null) {
						List<MKRoute> routes = new ArrayList<MKRoute>();
						routes.add(route);
						plans.add(new MKTransitRoutePlan(routes, new ArrayList<MKLine>()));
					}
					mListener.onGetTransitRouteResult(route == null ? null : new MKTransitRouteResult(from, plans), error);
				} else if (kind == DRIVING) {
					mListener.onGetDrivingRouteResult(route == null ? null : new MKDrivingRouteResult(from, plansOf(route)), error);
				} else {
					mListener.onGetWalkingRouteResult(route == null ? null : new MKWalkingRouteResult(from, plansOf(route)), error);
				}
			}
		});
		return 0;
	}

	public int reverseGeocode(final GeoPoint pt) {
		if (mListener == null) {
			return -1;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String text = addressOf(pt);
				if (text == null) {
					mListener.onGetAddrResult(null, MKEvent.ERROR_RESULT_NOT_FOUND);
					return;
				}
				MKAddrInfo info = new MKAddrInfo();
				info.geoPt = pt;
				info.strAddr = text;
				mListener.onGetAddrResult(info, MKEvent.ERROR_RESULT_NONE);
			}
		});
		return 0;
	}

	/** The node as it is now (callers reuse their nodes). */
	private static MKPlanNode copy(MKPlanNode node) {
		MKPlanNode copy = new MKPlanNode();
		copy.pt = node.pt;
		copy.name = node.name;
		return copy;
	}

	/** A straight line from start to end with its great-circle distance, or null without points. */
	private static MKRoute straightRoute(MKPlanNode start, MKPlanNode end) {
		if (start.pt == null || end.pt == null) {
			return null;
		}
		float[] metres = new float[1];
		Location.distanceBetween(start.pt.getLatitudeE6() / 1E6, start.pt.getLongitudeE6() / 1E6,
				end.pt.getLatitudeE6() / 1E6, end.pt.getLongitudeE6() / 1E6, metres);
		return new MKRoute(start.pt, end.pt, Math.round(metres[0]));
	}

	private static List<MKRoutePlan> plansOf(MKRoute route) {
		List<MKRoute> routes = new ArrayList<MKRoute>();
		routes.add(route);
		List<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();
		plans.add(new MKRoutePlan(routes));
		return plans;
	}

	/** The Geocoder's address text for a point, e.g. "广东省广州市...", or null. */
	private String addressOf(GeoPoint pt) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(mContext, Locale.CHINA)
					.getFromLocation(pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6, 1);
			if (found == null || found.isEmpty()) {
				return null;
			}
			Address address = found.get(0);
			StringBuilder text = new StringBuilder();
			if (address.getMaxAddressLineIndex() >= 0) {
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					text.append(address.getAddressLine(i));
				}
			} else {
				if (address.getAdminArea() != null) {
					text.append(address.getAdminArea());
				}
				if (address.getLocality() != null) {
					text.append(address.getLocality());
				}
			}
			return text.toString();
		} catch (IOException e) {
			return null;
		}
	}
}
