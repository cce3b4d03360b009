/*
 * Shows a paged list of shops for one category, filtered by a district spinner and a type spinner,
 * in the city held by the application. An AsyncTask fetches the first 20 rows. Scrolling to the
 * end or tapping the footer asks a background HandlerThread for 10 more, and a spinner change asks
 * it to refetch the first 20. The background handler builds a new adapter and posts to the UI
 * handler, which attaches it, restores the scroll position and resets the footer and dialog. The
 * LoadingMore flag and the page counter index are shared by both threads, and the "id" extra plus
 * one picks the category throughout.
 */
package com.prinenix.merchlin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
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

import com.prinenix.constant.MerchlinConstants;
import com.prinenix.intl.R;
import com.prinenix.net.PrinenixHttpController;
import com.prinenix.net.NetworkStaus;
import com.beem.project.beem.BeemApplication;

import java.util.List;
import java.util.Map;

public class MerchlinShopList extends Activity implements OnScrollListener {
	/**
	 * Row (id + 1) holds the sub-type names for the shown category; it fills the type spinner and
	 * is passed to the nearby screen.
	 */
	private static final String[][] TYPE_STRINGS = MerchlinConstants.LevelTwoCatogory;
	private Intent intent;
	private ListView listView;
	private Button nearby_btn;
	private Spinner districtSpinner, sptype;
	private ArrayAdapter<String> adapter;
	private SimpleAdapter sAdapter;
	private List<Map<String, Object>> listitem, nextPageList;
	private ProgressDialog dialog;
	private TextView textView;
	/**
	 * One past the last visible row as of the last scroll callback; it equals listView.getCount(),
	 * which counts the footer, when the footer is in view.
	 */
	private int mLastItem = 0;
	int visibleItemCount;
	/**
	 * Once the list reaches this many rows, footer included, the footer is removed so no further
	 * pages can be requested.
	 */
	private int mCount = 1000;
	ViewSwitcher footerView;
	MyHandler myHandler;
	/**
	 * Set only when an idle scroll reaches the end; the footer click checks it.
	 */
	int scrollState;
	String myCity = "广州";
	boolean LoadingMore = false;
	/**
	 * Highest 10-row page already covered; the first 20 rows count as pages 1 and 2.
	 */
	int index = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchlin_shopcomment);
		// Without a connection nothing is wired, so there are no listeners and no first load.
		if (NetworkStaus.isHTTP(MerchlinShopList.this)) {
			init();
		}
	}

	private void init() {

		Button backBtnButton = (Button) this.findViewById(R.id.mer_back_btn);
		backBtnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MerchlinShopList.this.onBackPressed();
			}
		});

		textView = (TextView) findViewById(R.id.merchline_textview_titlename);
		listView = (ListView) findViewById(R.id.merchline_listview_listfood);
		listView.setCacheColorHint(0);
		listView.setAlwaysDrawnWithCacheEnabled(true);
		districtSpinner = (Spinner) findViewById(R.id.merchline_spinner_dropdown);
		sptype = (Spinner) findViewById(R.id.merchline_spinner_type);
		nearby_btn = (Button) findViewById(R.id.merchline_button_nearby);

		intent = getIntent();

		dialog = new ProgressDialog(this);
		dialog.setTitle("请稍候");
		dialog.setMessage("正在加载...");

		// Inflated with no parent; child 0 is the idle view and child 1 the loading view, switched
		// by footerLoading.
		footerView = (ViewSwitcher) LayoutInflater.from(this).inflate(
				R.layout.list_footer_layout, null);
		footerView.setBackgroundResource(R.drawable.small_yellow_selector);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same end-of-list, idle and not-loading test as onScrollStateChanged, so a tap
				// only asks for more while the end is shown.
				if (mLastItem == listView.getCount() && scrollState == SCROLL_STATE_IDLE
						&& !LoadingMore) {
					System.out.println("footerLoading  " + LoadingMore);
					myHandler.sendEmptyMessage(MerchlinConstants.LOAD_MORE);
				}
			}
		});

		viewItem();
		nearby_btn.setOnClickListener(nearby_listener);
		new AsyncLoader().execute((Void) null);
	}

	@Override
	protected void onStart() {
		// A new looper thread is made on every start and quit on stop, so myHandler is only usable
		// between the two; onStart follows onCreate, so it exists before any listener can fire.
		HandlerThread handlerThread = new HandlerThread("LoadMore");
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());
		super.onStart();
	}

	@Override
	protected void onStop() {
		myHandler.getLooper().quit();
		super.onStop();
	}

	private OnClickListener nearby_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent ent = new Intent(MerchlinShopList.this,
					MerchlinNearby.class);
			ent.putExtra("Type_ID",
					Integer.toString(Integer.parseInt(intent
							.getStringExtra("id")) + 1));
			ent.putExtra("ty", "0");
			ent.putExtra("Type",
					MerchlinShopList.TYPE_STRINGS[Integer.parseInt(intent
							.getStringExtra("id")) + 1]);
			startActivity(ent);
		}
	};

	/**
	 * District names come from the "strtype" extra, type names from row id + 1 of TYPE_STRINGS.
	 */
	private void viewItem() {
		String[] cityDistrict = intent.getStringArrayExtra("strtype");

		textView.setText(intent.getStringExtra("name"));

		adapter = new ArrayAdapter<String>(MerchlinShopList.this,
				android.R.layout.simple_spinner_item, cityDistrict);
		adapter.setDropDownViewResource(R.layout.merchlin_spinnerdropdown);
		this.districtSpinner.setAdapter(adapter);
		districtSpinner.setPrompt("区域");

		adapter = new ArrayAdapter<String>(
				MerchlinShopList.this,
				android.R.layout.simple_spinner_item,
				TYPE_STRINGS[Integer.parseInt(intent.getStringExtra("id")) + 1]);
		adapter.setDropDownViewResource(R.layout.merchlin_spinnerdropdown);
		this.sptype.setAdapter(adapter);
		sptype.setPrompt("类别");
	}

	/**
	 * Fetches one page from the server using the current city, category id + 1 and the text of
	 * both spinners' selections; flag is not passed on. If a spinner has no selection,
	 * getSelectedItem() is null and toString() throws.
	 */
	private List<Map<String, Object>> itemDB(int page, int num, int flag) {
		int intSelectedType = Integer.parseInt(intent.getStringExtra("id")) + 1;
		PrinenixHttpController controller = new PrinenixHttpController();
		return controller.getShopList(myCity, page, num, "ID",
				Integer.toString(intSelectedType),
				sptype.getSelectedItem().toString(),
				districtSpinner.getSelectedItem().toString(), "");
	}

	/**
	 * Flag 0 is the first load, flag 1 with page 1 a reload, and any page above 1 appends. Each
	 * case replaces listitem and builds a new SimpleAdapter over it without attaching it, since
	 * this runs off the UI thread. E.g. 20 rows and page 3: the 10 new rows get the 20 old ones
	 * prepended, giving 30.
	 */
	private void displayShopItems(int page, int num, int flag) {
		myCity = BeemApplication.userCurrentCity;
		if (flag == 0)
			listitem = itemDB(page, num, flag);
		if (page > 1) {
			nextPageList = itemDB(page, num, flag);

			// The next page goes into a new list: the shown adapter keeps its own until message 3.
			nextPageList.addAll(0, listitem);
			listitem = nextPageList;
		}
		if (flag == 1 && page == 1) {
			listitem = itemDB(page, num, flag);
		}

		sAdapter = new SimpleAdapter(this, listitem,
				R.layout.merchlin_shopcommen_item, MerchlinConstants.listStr,
				MerchlinConstants.listint);
		// Only the first load installs the scroll listener; later loads keep it.
		if (flag == 0)
			listView.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// E.g. first visible 15 with 6 visible gives 21, which equals getCount() for 20 rows plus
		// the footer.
		mLastItem = firstVisibleItem + visibleItemCount;
		if (totalItemCount == mCount)
			listView.removeFooterView(footerView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling stops with the end in view; LoadingMore blocks a second request
		// while one is pending.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& mLastItem == listView.getCount()) {
			this.scrollState = scrollState;
			if (!LoadingMore) {
				System.out.println("footerLoading  " + LoadingMore);
				myHandler.sendEmptyMessage(MerchlinConstants.LOAD_MORE);
			}
		}
	}

	class AsyncLoader extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			publishProgress(0);
			try {
				// Exceptions are printed and leave listitem as it was, which onPostExecute checks.
				displayShopItems(1, 20, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			publishProgress(100);
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			// A first load that threw (e.g. no districts to send) has no list to show.
			if (listitem == null)
				return;
			// Spinner listeners are set only once a first list exists, so every selection reloads
			// an existing list.
			districtSpinner.setOnItemSelectedListener(onSelectedListener);
			sptype.setOnItemSelectedListener(onSelectedListener);
			// Only a full first page suggests more rows. The footer is added before setAdapter,
			// which older ListView versions require.
			if (listitem.size() >= 20) {
				listView.addFooterView(footerView);
			}
			listView.setAdapter(sAdapter);
			listView.setOnItemClickListener(clickShopItem);
			sAdapter.notifyDataSetChanged();
			
		}
	}

	/**
	 * Both spinners route to MyHandler, district as LOAD_DISTRICT and type as 5; each refetches
	 * page 1 with the new filters.
	 */
	private OnItemSelectedListener onSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			Spinner sp = (Spinner) parent;
			switch (sp.getId()) {
			case R.id.merchline_spinner_dropdown:
				myHandler.sendEmptyMessage(MerchlinConstants.LOAD_DISTRICT);
				break;
			case R.id.merchline_spinner_type:
				myHandler.sendEmptyMessage(5);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};

	private OnItemClickListener clickShopItem = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Relies on each row being a LinearLayout whose second child shows the shop ID.
			LinearLayout layout = (LinearLayout) view;
			TextView myView = (TextView) layout.getChildAt(1);

			Intent intent = new Intent(MerchlinShopList.this,
					MerchlinShopdetail.class);

			intent.putExtra("ID", myView.getText().toString());
			myCity = BeemApplication.userCurrentCity;
			intent.putExtra("cityName", myCity);
			startActivity(intent);

		}
	};

	/**
	 * Runs on the UI thread as a reload starts: it shows the dialog, reattaches the adapter in
	 * hand and resets the footer. LOADED_MORE, sent after the fetch, dismisses the dialog.
	 */
	private void findDB() {
		dialog.setTitle("请稍候");
		dialog.setMessage("正在加载...");
		dialog.show();
		listView.setAdapter(sAdapter);
		listView.setOnItemClickListener(clickShopItem);
		sAdapter.notifyDataSetChanged();
		this.footerLoading(false);
		System.out.println("Handler ===> Loaded");
	}

	/**
	 * UI-thread side of MyHandler: each load posts its start message here first and LOADED_MORE
	 * when done.
	 */
	private Handler handler = new Handler() {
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
				// setAdapter scrolls back to the top, so this restores the place. E.g. mLastItem
				// 21 with 6 visible selects row 16, one below the old first visible row.
				listView.setSelection(mLastItem - visibleItemCount + 1);
				footerLoading(false);
				System.out.println("Handler ===> Loaded");
				dialog.dismiss();
				break;
			case MerchlinConstants.LOAD_DISTRICT:
			case 5:
				findDB();
				break;
			}
		}
	};

	// Loads data on the background looper: 2 loads the next page,
	// 4 and 5 reload the first page after a spinner change.
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			synchronized (this) {
				switch (msg.what) {
				case MerchlinConstants.LOAD_MORE:
					// The UI hears of the load first, so the footer shows its loading view and
					// LoadingMore blocks more requests during the fetch.
					handler.sendEmptyMessage(MerchlinConstants.LOAD_MORE);
					loadMoreShops(0);
					break;
				case MerchlinConstants.LOAD_DISTRICT:
				case 5:
					handler.sendEmptyMessage(msg.what);
					loadMoreShops(1);
					// Reset after the reload so the next page request asks for page 3.
					index = 2;
					break;
				}
			}
		}
	}

	/**
	 * Touches a view, so it must run on the UI thread; the flag it sets is read by the scroll and
	 * footer-click checks.
	 */
	private void footerLoading(boolean isLoading) {

		if (isLoading)
			footerView.setDisplayedChild(1);
		else
			footerView.setDisplayedChild(0);
		LoadingMore = isLoading;
	}

	/**
	 * 1 reloads the first 20 rows; anything else fetches the next 10-row page. When the fetch
	 * throws, the page index goes back and message 3 still resets the footer and dialog.
	 */
	private void loadMoreShops(int flag) {
		System.out.println("MyHandler ====> Loading more");
		try {
			if (flag == 1)
				displayShopItems(1, 20, 1);
			else {
				// index is raised before the call; the 20-row first page holds pages 1 and 2 of 10,
				// so the first extra request is page 3.
				displayShopItems(++index, 10, 1);
			}
			// The newly built adapter is only attached when the UI handler gets this message.
			handler.sendEmptyMessage(MerchlinConstants.LOADED_MORE);
			System.out.println("MyHandler ===>Loaded successfully");
		} catch (Throwable e) {
			e.printStackTrace();
			if (flag != 1)
				index--;
			handler.sendEmptyMessage(MerchlinConstants.LOADED_MORE);
		}
	}

	@Override
	protected void onResume() {
		NetworkStaus.isHTTP(MerchlinShopList.this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog still showing from outliving the activity's window.
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
