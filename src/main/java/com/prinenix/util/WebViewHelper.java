/*
 * Opens WebViewActivity inside ConvertActivityGroup under the id "WebViewActivity", passing url,
 * title and BROWSER_MODE as extras; BROWSER_MODE is true for mobile display, as WebChooseDialog
 * passes it.
 */
package com.prinenix.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prinenix.navigation.ConvertActivityGroup;
import com.prinenix.navigation.WebViewActivity;

public class WebViewHelper {
	/**
	 * mContext is used only as the package context for the intent.
	 */
	public static void GoToWebView(Context mContext, Boolean isMobileBrowsing, String url, String title){
		Intent intent = new Intent();
		intent.setClass(mContext, WebViewActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("BROWSER_MODE", isMobileBrowsing);
		Log.i("八亩田助手", url);
		ConvertActivityGroup.ActivityConvert(intent, "WebViewActivity");	
	}
}
