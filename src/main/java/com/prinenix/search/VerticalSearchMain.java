/*
 * Shows paged search results for a keyword and category taken from the launching intent, and lets
 * the user pick another category from a grid that starts hidden. The first page is built by
 * AsyncLoader when the activity is created. Later pages and category changes go through MyHandler,
 * which runs on a HandlerThread created in onStart and quit in onStop, and which posts view
 * updates to the main-thread handler field. On that handler, message 2 marks the footer as
 * loading, 4 shows the progress dialog, and 3 attaches the newly built adapter or shows the
 * no-result text. The fields mLastItem, scrollState, index, isLoadingMore and footerState are
 * shared by these paths to gate and order the loads.
 */
package com.prinenix.search;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.prinenix.adapter.VerticalSearchAdapter;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.intl.R;
import com.prinenix.navigation.WebViewActivity;
import com.prinenix.util.BrowsingPreference;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class VerticalSearchMain extends Activity implements
		OnScrollListener {

	private static final String TAG = "八亩田助手";
	private ListView result_lv;
	private Intent myIntent;
	private ProgressDialog progressDialog;
	private VerticalSearchAdapter vadapter;
	private String myCity = "广州";
	private Button btnupdown, img_btn;
	private TextView vsearch_conten, keywordTitle_tv;
	private int mLastItem = 0;// 最后一个Item的位置
	/**
	 * onScroll removes the footer when the list's total count, footer included, equals exactly
	 * this value.
	 */
	private int mCount = 1000;
	LinearLayout layout;// 分类下拉条
	boolean isLoadingMore = false;// 是否正在加载
	/**
	 * Current page number. It starts at 1, is incremented before each next-page request, and is
	 * reset to 1 after a category reload.
	 */
	int index = 1;
	GridView gridview;
	/**
	 * Seeded from the "spid" extra and passed to the adapter as a decimal string, so it selects
	 * the category of every later load.
	 */
	int gridviewClickItemId = 0;// 网格当前点击位置id
	TextView typeTextView = null;

	ViewSwitcher footerView;// 底部跟随显示条

	/**
	 * Replaced in every onStart, so it is only valid between onStart and onStop.
	 */
	MyHandler myHandler;
	// 底部显示条标志：1，首次加载后已添加；2，首次无结果未添加；0，之后补加完成
	int footerState = 0;
	/**
	 * Only ever holds SCROLL_STATE_IDLE: the default 0 equals that constant, and the only
	 * assignment happens when the new state is idle.
	 */
	int scrollState;
	int visibleItemCount;
	/**
	 * Parallel to vsearchImage and indexed by the same category position; initGridView reads the
	 * first 18 entries of both arrays.
	 */
	private static final String[] lvOneCatogory = PrinenixConstants.vSearchCatogory;
	int[] vsearchImage = PrinenixConstants.vSearchImage;

	private OnItemClickListener resultClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
			Intent intent = new Intent();
			// Relies on the row layout keeping the URL TextView as child 4 of R.id.vertialot; any
			// other child type makes the cast throw.
			TextView urlView = (TextView) ((LinearLayout) view
					.findViewById(R.id.vertialot)).getChildAt(4);
			Log.i(TAG, urlView.getText().toString());
			intent.putExtra("url", urlView.getText().toString());
			intent.setClass(VerticalSearchMain.this, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("url", urlView.getText().toString());
			intent.putExtra("title", "");
			intent.putExtra("BROWSER_MODE", BrowsingPreference.isMobileBrowsing());
			intent.putExtra("FROM_NAVI", false);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vertical_searchlist);
		initSearching();
	}

	private void initSearching() {
		img_btn = (Button) findViewById(R.id.categoryimgbutton);
		
		img_btn.setOnClickListener(new layoutOnClickListener());
		
		vsearch_conten = (TextView) findViewById(R.id.vsearch_conten);
		keywordTitle_tv = (TextView) findViewById(R.id.vsearch_result_keywordtitle);
		result_lv = (ListView) findViewById(R.id.vsearch_result_listview);
		result_lv.setCacheColorHint(0);
		result_lv.setAlwaysDrawnWithCacheEnabled(true);
		myIntent = getIntent();
		// "spid" must be a decimal string within both category arrays; a missing extra makes
		// parseInt throw, and a large value makes the lookups below throw.
		gridviewClickItemId = Integer.parseInt(myIntent.getStringExtra("spid"));
		btnupdown = (Button) findViewById(R.id.updownbutton);
		layout = (LinearLayout) findViewById(R.id.vsearchresult_type_layout);
		layout.setOnClickListener(new layoutOnClickListener());
		typeTextView = (TextView) findViewById(R.id.vsearchresult_type_textview);
		int posid = Integer.parseInt(myIntent.getStringExtra("spid"));
		
		img_btn.setBackgroundResource(vsearchImage[posid]);
		typeTextView.setText(lvOneCatogory[posid]);

		gridview = (GridView) findViewById(R.id.vsearchresult_gridview);
		initGridView();
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍候");
		// Inflated without a parent so it can be added as a list footer later; child 0 is the idle
		// view and child 1 the loading view, as chosen by loadFooter.
		footerView = (ViewSwitcher) LayoutInflater.from(this).inflate(
				R.layout.list_footer_layout, null);
		footerView.setBackgroundResource(R.drawable.small_yellow_selector);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position count includes the footer, so this holds only when the footer row
				// itself is visible, the list is idle and no page is being loaded.
				if (mLastItem == result_lv.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& isLoadingMore == false) {
					System.out.println("footerLoading  " + isLoadingMore);
					// Goes to the background handler, which first tells the main handler to show
					// the loading footer and then builds the next page.
					myHandler.sendEmptyMessage(2);
				}
			}
		});
		keywordTitle_tv.setText(myIntent.getStringExtra("KEYWORDS") + "的搜索结果");
		AsyncLoader loader = new AsyncLoader();
		loader.execute(new Void[]{null});

	}

	/**
	 * Fills the category grid with 18 image-and-label cells taken from the same positions used for
	 * the header icon and title. It then hides the grid until layoutOnClickListener shows it.
	 */
	public void initGridView() {

		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < 18; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", vsearchImage[i]);
			map.put("ItemText", lvOneCatogory[i]);
			lstImageItem.add(map);
		}
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem,// 数据来源
				R.layout.vsearch_girdviewitem,// 网格项的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemText" },
				// 网格项XML文件里面的一个ImageView和一个TextView的ID
				new int[] { R.id.ItemImage, R.id.ItemText });
		// 添加并且显示
		gridview.setAdapter(saImageItems);
		// 添加消息处理
		gridview.setOnItemClickListener(new gridViewItemClickListener());
		gridview.setVisibility(GridView.GONE);

	}

	/**
	 * 显示搜索结果
	 * 
	 * @param pageSize
	 * @param pageIndex
	 * @param flag
	 *            :置0是第一次加载，置1是加载更多
	 */
	private void displaySearchResult(int pageSize, int pageIndex, int flag) {
		// Only stores a new adapter in vadapter; the list gets it later from handler message 3 or
		// onPostExecute. It runs on background threads, and myCity is re-read from the application
		// on every call.
		Intent intent = getIntent();
		System.out.println("id为===========：" + intent.getStringExtra("spid"));
		myCity = BeemApplication.userCurrentCity;
		vadapter = new VerticalSearchAdapter(this,
				myIntent.getStringExtra("KEYWORDS").toString(),
				Integer.toString(gridviewClickItemId), pageSize, pageIndex, myCity, "", "");
		// The scroll listener is set only after the first load, so scrolling cannot request pages
		// before page 1 exists.
		if (flag == 0)
			result_lv.setOnScrollListener(this);
	}

	/**
	 * Runs on the main thread through message 4 before a category reload. It re-attaches the
	 * adapter that is still current and resets the footer, and message 3 later dismisses the
	 * dialog.
	 */
	private void showDialog() {
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在加载...");
		progressDialog.show();

		result_lv.setAdapter(vadapter);
		result_lv.setOnItemClickListener(resultClickListener);
		loadFooter(false);
		System.out.println("Handler ===> Loaded");
	}

	/**
	 * 设置底部显示条状态
	 * 
	 * @param isLoading
	 */
	private void loadFooter(boolean isLoading) {
		if (isLoading) {
			footerView.setDisplayedChild(1);
		} else {
			footerView.setDisplayedChild(0);
		}
		// This flag is what onScrollStateChanged and the footer click check, so it stays true from
		// message 2 until message 3 resets it.
		isLoadingMore = isLoading;
	}

	/**
	 * 加载更多商家信息
	 * 
	 * @param flag
	 *            1：重新加载第一页；其他：加载下一页
	 */
	private void loadMoreShops(int flag) {
		System.out.println("MyHandler ====> Loading more");
		try {
			// Flag 1 rebuilds page 1 with 20 rows. Otherwise index is incremented before use:
			// starting from 1, the first "more" request asks for page 2 with 20 rows.
			if (flag == 1) {
				displaySearchResult(20, 1, 1);
			} else {
				displaySearchResult(20, ++index, 1);
			}
			// If building the adapter throws, message 3 is still sent from the catch below: the list
			// keeps its previous adapter, and the footer and dialog are reset.
			handler.sendEmptyMessage(3);
			System.out.println("MyHandler ===>Loaded successfully");

		} catch (Throwable e) {
			e.printStackTrace();
			handler.sendEmptyMessage(3);
		}

	}

	/**
	 * Runs on the "LoadMore" thread, so adapter construction stays off the main thread. Each case
	 * posts its main-thread message first, so the loading state appears before the work starts.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			synchronized (this) {
				switch (msg.what) {
				case 2:
					handler.sendEmptyMessage(2);
					// Flag 0 asks for the next page: with index at 1, this asks for page 2 and the
					// next request asks for page 3.
					loadMoreShops(0);
					break;
				case 4:
					handler.sendEmptyMessage(4);
					loadMoreShops(1);
					// Set after the reload, so the next scroll to the bottom asks for page 2 of
					// the new category.
					index = 1;
					break;
				case 6:
					handler.sendEmptyMessage(6);
					loadMoreShops(1);
					index = 1;
					break;
				case 5:
					handler.sendEmptyMessage(5);
					System.out.println("MyHandler ====> Loading more");
					try {
						handler.sendEmptyMessage(3);
						System.out.println("MyHandler ===>Loaded successfully");

					} catch (Throwable e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, with first 15, visible 6 and 21 items (20 rows plus the footer), mLastItem
		// is 21, which equals getCount, so the list is at its end.
		mLastItem = firstVisibleItem + visibleItemCount;
		if (totalItemCount == mCount)
			result_lv.removeFooterView(footerView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A page is requested when scrolling stops with the last item showing and no load is
		// running.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& mLastItem == result_lv.getCount()) {
			this.scrollState = scrollState;
			if (isLoadingMore == false) {
				myHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	protected void onStart() {
		// A fresh thread is used on every start because onStop quits the previous looper, and
		// messages sent after that are not handled.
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

	/**
	 * Created without a looper argument, so it is bound to the main thread that constructs the
	 * activity, and every view change from the loads happens here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				System.out.println("Handler ===> ERROR");
				break;
			case 3:
				if (vadapter == null || vadapter.getCount() <= 0) {
					System.out.println("搜索： "
							+ myIntent.getStringExtra("KEYWORDS"));
					vsearch_conten.setVisibility(View.VISIBLE);
					result_lv.setVisibility(View.GONE);
					vsearch_conten.setText("没能搜索到'"
							+ myIntent.getStringExtra("KEYWORDS") + "'");
				} else {
					vsearch_conten.setVisibility(View.GONE);
					// footerState 2 means the first load was empty and the footer was never added. It
					// is added here, before the setAdapter call below, because older ListView
					// versions reject footers added after an adapter is set.
					if (footerState == 2) {
						result_lv.addFooterView(footerView);
						footerState = 0;
					}
					result_lv.setVisibility(View.VISIBLE);
				}
				result_lv.setAdapter(vadapter);
				result_lv.setOnItemClickListener(resultClickListener);

				// Keeps the reader near their place after the swap: with mLastItem 21 and 6
				// visible items, the list selects position 16, one past the old first visible row.
				result_lv.setSelection(mLastItem - visibleItemCount + 1);
				loadFooter(false);
				System.out.println("Handler ===> Loaded");
				progressDialog.dismiss();
				break;
			case 2:
				loadFooter(true);
				System.out.println("Handler ===> Loading");
				break;
			case 4:
				showDialog();
				break;
			default:
				break;
			}
		}
	};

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

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 分类下拉列表点击事件
	class layoutOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (gridview.isShown()) {
				gridview.setVisibility(View.GONE);
				btnupdown.setBackgroundResource(R.drawable.vs_down2);
			} else {
				gridview.setVisibility(View.VISIBLE);
				btnupdown.setBackgroundResource(R.drawable.vs_up2);
			}

		}

	}

	class gridViewItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The grid position becomes the category id for all later loads; message 4 then
			// reloads page 1 under it on the background thread.
			gridviewClickItemId = position;
			typeTextView.setText(lvOneCatogory[position]);
			gridview.setVisibility(View.GONE);
			btnupdown.setBackgroundResource(R.drawable.vs_down2);
			myHandler.sendEmptyMessage(4);
		}
	}

	// 异步加载类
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
				// Exceptions are caught here so onPostExecute still runs, with vadapter left null
				// if construction failed.
				displaySearchResult(20, 1, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			publishProgress(100);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// An empty or failed result sets footerState to 2. At least 10 rows adds the footer and sets it
			// to 1. With 1 to 9 rows no footer is added and footerState stays 0.
			if (vadapter == null || vadapter.getCount() <= 0) {
				System.out.println("搜索： " + myIntent.getStringExtra("KEYWORDS"));
				vsearch_conten.setVisibility(View.VISIBLE);
				result_lv.setVisibility(View.GONE);
				vsearch_conten.setText("没能搜索到'"
						+ myIntent.getStringExtra("KEYWORDS") + "'");
				footerState = 2;
			}
			// The footer is added before setAdapter below, the same order that handler message 3
			// keeps when it adds a footer late.
			if (vadapter != null && vadapter.getCount() >= 10) {
				result_lv.addFooterView(footerView);
				footerState = 1;
			}
			result_lv.setAdapter(vadapter);
			result_lv.setOnItemClickListener(resultClickListener);
		}

	}

}
