/*
 * Shows one activity item loaded from the local database, with its comments fetched over HTTP, and
 * buttons to post a comment, dial the publisher, favorite the item or open related screens.
 * onCreate reads the activity id and publisher id from the Intent. initData fills in the signed-in
 * user, and initUI then binds views, loads the item, computes its distance and fills the comment
 * list. The click listeners and refleshListView rely on state that initUI sets up, and onResume
 * builds a chat Contact from the publisher id.
 */
package com.prinenix.ping;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenix.bean.PingActivityItem;
import com.prinenix.bean.PingComment;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.db.PingDBController;
import com.prinenix.intl.R;
import com.prinenix.net.PrinenixHttpController;
import com.prinenix.util.CalcListViewHeight;
import com.beem.project.beem.BeemApplication;
import com.beem.project.beem.service.Contact;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityDetail extends Activity{
	/**
	 * Distance to the activity in kilometres once initUI has run; also passed to the map screen as
	 * "distance".
	 */
	private double mydistance = 0;
	private static final String TAG = "ActivityDetail";
	private static final Intent SERVICE_INTENT = new Intent();
	static {
		SERVICE_INTENT.setComponent(new ComponentName("com.prinenix.intl",
				"com.beem.project.beem.BeemService"));

	}
	private Button backButton;
	private Button pingshop;
	private ImageView map;
	/**
	 * Visitor defaults, replaced in initData when BeemApplication.currentUser is set; both are
	 * sent with each posted comment.
	 */
	private int belongtouser = 99999;
	private String nickname=  "八亩田游客";

	private TextView title;
	private TextView address;
	private TextView distance;
	private TextView content;
	private TextView numofpeople;
	private ImageView avatar;
	private TextView publisher;
	private TextView publisherphone;
	private TextView publishtime;
	private TextView overdue;

	/**
	 * for ListView
	 */
	ListView lv;
	ScrollView sv = null;
	PingDBController pingService;
	private PingActivityItem pingActivityItem;
	/**
	 * mContact is instance of contact
	 */
	private Contact mContact;
	/*
	 * current activity_id
	 */
	private int activity_id;
	/*
	 * belongs to user
	 */
	private int userJIDno;

	String contactJID;
	private ImageButton msg_btn;
	private ImageButton tel_btn;
	private ImageButton fav_btn;
	public ProgressDialog pDialog;

	/**
	 * comment editor
	 */
	private EditText comment_et;

	/**
	 * event listener
	 */	

	private OnClickListener clklistener = new OnClickListener() {
		// Shared by all cases; each case builds a new Intent carrying ACT_ID before starting its
		// screen.
		Intent intent;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pingshop:
			{
				intent = new Intent(ActivityDetail.this, NearbyShops.class);
				intent.putExtra("ACT_ID", activity_id);
				startActivity(intent);
				break;
			}
			// Avatar and publisher name both open PersonalInfo with the same extra.
			case R.id.act_avatar:
			{
		         intent = new Intent(ActivityDetail.this, PersonalInfo.class);
		           intent.putExtra("ACT_ID", activity_id);
			     	startActivity(intent);
			     	
				break;
			}
			case R.id.act_publisher_tv:
			{
			intent=new Intent(ActivityDetail.this, PersonalInfo.class);
				intent.putExtra("ACT_ID", activity_id);
				startActivity(intent);
				
				break;
			}
			

			}
		}
	};
	OnClickListener clickListener = new OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.act_btn_msg:

				//empty and default string check
				if (comment_et.getText().toString()
						.equals(comment_et.getHint().toString())
						|| comment_et.getText().toString().equals("")) {
					Toast.makeText(getBaseContext(), "请先输入留言内容",
							Toast.LENGTH_SHORT).show();
					return;
				}
				pDialog.show();
				PrinenixHttpController pingser = new PrinenixHttpController();
				// postComment is called directly in the click handler; the progress dialog is
				// cancelled in both branches, and the list is reloaded from the server only on
				// success.
				boolean isPosted = pingser.postComment(getBaseContext(),
						activity_id, nickname, comment_et.getText()
						.toString(), belongtouser);
				
				if (isPosted) {
					//hide the soft keyboard
					pDialog.cancel();
					refleshListView();
					comment_et.setText("");
					InputMethodManager inputManager = (InputMethodManager)getBaseContext().getSystemService(Activity.INPUT_METHOD_SERVICE);  
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
							InputMethodManager.HIDE_NOT_ALWAYS); 
					Toast.makeText(getBaseContext(), "发布留言成功",
							Toast.LENGTH_SHORT).show();
					
				} else {
					pDialog.cancel();
					Toast.makeText(getBaseContext(), "发布留言不成功, 请检查网络",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.act_btn_tel:
				// Opens the dialer prefilled with whatever text initUI put in publisherphone;
				// placing the call is left to the user.
				Intent it = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+publisherphone.getText().toString()));       	       					   
				startActivity(it);        	       

				break;
			case R.id.act_btn_fav:
				Log.i("八亩田助手", activity_id + "");
				// A false result is always shown as already favorited, whatever caused it inside
				// setFavoriteStatus.
				boolean isSuccessful = pingService.setFavoriteStatus(activity_id, 1);
				if (isSuccessful) {
					Toast.makeText(getBaseContext(), "成功收藏活动, 记得去参加哦"
							, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getBaseContext(), "你已经收藏这个活动"
							, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ping_act_detail);
		Intent intent = getIntent();

		// Both ids fall back to 10001 when the extra is missing.
		activity_id = intent.getIntExtra("ACT_ID", 10001);
		userJIDno = intent.getIntExtra("BELONGTOUSER_ID", 10001);
		initData();
		initUI();
	}
	
	
	private void initData()
	{
		if (BeemApplication.currentUser != null) {
			// The user id is parsed as a decimal integer; a non-numeric id throws
			// NumberFormatException here.
			belongtouser = Integer.parseInt(BeemApplication.currentUser.getId());
			nickname= BeemApplication.currentUser.getNickname();
			
		}
	}

	private void initUI() {
		sv = (ScrollView) findViewById(R.id.act_i22nfo_rl);
		sv.fling(0);
		backButton = (Button) findViewById(R.id.backbutton);
		pingshop=(Button) findViewById(R.id.pingshop);
		
	
		pingshop.setOnClickListener(clklistener);
		map = (ImageView) findViewById(R.id.act_map_iv);
		title = (TextView) findViewById(R.id.act_title_tv);
		address = (TextView) findViewById(R.id.act_addr_tv);
		distance = (TextView) findViewById(R.id.act_dist_tv);
		content = (TextView) findViewById(R.id.act_content_tv);
		numofpeople = (TextView) findViewById(R.id.act_numperson_tv);
		avatar = (ImageView) findViewById(R.id.act_avatar);
		avatar.setOnClickListener(clklistener);
		publisher = (TextView) findViewById(R.id.act_publisher_tv);
		publisher.setOnClickListener(clklistener);
		publisherphone = (TextView) findViewById(R.id.act_publisher_phone);
		publishtime = (TextView) findViewById(R.id.act_publish_time);
		overdue = (TextView) findViewById(R.id.act_overdue);

		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// try to get the data out of the DB 
		pingService = new PingDBController(getBaseContext());
		// Every field filled below is read from this item, so it is looked up before any view is
		// set.
		pingActivityItem = pingService.findPing(activity_id);
		map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityDetail.this, SingleActivtyMap.class);
				intent.putExtra("ACT_ID", activity_id);
				intent.putExtra("distance", mydistance);
				startActivity(intent);
			}
		});


		title.setText(pingActivityItem.getTitle());
		address.setText(pingActivityItem.getAddress());
		content.setText(pingActivityItem.getContent());
		// userLocation holds coordinates as strings, parsed here; the result is divided by 1000
		// and shown as km, so 2500 becomes 2.5.
		mydistance=pingService.calculateDistance(pingActivityItem.getLatitude(), pingActivityItem.getLongitude(), Double.parseDouble(BeemApplication.userLocation.getLatitude()),Double.parseDouble(BeemApplication.userLocation.getLongitude()) );
		mydistance=mydistance/1000;
		distance.setText("距离我现在的位置是: "+mydistance+"km");
		numofpeople.setText("活动还差: "+pingActivityItem.getNumberop()+"人");
		publisher.setText(pingActivityItem.getPublisher());
		publisherphone.setText(pingActivityItem.getPhone());
		
		publishtime.setText(pingActivityItem.getPublishtime());
		overdue.setText(pingActivityItem.getActivitytime());
		comment_et = (EditText) findViewById(R.id.comments);

		msg_btn = (ImageButton) findViewById(R.id.act_btn_msg);
		msg_btn.setOnClickListener(clickListener);

		tel_btn = (ImageButton) findViewById(R.id.act_btn_tel);
		tel_btn.setOnClickListener(clickListener);

		fav_btn = (ImageButton) findViewById(R.id.act_btn_fav);
		fav_btn.setOnClickListener(clickListener);
		
		//create the listview in the layout
		lv=(ListView) findViewById(R.id.comment_lv);
		//reflesh the listview here
		refleshListView();
		//create dialog
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("正在提交评论");
		pDialog.setMessage("请稍候......");
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		// The dialog is created hidden; the message button shows and cancels it around each post.
		pDialog.cancel();
	}
	/**
	 * Fetches comments for activity_id and maps each to a row with keys _id (comment text), name
	 * (user) and phone (publish time), bound to ping_id, ping_name and tv_phone in pcomment_list.
	 */
	public void refleshListView() {

		PrinenixHttpController pingser = new PrinenixHttpController();
		List<PingComment> pings= pingser.getComment(activity_id, getBaseContext());

		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		if (pings.size() > 0) {
			for (PingComment comment : pings) {
				HashMap<String, Object> item = new HashMap<String, Object>();


				// A comment whose text, user and time are all the string "null" becomes a
				// placeholder row inviting the first comment.
				if ((comment.getComment().toString().equals("null")
						&& comment.getUser().toString().equals("null") && comment
						.getPublishTime().toString().equals("null")
						)) {
					System.out.println("暂时没有评论，赶紧抢沙发啊!!!");
					item.put("_id", "暂无评论");
					item.put("name", "赶紧抢沙发！");
					item.put("phone", "");
				} else {
					item.put("_id", comment.getComment());
					item.put("name", comment.getUser());
					item.put("phone", comment.getPublishTime());
				}

				data.add(item);
			}
		}

		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.pcomment_list, new String[] { "_id", "name", "phone" },
				new int[] { R.id.ping_id, R.id.ping_name,R.id.tv_phone });
		// The adapter is set only when there is at least one row, so an empty fetch leaves the
		// previous list on screen; lv is then passed to
		// CalcListViewHeight.setListViewHeightBasedOnChildren.
		if (data.size() > 0) {
			lv.setAdapter(adapter);

			CalcListViewHeight clvh=new CalcListViewHeight();
			clvh.setListViewHeightBasedOnChildren(lv);
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onResume() {
		super.onResume();
		// The publisher JID is the numeric id at the server host, for example 10001@ followed by
		// SERVERURL, and it is rebuilt on every resume.
		contactJID = userJIDno + "@" + PrinenixConstants.SERVERURL;

		mContact = new Contact(contactJID);
		Log.i(TAG, mContact.toString());

		// The Umeng onResume and onPause calls are paired so each visible period is counted as one
		// analytics session.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
