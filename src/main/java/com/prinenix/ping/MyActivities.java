/*
 * Lists pings for the category, filter and keyword passed in the intent, and opens ActivityDetail
 * for a tapped row. onCreate builds mAdapter on the UI thread for id lookups, then starts
 * AsyncLoader. AsyncLoader builds listAdapter in the background and attaches it to the list.
 * Clicks read ids from mAdapter while the list shows listAdapter, so the two must be built from
 * the same category, filter and keyword.
 */
package com.prinenix.ping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prinenix.adapter.PingListAdapter;
import com.prinenix.intl.R;
import com.umeng.analytics.MobclickAgent;

public class MyActivities extends Activity {

	private static final String TAG = "MyActivities";
	private ListView listView;
	private Button testbutton;
	private Button backButton;
	private int category;
	private int filter;
	private PingListAdapter listAdapter;
	private PingListAdapter mAdapter;
	private ProgressDialog progressDialog;
	/**
	 * This null field shares its name with the inner class; new ItemClickListener() resolves to
	 * the class, not to this field.
	 */
	private static final AdapterView.OnItemClickListener ItemClickListener = null;
	private String keyword;
	private TextView currentAddress;
	private TextView stitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ping_myact);
		stitle = (TextView) findViewById(R.id.maintitle);
		backButton = (Button) findViewById(R.id.backbutton);
		// When an extra is missing, category and filter default to 1, and keyword is null.
		category = this.getIntent().getIntExtra("LV1_CATEGORY", 1);
		filter = this.getIntent().getIntExtra("FILTER", 1);
		keyword = this.getIntent().getStringExtra("KEYWORDS");
		// Filter 3 and filter 4 each set a title; any other value keeps the layout's title.
		if (filter == 3) {
			stitle.setText("我的拼收藏");
		} else if (filter == 4) {
			stitle.setText("搜索你喜爱的拼");
		}
		listView = (ListView) findViewById(R.id.spellist);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在加载...");
		// Built synchronously on the UI thread, unlike listAdapter, so it exists before any row
		// can be clicked.
		mAdapter = new PingListAdapter(getBaseContext(), category, filter,
				keyword);

		new AsyncLoader().execute((Void) null);

		final OnClickListener mListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				category = 3;
				new AsyncLoader().execute((Void) null);
			}
		};
		// This is the same view as backButton. setOnClickListener keeps only the last listener, so
		// mListener2 below replaces this one.
		testbutton = (Button) findViewById(R.id.backbutton);
		testbutton.setOnClickListener(mListener);

		final OnClickListener mListener2 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		backButton.setOnClickListener(mListener2);

		listView.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Runs on AsyncLoader's background thread and only assigns listAdapter.
	 */
	private void spellList() {
		Log.i("活动助手", "" + category);
		listAdapter = new PingListAdapter(this, category, filter, keyword);
	}

	// 手机物理返回键
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class AsyncLoader extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			publishProgress(0);
			try {
				Log.i("活动助手", "" + category);
				spellList();
			} catch (Exception e) {
				e.printStackTrace();
			}

			publishProgress(100);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// If spellList threw, listAdapter is still null or still holds the previous load.
			listView.setAdapter(listAdapter);	
		}
	}
	
	
	
	private final class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			// Reads the id from mAdapter by position and narrows it to int for ACT_ID; unlike
			// ActivityList, no owner id is sent.
			long ACTID = mAdapter.getItemId(position);
			Intent intent=new Intent(MyActivities.this,ActivityDetail.class);
             //携带数据
			intent.putExtra("ACT_ID", (int) ACTID);
			Log.i(TAG, ACTID+"|||"+ACTID);
			startActivity(intent);
		}
	}


}
