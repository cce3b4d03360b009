/*
 * Shows the signed-in user's personal page: their display name, how many activities they
 * published, and two short lists, one of their own activities and one of favorites, both read from
 * the local PingDBController store. onCreate binds the views and then calls initUI, which wires
 * the bottom navigation bar and then fills the lists through initData only when a user is signed
 * in. Each list row is a map with the keys _id, name and phone, which a SimpleAdapter binds to
 * three text views. A tap on a row opens ActivityDetail for that row's _id, and the two section
 * headers open MyActivities with a filter code.
 */
package com.prinenix.ping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.prinenix.bean.PingActivityItem;
import com.prinenix.db.PingDBController;
import com.prinenix.intl.R;
import com.prinenix.navigation.StartActivity;
import com.prinenix.util.BottomClickListener;
import com.prinenix.util.CalcListViewHeight;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPingCentre extends Activity {
	private TextView publisher;
	private TextView activities_count;
	private ImageView myact_p;
	private ImageView myfav_p;
	private TextView myact_tv;
	private TextView myfav_tv;
	private ListView myact_lv;
	private ListView myfav_lv;
	private LinearLayout home_img_bn_Layout;
	private LinearLayout style_img_bn_layout;
	private LinearLayout cam_img_bn_layout;
	private LinearLayout shopping_img_bn_layout;
	private LinearLayout show_img_bn_layout;
	private static final String TAG = "MyPingCentre";
	/**
	 * Stays empty for a guest, but initData only runs when a user is signed in, so the query
	 * always gets a nickname.
	 */
	private String belongToUser = "";
	/**
	 * Reassigned twice in initData, first for the user's own rows and then for favorites, so each
	 * row listener keeps its own list instead of reading this field.
	 */
	List<HashMap<String,Object>> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ping_mycentre);
		
		myact_p = (ImageView)findViewById(R.id.my_act_ic);
		myfav_p = (ImageView)findViewById(R.id.my_fav_ic);
		myact_tv = (TextView)findViewById(R.id.myact_title);
		myact_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// MyActivities gets filter code 1 from this header and code 3 from the favorites
				// header.
				intent.putExtra("FILTER", 1);
				intent.setClass(MyPingCentre.this, MyActivities.class);
				MyPingCentre.this.startActivity(intent);
			}
		});
		myact_lv = (ListView)findViewById(R.id.per_myact_lv);
		myfav_tv = (TextView)findViewById(R.id.myfav_more);
		myfav_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("FILTER", 3);
				intent.setClass(MyPingCentre.this, MyActivities.class);
				MyPingCentre.this.startActivity(intent);
			}
		});
		myfav_lv = (ListView)findViewById(R.id.per_favoract_lv);
		
		publisher = (TextView)findViewById(R.id.per_name);
		// Guests keep this label; a signed-in user's nickname replaces it on the next line.
		publisher.setText("访客");
		if (BeemApplication.currentUser != null) {
			publisher.setText(BeemApplication.currentUser.getNickname());
		}
		
		// Runs after all list views are found, because initUI either fills them or hides them.
		initUI();		
		
	}
	
	private void initData() {
		PingDBController pingser= new PingDBController(getBaseContext());
		if (BeemApplication.currentUser != null) {
			belongToUser = BeemApplication.currentUser.getNickname();
		}
		// Rows are looked up by the nickname, so a user's own list depends on nickname, not on any
		// separate id.
		List<PingActivityItem> pings = pingser.getMyPings(belongToUser);		

		data = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object> item = null;

		for (PingActivityItem ping : pings) {
			item = new HashMap<String,Object>();
			item.put("_id", ping.getActivity_id());
			item.put("name", ping.getTitle());
			item.put("phone", ping.getPhone());
			data.add(item);
		}
		// Maps each row's _id, name and phone, in that order, to the views ping_id, ping_name and
		// tv_phone in the row layout.
		SimpleAdapter adapter =new SimpleAdapter(this,data ,
									R.layout.person_actlist,
									new String[]{"_id","name","phone"},
									new int[]{R.id.ping_id,R.id.ping_name,R.id.tv_phone});
		// An empty result hides the section's icon, header and list, so nothing is left of the
		// section on screen.
		if(data.size() == 0)
		{
			myact_p.setVisibility(View.GONE);
			myact_tv.setVisibility(View.GONE);
			myact_lv.setVisibility(View.GONE);
			Log.i(TAG, "1111");
		}
		else
		{
			Log.i(TAG, "3333");
			myact_lv.setAdapter(adapter);
			CalcListViewHeight clvh = new CalcListViewHeight();
			clvh.setListViewHeightBasedOnChildren(myact_lv);	
			// Gets the list built for this section; the later reassignment of data for favorites
			// does not reach it.
			myact_lv.setOnItemClickListener(new listviewClickListener(data));
		}
		
		// Favorites are fetched with no user argument, unlike the user's own list.
		pings = pingser.getFavorites();		

		data = new ArrayList<HashMap<String,Object>>();
		for (PingActivityItem ping : pings)
		{
			item = new HashMap<String,Object>();
			item.put("_id", ping.getActivity_id());
			item.put("name", ping.getTitle());
			item.put("phone", ping.getPhone());
			data.add(item);
		}

		SimpleAdapter adapter_fav =new SimpleAdapter(this,data ,
									R.layout.person_actlist,
									new String[]{"_id","name","phone"},
									new int[]{R.id.ping_id,R.id.ping_name,R.id.tv_phone});
		if(data.size() == 0)
		{
			myfav_p.setVisibility(View.GONE);
			myfav_tv.setVisibility(View.GONE);
			myfav_lv.setVisibility(View.GONE);
			Log.i(TAG, "22222");
		}
		else
		{
			Log.i(TAG, "4444");
			myfav_lv.setAdapter(adapter_fav);
			CalcListViewHeight clvh = new CalcListViewHeight();
			clvh.setListViewHeightBasedOnChildren(myfav_lv);	
			myfav_lv.setOnItemClickListener(new listviewClickListener(data));
		}
	}
	
	private void initUI() {
		home_img_bn_Layout = (LinearLayout) findViewById(R.id.bottom_home_layout_ly);
		// Each bottom tab gets its own BottomClickListener built on the base context.
		home_img_bn_Layout.setOnClickListener(new BottomClickListener(getBaseContext()));
		
		style_img_bn_layout = (LinearLayout) findViewById(R.id.bottom_style_layout_ly);
		style_img_bn_layout.setOnClickListener(new BottomClickListener(getBaseContext()));
		
		cam_img_bn_layout = (LinearLayout) findViewById(R.id.bottom_cam_layout_ly);
		cam_img_bn_layout.setOnClickListener(new BottomClickListener(getBaseContext()));
		
		shopping_img_bn_layout = (LinearLayout) findViewById(R.id.bottom_shopping_layout_ly);
		shopping_img_bn_layout.setOnClickListener(new BottomClickListener(getBaseContext()));
		
		show_img_bn_layout = (LinearLayout) findViewById(R.id.bottom_show_layout_ly);
		show_img_bn_layout.setOnClickListener(new BottomClickListener(getBaseContext()));
		
		// Marks the current tab as selected and stops it taking clicks, so tapping it does not
		// reopen this page.
		show_img_bn_layout.setSelected(true);
		show_img_bn_layout.setClickable(false);
		
		
		activities_count = (TextView)findViewById(R.id.act_publisher_count);
		activities_count.setText("0");
		
		// The count and both lists are loaded only for a signed-in user; a guest sees a count of 0
		// and no list sections.
		if (BeemApplication.currentUser != null) {
			PingDBController pdController = new PingDBController(getBaseContext());
			int count = pdController.getMyCount(BeemApplication.currentUser.getNickname());
			activities_count.setText(String.valueOf(count));
			initData();
		}
		else {
			myact_p.setVisibility(View.GONE);
			myact_lv.setVisibility(View.GONE);
			myact_tv.setVisibility(View.GONE);
			myfav_p.setVisibility(View.GONE);
			myfav_lv.setVisibility(View.GONE);
			myfav_tv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {		
		Intent intent = new Intent();
		intent.setClass(this, StartActivity.class);
		// CLEAR_TOP brings back an existing StartActivity and drops the activities above it;
		// finish then closes this page too.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);					
		finish();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with MobclickAgent.onPause below, so the analytics library sees each visible
	    // period of this page.
	    MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	class listviewClickListener implements OnItemClickListener
	{
		// the rows shown by the list this listener is attached to
		private final List<HashMap<String,Object>> items;

		listviewClickListener(List<HashMap<String,Object>> items) {
			this.items = items;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				// The _id value is turned into a string and parsed back to an int; for example, an
				// activity id of 42 becomes "42" and then 42 in ACT_ID.
				String actId = items.get(position).get("_id").toString();
				Intent intent = new Intent(MyPingCentre.this,ActivityDetail.class);
				intent.putExtra("ACT_ID", Integer.parseInt(actId));
				MyPingCentre.this.startActivity(intent); 
		}
		
	}
}
