/*
 * Feedback-screen activity implementing FeedBackListener with empty reset and submit callbacks, so
 * neither event triggers extra work.
 */
package com.prinenix.user;

import android.app.Activity;

import com.umeng.fb.util.FeedBackListener;

import java.util.Map;

public class UmengFeedback extends Activity implements FeedBackListener {

	@Override
	public void onResetFB(Activity activity, Map<String, String> contactMap,
			Map<String, String> remarkMap) {
	}

	@Override
	public void onSubmitFB(Activity activity) {
	}
}
