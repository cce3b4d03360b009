/*
 * Shows the five merchant categories for the user's current city and gathers that city's district
 * names, which it forwards to the search and shop-list screens. onCreate sets the layout and, only
 * when an HTTP connection is available, calls Bind to wire the views. Bind reads the districts
 * from a cached "<city>.xml" file when it exists, otherwise fetches them from the server in
 * AsyncLoader behind a progress dialog. cityDistrict is the shared state: it stays null until one
 * of these paths fills it, and both click listeners pass on whatever value it holds at click time.
 */
package com.prinenix.merchlin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinenix.adapter.MerchlinCatogoryListAdapter;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.db.MerchlinPersistentService;
import com.prinenix.intl.R;
import com.prinenix.net.PrinenixHttpController;
import com.prinenix.net.NetworkStaus;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 *  城市列表  和  分类列表
 */

public class MerchlinMain extends Activity {

	/**
	 * 当前城市
	 */
	String myCity = "广州";
	private TextView myLocation;
	private EditText searchInput;
	private ListView listView;
	private MerchlinCatogoryListAdapter imageAdapter;
	private ProgressDialog progressDialog;
	
	// 商户分类
	private String[] title = new String[] { "美食天下", "休闲娱乐", "逛街购物", "酒店住宿",
			 "生活便利" };

	/**
	 * Drawable for each category, in the same order as title, so list position i pairs title[i]
	 * with imgid[i].
	 */
	private int[] imgid = new int[] { R.drawable.mer_food,
			R.drawable.mer_ee, R.drawable.mer_ss,
			R.drawable.mer_hh, R.drawable.mer_tt };
	
	private String[] cityDistrict = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchlin_navigation);
		//no network don't show the program?
		if(NetworkStaus.isHTTP(this)){
		// Without a connection the layout stays up but no listener, adapter or district loading is
		// set up.
		Bind();
		}
	}

	/**
	 * 绑定组件和监听器
	 */
	private void Bind() {
		Button btnHome = (Button) findViewById(R.id.personal_home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The home button behaves exactly like the back key.
				onBackPressed();
			}
		});
		myLocation = (TextView) findViewById(R.id.merchlin_textview_here);
		searchInput = (EditText) findViewById(R.id.merchlin_edit_search);
		searchInput.setOnClickListener(searchListener);
		//百度取得当前位置
		myCity = BeemApplication.userCurrentCity;
		Log.i("MerMain", myCity);
		imageAdapter = new MerchlinCatogoryListAdapter(title,
				imgid, this);
		listView = (ListView) findViewById(R.id.merchlin_listview_view);
		// A transparent cache colour hint keeps the list background from turning black while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(lvListener);
		listView.setAdapter(imageAdapter);
		//判断是否要下载xml文件
		
		/**
		 * 这里应该加上检测计算机时间的功能
		 * 如果客户端计算机时间来到了新的一月，则更新
		 * 可以加上判断
		 */
		File myFile=new File(PrinenixConstants.PROJECT_FILE+myCity+".xml");
		// The cache file is PROJECT_FILE followed by the city name and ".xml"; for city 广州 that is
		// PROJECT_FILE + "广州.xml", and the else branch passes only "广州.xml" because
		// readContentFromFile prepends PROJECT_FILE itself.
		if(!myFile.exists()){
			// Kept in a field so AsyncLoader can show and dismiss it and onDestroy can close it.
			progressDialog = new ProgressDialog(this);        //progress bar
			progressDialog.setTitle("请稍候");
			progressDialog.setMessage("正在加载...");
			new AsyncLoader().execute((Void) null);
		}else{
			myLocation.setText(myCity);
			// Yields the name attribute of each direct child element of the file's root; an
			// unreadable file gives an empty array rather than null.
			cityDistrict = new MerchlinPersistentService()
			.readContentFromFile(myCity+".xml");
			System.out.println(cityDistrict);
		}
	}

	
	
	/*===========================More Events Listener===========================*/	

	/**
	 * 监听搜索框的点击事件,跳转到搜索页面
	 */
	private View.OnClickListener searchListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (NetworkStaus.isHTTP(MerchlinMain.this)) {				
				Intent intent = new Intent();
				// cityDistrict may still be null here if the download has not finished.
				intent.putExtra("CITYDISTRICT", cityDistrict);
				intent.setClass(MerchlinMain.this, MerchlinSearchInput.class);
				// 搜索页面
				startActivity(intent);
			}
		}
	};
	
	/**
	 *  监听Listview元素的点击事件
	 */
	private AdapterView.OnItemClickListener lvListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (NetworkStaus.isHTTP(MerchlinMain.this)) {
				Intent intent = new Intent(MerchlinMain.this, MerchlinShopList.class);
				// position indexes title directly, and id carries the same index as a string, "0"
				// to "4".
				intent.putExtra("name", title[position]);
				intent.putExtra("id", Integer.toString(position));
				intent.putExtra("strtype", cityDistrict);
				startActivity(intent);
			}
		}
	};	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which runs on a
	 * worker thread; the label shows a loading message until the fetch ends.
	 */
	class AsyncLoader extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			myLocation.setText("正在加载");
			progressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Network call made off the UI thread; its result replaces cityDistrict, which the
			// listeners read later.
			cityDistrict = new PrinenixHttpController()
			.getCityDistrictInfo(myCity);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Void v) {
			// 用来更新界面的
			// 更新搜索框内容
			myLocation.setText(myCity);
			// 收起进度条
			progressDialog.dismiss();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The city download may still be running; its dialog must not outlive the activity.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


//==========================================//
	 @Override
	    public void onResume() {
	        super.onResume();
	        // Paired with the onPause call below so the analytics agent can track time spent on
	        // this screen.
	        MobclickAgent.onResume(this);
	    }
	    
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
}
