/*
 * Lists shops near the device's first location fix, twenty per page, and lets the user filter the
 * list by distance and type and load further pages. The first Baidu location fix stores the
 * coordinates, stops further updates and starts AsyncLoader, whose fetched rows
 * ViewItem(int,int,int) binds to the list. Later pages and filter reloads run on a "LoadMore"
 * HandlerThread through MyHandler, which builds the new list and adapter and then messages the
 * main-thread handler to rebind the ListView and reset the footer. listitem, sAdapter, index and
 * LoadingMore are shared by these threads, and itemDB needs subLatitude and subLongitude to be set
 * first.
 */
package com.prinenix.merchlin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKSearch;
import com.prinenix.bean.LocationBean;
import com.prinenix.constant.MerchlinConstants;
import com.prinenix.controller.WRSearchListener;
import com.prinenix.intl.R;
import com.prinenix.net.PrinenixHttpController;
import com.beem.project.beem.BeemApplication;

import java.util.List;
import java.util.Map;

public class MerchlinNearby extends Activity implements AbsListView.OnScrollListener{

	private Button btnneary;
	private TextView txtnodb,textView;
	private Spinner distanceSpinner, sptype;
	private ArrayAdapter<String> adapter;
	
	private String typeId;
	private String subLongitude=null; // 经度
	private String subLatitude=null; // 纬度
	/**
	 * Only a default; every fetch and shop click first overwrites it with
	 * BeemApplication.userCurrentCity.
	 */
	private String cityName ="广州";
	private ListView listView;
	/**
	 * listitem holds every row loaded so far and backs the current adapter; nextPageList is the
	 * list built when a further page is appended.
	 */
	private List<Map<String, Object>> listitem,nextPageList;

	private static final String[] Neary =MerchlinConstants.DistanceCatogory;
	private SimpleAdapter sAdapter;
	private ProgressDialog dialog;
	
	private MKSearch mMKSearch = null;
	private LocationListener   mLocationListener = null;
	
    /**
     * One past the last visible position, set in onScroll; it equals listView.getCount() when the
     * footer row is on screen.
     */
    private int mLastItem = 0;
    /**
     * Total row count at which onScroll removes the footer.
     */
    private int mCount = 1000;
    private Intent intents;
	LocationBean userLocation;
	/**
	 * True while the footer shows its loading child; it blocks further load-more requests until
	 * footerLoading(false).
	 */
	boolean LoadingMore=false;
	
	/**
	 * Runs on the main thread for messages 4 and 5: it shows the dialog that LOADED_MORE later
	 * dismisses, rebinds whatever sAdapter holds and puts the footer back to idle.
	 */
	private void FindDB(){
		dialog.setTitle("请稍候");
		dialog.setMessage("正在加载...");
		dialog.show();
		listView.setAdapter(sAdapter);
		listView.setOnItemClickListener(clickShopItem);
		sAdapter.notifyDataSetChanged();
		footerLoading(false);
		System.out.println("Handler ===> Loaded");
	};
	
	/**
	 * Main-thread handler that MyHandler messages, so all view changes for background loads happen
	 * here.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MerchlinConstants.ERROR:
				System.out.println("Handler ===> ERROR");
				break;
			case MerchlinConstants.LOAD_MORE:
				footerLoading(true);
				System.out.println("Handler ===> Loading");
				break;
			case MerchlinConstants.LOADED_MORE:
				listView.setAdapter(sAdapter);
				listView.setOnItemClickListener(clickShopItem);
				sAdapter.notifyDataSetChanged();
				// mLastItem minus visibleItemCount is the first visible position, so the list
				// reopens one row below where it was: first visible 15 gives selection 16.
				listView.setSelection(mLastItem-visibleItemCount+1);
				footerLoading(false);
				System.out.println("Handler ===> Loaded");
				dialog.dismiss();
				break;
			case 4:
				FindDB();
				break;
			
			case 5:
				FindDB();
				break;
		
		  }
		}
	};
	
	ViewSwitcher footerView;
	int visibleItemCount;
	int scrollState;
	
	/**
	 * Child 1 of the footer ViewSwitcher is the loading view and child 0 the idle view.
	 */
	private void footerLoading(boolean isLoading) {
		if (isLoading) {
			footerView.setDisplayedChild(1);
		} else {
			footerView.setDisplayedChild(0);
		}
		LoadingMore=isLoading;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchlin_shopcomment);
		userLocation = new LocationBean();
	    BeemApplication app = (BeemApplication)this.getApplication();
	    // The map manager lives on the application and is shared; onDestroy destroys it and nulls
	    // it, so the next onCreate creates it again.
	    if (app.mBMapMan == null) {
	            app.mBMapMan = new BMapManager(this.getApplication());
	            app.mBMapMan.init(BeemApplication.mStrKey, new BeemApplication.MyGeneralListener());
	        }
	        app.mBMapMan.start();
		WRSearchListener wrSearchListener = new WRSearchListener();
		mMKSearch = new MKSearch();
        mMKSearch.init(app.mBMapMan, wrSearchListener);
        
        //定位结果返回
        mLocationListener= new LocationListener(){
			@Override
			public void onLocationChanged(Location location) {
				if (location != null){
					StringBuilder longitude = new StringBuilder(""+location.getLongitude());
					// Keeps at most 10 characters of the longitude and 9 of the latitude:
					// "113.26438312" becomes "113.264383", while "23.1291" is shorter than 9 and
					// stays whole.
					subLongitude = (String) longitude.subSequence(0, Math.min(10, longitude.length()));
					StringBuilder latitude = new StringBuilder(""+location.getLatitude()) ;
					subLatitude = (String) latitude.subSequence(0, Math.min(9, latitude.length()));	
					System.out.println("经度===="+subLongitude);
					System.out.println("纬度===="+subLatitude);
					
				    // 取得用户位置信息
					userLocation.setLongitude(subLongitude);
					userLocation.setLatitude(subLatitude);
					userLocation.setLocationAddress(BeemApplication.userLocation.getLocationAddress());
					
					// Baidu GeoPoint takes microdegrees; 23.1291 becomes about 23129100, and the
					// int cast truncates any fraction.
					int Longitude =(int)(Double.parseDouble(subLongitude) * 1E6);
					int Latitude = (int)(Double.parseDouble(subLatitude) * 1E6);
					GeoPoint geo = new GeoPoint(Latitude,Longitude);
					mMKSearch.reverseGeocode(geo);
					// Calling onPause removes this listener, so only the first fix starts a load;
					// it also publishes userLocation to BeemApplication.
					onPause();
					// The loader fetches the first page off the main thread and shows it in
					// onPostExecute.
					new AsyncLoader().execute((Void)null);
	            }				
			}		
		};
		bind();
	}
	
	@Override
	protected void onPause() {
		BeemApplication app = (BeemApplication)this.getApplication();
		
	    // Stops location updates and the manager; onResume asks again only while no fix has
	    // arrived.
	    app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
	    app.mBMapMan.stop();
		BeemApplication.userLocation = userLocation;
		super.onPause();
	}
	protected void onResume() {	
		super.onResume();
		// Until the first fix has come, ask for it again: onPause removed the listener.
		if (subLatitude == null) {
			BeemApplication app = (BeemApplication)this.getApplication();
			app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			app.mBMapMan.start();
		}
	}
	
	/**
	 * Starts location requests, so mLocationListener must already be assigned; it then binds the
	 * views, builds the dialog and footer and fills the spinners.
	 */
	private void bind() {
		//请求定位
		BeemApplication app = (BeemApplication)this.getApplication();
        app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
        app.mBMapMan.start();
        
        Button backBtnButton=(Button)findViewById(R.id.mer_back_btn);
		backBtnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});

		txtnodb = (TextView) findViewById(R.id.merchlin_text_nodb);
		textView = (TextView) findViewById(R.id.merchline_textview_titlename);
		listView = (ListView) findViewById(R.id.merchline_listview_listfood);
		listView.setCacheColorHint(0);
		listView.setAlwaysDrawnWithCacheEnabled(true);
        //距离列表
		distanceSpinner = (Spinner) findViewById(R.id.merchline_spinner_dropdown);	
		//类型列表
		sptype = (Spinner) findViewById(R.id.merchline_spinner_type);
		btnneary = (Button) findViewById(R.id.merchline_button_nearby);
		btnneary.setVisibility(View.GONE);
		
			intents = getIntent();
			dialog = new ProgressDialog(this);
			dialog.setTitle("请稍候");
			dialog.setMessage("正在加载...");
			
			// The footer is added to the list only after a full first page, in
			// ViewItem(int,int,int).
			footerView=(ViewSwitcher)LayoutInflater.from(this).inflate(R.layout.list_footer_layout, null);
			footerView.setBackgroundResource(R.drawable.small_yellow_selector);
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same test as onScrollStateChanged: the footer is the last visible row,
					// scrolling has stopped and no load is running.
					if(mLastItem==listView.getCount()&&scrollState==SCROLL_STATE_IDLE&&LoadingMore==false)			{
						System.out.println("footerLoading  "+LoadingMore);
						myHandler.sendEmptyMessage(MerchlinConstants.LOAD_MORE);
					}
				}
			});
			
			ViewItem();
	}
	
	
	class AsyncLoader extends AsyncTask<Void,Integer,Void>{

		/**
		 * The network fetch for page 1 runs here, off the main thread; onPostExecute then binds
		 * the result.
		 */
		protected Void doInBackground(Void...params){
			publishProgress(0);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			cityName = BeemApplication.userCurrentCity;
			listitem = itemDB(1, 20, 0);
			publishProgress(100);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void obj){
			dialog.dismiss();
			// With flag 0 and page 1, ViewItem fetches nothing and only builds and binds the
			// adapter over the listitem fetched above.
			ViewItem(1, 20, 0);
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			dialog.show();
		}
		
	}
	
	MyHandler myHandler;
	@Override
	protected void onStart() {
		// A new looper thread starts on each onStart and is quit in onStop, so load-more messages
		// sent while stopped are not handled.
		HandlerThread handlerThread=new HandlerThread("LoadMore");
		handlerThread.start();
		myHandler=new MyHandler(handlerThread.getLooper());
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		myHandler.getLooper().quit();
		super.onStop();
	}
	
	private class MyHandler extends Handler{
		public MyHandler(Looper looper){
			super(looper);
		}
		
		public void handleMessage(Message msg) {
			synchronized (this) {
				switch (msg.what) {
				case MerchlinConstants.LOAD_MORE:
					handler.sendEmptyMessage(MerchlinConstants.LOAD_MORE);
					System.out.println("MyHandler ====> Loading more");
					try {
						int cou=sAdapter.getCount();
						System.out.println("sAdapter getCount=="+cou);
						// index is raised before the call, so after the first page it asks for
						// page 2, then 3, and so on.
						ViewItem(++index, 20, 1);
						handler.sendEmptyMessage(MerchlinConstants.LOADED_MORE);
						System.out.println("MyHandler ===>Loaded successfully");
					} catch (Throwable e) {
						e.printStackTrace();
						// The page is asked again next time; message 3 still resets the footer.
						index--;
						handler.sendEmptyMessage(MerchlinConstants.LOADED_MORE);
					}
					break;
				case 4:
					handler.sendEmptyMessage(4);
					System.out.println("MyHandler ====> Loading more");
					try {
						ViewItem(1, 20,1);
						// A filter change reloads page 1, so the next load-more asks for page 2.
						index=1;
						handler.sendEmptyMessage(MerchlinConstants.LOADED_MORE);
						System.out.println("MyHandler ===>Loaded successfully");
					} catch (Throwable e) {
						e.printStackTrace();
						handler.sendEmptyMessage(MerchlinConstants.LOADED_MORE);
					}
					break;
				case 5:
					handler.sendEmptyMessage(5);
					System.out.println("MyHandler ====> Loading more");
					try {
						ViewItem(1, 20,1);
						// A filter change reloads page 1, so the next load-more asks for page 2.
						index=1;
						handler.sendEmptyMessage(MerchlinConstants.LOADED_MORE);
						System.out.println("MyHandler ===>Loaded successfully");
					} catch (Throwable e) {
						e.printStackTrace();
						handler.sendEmptyMessage(MerchlinConstants.LOADED_MORE);
					}
					break;
				default:
					break;
				}
			}
			
		}
	}
	
	private void ViewItem() {
		// The intent must carry the "ty", "Type" and "Type_ID" extras; a missing one gives null
		// and the equals call throws.
		if (intents.getStringExtra("ty").equals("0")) {
			textView.setText("附近");
		} else {
			textView.setText("搜索结果");
		}
		// 距离
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Neary);
		adapter.setDropDownViewResource(R.layout.merchlin_spinnerdropdown);
		distanceSpinner.setAdapter(adapter);
		distanceSpinner.setPrompt("距离");
		// 类型
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,intents.getStringArrayExtra("Type"));
		adapter.setDropDownViewResource(R.layout.merchlin_spinnerdropdown);
		sptype.setAdapter(adapter);
		// The spinner listeners are attached only after the first load, so this preset selection
		// starts no reload here.
		if(intents.getStringExtra("Type_ID").equals("5")){
			sptype.setSelection(9, true);
		}
		sptype.setPrompt("类别");
	}
	
	/**
	 * Fetches one page of nearby shops for the current city, the Type_ID extra, the two spinner
	 * texts and the stored coordinates; Double.valueOf throws if no fix has set them yet.
	 */
	private List<Map<String, Object>> itemDB(int page,int count,final int flag) {
		 typeId = intents.getStringExtra("Type_ID");
		 PrinenixHttpController controller = new PrinenixHttpController();
		 return controller.getNearbyShoplist(this.cityName, page, count , "ID" , this.typeId , sptype
							.getSelectedItem().toString(), "", "", Double.valueOf(this.subLatitude), Double.valueOf(this.subLongitude), distanceSpinner.getSelectedItem().toString() );
		}
	
	int index=1;
	/**
	 * Runs on the main thread from AsyncLoader and on the LoadMore thread from MyHandler, so only
	 * flag 0 touches views here.
	 */
	private void ViewItem(int page,int count,final int flag) {	
		// 得到用户城市
			cityName = BeemApplication.userCurrentCity;
			System.out.println(cityName);
			// flag 0 is the first load, whose list AsyncLoader fetched. A page above 1 appends the next
			// page. flag 1 with page 1 reloads after a spinner change and replaces the list.
			if(page>1) {
			nextPageList=itemDB(page,count,flag);	
			// The next page goes into a new list: the shown adapter keeps its own until message 3.
			nextPageList.addAll(0, listitem);
			listitem = nextPageList;
				}
			if(flag==1&&page==1) listitem =itemDB(page, count,flag);
				
			// A new adapter is built on every call; the ListView shows it only once it is set on
			// the list, here for flag 0 or in the LOADED_MORE handler.
			sAdapter = new SimpleAdapter(MerchlinNearby.this, listitem,
						R.layout.merchlin_shopcommen_item, MerchlinConstants.listStr,
						MerchlinConstants.listint);
			// 选择默认时
		if(flag==0)	{			
				// An empty first page hides the spinners and list for good and shows only the
				// no-data text.
				if (listitem.size() <= 0) {
					txtnodb.setVisibility(View.VISIBLE);
					sptype.setVisibility(View.GONE);
					distanceSpinner.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					txtnodb.setText("附近暂无数据");
				} else {			
					distanceSpinner.setOnItemSelectedListener(onSelectedListener);
					sptype.setOnItemSelectedListener(onSelectedListener);
					// A first page shorter than 20 rows means there are no more pages, so no
					// footer and no load-more.
					if(listitem.size()>=20)listView.addFooterView(footerView);
					listView.setAdapter(sAdapter);
					listView.setOnItemClickListener(clickShopItem);
					sAdapter.notifyDataSetChanged();
					listView.setOnScrollListener(MerchlinNearby.this);
				}	
			}	
	}
	
	/**
	 * Both spinners share this listener; a distance change sends message 4 and a type change
	 * message 5, and each reloads page 1 with the new filter.
	 */
	private AdapterView.OnItemSelectedListener onSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Spinner sp = ((Spinner) parent);
			switch (sp.getId()) {
			case R.id.merchline_spinner_dropdown:
			// 查询
			myHandler.sendEmptyMessage(4);
				break;
			// 选择不同的类型型并查询同样
			case R.id.merchline_spinner_type:
				if(intents.getStringExtra("ty").equals("0"))
				textView.setText("附近-" +sptype.getSelectedItem().toString());
				myHandler.sendEmptyMessage(5);
				break;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	//	选择商家
	private AdapterView.OnItemClickListener clickShopItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			LinearLayout layout = (LinearLayout) view;	
			// The shop ID is read from the second child of the row layout, so the item layout must
			// keep that TextView at index 1.
			TextView myView = (TextView) layout.getChildAt(1);
			Intent intent = new Intent(MerchlinNearby.this, MerchlinShopdetail.class);
			intent.putExtra("ID", myView.getText().toString());
			cityName = BeemApplication.userCurrentCity;
			intent.putExtra("cityName", cityName);
			startActivity(intent);
		}
	};


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount=visibleItemCount;
        // Example: first visible 15 and 6 visible give mLastItem 21, which matches getCount() for
        // 20 rows plus the footer.
        mLastItem = firstVisibleItem + visibleItemCount;
        if(totalItemCount==mCount){
            listView.removeFooterView(footerView);
       }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more fires only when scrolling stops with the last row, the footer, in view and no
		// load is running.
		if(scrollState==SCROLL_STATE_IDLE&&mLastItem==listView.getCount()&&LoadingMore==false)			
			{System.out.println("footerLoading  "+LoadingMore);
			myHandler.sendEmptyMessage(MerchlinConstants.LOAD_MORE);
			}
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		BeemApplication app = (BeemApplication)this.getApplication();
		// The shared manager is destroyed and nulled here so that onCreate rebuilds it on the next
		// start.
		if (app.mBMapMan != null) {
            app.mBMapMan.destroy();
            app.mBMapMan = null;
        }
		super.onDestroy();
	}
   
    @Override
    public void onBackPressed() {
    	super.onBackPressed();	
    }
	
}
