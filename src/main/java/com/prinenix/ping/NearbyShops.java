/*
 * Lists shops near the location of one activity, fetched page by page from PrinenixHttpController,
 * with a spinner to filter by shop category. The first page is loaded by AsyncLoader and shown by
 * ViewItem with flag 0, which also attaches the footer, the spinner listener and the scroll
 * listener. Later loads run on a HandlerThread through MyHandler, which fetches with ViewItem and
 * then posts codes to the UI-thread handler, where code 3 binds the adapter and dismisses the
 * progress dialog. A footer tap at the end of the list appends the next page. A category change
 * reloads from page 1. The scroll fields mLastItem, visibleItemCount and scrollState are shared
 * between the scroll callbacks, the footer click and the code 3 rebind.
 */
package com.prinenix.ping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.prinenix.bean.PingActivityItem;
import com.prinenix.constant.MerchlinConstants;
import com.prinenix.db.PingDBController;
import com.prinenix.intl.R;
import com.prinenix.merchlin.MerchlinShopdetail;
import com.prinenix.net.PrinenixHttpController;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class NearbyShops extends Activity
		implements OnScrollListener
{
	/**
	 * Static, so it is shared across instances; it holds the activity id from ACT_ID, or 10001
	 * when the intent has none.
	 */
	public static	int				pingID;
	private	TextView				textView;
    /**
     * Only a default: every load overwrites it with BeemApplication.userCurrentCity, and so does
     * each shop tap.
     */
    private String					cityName = "广州";
    private List<Map<String, Object>>	listitem;
    private List<Map<String, Object>>	newListitem;
	private ArrayAdapter<String>		adapter;
	private ListView					listView;
	private SimpleAdapter				sAdapter;
	/**
	 * Adapter position of the last visible row, set in onScroll; it counts the footer too, so it
	 * equals the adapter count when the footer is on screen.
	 */
	private int							mLastItem = 0;
	/**
	 * When the list reaches this many rows plus the footer, onScroll removes the footer so no
	 * further pages can be requested.
	 */
	private int							mCount = 1000;
	/**
	 * True while the footer shows its loading view; the footer click ignores taps while it is set.
	 */
	boolean LoadingMore = false; 
	private ProgressDialog				dialog;
	private Button						btnneary;
	/**
	 * Number of the last page loaded. It starts at 1 because AsyncLoader loads page 1, and it is
	 * reset to 1 on a category change.
	 */
	int									index = 1;
	ViewSwitcher		footerView;
	LinearLayout		linLayout;
	Spinner				merchline_spinner_dropdowntype;
	MyHandler			myHandler;
	private TextView	txtnodb;
	/**
	 * Spinner labels; a label's position is sent as the category id, and position 0 sends no
	 * category.
	 */
	private String []	title = { "全部", "美食天下", "休闲娱乐", "逛街购物", "酒店住宿", "生活便利" };
	/**
	 * Runs on the UI thread. 2 switches the footer to its loading view. 3 rebinds the freshly
	 * built adapter (the current one after a failed load) and dismisses the dialog. 4 and 5
	 * rebind through FindDB.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case -1:
					System.out.println("Handler ===> ERROR");
					break;
				case 3:
					listView.setAdapter(sAdapter);
					listView.setOnItemClickListener(clickShopItem);
					sAdapter.notifyDataSetChanged();
					// Restores the scroll position after the adapter is replaced: with mLastItem
					// 20 and 8 visible rows, the selection goes to 13, the row that was first on
					// screen.
					listView.setSelection((mLastItem - visibleItemCount) + 1);
					footerLoading(false);
					System.out.println("Handler ===> Loaded");
					dialog.dismiss();
					break;
				case 2:
					footerLoading(true);
					System.out.println("Handler ===> Loading");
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
	/**
	 * Starts at 0, which is SCROLL_STATE_IDLE, so the footer check passes before any scroll has
	 * been seen.
	 */
	int				scrollState;
	int				visibleItemCount;
	double dLatitude = 0, dLongitude = 0;
	
	/**
	 * Shows the dialog and rebinds the adapter that is current at that moment. The dialog stays up
	 * until code 3 arrives after the new page is fetched.
	 */
	private void FindDB()
	{
		dialog.setTitle("请稍候");
		dialog.setMessage("正在加载...");
		dialog.show();
		listView.setAdapter(sAdapter);
		listView.setOnItemClickListener(clickShopItem);
		sAdapter.notifyDataSetChanged();
		footerLoading(false);
		System.out.println("Handler ===> Loaded");
	}
	
	/**
	 * Child 1 of the footer switcher is the loading view and child 0 is the idle view; the flag
	 * keeps LoadingMore in step with what is shown.
	 */
	private void footerLoading(boolean isLoading)
	{
		if (isLoading)
		{
			footerView.setDisplayedChild(1);
		}
		else
		{
			footerView.setDisplayedChild(0);
		}
		LoadingMore = isLoading;
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchlin_shopcomment);
		pingID = getIntent().getIntExtra("ACT_ID", 10001);
		linLayout = (LinearLayout) findViewById(R.id.mearchLaoutid);
		linLayout.setVisibility(View.GONE);
		merchline_spinner_dropdowntype =
			(Spinner) findViewById(R.id.merchline_spinner_dropdowntype);
		merchline_spinner_dropdowntype.setVisibility(View.VISIBLE);
		
		PingDBController	pingService = new PingDBController(this);
		PingActivityItem	ping = pingService.findPing(pingID);
		// The search is centred on the coordinates stored with this activity, read from the local
		// database.
		dLatitude = ping.getLatitude();
		dLongitude = ping.getLongitude();
		Log.i("8mt", ""+dLatitude+dLongitude);
		bind();
		// The task shows the dialog, waits about 100 ms, loads page 1 in doInBackground and shows
		// it on the UI thread in onPostExecute.
		new AsyncLoader().execute((Void) null);
	}
	/**
	 * Must run before AsyncLoader starts, because the task shows the dialog created here and
	 * ViewItem uses the list, spinner and footer found here.
	 */
	private void bind()
	{
		Button			backBtnButton;
		backBtnButton = (Button) findViewById(R.id.mer_back_btn);
		backBtnButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, title);
		adapter.setDropDownViewResource(R.layout.merchlin_spinnerdropdown);
		merchline_spinner_dropdowntype.setAdapter(adapter);
		merchline_spinner_dropdowntype.setPrompt("类别");
		txtnodb = (TextView) findViewById(R.id.merchlin_text_nodb);
		textView=(TextView)findViewById(R.id.merchline_textview_titlename);
		textView.setText("附近商家");
		listView=(ListView)findViewById(R.id.merchline_listview_listfood);
		listView.setCacheColorHint(0);
		listView.setAlwaysDrawnWithCacheEnabled(true);
		btnneary = (Button) findViewById(R.id.merchline_button_nearby);
		btnneary.setVisibility(View.GONE);
		dialog = new ProgressDialog(this);
		dialog.setTitle("请稍候");
		dialog.setMessage("正在加载...");
		footerView = (ViewSwitcher) LayoutInflater.from(this).inflate(
				R.layout.list_footer_layout,null);
		footerView.setBackgroundResource(R.drawable.small_yellow_selector);
		// Loads more only when the footer itself is the last visible item. For example, with 20
		// rows the footer sits at position 20, so a tap counts only when mLastItem is 20 and no
		// load is running.
		footerView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (mLastItem == sAdapter.getCount() && scrollState==SCROLL_STATE_IDLE &&
						!LoadingMore) {
					System.out.println("footerLoading  "+LoadingMore);
					myHandler.sendEmptyMessage(2);
				}
			}
		});
	}
	@Override
	protected void onStart()
	{
		// A new loader thread is made at each start, and onStop quits its looper, so myHandler
		// takes messages only while the activity is started.
		HandlerThread handlerThread = new HandlerThread("LoadMore");
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		myHandler.getLooper().quit();
		super.onStop();
	}
	private class MyHandler extends Handler
	{
		public MyHandler(Looper l)
		{
			super(l);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			// Holds this handler's lock for the whole fetch, so only one load runs at a time on
			// the loader thread.
			synchronized (this)
			{
				switch (msg.what)
				{
					case 2:
						handler.sendEmptyMessage(2);
						System.out.println("MyHandler ====> Loading more");
						try
						{
							int	shownCount = sAdapter.getCount();
							System.out.println("sAdapter getCount==" + shownCount);
							// Page 1 is loaded at start, so the first footer tap fetches page 2. The
							// counter moves on only once the page is in.
							ViewItem(index + 1, 20, 1);
							index++;
							handler.sendEmptyMessage(3);
							System.out.println("MyHandler ===>Loaded successfully");
						}
						catch (Throwable e)
						{
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
						break;
					case 5:
						handler.sendEmptyMessage(5);
						System.out.println("MyHandler ====> Loading more");
						try
						{
							// Changing the category reloads from page 1, so the next footer tap
							// fetches page 2. In ViewItem, flag 1 replaces the list instead of
							// appending.
							index = 1;
							ViewItem(1, 20, 1);
							handler.sendEmptyMessage(3);
							System.out.println("MyHandler ===>Loaded successfully");
						}
						catch (Throwable e)
						{
							e.printStackTrace();
							handler.sendEmptyMessage(3);
						}
						break;
					// Reloads page 1 like code 5 but leaves index as it is.
					case 4:
						handler.sendEmptyMessage(4);
						System.out.println("MyHandler ====> Loading more");
						try
						{
							ViewItem(1, 20, 1);
							handler.sendEmptyMessage(3);
							System.out.println("MyHandler ===>Loaded successfully");
						}
						catch (Throwable e)
						{
							e.printStackTrace();
						}
						break;
					default:

						break;
				}
			}
		}
	}
	/**
	 * Attached only after a first non-empty load, so category changes can only happen once a list
	 * is showing; it sends code 5 to reload.
	 */
	private OnItemSelectedListener	onSelectedListener = new OnItemSelectedListener()
															{
																public void onItemSelected(AdapterView<?> parent, View view,
																		int position, long id)
																{
																	Spinner spinner = (Spinner) parent;
																	switch (spinner.getId())
																	{
																		case R.id.merchline_spinner_dropdowntype:
																			myHandler.sendEmptyMessage(5);
																			break;
																	}
																}
																
																public void onNothingSelected(AdapterView<?> parent)
																{
																}
															};
	private OnItemClickListener		clickShopItem	= new OnItemClickListener()
													{
														public void onItemClick(AdapterView<?> parent, View view,
																int position, long id)
														{
															// The shop id is the text of the row layout's second
															// child view, so the row layout must keep that text
															// view at child index 1.
															LinearLayout myView = (LinearLayout) view;
															TextView idText = (TextView) myView.getChildAt(1);
															final String itemID = idText.getText().toString();
															Intent intent = new Intent(NearbyShops.this,
																	MerchlinShopdetail.class);
															intent.putExtra("ID", itemID);
															cityName = BeemApplication.userCurrentCity;
															intent.putExtra("cityName", cityName);
															startActivity(intent);
														}
													};
										
	private List<Map<String, Object>> itemDB(int page, int count,
			int flag)
	{
		String shopTypeID = "";
		// Position 0 ("全部") sends an empty type id; any other position sends its index as text,
		// for example position 2 sends "2".
		int typePosition = merchline_spinner_dropdowntype.getSelectedItemPosition();
		if (typePosition == 0)
		{
			shopTypeID = "";
		}
		else
		{
			shopTypeID = String.valueOf(merchline_spinner_dropdowntype
					.getSelectedItemPosition());
		}
		PrinenixHttpController	httpController	= new PrinenixHttpController();
		// flag is not used in the request; only page, count, city, category and the activity's
		// coordinates change what is fetched.
		return httpController.getNearbyShoplist(
				cityName, page, count, "", shopTypeID, "", "", "",
				dLatitude, dLongitude,"2000");
	}
	/**
	 * Flag 0 is the first load: it shows the page AsyncLoader fetched and also handles the empty
	 * message, footer and listeners. Flag 1 reloads page 1. Any page above 1 makes a new listitem
	 * of the earlier rows and its own, so the adapter on screen keeps its rows until it is replaced.
	 */
	private void ViewItem(int page, int count, int flag)
	{
	   	cityName = BeemApplication.userCurrentCity;
    	System.out.println(cityName);
		// For page 2 and later, the fetched page goes after the rows already loaded; for example,
		// 20 loaded rows plus 20 new rows gives 40 rows in a new list.
		if (page > 1)
		{
			newListitem = itemDB(page, count, flag);
			newListitem.addAll(0, listitem);
			listitem = newListitem;
		}
		if (flag == 1)
		{
			if (page == 1)
			{
				listitem = itemDB(page, count, flag);
			}
		}
		// A new adapter is built on every call and is only shown once code 3 or the flag 0 branch
		// binds it.
		sAdapter = new SimpleAdapter(NearbyShops.this, listitem,
				R.layout.merchlin_shopcommen_item, MerchlinConstants.listStr,
				MerchlinConstants.listint);
		if (flag == 0)
		{
			if (listitem.size() <= 0)
			{
				txtnodb.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				txtnodb.setText("附近暂无数据");
			}
			else
			{
				// A first page with fewer than 20 rows is treated as the whole result, so no
				// footer is added.
				if (listitem.size() >= 20)
				{
					listView.addFooterView(footerView);
				}
				
				merchline_spinner_dropdowntype.setOnItemSelectedListener(onSelectedListener);
				listView.setAdapter(sAdapter);
				listView.setOnItemClickListener(clickShopItem);
				sAdapter.notifyDataSetChanged();
				listView.setOnScrollListener(this);
			}
		}
	}
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		this.visibleItemCount = visibleItemCount;
		// Index of the last visible item: with firstVisibleItem 13 and 8 visible items this is 20.
		mLastItem = (firstVisibleItem + visibleItemCount - 1);
		// totalItemCount includes the footer, so the footer goes once 1000 rows are loaded and the
		// total reaches 1001.
		if (totalItemCount == mCount + 1)
		{
			listView.removeFooterView(footerView);
		}
	}
	public void onScrollStateChanged(AbsListView view, int scrollsta)
	{
		// scrollState is only updated when scrolling stops with the footer as the last visible
		// item; other scroll states are not stored.
		if ((scrollsta == SCROLL_STATE_IDLE && mLastItem == sAdapter.getCount()))
		{
			scrollState = scrollsta;
		}
	}
	protected void onDestroy()
	{
		// Dismisses the dialog so it is not left attached to a window that is going away.
		dialog.dismiss();
		super.onDestroy();
	}	
	public void onBackPressed()
	{		
		super.onBackPressed();
	}
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    class AsyncLoader extends AsyncTask<Void, Integer, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			publishProgress(0);
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			cityName = BeemApplication.userCurrentCity;
			// Runs off the UI thread and only fills listitem; the views are built later in
			// onPostExecute.
			listitem = itemDB(1, 20, 0);
			publishProgress(100);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			dialog.dismiss();
			// With page 1 and flag 0, ViewItem does not fetch again; it shows the rows loaded in
			// doInBackground.
			ViewItem(1, 20, 0);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog.show();
		}
	}
}
