package com.prinenix.ping;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.prinenix.intl.R;
import com.prinenix.util.BottomClickListener;
import com.beem.project.beem.BeemService;
import com.beem.project.beem.service.Contact;
import com.beem.project.beem.service.aidl.IXmppFacade;
import com.beem.project.beem.utils.BeemBroadcastReceiver;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的聊天联系人列表
 */
public class PingContactList extends Activity {
	private static final String TAG = "PingContactList";
	private ListView contactList;
	private IXmppFacade mXmppFacade;
	private final ServiceConnection mServConn = new BeemServiceConnection();
	private final BeemBroadcastReceiver mReceiver = new BeemBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ping_contactlist);
		contactList = (ListView) findViewById(R.id.contactlist);

		this.registerReceiver(mReceiver, new IntentFilter("BeemConnectionClosed"));

		BottomClickListener bcl = new BottomClickListener(getBaseContext());
		findViewById(R.id.bottom_home_layout_ly).setOnClickListener(bcl);
		findViewById(R.id.bottom_style_layout_ly).setOnClickListener(bcl);
		findViewById(R.id.bottom_cam_layout_ly).setOnClickListener(bcl);
		View shopping = findViewById(R.id.bottom_shopping_layout_ly);
		shopping.setOnClickListener(bcl);
		shopping.setSelected(true);
		shopping.setClickable(false);
		findViewById(R.id.bottom_show_layout_ly).setOnClickListener(bcl);
	}

	/**
	 * 从花名册取联系人(取花名册要先登录聊天服务器, 所以在后台进行), 显示昵称(没有昵称时显示JID)
	 */
	class AsyncLoader extends AsyncTask<Void, Integer, List<String>> {
		private String error;

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> names = new ArrayList<String>();
			try {
				List<Contact> contacts = mXmppFacade.getRoster().getContactList();
				for (Contact contact : contacts) {
					String name = contact.getName();
					names.add(name == null || name.length() == 0 ? contact.getJID() : name);
				}
			} catch (RemoteException e) {
				Log.i(TAG, "Problem reading contacts", e);
				error = e.getMessage();
			}
			return names;
		}

		@Override
		protected void onPostExecute(List<String> names) {
			if (error != null) {
				Toast.makeText(PingContactList.this, error, Toast.LENGTH_SHORT).show();
			}
			contactList.setAdapter(new ArrayAdapter<String>(PingContactList.this,
					android.R.layout.simple_list_item_1, names));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		bindService(new Intent(this, BeemService.class), mServConn, Context.BIND_AUTO_CREATE);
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

	private class BeemServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXmppFacade = IXmppFacade.Stub.asInterface(service);
			if (mXmppFacade != null) {
				new AsyncLoader().execute((Void) null);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			mXmppFacade = null;
		}
	}
}
