package com.prinenix.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.prinenix.adapter.MainGridViewAdapter;
import com.prinenix.intl.R;
import com.prinenix.util.MainGridListener;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页: 当前城市(可切换)和九宫格
 */
public class MainActivity extends Activity {
	public static MainActivity mainInstance;
	private TextView cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mainInstance = this;

		cityName = (TextView) findViewById(R.id.now_cityname);
		findViewById(R.id.choosecity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, ChooseCityActivity.class);
				startActivity(intent);
			}
		});

		GridView gridView = (GridView) findViewById(R.id.my_gridview);
		gridView.setAdapter(new MainGridViewAdapter(this));
		gridView.setOnItemClickListener(new MainGridListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		cityName.setText(BeemApplication.userCurrentCity);
		ConvertActivityGroup.updateToolbar();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
