package com.prinenix.ping;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.prinenix.intl.R;
import com.prinenix.net.PrinenixHttpController;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 填写并发布活动: 大类来自LV1_PCATEGORY, 地点在PingMapViewTest上选取(subLatitude/subLongitude)
 */
public class PostEntryActivity extends Activity {
	/** 活动地点, 默认为用户当前位置, PingMapViewTest选点后改写 */
	public static double subLatitude = 0;
	public static double subLongitude = 0;

	private int category;
	private EditText title_et, address_et, phone_et, content_et, cost_et, numofpeople_et;
	private TextView dateDisplay_tv;
	private ProgressDialog progressDialog;
	private int mYear, mMonth, mDay, mHour, mMinute;
	/** 访客的默认身份, 登录后换成当前用户 */
	private int belongtouser = 99999;
	private String publisher = "访客";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_new);

		category = getIntent().getIntExtra("LV1_PCATEGORY", 0);
		if (BeemApplication.currentUser != null) {
			belongtouser = Integer.parseInt(BeemApplication.currentUser.getId());
			publisher = BeemApplication.currentUser.getNickname();
		}
		if (BeemApplication.userLocation != null) {
			subLatitude = Double.parseDouble(BeemApplication.userLocation.getLatitude());
			subLongitude = Double.parseDouble(BeemApplication.userLocation.getLongitude());
		}

		title_et = (EditText) findViewById(R.id.title_et);
		address_et = (EditText) findViewById(R.id.address_et);
		phone_et = (EditText) findViewById(R.id.phone_et);
		content_et = (EditText) findViewById(R.id.content_et);
		cost_et = (EditText) findViewById(R.id.cost_et);
		numofpeople_et = (EditText) findViewById(R.id.numofpeople_et);
		dateDisplay_tv = (TextView) findViewById(R.id.dateDisplay_tv);

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		findViewById(R.id.pickDate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(PostEntryActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						updateDisplay();
					}
				}, mYear, mMonth, mDay).show();
			}
		});
		findViewById(R.id.pickTime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(PostEntryActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						mHour = hourOfDay;
						mMinute = minute;
						updateDisplay();
					}
				}, mHour, mMinute, true).show();
			}
		});
		findViewById(R.id.map_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PostEntryActivity.this, PingMapViewTest.class));
			}
		});
		findViewById(R.id.submitbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在发布...");
	}

	/**
	 * 显示所选的日期和时间, 如 2012-5-19 17:55
	 */
	private void updateDisplay() {
		dateDisplay_tv.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1)
				.append("-").append(mDay).append(" ").append(mHour).append(":")
				.append(mMinute < 10 ? "0" : "").append(mMinute));
	}

	private void submit() {
		String title = title_et.getText().toString();
		String address = address_et.getText().toString();
		String phone = phone_et.getText().toString();
		String content = content_et.getText().toString();
		String cost = cost_et.getText().toString();
		String numofpeople = numofpeople_et.getText().toString();
		String date = dateDisplay_tv.getText().toString();
		if (JudgePostContent.postContent(this, title, address, phone, category, content,
				numofpeople, date, cost, subLatitude, subLongitude)) {
			new AsyncPost(title, address, phone, content,
					Integer.parseInt(numofpeople), date + ":00",
					cost.length() == 0 ? 0 : Double.parseDouble(cost)).execute((Void) null);
		}
	}

	class AsyncPost extends AsyncTask<Void, Integer, Boolean> {
		private String title, address, phone, content, activitytime;
		private int numberop;
		private double price;

		AsyncPost(String title, String address, String phone, String content, int numberop,
				String activitytime, double price) {
			this.title = title;
			this.address = address;
			this.phone = phone;
			this.content = content;
			this.numberop = numberop;
			this.activitytime = activitytime;
			this.price = price;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// 发布到服务器, 返回的活动由postPingActivity存入本地数据库
			return new PrinenixHttpController().postPingActivity(title, address, phone,
					category, 0, content, numberop, 0, activitytime, price, subLatitude,
					subLongitude, "", "", "", "", belongtouser, publisher, getBaseContext());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			if (result) {
				Toast.makeText(PostEntryActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(PostEntryActivity.this, "发布不成功, 请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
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
