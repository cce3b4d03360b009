/*
 * Startup screen that settles the user's location and then moves on to StartActivity. onCreate
 * resets shared navigation state in BeemApplication and jumps straight ahead if preferences
 * already hold a location. It also sets up a LocationClient, started in onResume, whose listener
 * cuts the city out of a network fix's address or, after more than six fixes of another kind, uses
 * fixed defaults. Both paths end in initLocationData, which saves the location and calls
 * jumpToStart to publish it and finish this screen.
 */
package com.prinenix.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.MapActivity;
import com.prinenix.bean.LocationBean;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.intl.R;
import com.prinenix.net.NetworkStaus;
import com.prinenix.util.NetWorkErrorDialog;
import com.prinenix.util.ReadLocation;
import com.prinenix.util.WriteLocation;
import com.beem.project.beem.BeemApplication;

import java.util.Stack;

public class WelcomeActivity extends MapActivity {
	private LocationClient mLocClient = null;
	int count = 0;
	private BaiduLocationBean baiduLocation;
	private String cityAddress = null;
	private String cityName = null;
	private LocationBean userLocation;
	private int isLocationFileExist = 0;
	private SharedPreferences settings = null;
	private NetWorkErrorDialog hintDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_welcome);
		// These preferences are shared through BeemApplication.settings and are what ReadLocation
		// and WriteLocation read and write.
		BeemApplication.settings = getPreferences(Context.MODE_APPEND);
		settings = BeemApplication.settings;

		
		/*
		 * 添加静态变量
		 */
		BeemApplication.NaviReady = false;
		BeemApplication.originalStack = new Stack<String>();
		BeemApplication.forwardStack = new Stack<String>();
		// 判断文件是否存在
		ReadLocation read = new ReadLocation(settings);
		// A stored location skips the lookup, and isLocationFileExist is set to 1 on this path.
		if (read.GetLocation() != null) {
			userLocation = read.GetLocation();
			isLocationFileExist = 1;
			System.out.println("文件存在..");
			jumpToStart();
		}

		baiduLocation = new BaiduLocationBean();
		// 定位模块的开始

		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2);
		option.setProdName("八亩田助手");
		// Asks for a fix every 2000 ms, so the listener keeps firing until onDestroy stops the
		// client.
		option.setScanSpan(2000);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// Counts every non-null fix; the fallback branch below depends on it.
					count++;
					Log.i("8mt",
							count + "$" + location.getLatitude() + "||" + location.getLongitude());
					baiduLocation.setPointX(location.getLatitude());
					baiduLocation.setPointY(location.getLongitude());
					if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						baiduLocation.setAddr(location.getAddrStr());
						String detail = location.getAddrStr();
						// The city is the text between the first 省 and the first 市, e.g. "A省B市C区"
						// gives "B"; with no 省 it is everything before 市, so "B市C区" also gives
						// "B".
						int ProvincePosition = detail == null ? -1 : detail.indexOf("省");
						int CityPosition = detail == null ? -1 : detail.indexOf("市");
						String city = null;	// 地址中无城市时, initLocationData取默认城市
						if (ProvincePosition != -1 && CityPosition != -1) {
							city = detail.substring(ProvincePosition + 1,
									CityPosition);
						} else if (CityPosition != -1) {
							city = detail.substring(0, CityPosition);
						}
						baiduLocation.setCity(city);

						initLocationData(settings);

					} else if (count > 6) {
						// 多次定位后仍未完成时使用默认位置（广州）
						baiduLocation.setAddr("广东省广州市示例区示例路1号");
						baiduLocation.setPointX(23.144101);
						baiduLocation.setPointY(113.340491);
						baiduLocation.setCity("广州");
						initLocationData(settings);

					}

				}

			}
		});

	}
	/**
	 * 初始化定位信息
	 * 
	 * @param set
	 *            客户偏好文件
	 */
	private void initLocationData(SharedPreferences set) {
		userLocation = new LocationBean();
		// Reset to 0 here, so the write below always happens on this path.
		isLocationFileExist = 0;
		System.out.println("文件不存在，要下载");

		// No connection only raises the error dialog; the location is still saved and jumpToStart
		// still runs.
		if (!NetworkStaus.isHaveInternet(WelcomeActivity.this)) {
			handler.obtainMessage(PrinenixConstants.WELCOME_NETWORKERROR).sendToTarget();
			
		}

		if (baiduLocation != null) {
			Log.i("8mt", baiduLocation.getPointX() + "-22-"
					+ baiduLocation.getPointY() + "||22||" + baiduLocation.getAddr());
			// PointX holds latitude and PointY longitude, as set in the listener; both are stored
			// as decimal strings.
			userLocation.setLatitude(Double.toString(baiduLocation.getPointX()));
			userLocation.setLongitude(Double.toString(baiduLocation.getPointY()));
			cityAddress = baiduLocation.getAddr();
			cityName = baiduLocation.getCity();
			if (cityName == null) {
				cityName = "广州";
			}
			Log.i("8mt", "33--"+cityName);
			// 当文件不存在的时候，写入地址
			if (isLocationFileExist == 0) {
				userLocation.setLocationAddress(cityAddress);
				userLocation.setCity(cityName);
				userLocation.setCurrentCity(cityName);
				// 重新启动写文件
				WriteLocation write = new WriteLocation(userLocation, set);
				write.WriteLocationData();

			}
			jumpToStart();
		}

	}
	/*
	 * 无网络时显示网络错误提示框
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case PrinenixConstants.WELCOME_NETWORKERROR:
				// The dialog is built once and reused on later network errors.
				if (hintDialog==null) {
					hintDialog = new NetWorkErrorDialog(WelcomeActivity.this);
					hintDialog.InitContext(WelcomeActivity.this);
				}
				hintDialog.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};



	/**
	 * 保存定位信息并跳转到启动页
	 */
	public void jumpToStart() {
		// 设置当前位置;
		BeemApplication.userLocation = userLocation;
		// 设置用户当前所在城市;
		BeemApplication.userCurrentCity = userLocation.getCurrentCity();

		// overridePendingTransition must follow startActivity for the zoom animation to apply;
		// finish then removes this screen from the back stack.
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, StartActivity.class);
		startActivity(intent);
		if (!NetworkStaus.isHaveInternet(WelcomeActivity.this)) {
			Toast.makeText(WelcomeActivity.this, R.string.hint2_timeout,
					Toast.LENGTH_SHORT).show();
		}
		overridePendingTransition(R.anim.zoomin,
				R.anim.zoomout);
		finish();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {

		mLocClient.start();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stopping the client ends the repeated fixes, and dismissing the dialog keeps its window
		// from outliving the activity.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
			mLocClient = null;
		}
		if (hintDialog!=null) {
			hintDialog.dismiss();
			hintDialog = null;
		}
		super.onDestroy();
	}

}
