// Stand-in for the chat client library's contact list screen (a library that no registry serves),
// written from the app's callers: lists the contacts of the logged-in account's roster.
package com.beem.project.beem.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.beem.project.beem.BeemService;
import com.beem.project.beem.service.Contact;
import com.beem.project.beem.service.aidl.IXmppFacade;
import com.prinenix.intl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFriends extends Activity {
	private ListView mList;

	private final ServiceConnection mServConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			IXmppFacade facade = IXmppFacade.Stub.asInterface(service);
			// Null only when the binder is not the facade itself: this stub's asInterface does no
			// cross-process proxying, unlike an AIDL-generated Stub, which wraps a remote binder
			// in a proxy.
			if (facade == null) {
				Toast.makeText(MyFriends.this, "聊天服务不可用", Toast.LENGTH_SHORT).show();
			} else {
				new RosterTask().execute(facade);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_contactlist);
		mList = (ListView) findViewById(R.id.contactlist);
		bindService(new Intent(this, BeemService.class), mServConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mServConn);
	}

	class RosterTask extends AsyncTask<IXmppFacade, Void, List<Contact>> {
		private String mError;

		@Override
		protected List<Contact> doInBackground(IXmppFacade... facade) {
			try {
				return facade[0].getRoster().getContactList();
			} catch (RemoteException e) {
				mError = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Contact> contacts) {
			if (contacts == null) {
				Toast.makeText(MyFriends.this, mError, Toast.LENGTH_SHORT).show();
				return;
			}
			if (contacts.size() == 0) {
				Toast.makeText(MyFriends.this, "还没有好友", Toast.LENGTH_SHORT).show();
			}
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			for (Contact contact : contacts) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("name", contact.getName() != null ? contact.getName() : contact.getJID());
				item.put("msg", contact.getMsgState());
				data.add(item);
			}
			mList.setAdapter(new SimpleAdapter(MyFriends.this, data, R.layout.im_contactlistcontact,
					new String[] { "name", "msg" },
					new int[] { R.id.contactlistpseudo, R.id.contactlistmsgperso }));
		}
	}
}
