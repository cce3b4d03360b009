/*
 * Shows pings for the category and filter passed in the intent, either as a list or as markers on
 * a Baidu map. onCreate builds the map first, then wires the buttons and starts AsyncLoader.
 * AsyncLoader builds the adapters off the UI thread, then in onPostExecute attaches listAdapter to
 * the list and redraws the markers through updateMapItem. A search click runs the same path
 * through AsyncSearch, using filter 4 and the typed keyword. The map and popup views and pingID
 * are public static, so code outside the class can reach them, and the popup's button opens
 * ActivityDetail for whatever pingID holds.
 */
package com.prinenix.ping;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.prinenix.adapter.PingListAdapter;
import com.prinenix.bean.PingOverlayItemPPP;
import com.prinenix.intl.R;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

public class ActivityList extends MapActivity {
	
	
	private static final String TAG = "ActivityList";
	/**
	 * Read from the LV1_CATEGORY extra, and 0 when it is absent. Values 0 to 5 each pick a title
	 * text in onCreate; any other value keeps the layout's title.
	 */
	private int category;
	/**
	 * Read from the FILTER extra, and 0 when it is absent. AsyncSearch overwrites it with 4, and
	 * the field keeps that value afterwards.
	 */
	private int filter;
	/**
	 * Holds the search bar text read when searchButton is clicked, which AsyncSearch passes to
	 * both adapters.
	 */
	private String pingkeyword;
	private ListView listView;
	private PingListAdapter listAdapter;
	private PingListAdapter mAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Sent as ACT_ID by the map popup's button; this class never assigns it.
	 */
	public static int pingID;
	/**
	 * Replaced in onCreate by BeemApplication.userCurrentCity and not read anywhere else in this
	 * class.
	 */
	String myCity = "广州";
	
	Button backButton;
	Button searchButton;
	ImageButton listButton;
	ImageButton mapButton;
	
	private TextView categoryTitle;
	EditText searchBar;
	


	//地图入口
	public static MapView mMapView = null;
	MyLocationOverlay mLocationOverlay = null;
	/**
	 * Inflated once in initMapView, attached to the map's top-left corner and hidden; nothing in
	 * this class makes it visible.
	 */
	public static View mPopView = null;
	public static TextView title;
	public static TextView address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ping_ppp);
		// Must run after setContentView, because it looks up the map and popup views by id, and
		// before onResume, which uses mLocationOverlay.
		initMapView();
		
		OnClickListener mListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ItemClick(v);
			}
		};

		categoryTitle = (TextView) findViewById(R.id.category_text);
		backButton = (Button) findViewById(R.id.ping_ppp_backbutton);
		searchBar = (EditText) findViewById(R.id.ping_ppp_search_et);
		searchButton = (Button) findViewById(R.id.ping_ppp_searchbutton);
		listView = (ListView) findViewById(R.id.ping_ppp_spellist);
		listButton = (ImageButton) findViewById(R.id.ping_ppp_listbutton);
		mapButton = (ImageButton) findViewById(R.id.ping_ppp_mapbutton);
		
		backButton.setOnClickListener(mListener);
		searchButton.setOnClickListener(mListener);
		listButton.setOnClickListener(mListener);
		mapButton.setOnClickListener(mListener);
		listView.setOnItemClickListener(new ItemClickListener());
		// One dialog is shared by both async tasks: each shows it in onPreExecute and dismisses it
		// in onPostExecute.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在加载...");
		myCity = BeemApplication.userCurrentCity;
		category = this.getIntent().getIntExtra("LV1_CATEGORY", 0);
		filter = this.getIntent().getIntExtra("FILTER", 0);
		System.out.println("category="+category);
		System.out.println("filter="+filter);
		
		if(category == 0){
			categoryTitle.setText("全部");
		}
		else if(category == 1){
			categoryTitle.setText("拼运动");
		}else if(category == 2){
			categoryTitle.setText("拼娱乐");
		}else if(category == 3){
			categoryTitle.setText("拼美食");
		}else if(category == 4){
			categoryTitle.setText("拼购物");
		}else if(category == 5){
			categoryTitle.setText("拼车");
		}

		// The list stays empty until the task's onPostExecute sets the adapter on the UI thread.
		new AsyncLoader().execute((Void) null);
	}
	
	/**
	 * Dispatches by comparing v with each of the four buttons. listButton and mapButton each show
	 * one of the map or the list, hide the other, and swap the two buttons' backgrounds.
	 */
	void ItemClick(View v) {
		if (v.equals(backButton)) {
			onBackPressed();
		}else if (v.equals(searchButton)) {
			pingkeyword = searchBar.getText().toString();
			new AsyncSearch().execute((Void) null);

		}
		else if (v.equals(listButton)) {
			mMapView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listButton.setBackgroundResource(R.drawable.pinglld);
			mapButton.setBackgroundResource(R.drawable.pingrre);
		} else if (v.equals(mapButton)) {
			mMapView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			listButton.setBackgroundResource(R.drawable.pinglle);
			mapButton.setBackgroundResource(R.drawable.pingrrd);
		}
	}

	/**
	 * Runs on AsyncLoader's background thread and only assigns the two adapter fields; the views
	 * are touched later on the UI thread.
	 */
	private void spellList() {
		Log.i("活动助手", "分类是: " + category);
		// Item clicks read ids from mAdapter by position, while the list shows listAdapter; both are
		// built with the same arguments, so their rows match.
		mAdapter = new PingListAdapter(getBaseContext(), category, filter, ""); //最后一个参数是keyword

		listAdapter = new PingListAdapter(this, category, filter, "");
	}

	// 手机物理返回键
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {

		BeemApplication app = (BeemApplication) this.getApplication();
		// Restarts the shared map manager that onPause stopped; initMapView has already started it
		// once during creation.
		app.mBMapMan.start();

		// 开启定位服务;
		mLocationOverlay.enableMyLocation();

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		BeemApplication app = (BeemApplication) this.getApplication();
		// Stops the map manager and location updates while the activity is hidden; onResume turns
		// both back on.
		app.mBMapMan.stop();
		mLocationOverlay.disableMyLocation();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {

		// No route is drawn on this map, so the activity reports false.
		return false;
	}

	// 初始化地图
	public void initMapView() {
		BeemApplication app = (BeemApplication) this.getApplication();

		// The map manager lives on the application object and is created and initialised only
		// once; later calls reuse it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(BeemApplication.mStrKey,
					new BeemApplication.MyGeneralListener());

		}
		app.mBMapMan.start();

		// Binds this activity to the shared manager before the MapView is looked up and
		// configured.
		super.initMapActivity(app.mBMapMan);

		mMapView = (MapView) findViewById(R.id.ping_ppp_bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		GeoPoint point = new GeoPoint(23143920, 113344428);

		MapController mMapController = mMapView.getController();
		mMapController.setCenter(point);

		// The starting zoom is four levels below the map's maximum.
		mMapController.setZoom(mMapView.getMaxZoomLevel() - 4);

		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));

		mPopView.setVisibility(View.GONE);

		// Found through the activity's view tree, which includes the popup once it has been added
		// to the map above.
		title = (TextView) findViewById(R.id.act_pop_title);
		address = (TextView) findViewById(R.id.act_pop_addr);
		Button showPingButton = (Button) findViewById(R.id.rrrr);
		OnClickListener showPingListener = new OnClickListener() { // 查看这个拼
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityList.this,
						ActivityDetail.class);
				intent.putExtra("ACT_ID", pingID);
				startActivity(intent);
			}
		};
		showPingButton.setOnClickListener(showPingListener);

		// This overlay is added before any markers exist. updateMapItem clears all overlays, so
		// after a load the map holds only the ping markers.
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		// The map starts hidden, so the list is the first view the user sees.
		mMapView.setVisibility(View.GONE);
		
	}

	

	// 地图气泡添加
	public void updateMapItem() {

		// Clearing removes every overlay, mLocationOverlay included, before the new marker overlay
		// is added.
		mMapView.getOverlays().clear();
		Drawable drawable = this.getResources().getDrawable(R.drawable.iconmark2); //普通
		// The bounds come from the drawable's own size; a drawable with empty bounds draws
		// nothing.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		//把所有地图气泡加入map
		PingOverlayItemPPP pingOverlayPPP = new PingOverlayItemPPP(drawable, this, listAdapter.getmData());

		mMapView.getOverlays().add(pingOverlayPPP);
	}
	
	/**
	 * Loads the first results. The dialog is shown before the background work, spellList fills the
	 * adapters, and the list and map are updated once the work is done.
	 */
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
				// An exception is only printed; the task still finishes, and onPostExecute sets
				// whatever adapters were assigned, and the map's markers only if listAdapter was.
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

			// listAdapter is null here if spellList threw before assigning it, which leaves the
			// list with no adapter.
			listView.setAdapter(listAdapter);
			//并且请求地图上打气泡
			if (listAdapter != null) {
				updateMapItem();
			}

		}

	}

	
	// 搜索 异步
	class AsyncSearch extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			publishProgress(0);
			try {
				// Assigns the activity field, not a local, so later loads also use filter 4. Both
				// adapters get the same keyword, so their rows line up.
				filter = 4;
				mAdapter = new PingListAdapter(getBaseContext(), category,
						filter, pingkeyword); 

				listAdapter = new PingListAdapter(getBaseContext(), category,
						filter, pingkeyword);
			} catch (Exception e) {
				e.printStackTrace();
			}

			publishProgress(100);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// An empty result only shows a toast; the empty adapter is still attached and the
			// markers are cleared.
			if(mAdapter.mData.size() ==0 ){
				Toast.makeText(ActivityList.this, "暂时没有结果", Toast.LENGTH_LONG).show();
			}
			listView.setAdapter(listAdapter);
			updateMapItem();
		}

	}

	/**
	 * Looks up the clicked row's ping id and owner id in mAdapter by position, then opens
	 * ActivityDetail with them as ACT_ID and BELONGTOUSER_ID.
	 */
	private final class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		public void onItemClick(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			// getItemId returns a long, which is narrowed to int for the ACT_ID extra, the same
			// type the popup button sends.
			long ACTID = mAdapter.getItemId(position);
			Intent intent = new Intent(ActivityList.this, ActivityDetail.class);
			// 携带数据
			intent.putExtra("ACT_ID", (int) ACTID);
			int belongToUserId = mAdapter.getItemUserID(position) ;
			intent.putExtra("BELONGTOUSER_ID", belongToUserId);
			Log.i(TAG, ACTID+"|||"+belongToUserId);
			startActivity(intent);
		}
	}

}
