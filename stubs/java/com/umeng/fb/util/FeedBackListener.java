// Stand-in for the Umeng feedback SDK's listener interface, written from the app's caller
// (com.prinenix.user.UmengFeedback implements it).
package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

public interface FeedBackListener {

	void onResetFB(Activity activity, Map<String, String> contactMap, Map<String, String> remarkMap);

	void onSubmitFB(Activity activity);
}
