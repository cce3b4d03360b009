package com.prinenix.ping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.prinenix.bean.PingActivityItem;
import com.prinenix.db.PingDBController;
import com.prinenix.intl.R;
import com.prinenix.util.BottomClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Random;

/**
 * 摇一摇: 摇动手机或点击按钮, 随机打开一个本地保存的活动
 */
public class ShakeActivity extends Activity implements SensorEventListener {
	// 任一方向的加速度超过此值(m/s²)即视为摇动
	private static final float SHAKE_THRESHOLD = 15;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shack);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		findViewById(R.id.shake_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shake();
			}
		});

		BottomClickListener bcl = new BottomClickListener(getBaseContext());
		findViewById(R.id.bottom_home_layout_ly).setOnClickListener(bcl);
		findViewById(R.id.bottom_style_layout_ly).setOnClickListener(bcl);
		View cam = findViewById(R.id.bottom_cam_layout_ly);
		cam.setOnClickListener(bcl);
		cam.setSelected(true);
		cam.setClickable(false);
		findViewById(R.id.bottom_shopping_layout_ly).setOnClickListener(bcl);
		findViewById(R.id.bottom_show_layout_ly).setOnClickListener(bcl);
	}

	private void shake() {
		List<PingActivityItem> pings = new PingDBController(getBaseContext()).getPingScrollData();
		if (pings.isEmpty()) {
			Toast.makeText(this, "暂时没有活动", Toast.LENGTH_SHORT).show();
			return;
		}
		PingActivityItem ping = pings.get(new Random().nextInt(pings.size()));
		Intent intent = new Intent(this, ActivityDetail.class);
		intent.putExtra("ACT_ID", (int) ping.getActivity_id());
		intent.putExtra("BELONGTOUSER_ID", ping.getBelongtouser());
		startActivity(intent);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
				|| Math.abs(values[2]) > SHAKE_THRESHOLD) {
			// 一次摇动只打开一个活动, 回到本页时重新监听
			sensorManager.unregisterListener(this);
			shake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		MobclickAgent.onPause(this);
	}
}
