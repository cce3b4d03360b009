package com.prinenix.user;

import android.app.Activity;

import com.umeng.fb.util.FeedBackListener;

import java.util.Map;

public class UmengFeedback extends Activity implements FeedBackListener {

	@Override
	public void onResetFB(Activity arg0, Map<String, String> arg1,
			Map<String, String> arg2) {
	}

	@Override
	public void onSubmitFB(Activity arg0) {
	}
}
