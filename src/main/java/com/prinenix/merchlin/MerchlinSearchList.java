/*
 * Shows shop search results for the intent's keyword, with district, level-one and level-two
 * spinners that narrow it. AsyncLoader fetches the first 20 rows off the UI thread. Later pages
 * and filter reloads go through MyHandler on a HandlerThread that exists from onStart to onStop.
 * MyHandler queries the network and posts status to the UI-thread handler, which attaches the
 * rebuilt adapter, restores the scroll position, toggles the footer and dismisses the dialog.
 * resultList, searchResult_adpter, searchResultPageIndex and isLoadingMore are written on the
 * background thread and read on the UI thread.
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
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

/**
 * Acts as its own scroll listener to detect when the last row is reached.
 */
public class MerchlinSearchList extends Activity implements AbsListView.OnScrollListener {

	private static final String TAG = "八亩田助手";
	private static final String[] lvOneCatogory = MerchlinConstants.LevelOneCatogory;
	/**
	 * Indexed by the level-one spinner position, so its rows must line up with lvOneCatogory.
	 */
	private static final String[][] lvTwoCatogory = MerchlinConstants.LevelTwoCatogory;
	/**
	 * Overwritten from BeemApplication.userCurrentCity before each query and each row click.
	 */
	private String myCity = "广州";
	private ProgressDialog progressDialog;
	private TextView keywordTitle_tv;
	private TextView noResult_tv;
	private ListView result_lv;
	private SimpleAdapter searchResult_adpter;
	private Spinner districtSpinner, lvOneSpinner, lvTwoSpinner;
	private ViewSwitcher footerView;
	private MyHandler myHandler;
	private Intent myIntent;

	private List<Map<String, Object>> resultList;
	private List<Map<String, Object>> nextPageResultList;

	private ArrayAdapter<String> spinner_adapter;

	/**
	 * The footer is removed only when the list total equals exactly this value.
	 */
	private int MAXSHOPITEMCOUNT = 1000; // 搜索商家最大条目数
	/**
	 * firstVisibleItem + visibleItemCount; it equals getCount() when the last row, footer
	 * included, is on screen, e.g. 15 + 6 = 21 for 20 rows plus the footer.
	 */
	private int mLastItem = 0;
	/**
	 * Stored only when scrolling goes idle at the bottom; the footer click checks it.
	 */
	private int scrollState;

	private int visibleItemCount;
	/**
	 * Page 1 holds 20 rows, pages 1 and 2 of 10. Load-more pre-increments, so the first extra
	 * request is page 3 with size 10.
	 */
	private int searchResultPageIndex = 2;
	private boolean isLoadingMore = false;

	private AdapterView.OnItemSelectedListener onSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			 Spinner sp = (Spinner) parent;
			 switch (sp.getId()) {
			case R.id.merchline_spinner_searchdropdown:
				// district selected
				myHandler.sendEmptyMessage(MerchlinConstants.LOAD_DISTRICT);
				break;
			case R.id.merchline_spinner_searchtype:
				// level one category selected
				myHandler.sendEmptyMessage(MerchlinConstants.LOAD_LV1CATOGORY);
				break;
			case R.id.merchline_spinner_searchstype:
				// level two category selected
				myHandler.sendEmptyMessage(MerchlinConstants.LOAD_LV2CATOGORY);
				break;
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * Opens shop details, reading the shop ID from the second child of the row's LinearLayout, so
	 * merchlin_shopcommen_item must keep that shape.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LinearLayout mainView = (LinearLayout) view;
			TextView myView = (TextView) mainView.getChildAt(1);
			Intent intent = new Intent(MerchlinSearchList.this,
					MerchlinShopdetail.class);

			intent.putExtra("ID", myView.getText().toString());
			myCity = BeemApplication.userCurrentCity;
			intent.putExtra("cityName", myCity);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchlin_search);
		// Without network nothing is bound or loaded, and the inflated layout is left as it is.
		if (NetworkStaus.isHTTP(MerchlinSearchList.this)) {
			initSearching();
		}
	}

	private void initSearching() {
		keywordTitle_tv = (TextView) findViewById(R.id.merchlin_keywordtitle_textview);
		result_lv = (ListView) findViewById(R.id.merchlin_searchresult_listview);
		noResult_tv = (TextView) findViewById(R.id.merchlin_text_notresut);
		result_lv.setCacheColorHint(0);
		result_lv.setAlwaysDrawnWithCacheEnabled(true);

		districtSpinner = (Spinner) findViewById(R.id.merchline_spinner_searchdropdown);
		lvOneSpinner = (Spinner) findViewById(R.id.merchline_spinner_searchtype);
		lvTwoSpinner = (Spinner) findViewById(R.id.merchline_spinner_searchstype);

		myIntent = this.getIntent();
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在加载...");

		// Child 0 of the switcher is the idle footer and child 1 the loading one, as loadFooter
		// selects.
		footerView = (ViewSwitcher) LayoutInflater.from(MerchlinSearchList.this)
				.inflate(R.layout.list_footer_layout, null);
		footerView.setBackgroundResource(R.drawable.small_yellow_selector);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same end-of-list conditions as onScrollStateChanged, so a tap loads
				// only when the bottom is showing and no load is running.
				if (mLastItem == result_lv.getCount()
						&& scrollState == SCROLL_STATE_IDLE && !isLoadingMore) {
					System.out.println("footerLoading  " + isLoadingMore);
					// load more
					myHandler.sendEmptyMessage(MerchlinConstants.LOAD_MORE);
				}
			}
		});
		
		// 改变标题名称
		keywordTitle_tv.setText(myIntent.getStringExtra("KEYWORDS") + "的搜索结果");

		fillDistLv1Dropdown();
		// The level-two dropdown starts with the rows for level-one position 0.
		fillLv2Dropdown(0);
		new AsyncLoader().execute((Void) null);

	}// end init

	private void fillLv2Dropdown(int id) {
		spinner_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lvTwoCatogory[id]);
		spinner_adapter
				.setDropDownViewResource(R.layout.merchlin_spinnerdropdown);
		lvTwoSpinner.setAdapter(spinner_adapter);
		lvTwoSpinner.setPrompt("小分类");
	}

	private void fillDistLv1Dropdown() {
		// The district spinner lists exactly the array the input screen forwarded.
		String[] cityDistrict = myIntent.getStringArrayExtra("CITYDISTRICT");

		spinner_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cityDistrict);
		spinner_adapter
				.setDropDownViewResource(R.layout.merchlin_spinnerdropdown);
		districtSpinner.setAdapter(spinner_adapter);
		districtSpinner.setPrompt("区域");

		// spinner_adapter is reused, so afterwards the field holds only the last adapter built.
		spinner_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lvOneCatogory);
		spinner_adapter
				.setDropDownViewResource(R.layout.merchlin_spinnerdropdown);
		lvOneSpinner.setAdapter(spinner_adapter);
		lvOneSpinner.setPrompt("类别");
	}

	private List<Map<String, Object>> doShopQuery(int pIndex, int pXCount) {
		PrinenixHttpController controller = new PrinenixHttpController();

		// The level-one filter is sent as its position string (position 2 becomes "2"), while
		// level two and district are sent as item text, with "ID" and the intent keyword.
		return controller.doMerSearch(myCity,
				pIndex, pXCount, "ID",
				Integer.toString(lvOneSpinner.getSelectedItemPosition()),
				lvTwoSpinner.getSelectedItem().toString(), districtSpinner
						.getSelectedItem().toString(), "",myIntent.getStringExtra(
								"KEYWORDS"));
	}

	/**
	 * Page 1 replaces resultList and later pages append to it. A new adapter is built but not
	 * attached; the UI thread attaches it. Only flag 0, the first load, registers the scroll
	 * listener.
	 */
	private void displayShopItems(int pageIndex, int pageXCount, int flag) {
		myCity = BeemApplication.userCurrentCity;
		if (pageIndex == 1) {
			resultList = doShopQuery(pageIndex, pageXCount);
		} else {
			nextPageResultList = doShopQuery(pageIndex, pageXCount);
			// The next page goes into a new list: the shown adapter keeps its own until message 3.
			nextPageResultList.addAll(0, resultList);
			resultList = nextPageResultList;
		}

		// A fresh adapter is built each time, which is why every UI-side step calls setAdapter
		// again.
		searchResult_adpter = new SimpleAdapter(MerchlinSearchList.this, resultList,
				R.layout.merchlin_shopcommen_item, MerchlinConstants.listStr,
				MerchlinConstants.listint);

		if (flag == 0) {
			// The first load passes flag 0, so the listener is registered once.
			result_lv.setOnScrollListener(this);
		}

	}

	/**
	 * Runs on the UI thread when a filter changes: it shows the dialog and reattaches the current
	 * adapter, which still holds the old rows; LOADED_MORE later attaches the new rows and
	 * dismisses the dialog.
	 */
	private void showDialog() {
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在加载...");
		progressDialog.show();
		result_lv.setAdapter(searchResult_adpter);
		result_lv.setOnItemClickListener(listener);
		searchResult_adpter.notifyDataSetChanged();
		loadFooter(false);
		System.out.println("Handler ===> Loaded");
	}

	/**
	 * isLoadingMore follows the footer's loading child and blocks further LOAD_MORE requests while
	 * true.
	 */
	private void loadFooter(boolean result) {
		if (result) {
			footerView.setDisplayedChild(1);
		} else {
			footerView.setDisplayedChild(0);
		}
		isLoadingMore = result;
	}

	/**
	 * flag 1 reloads page 1 with 20 rows after a filter change; otherwise fetches the next page of
	 * 10. On failure the page index goes back and message 3 still resets the footer and dialog.
	 */
	private void loadMoreShops(int flag) {
		System.out.println("MyHandler ====> Loading more");
		try {
			if (flag == 1) {
				displayShopItems(1, 20, 1);
			} else {
				// The pre-increment makes the first extra request page 3.
				displayShopItems(++searchResultPageIndex, 10, 1);
			}
			// loaded
			handler.sendEmptyMessage(MerchlinConstants.LOADED_MORE);
			System.out.println("MyHandler ===>Loaded successfully");
		} catch (Throwable e) {
			e.printStackTrace();
			if (flag != 1)
				searchResultPageIndex--;
			handler.sendEmptyMessage(MerchlinConstants.LOADED_MORE);
		}
	}

	/**
	 * The first page is fetched in doInBackground, and views are touched only in onPreExecute and
	 * onPostExecute on the UI thread.
	 */
	class AsyncLoader extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Errors are swallowed; resultList then stays null and onPostExecute shows the
				// no-result state.
				displayShopItems(1, 20, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// With no results, or a first search that threw, the spinners and list are hidden and
			// the spinner listeners are never attached.
			if (resultList == null || resultList.size() <= 0) {
				noResult_tv.setVisibility(View.VISIBLE);
				lvOneSpinner.setVisibility(View.GONE);
				districtSpinner.setVisibility(View.GONE);
				lvTwoSpinner.setVisibility(View.GONE);
				result_lv.setVisibility(View.GONE);
				System.out.println("搜索： "
						+ myIntent.getStringExtra("KEYWORDS"));
				noResult_tv.setText("没能搜索到'"
						+ myIntent.getStringExtra("KEYWORDS") + "'");
			} else {
				districtSpinner.setOnItemSelectedListener(onSelectedListener);
				lvOneSpinner.setOnItemSelectedListener(onSelectedListener);
				lvTwoSpinner.setOnItemSelectedListener(onSelectedListener);
				// The footer is added only when the first page came back full at 20 rows.
				if (resultList.size() >= 20) {
					result_lv.addFooterView(footerView);
				}
				result_lv.setAdapter(searchResult_adpter);
				result_lv.setOnItemClickListener(listener);
				searchResult_adpter.notifyDataSetChanged();
				
			}
		}

		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept for the setSelection offset after a load.
		this.visibleItemCount = visibleItemCount;
		mLastItem = firstVisibleItem + visibleItemCount;
		if (totalItemCount == MAXSHOPITEMCOUNT) {
			result_lv.removeFooterView(footerView);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A request goes out only when scrolling stops with the last row visible and no load is
		// running.
		if (scrollState == SCROLL_STATE_IDLE && mLastItem == result_lv.getCount()) {
			this.scrollState = scrollState;
			if (!isLoadingMore) {
				System.out.println("footerLoading  " + isLoadingMore);
				// load more
				myHandler.sendEmptyMessage(MerchlinConstants.LOAD_MORE);
			}
		}
	}

	@Override
	protected void onStart() {
		// Each onStart makes a new thread and handler, and onStop quits that looper, so background
		// loads are tied to the started period.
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

	/** Runs the searches on the background looper and reports to the UI handler. */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			synchronized (this) {
				switch (msg.what) {
				case MerchlinConstants.LOAD_MORE: // load more
					// The UI is told first so the loading footer shows and isLoadingMore is set
					// before the blocking query.
					handler.sendEmptyMessage(MerchlinConstants.LOAD_MORE);
					loadMoreShops(0);
					break;
				case MerchlinConstants.LOAD_DISTRICT: // district selected
					handler.sendEmptyMessage(MerchlinConstants.LOAD_DISTRICT);
					loadMoreShops(1);
					// Reset after the reload so the next load-more asks for page 3.
					searchResultPageIndex = 2;
					break;
				case MerchlinConstants.LOAD_LV1CATOGORY: // level one category selected
					handler.sendEmptyMessage(MerchlinConstants.LOAD_LV1CATOGORY);
					try {
						// No query runs for a level-one change; the UI side shows the dialog and
						// refills level two, and this queued LOADED_MORE then dismisses the
						// dialog.
						handler.sendEmptyMessage(MerchlinConstants.LOADED_MORE);
						System.out.println("MyHandler ===>Loaded successfully");
					} catch (Throwable e) {
						e.printStackTrace();
					}
					break;
				case MerchlinConstants.LOAD_LV2CATOGORY: // level two category selected
					handler.sendEmptyMessage(MerchlinConstants.LOAD_LV2CATOGORY);
					loadMoreShops(1);
					// Same reset as the district case, so the next load-more asks for page 3.
					searchResultPageIndex = 2;
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window.
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MerchlinConstants.LOAD_MORE: // loading
				loadFooter(true);
				System.out.println("Handler ===> Loading");
				break;
			case MerchlinConstants.LOADED_MORE: // loaded
				// Reattaching is needed because displayShopItems replaced the adapter instead of
				// updating the attached one.
				result_lv.setAdapter(searchResult_adpter);
				result_lv.setOnItemClickListener(listener);
				searchResult_adpter.notifyDataSetChanged();
				// setAdapter resets the scroll, so this returns near the old spot; with mLastItem
				// 21 and 6 visible rows the selection goes to 16.
				result_lv.setSelection(mLastItem - visibleItemCount + 1);
				loadFooter(false);
				System.out.println("Handler ===> Loaded");
				progressDialog.dismiss();
				break;
			case MerchlinConstants.ERROR: // error
				System.out.println("Handler ===> ERROR");
				break;
			case MerchlinConstants.LOAD_DISTRICT: // district selected
				showDialog();
				break;
			case MerchlinConstants.LOAD_LV1CATOGORY: // level one category selected
				showDialog();
				int sid = lvOneSpinner.getSelectedItemPosition();
				// The chosen level-one position picks the level-two rows.
				fillLv2Dropdown(sid);
				break;
			case MerchlinConstants.LOAD_LV2CATOGORY: // level two category selected
				showDialog();
				break;
			}

		}
	};
}
