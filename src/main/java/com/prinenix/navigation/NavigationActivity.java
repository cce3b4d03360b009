package com.prinenix.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ExpandableListView;

import com.prinenix.adapter.NaviExpandableListAdapter;
import com.prinenix.controller.InitNavigationData;
import com.prinenix.intl.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

/**
 * 网址导航: 六个大类(NAVIGATIONDATA), 每类的栏目取自导航数据库中parent为1至6的记录
 */
public class NavigationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_navigation);

		ExpandableListView listView = (ExpandableListView) findViewById(R.id.explist1);
		NaviExpandableListAdapter adapter = new NaviExpandableListAdapter(this,
				Arrays.asList(getResources().getStringArray(R.array.NAVIGATIONDATA)),
				new InitNavigationData(this, 1).InitData(),
				new InitNavigationData(this, 2).InitData(),
				new InitNavigationData(this, 3).InitData(),
				new InitNavigationData(this, 4).InitData(),
				new InitNavigationData(this, 5).InitData(),
				new InitNavigationData(this, 6).InitData());
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ConvertActivityGroup.updateToolbar();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		ConvertActivityGroup.ActivityBack();
	}
}
