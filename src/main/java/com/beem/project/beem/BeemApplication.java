package com.beem.project.beem;

import android.app.Application;
import android.content.SharedPreferences;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.prinenix.bean.LocationBean;
import com.prinenix.bean.UserBean;

import java.util.Stack;

/**
 * The application: holds the state that the screens share.
 */
public class BeemApplication extends Application {
	/** Map key: none is held. */
	public static String mStrKey = "";
	public static SharedPreferences settings;
	public static SharedPreferences userset;
	public static boolean NaviReady = false;
	public static Stack<String> originalStack = new Stack<String>();
	public static Stack<String> forwardStack = new Stack<String>();
	public static LocationBean userLocation;
	public static String userCurrentCity;
	public static UserBean currentUser;
	public static int IS_FIRST_ENTER_PING = 0;

	public BMapManager mBMapMan = null;

	/** Answers the map manager's network and key events. */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
		}
	}
}
