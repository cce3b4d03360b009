/*
 * Shows the longer list of cities from the MORECITY array resource and downloads navigation data
 * for the one picked. Picking the city already in BeemApplication.userCurrentCity closes the
 * screen. Any other city runs a DownLoadThread whose result goes to the Handler, which shows or
 * dismisses mpDialog, saves the city on success and closes the screen either way.
 */
package com.prinenix.navigation;

import android.app.Activity;
import android.app.ProgressDialog;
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

//用于选择更多城市
public class ChooseMoreCity extends Activity {
	/**
	 * Built once in Init and set to null when dismissed; by then the screen is being closed.
	 */
	private ProgressDialog mpDialog;
	
	private Resources res;
	private ListView morecity_listview;//更多城市列表
	private ListViewAdapter adapter = null;
	private String[] cityMoreList = null;
	private String cityResult = null;	//选中的城市
	private DownLoadThread downLoad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		//不显示最上面的标题栏
		setContentView(R.layout.choosemorecity);
		res = this.getResources();
		// Read before Init, since the adapter and the click listener both index this array.
		cityMoreList = res.getStringArray(R.array.MORECITY);
		Init();
	}

	
	private void Init() {
		mpDialog = new ProgressDialog(this);
		mpDialog.setIcon(R.drawable.time);
		mpDialog.setTitle(res.getString(R.string.pleasewait));
		mpDialog.setMessage(res.getString(R.string.hint_loading));
		
		morecity_listview = (ListView) findViewById(R.id.morecity_listview);
		adapter = new ListViewAdapter(ChooseMoreCity.this, cityMoreList);
		morecity_listview.setAdapter(adapter);		
		morecity_listview.setCacheColorHint(0);
		morecity_listview.setOnItemClickListener(listener);		//注册更多城市的监听
	}
	
	
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			String cityName = BeemApplication.userCurrentCity;
			// Equal to the saved city means no download is needed, so the screen just closes.
			if (cityMoreList[position].equals(cityName)) {
				onBackPressed();
			} else {
				handler.obtainMessage(PrinenixConstants.DOWNLOADCITYDATA_START).sendToTarget();		//显示进度框
				// The START message is queued before the thread starts, so the dialog is shown
				// before any result message is handled.
				downLoad = new DownLoadThread(cityMoreList[position]);//下载客户端要进行设置的城市界面中拥有的数据
				downLoad.start();
			}
			
		}
	};
	
	
	/*
	 * 下载线程
	 */
	private class DownLoadThread extends Thread {
		private String cityString = null;
		
		public DownLoadThread(String city) {
			cityString = city;
		}
		
		@Override
		public void run() {
			DownLoadNaviData navidata = new DownLoadNaviData(ChooseMoreCity.this, cityString);
			if (navidata.DownLoadData()) {
				// Stored before SUCCESS is posted, so the handler sees the chosen city.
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
		// Created with the activity on the UI thread, so results from the download thread are
		// handled there.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PrinenixConstants.DOWNLOADCITYDATA_START://显示“下载中...”
				mpDialog.show();//显示进度框
				break;
				
			case PrinenixConstants.DOWNLOADCITYDATA_SUCCESS:	//下载完成
				if (mpDialog != null) {
					mpDialog.dismiss();
					mpDialog = null;
				}
				// Makes the new city and its ready data known app-wide, then saves it as
				// "CurrentCity" in the shared settings.
				BeemApplication.userCurrentCity = cityResult;
				BeemApplication.NaviReady = true;	//该城市的导航数据已存好
				SharedPreferences settings = BeemApplication.settings;
				settings.edit().putString("CurrentCity", cityResult).commit();
				onBackPressed();
				break;
			case PrinenixConstants.DOWNLOADCITYDATA_FALSE:	//网络不好，下载失败
				Toast.makeText(ChooseMoreCity.this, R.string.hint2_timeout, Toast.LENGTH_SHORT).show();
				// With no break, control falls into default, which only breaks.
				onBackPressed();
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * @see android.app.Activity#onBackPressed()
	 */
	public void onBackPressed() {
		// Dismissing and clearing the dialog here covers both user back presses and the handler's
		// own calls after a download ends.
		if (mpDialog != null) {
			mpDialog.dismiss();
			mpDialog = null;
		}
		if (downLoad != null) {
			downLoad = null;
		}
		super.onBackPressed();
	}
	
}
