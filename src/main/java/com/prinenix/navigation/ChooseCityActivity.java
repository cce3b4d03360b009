/*
 * Lets the user pick the city whose navigation data to use, from a one-entry list holding the
 * located city and a list read from the cities array resource. Picking the city already in
 * BeemApplication.userCurrentCity just closes the screen; any other city starts a DownLoadThread.
 * The thread runs DownLoadNaviData and posts START, SUCCESS or FALSE to a Handler on the UI
 * thread, which shows or dismisses mpDialog, saves the city on success and closes the screen. The
 * last entry of the cities list opens ChooseMoreCity instead of downloading.
 */
package com.prinenix.navigation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.prinenix.adapter.ListViewAdapter;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.intl.R;
import com.prinenix.net.DownLoadNaviData;
import com.beem.project.beem.BeemApplication;

//选择城市界面
public class ChooseCityActivity extends Activity {
	
	/**
	 * Built in onResume and set to null after a dismiss, so a null here means a new dialog will be
	 * built on the next resume.
	 */
	private ProgressDialog mpDialog;
	
	private Resources res;
	private ListView currentcityListView;
	private ListView citiesListView;
	private String[] cityList = null;
	private String currentCity = null;	//当前定位城市
	private ListViewAdapter adapter = null;
	/**
	 * Set by the download thread just before it posts SUCCESS, and read by the handler when that
	 * message is handled.
	 */
	private String cityResult = null;	//选中的城市
	/**
	 * Only holds the latest thread; clearing it in onBackPressed drops the reference but does not
	 * stop a thread that is still running.
	 */
	private DownLoadThread downLoad;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.choosecity);	
		res = this.getResources();		
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		Init();		
	}
	
	@Override
	protected void onResume() {
		// Built when none is kept (a successful download and back set mpDialog to null); one
		// still showing for a running download is kept, so that its end dismisses it.
		if (mpDialog == null) {
			mpDialog = new ProgressDialog(this);
			mpDialog.setIcon(R.drawable.time);
			mpDialog.setTitle(res.getString(R.string.pleasewait));
			mpDialog.setMessage(res.getString(R.string.hint_loading));
		}
		super.onResume();
	}

	private void Init() {
		currentcityListView = (ListView) findViewById(R.id.current_city);
		citiesListView = (ListView) findViewById(R.id.ListView_cities);
		
		//当前城市
		cityList = new String[1]; 
		// The single entry is the city from the located user position, and it may be null.
		cityList[0] = BeemApplication.userLocation.getCity();
		currentCity = cityList[0];
		adapter = new ListViewAdapter(ChooseCityActivity.this, cityList);
		currentcityListView.setAdapter(adapter);		
		// A transparent cache color hint keeps the list background visible while it scrolls.
		currentcityListView.setCacheColorHint(0);
		currentcityListView.setOnItemClickListener(currentCityListener);
		
		//可以选择的城市
		cityList = null;
		// cityList now refers to the full array. citiesListener indexes this array,
		// while currentCityListener uses currentCity.
		cityList = res.getStringArray(R.array.cities);
		adapter = new ListViewAdapter(ChooseCityActivity.this, cityList);
		citiesListView.setAdapter(adapter);		
		citiesListView.setCacheColorHint(0);
		citiesListView.setOnItemClickListener(citiesListener);
	}
	
	//当前城市
	private OnItemClickListener currentCityListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			String cityName = BeemApplication.userCurrentCity;
			// A null located city or one equal to the saved city needs no download, so the screen
			// just closes.
			if (currentCity == null || currentCity.equals(cityName)) {
				onBackPressed();
			} else {
				//显示进度框
				handler.obtainMessage(PrinenixConstants.DOWNLOADCITYDATA_START).sendToTarget();
				
				//开启下载线程
				downLoad = new DownLoadThread(currentCity);
				downLoad.start();
			}
		}
	};
	
	//可以选择的城市
	private OnItemClickListener citiesListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			String cityName = BeemApplication.userCurrentCity;
			// Equal to the saved city means its data is already in place, so no download starts.
			if (cityList[position].equals(cityName)) {
				onBackPressed();
			} else {
				// The last array entry opens ChooseMoreCity. Example: with five entries, position
				// 4 opens that screen and positions 0 to 3 download.
				if (position != cityList.length - 1) {
					//显示进度框
					handler.obtainMessage(PrinenixConstants.DOWNLOADCITYDATA_START).sendToTarget();
					
					//开启下载线程
					downLoad = new DownLoadThread(cityList[position]);
					downLoad.start();
				} else {
					Intent intent = new Intent();
					intent.setClass(ChooseCityActivity.this, ChooseMoreCity.class);
					startActivity(intent);
					// Finished so that going back from ChooseMoreCity does not return to this
					// list.
					ChooseCityActivity.this.finish();
				}
			}
		}
	};
	
	/*
	 * 下载线程
	 */
	private class DownLoadThread extends Thread {
		/**
		 * The city this thread downloads, fixed at construction.
		 */
		private String cityString = null;
		
		public DownLoadThread(String city) {
			cityString = city;
		}
		
		@Override
		public void run() {
			DownLoadNaviData navidata = new DownLoadNaviData(ChooseCityActivity.this, cityString);
			if (navidata.DownLoadData()) {
				cityResult = cityString;
				handler.obtainMessage(PrinenixConstants.DOWNLOADCITYDATA_SUCCESS).sendToTarget();
			} else {
				handler.obtainMessage(PrinenixConstants.DOWNLOADCITYDATA_FALSE).sendToTarget();
			}
		}
	};
	
	
	/*
	 * Handler
	 */
	Handler handler = new Handler() {
		// Created on the UI thread with the activity, so every message posted by the threads is
		// handled there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PrinenixConstants.DOWNLOADCITYDATA_START:
				// Relies on the dialog built in onResume.
				mpDialog.show();
				break;
			
			case PrinenixConstants.DOWNLOADCITYDATA_SUCCESS:	//下载完成
				if (mpDialog != null) {
					mpDialog.dismiss();
					mpDialog = null;
				}
				// Marks the new city and its ready data app-wide, then persists it as
				// "CurrentCity" so the choice outlasts this process.
				BeemApplication.userCurrentCity = cityResult;
				BeemApplication.NaviReady = true;	//该城市的导航数据已存好
				SharedPreferences settings = BeemApplication.settings;
				settings.edit().putString("CurrentCity", cityResult).commit();
				onBackPressed();	//关闭城市选择
				break;
			case PrinenixConstants.DOWNLOADCITYDATA_FALSE:	//网络不好，下载失败
				Toast.makeText(ChooseCityActivity.this, R.string.hint2_timeout, Toast.LENGTH_SHORT).show();
				onBackPressed();	//关闭当前界面
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * @see android.app.Activity#onBackPressed()
	 */
	public void onBackPressed() {
		System.out.println("ChooseCity的Back");
		if (mpDialog != null) {
			mpDialog.dismiss();
			mpDialog = null;
		}
		if (downLoad != null) {
			// Dropping the reference does not stop the thread; if it is still running, it will
			// still post its result to the handler.
			downLoad = null;
		}
		super.onBackPressed();
	}
	
}
