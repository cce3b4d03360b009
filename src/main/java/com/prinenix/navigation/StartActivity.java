package com.prinenix.navigation;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;

import com.prinenix.constant.PrinenixConstants;
import com.prinenix.intl.R;
import com.prinenix.net.DownLoadNaviData;
import com.prinenix.util.JudgeSQLiteIsExist;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动页: 承载外壳ConvertActivityGroup, 准备当前城市的导航数据并检查新版本。
 */
public class StartActivity extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);

		Intent intent = new Intent(this, ConvertActivityGroup.class);
		View shell = getLocalActivityManager().startActivity("ConvertActivityGroup", intent)
				.getDecorView();
		((FrameLayout) findViewById(R.id.container)).addView(shell,
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		final UpdateVerCode update = new UpdateVerCode(this);
		// 导航数据: 已有则可用, 没有则下载当前城市的数据
		if ("true".equals(JudgeSQLiteIsExist.tabbleIsExist(this))) {
			BeemApplication.NaviReady = true;
		} else {
			new Thread() {
				@Override
				public void run() {
					DownLoadNaviData navidata = new DownLoadNaviData(StartActivity.this,
							BeemApplication.userCurrentCity);
					if (navidata.DownLoadData()) {
						update.naviDataHandler.obtainMessage(PrinenixConstants.WELCOME_DOWNLOADSUCCESS).sendToTarget();
					} else {
						update.naviDataHandler.obtainMessage(PrinenixConstants.WELCOME_DOWNLOADFALSE).sendToTarget();
					}
				}
			}.start();
		}
		// 检查新版本
		update.isCode();
	}

	/**
	 * 返回键交给外壳处理
	 */
	@Override
	public void onBackPressed() {
		getCurrentActivity().onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
