package com.prinenix.ping;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prinenix.intl.R;
import com.prinenix.util.BottomClickListener;
import com.prinenix.util.PostCategoryClickListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 发起活动: 先选择五个大类之一, 再填写活动内容
 */
public class PingPostActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ping_post);

		PostCategoryClickListener pcl = new PostCategoryClickListener(getBaseContext());
		findViewById(R.id.home_ply1).setOnClickListener(pcl);
		findViewById(R.id.home_ply2).setOnClickListener(pcl);
		findViewById(R.id.home_ply3).setOnClickListener(pcl);
		findViewById(R.id.home_ply4).setOnClickListener(pcl);
		findViewById(R.id.home_ply5).setOnClickListener(pcl);

		BottomClickListener bcl = new BottomClickListener(getBaseContext());
		findViewById(R.id.bottom_home_layout_ly).setOnClickListener(bcl);
		View style = findViewById(R.id.bottom_style_layout_ly);
		style.setOnClickListener(bcl);
		style.setSelected(true);
		style.setClickable(false);
		findViewById(R.id.bottom_cam_layout_ly).setOnClickListener(bcl);
		findViewById(R.id.bottom_shopping_layout_ly).setOnClickListener(bcl);
		findViewById(R.id.bottom_show_layout_ly).setOnClickListener(bcl);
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
