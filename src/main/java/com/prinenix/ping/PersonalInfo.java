/*
 * Shows the publisher of one ping activity, a list of that publisher's other activities from the
 * local database, and a button that adds the publisher as a chat contact. onCreate reads the
 * activity id from the intent and registers the connection-closed receiver. initUI then loads the
 * activity record, which every later step reads for the publisher name and user id. The contact
 * button works through mXmppFacade. That field is only set while the chat service is bound, which
 * happens between onResume and onPause.
 */
package com.prinenix.ping;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenix.bean.PingActivityItem;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.db.PingDBController;
import com.prinenix.intl.R;
import com.prinenix.util.CalcListViewHeight;
import com.beem.project.beem.BeemApplication;
import com.beem.project.beem.BeemService;
import com.beem.project.beem.service.aidl.IXmppFacade;
import com.beem.project.beem.utils.BeemBroadcastReceiver;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonalInfo extends Activity {
    /**
     * Taken from the "ACT_ID" extra; it is 10001 when the starting intent carries no such extra.
     */
    private int activity_id;
    private TextView user_name_tv, foolaround_tv;
    private Button backbutton, addfriend_btn;
	PingDBController pingService;
	private PingActivityItem pingActivityItem;

	ListView myact_lv;
	List<HashMap<String, Object>> data;
	private String nickname = "";

	private static final String TAG = "PersonalInfo";
	/**
	 * The publisher's user id, used as the local part of the contact address built in the click
	 * handler.
	 */
	private int user_id;

	/**
	 * Group names passed to addContact. They are filled only from an existing contact's groups,
	 * and the list is never cleared, so names from an earlier click carry over to later ones.
	 */
	private final List<String> mGroup = new ArrayList<String>();
	/**
	 * Null until the service connection reports in and again after it drops; the add-contact click
	 * checks it before any roster call.
	 */
	private IXmppFacade mXmppFacade;
	private final ServiceConnection mServConn = new BeemServiceConnection();
	private final BeemBroadcastReceiver mReceiver = new BeemBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ping_personinfo);
		activity_id = getIntent().getIntExtra("ACT_ID", 10001);
		Log.i(TAG, "" + activity_id);

		// Registered for the activity's whole life and unregistered in onDestroy, so the two calls
		// must stay paired.
		this.registerReceiver(mReceiver, new IntentFilter(
				"BeemConnectionClosed"));

		initUI();
	}

	private void initUI() {
		pingService = new PingDBController(getBaseContext());
		// Must run before anything else in this method, because user_id, the title text and
		// initData all read fields of this record.
		pingActivityItem = pingService.findPing(activity_id);
		Log.i(TAG, pingActivityItem.toString());

		user_id = pingActivityItem.getBelongtouser();
		backbutton = (Button) findViewById(R.id.backbutton);
		backbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		user_name_tv = (TextView) findViewById(R.id.user_name_tv);
		user_name_tv.setText(pingActivityItem.getPublisher());
		foolaround_tv = (TextView) findViewById(R.id.foolaround_tv);

		addfriend_btn = (Button) findViewById(R.id.addfriend_btn);
		addfriend_btn.setOnClickListener(clickListener);

		pingService = new PingDBController(getBaseContext());
		initData();
	}

	private void initData() {
		myact_lv = (ListView) findViewById(R.id.per_act_lv);
		nickname = pingActivityItem.getPublisher();
		// Rows are matched by the publisher's nickname, not by user id.
		List<PingActivityItem> pings = pingService.getMyPings(nickname);
		data = new ArrayList<HashMap<String, Object>>();
		for (PingActivityItem ping : pings) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("_id", ping.getActivity_id());
			item.put("name", ping.getTitle());
			item.put("phone", ping.getPhone());
			data.add(item);
		}

		// The key and view-id arrays pair up by index: "_id" fills ping_id, "name" fills
		// ping_name, "phone" fills tv_phone.
		SimpleAdapter adapter = new SimpleAdapter(this, data,
				R.layout.person_actlist, new String[] { "_id", "name", "phone" },
				new int[] { R.id.ping_id, R.id.ping_name, R.id.tv_phone });
         // With no rows the list is hidden, and neither the adapter nor the item listener is
         // installed.
         if(data.size()==0){
         	myact_lv.setVisibility(View.GONE);
         } else {
				myact_lv.setAdapter(adapter);

				CalcListViewHeight clvh = new CalcListViewHeight();
				clvh.setListViewHeightBasedOnChildren(myact_lv);
						
				myact_lv.setOnItemClickListener(new listviewClickListener());
         }

	}

	/**
	 * Opens the detail screen for the tapped row and finishes this one, so going back from the
	 * detail screen does not return here.
	 */
	class listviewClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes data directly, because the adapter was built from this
			// same list in the same order.
			String actId = data.get(position).get("_id").toString();
			Intent intent = new Intent(PersonalInfo.this, ActivityDetail.class);
			intent.putExtra("ACT_ID", Integer.parseInt(actId));
			startActivity(intent);
			finish();
		}
	}

	/**
	 * When no user is logged in, only a toast is shown. Otherwise the handler builds the address
	 * user_id + "@" + SERVERURL (user 42 gives "42@" followed by the server constant). If the
	 * service is not bound, it does nothing beyond the final log.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (BeemApplication.currentUser == null) {
				Toast toast = Toast.makeText(getBaseContext(),
						"登录后才可以添加好友哦",Toast.LENGTH_SHORT);
				toast.show();
			} else {
				String jid = user_id + "@" + PrinenixConstants.SERVERURL;
				String alias = pingActivityItem.getPublisher();
				Log.i(TAG, jid + alias);
				try {
					if (mXmppFacade != null) {
						// A non-null contact means the address is already in the roster, so the
						// handler copies its groups and stops with an "already added" message.
						if (mXmppFacade.getRoster().getContact(jid) != null) {
							// contact already in the roster
							mGroup.addAll(mXmppFacade.getRoster().getContact(jid).getGroups());
							Toast.makeText(PersonalInfo.this,
									getString(R.string.AddCContactAlready),
									Toast.LENGTH_SHORT).show();
							Log.i(TAG, "111");
							return;
						} else {
							// A null return from addContact is treated as failure, and the screen
							// stays open.
							if (mXmppFacade.getRoster().addContact(jid,
									alias, mGroup
											.toArray(new String[mGroup.size()])) == null) {
								Toast.makeText(
										PersonalInfo.this,getString(R.string.AddCContactAddedError),Toast.LENGTH_SHORT).show();
								Log.i(TAG, "222");
								return;
							} else {
								Toast.makeText(PersonalInfo.this,
										getString(R.string.AddCContactAdded),
										Toast.LENGTH_SHORT).show();
								Log.i(TAG, "333");
								// On success the screen is finished, but with no return here
								// execution still falls through to the log line below.
								finish();
							}
						}
					}
					// Reached when the service is not bound, and after a successful add.
					Log.i(TAG, "444");
				} catch (RemoteException e) {
					Toast.makeText(PersonalInfo.this, e.getMessage(),
							Toast.LENGTH_SHORT).show();
					Log.i(TAG, "Problem adding contact", e);
					return;
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Binding here and unbinding in onPause keeps exactly one binding per visible period.
		bindService(new Intent(this, BeemService.class), mServConn,
				Context.BIND_AUTO_CREATE);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		unbindService(mServConn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mReceiver);
	}

	/**
	 * Stores or clears the remote interface as the service connects or drops; it is the only
	 * writer of mXmppFacade.
	 */
	private class BeemServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXmppFacade = IXmppFacade.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName name) {
			mXmppFacade = null;
		}
	}

}
