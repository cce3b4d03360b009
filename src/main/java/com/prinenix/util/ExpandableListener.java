/*
 * Holds one link's URL and title and hands out click and long-click listeners that open it. The
 * page-view choice comes from BrowsingPreference, and a WebChooseDialog is shown where no choice
 * is made. The page is then opened through WebViewHelper.GoToWebView.
 */
package com.prinenix.util;

import android.content.Context;
import android.view.View;

import com.prinenix.navigation.ConvertActivityGroup;

/**
 * Expandable里面按钮的监听类
 */
public class ExpandableListener {
	private String url = null;
	private String title = null;

	private Context mContext = null;

	public ExpandableListener(String url, String title, Context context) {
		this.url = url;
		this.title = title;
		mContext = context;
	}

	// 返回打开网页按钮的监听器
	public View.OnClickListener mGoListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// 判别用户是否选择了默认网页打开方式
				String result = BrowsingPreference.getBrowsingPreference();
				// 短暂等待
				try {
					// This sleep blocks the calling UI thread for 100 ms.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 如果未设置则弹出
				if (result.equals("null")) {
					// The value "null" means no choice has been saved, so the user is asked; the
					// dialog is attached to the activity group.
					WebChooseDialog dialog = new WebChooseDialog(
							ConvertActivityGroup. group);
					dialog.Init(mContext, url, title);
					dialog.show();
				} else {
					// 用户已设置
					if (result.equals("pc")) {
						// Only "pc" gives false; any other saved value opens in mobile mode.
						WebViewHelper.GoToWebView(mContext, false, url, title);
					} else {
						WebViewHelper.GoToWebView(mContext, true, url, title);
					}
				}
			}
		};
	}

	public View.OnClickListener moreNaviListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike mGoListener, an unset choice opens in pc mode here with no dialog.
				boolean browsingOption = BrowsingPreference
						.isMobileBrowsing();
				WebViewHelper.GoToWebView(mContext, browsingOption, url, title);
			}
		};
	}

	// 返回长点击监听器
	public View.OnLongClickListener mLongClickListener() {
		return new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				WebChooseDialog dialog = new WebChooseDialog(
						ConvertActivityGroup. group);
				dialog.Init(mContext, url, title);
				dialog.show();
				// Returning false leaves the long press unconsumed, so a click listener on the
				// same view may also fire.
				return false;
			}
		};
	}
}
