/*
 * Builds click listeners that open a stored url and title in a web view. A short click follows the
 * saved browsing preference: "null" shows a chooser dialog, "pc" opens the page in desktop mode,
 * and any other value opens it in mobile mode. A long click always shows the chooser, and the
 * navigation listener goes straight to isMobileBrowsing. Each method returns a new listener bound
 * to this instance's fields.
 */
package com.prinenix.controller;

import android.content.Context;
import android.view.View;

import com.prinenix.navigation.ConvertActivityGroup;
import com.prinenix.util.BrowsingPreference;
import com.prinenix.util.WebChooseDialog;
import com.prinenix.util.WebViewHelper;

/**
 * 控制页面跳转及交互
 * 
 */
public class ExpandableListener {
	private String url;
	private String title;
	private Context mContext;

	/**
	 * @param url
	 *       网址URL
	 * @param title
	 *       网站名称
	 * @param mContext
	 *       应用Context
	 */
	public ExpandableListener(String url, String title, Context mContext) {
		super();
		this.url = url;
		this.title = title;
		this.mContext = mContext;
	}

	public View.OnClickListener mGoListener() {
		return new View.OnClickListener() {

			public void onClick(View v) {
				// The string "null" marks that no choice has been saved yet. Because the result is
				// compared with equals, getBrowsingPreference must not return a real null.
				String result = BrowsingPreference.getBrowsingPreference();
				if (result.equals("null")) {
					// The dialog takes ConvertActivityGroup.group as its window context, while
					// Init receives mContext. The group must therefore be set before any click
					// arrives.
					WebChooseDialog dialog = new WebChooseDialog(ConvertActivityGroup.group);
					dialog.Init(mContext, url, title);
					dialog.show();
				} else if (result.equals("pc")) {
					WebViewHelper.GoToWebView(mContext, false, url, title);
				} else {
					WebViewHelper.GoToWebView(mContext, true, url, title);
				}
			}

		};
	}

	/**
	 * Unlike mGoListener, this listener never shows the chooser and ignores the stored "pc" or
	 * "null" preference.
	 */
	public View.OnClickListener moreNaviListener() {
		return new View.OnClickListener() {

			public void onClick(View v) {
				WebViewHelper.GoToWebView(mContext, BrowsingPreference.isMobileBrowsing(), url, title);
			}

		};
	}

	public View.OnLongClickListener mLongClickListener() {
		return new View.OnLongClickListener() {

			public boolean onLongClick(View v) {
				WebChooseDialog dialog = new WebChooseDialog(ConvertActivityGroup.group);
				dialog.Init(mContext, url, title);
				dialog.show();
				// 长按已处理, 松手时不再按单击打开网页
				return true;
			}

		};
	}
}
