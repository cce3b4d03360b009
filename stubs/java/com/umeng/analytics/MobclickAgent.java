// Stand-in for the Umeng analytics SDK (an analytics service that can't be had here),
// written from the app's callers: the screens report their resume and pause, which counts nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
