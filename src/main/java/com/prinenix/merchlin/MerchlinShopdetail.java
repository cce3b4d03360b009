/*
 * Shows one shop's details: onCreate wires the back, map, more-pictures and more-comments
 * controls, then starts AsyncLoaders. AsyncLoaders fetches the detail list off the UI thread using
 * the "ID" and "cityName" extras of the starting Intent. On completion it hides the progress views
 * and calls displayShopDetail, which fills the text views, starts the shop image download, picks a
 * star image and stores the coordinates and the two page URLs in fields. The map and more buttons
 * read those fields, so they only have values after the load finishes.
 */
package com.prinenix.merchlin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenix.adapter.ImgAsynaTask;
import com.prinenix.intl.R;
import com.prinenix.navigation.WebViewActivity;
import com.prinenix.net.PrinenixHttpController;
import com.prinenix.util.BrowsingPreference;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

//商家信息显示详细界面
public class MerchlinShopdetail extends Activity {
	
	/**
	 * Filled to 0 and then 100 by onProgressUpdate, and hidden together with shoptextbar in
	 * onPostExecute.
	 */
	private ProgressBar pBar;//进度条
	private TextView shoptextbar;
	
	private ImageView imgscore;
	private TextView morepics_btn;//查看更多图片的按钮
	private TextView morecomment_btn;//查看更多评论的按钮
	private Button merchlin_map;//商家地图按钮
	
	private ImageView imgView;//商家图片
	private ProgressBar progressBar;//商家图片等待进度
	
	private TextView shopitemadd;// 商家地址
	private TextView shopitemphone;// 商家电话
	private TextView shopitemname;//商家名字
	private TextView shopitemintegral;// 口味、服务、环境评分	
	private TextView shopitemremark;//商家简介
	private TextView shopitemprice;//人均价	
	
	/**
	 * Reassigned from the clicked view just before each WebViewActivity Intent is built.
	 */
	private Context mContext;
	String url;
	
	//商家图集、全部评论地址
	String imagesUrl = null;
	/**
	 * Both stay null until displayShopDetail assigns them; the two more buttons are kept
	 * non-clickable until then, so the null values are not reached by their clicks.
	 */
	String commentUrl = null;
	List<Map<String, String>> shopDetails;// 商家详细信息数据, fetched by AsyncLoaders
	
	/**
	 * Start empty and are replaced by the strings from the detail map; the map listener reads them
	 * as text and passes them on unchanged.
	 */
	String ShopLat = "";
	String ShopLng = "";
	
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {	
			// Compared as exact strings, so this branch is taken only when both coordinates have
			// exactly this text; it shows a toast instead of opening the map.
			if (ShopLat.equals("0.006") && ShopLng.equals("0.0065")){
				  Toast.makeText(MerchlinShopdetail.this, "商家暂无地图坐标", Toast.LENGTH_LONG).show();
			}
			else{
				// Passes the coordinates and the name and address as currently shown in the text
				// views to MerchlinMapOverlay.
				Intent intent = new Intent();
				intent.putExtra("ShopLat", ShopLat);
				intent.putExtra("ShopLng", ShopLng);
				intent.putExtra("shopitemname", shopitemname.getText().toString());
				intent.putExtra("shopitemadd", shopitemadd.getText().toString());
				intent.setClass(MerchlinShopdetail.this, MerchlinMapOverlay.class);
				startActivity(intent);
			}
		}
		
	};	
	

	
	///////////////////////////////////////////////////
	//查看图片和评论
	private OnClickListener click_more = new OnClickListener() {	
		@Override
		public void onClick(View v) {
			TextView btn = (TextView)v;
			Intent intent = new Intent();	
			// One listener serves both text buttons; the view id picks which stored URL to open in
			// WebViewActivity.
			switch(btn.getId()){
				case R.id.btnmoreimg:	//查看图集
					// A URL counts as missing when it is empty or is the literal text "null"; in
					// that case a toast is shown and nothing is started.
					if(imagesUrl.length() > 0 && !imagesUrl.equals("null")){
						mContext = v.getContext();
						// FLAG_ACTIVITY_CLEAR_TOP reuses an existing WebViewActivity in the task
						// and closes the activities above it instead of stacking a new copy.
						intent.setClass(mContext, WebViewActivity.class).addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
						intent.putExtra("url", imagesUrl);
						intent.putExtra("title", "");
						intent.putExtra("BROWSER_MODE", BrowsingPreference.isMobileBrowsing());
						intent.putExtra("FROM_NAVI", false);
						startActivity(intent);
					}else{
						Toast.makeText(MerchlinShopdetail.this, "没有更多图片!", Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.btnmorecomment:	//查看评论
					if(commentUrl.length() > 0 && !commentUrl.equals("null")){		
						mContext = v.getContext();
						intent.setClass(mContext, WebViewActivity.class).addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
						intent.putExtra("url", commentUrl);
						intent.putExtra("title", "");
						intent.putExtra("BROWSER_MODE", BrowsingPreference.isMobileBrowsing());
						intent.putExtra("FROM_NAVI", false);
						startActivity(intent);
					}else{
						Toast.makeText(MerchlinShopdetail.this, "没有更多评论!", Toast.LENGTH_LONG).show();
					}
			
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window feature requests once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.merchlin_shopview);
		// 返回按钮
		Button backBtnButton = (Button) this.findViewById(R.id.mer_back_btn);
		backBtnButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MerchlinShopdetail.this.onBackPressed();
			}
		});
		//商家地图按钮
		merchlin_map = (Button)this.findViewById(R.id.merchlin_map);
		merchlin_map.setOnClickListener(listener);	
		
		shopitemintegral = (TextView) findViewById(R.id.shopitemintegral);
		shopitemname = (TextView) findViewById(R.id.shopitemname);
		
		progressBar = (ProgressBar) findViewById(R.id.shopprogressBar);
		shoptextbar = (TextView) findViewById(R.id.shoptextbar);
		pBar = (ProgressBar) findViewById(R.id.shopBar);
		
		//查看图片
		morepics_btn = (TextView)findViewById(R.id.btnmoreimg);
		// setClickable(false) must come after setOnClickListener, because setting a click listener
		// makes the view clickable again.
		morepics_btn.setOnClickListener(click_more);	
		morepics_btn.setClickable(false);
		//查看评论
		morecomment_btn = (TextView)findViewById(R.id.btnmorecomment);
		morecomment_btn.setOnClickListener(click_more);	
		morecomment_btn.setClickable(false);
		// The detail load starts at once; everything that depends on its data waits for
		// onPostExecute.
		new AsyncLoaders().execute((Void) null);				
	}

	
	/**
	 * Called from onPostExecute; shows the detail that doInBackground fetched.
	 */
	private void displayShopDetail() {
		
		// Looks up the views again, including the five that onCreate never assigned, so every
		// field used below is set.
		shopitemintegral = (TextView) findViewById(R.id.shopitemintegral);
		shopitemname = (TextView) findViewById(R.id.shopitemname);
		imgView = (ImageView) findViewById(R.id.shopitemimg);//商家图片
		imgscore  = (ImageView) findViewById(R.id.shopitemscore);
		shopitemadd = (TextView) findViewById(R.id.shopaddress);// 商家地址
		shopitemphone = (TextView) findViewById(R.id.shopphone);// 商家电话
		shopitemremark = (TextView) findViewById(R.id.shopremark);//商家简介
		shopitemprice = (TextView) findViewById(R.id.shopitemtitlename);//人均价
		
		String ShopTitle = null;
		String ShopAddress = null;	
		String Tel = null;
		String ShopIntroduce = null;
		String ShopPicPath = null;
		String AveragePrice = null;
		
		int count = 0;
		int first = 0;
		int second = 0;
		int third = 0;
		
		// Each map overwrites the same locals and fields, so when several entries arrive the last
		// one decides what is shown.
		for (Map<String, String> maplist : shopDetails) {
			ShopTitle = maplist.get("ShopTitle");
			ShopAddress = maplist.get("ShopAddress");
			AveragePrice=maplist.get("AveragePrice");
			Tel = maplist.get("Tel");
			
			// Called on the value itself, so these keys must be present in the map.
			imagesUrl = maplist.get("imagesUrl").toString();
			commentUrl = maplist.get("commentUrl").toString();
			
			ShopIntroduce = maplist.get("ShopIntroduce");		
			ShopPicPath = maplist.get("ShopPicPath").toString();
			
			// Each score must be decimal integer text; other text makes parseInt throw
			// NumberFormatException.
			count = Integer.parseInt(maplist.get("count").toString());			
			first = Integer.parseInt(maplist.get("first").toString());
			second = Integer.parseInt(maplist.get("second").toString());
			third = Integer.parseInt(maplist.get("third").toString());
			
			ShopLng = maplist.get("ShopLng");
			ShopLat = maplist.get("ShopLat");			
		}

		// The labels map first to taste, second to environment and third to service, shown in that
		// order.
		shopitemintegral.setText(Html.fromHtml("<font color=#708090>口味:</font><font color=#000000>"
				+ first
				+ "&nbsp;</font>"
				+ "<font color=#708090>环境:</font><font color=#000000>"
				+ second
				+ "</font>&nbsp;"
				+ "</font><font color=#708090>服务:</font><font color=#000000>"
				+ third
				+ "</font>"));
		
		shopitemname.setText(ShopTitle);
		shopitemadd.setText(ShopAddress);
		shopitemphone.setText(Tel);
		shopitemprice.setText("人均价￥" + AveragePrice);
		shopitemremark.setText(ShopIntroduce);
		
		
		url = ShopPicPath;//商家图片地址
		ImgAsynaTask mTask;
		// An empty path or the literal "null" shows the placeholder drawable; otherwise
		// ImgAsynaTask loads the image while progressBar marks the wait.
		if (url.length() == 0 || url.equals("null")) {
			imgView.setImageResource(R.drawable.mer_nophoto);
		} else {
			mTask = new ImgAsynaTask(imgView, progressBar);
			mTask.execute(url);   
		}
	
		int maxnumber = 0;
		if (first > second) {
			maxnumber = first;
		} else {
			maxnumber = second;
		}
		if (maxnumber <= third) {
			maxnumber = third;
		}
		// The tier comes from the average of the three scores, count / 3.0, as in the shop lists.
		if (count == 0) {
			// A count of 0 means no ratings, so the empty star image is used.
			imgscore.setImageDrawable(getResources().getDrawable(R.drawable.merchline_shop_star0));// 没有评论就不显示星星
		} else if (count / 3.0 > 0 && count / 3.0 <= 3) {
			// Example: count 6 gives 2.0 and lands here (star1); 12 gives 4.0 and matches the next
			// branch (star2); 14 gives about 4.67 (star3); 16 gives about 5.33 and falls through
			// to star4.
			imgscore.setImageDrawable(getResources().getDrawable(R.drawable.merchline_shop_star1));
		} else if (count / 3.0 > 3 && count / 3.0 <= 4) {
			imgscore.setImageDrawable(getResources().getDrawable(R.drawable.merchline_shop_star2));
		} else if (count / 3.0 > 4 && count / 3.0 <= 5) {
			imgscore.setImageDrawable(getResources().getDrawable(R.drawable.merchline_shop_star3));
		} else {
			imgscore.setImageDrawable(getResources().getDrawable(R.drawable.merchline_shop_star4));
		}
	}
	
	
	// 显示进度条，完成后加载商家详情
	class AsyncLoaders extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Reports 0 and then 100 around a 100 ms pause and the detail request, so the bar
			// visibly fills before the details appear.
			publishProgress(0);
			// An interrupt during the pause is only logged; the request below still runs.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			PrinenixHttpController httpController = new PrinenixHttpController();
			// Reads the extras of the Intent that started this activity; a missing extra arrives
			// here as null.
			Intent intent = getIntent();
			String shopID = intent.getStringExtra("ID");// 得到商家ID
			String cityName = intent.getStringExtra("cityName");//取出城市名字
			// Written on the worker thread and read by displayShopDetail from onPostExecute on the
			// UI thread, which AsyncTask runs after this method returns.
			shopDetails = httpController.getShopDetail(shopID, cityName);//获取商家详细信息数据

			publishProgress(100);
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so the views can be changed directly.
			pBar.setVisibility(View.GONE);// 加载完毕，进度条消失
			shoptextbar.setVisibility(View.GONE);
			merchlin_map.setVisibility(View.VISIBLE);
			displayShopDetail();
			// Enabled only now, after displayShopDetail has set imagesUrl and commentUrl.
			morecomment_btn.setClickable(true);
			morepics_btn.setClickable(true);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {//更新进度
			// Runs on the UI thread with each value passed to publishProgress.
			pBar.setProgress(values[0]);
		}

	}
	
	
	
	/***
	 * 由本地文件路径获取本地Bitmap对象
	 */
	public static Bitmap getLocalBitmap(String url) {
		// Returns null when the file cannot be opened or BitmapFactory cannot decode its content.
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the stream in finally, so it is released whether decoding succeeded or
				// not; a failure to close is only logged.
				if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	@Override
	public void onBackPressed() {
		// Only calls super; the back button in onCreate routes here, so both ways of going back
		// behave the same.
		super.onBackPressed();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page resume and, in onPause, the pause to the MobclickAgent analytics
		// library, each after the superclass call.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
