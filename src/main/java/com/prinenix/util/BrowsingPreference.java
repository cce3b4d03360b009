/*
 * Reads the saved page-view choice, "pc" or "mobile", from MainActivity's preferences.
 */
package com.prinenix.util;

import android.content.Context;

import com.prinenix.navigation.MainActivity;

/**
 * 浏览网页类型偏好类
 */
public class BrowsingPreference {
	/**
	 * 得到浏览网页偏好类型
	 * 
	 * @return 返回pc、mobile或者null(代表未设置)
	 */
	public static String getBrowsingPreference() {
		// When the key is unset this returns the four-letter string "null", not a null reference,
		// so callers must compare it with equals.
		return MainActivity.mainInstance
				.getPreferences(Context. MODE_APPEND).getString("WebChoose",
						"null");
	}

	/**
	 * 判断浏览网页偏好类型是否为mobile模式
	 * 
	 * @return 返回真则为mobile模式，假则为pc模式
	 */
	public static boolean isMobileBrowsing() {
		// Both an unset value and "pc" give false.
		if (MainActivity. mainInstance.getPreferences(Context. MODE_APPEND)
				.getString("WebChoose", "null").equals("mobile")) {
			return true;
		} else {
			return false;
		}
	}
}
