// Stand-in for the chat client library's service (a library that no registry serves),
// written from the app's callers: logs the stored chat account in to the XMPP server at
// PrinenixConstants.SERVERURL:5222 through Smack and hands out the IXmppFacade.
package com.beem.project.beem;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.beem.project.beem.service.Contact;
import com.beem.project.beem.service.aidl.IRoster;
import com.beem.project.beem.service.aidl.IXmppFacade;
import com.beem.project.beem.utils.BeemBroadcastReceiver;
import com.prinenix.constant.PrinenixConstants;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps one Smack XMPPConnection shared by the start command and the binder: onStartCommand logs
 * in on a new thread, and each facade call first logs in on the caller's thread if the connection
 * is not authenticated. connect is synchronized, so these paths never log in at once; it cuts the
 * stored login at '@'. A closed connection is only broadcast, not retried, so the next facade call
 * logs in afresh. Roster entries become Contacts whose state is a fixed offline text, the presence
 * status, or a fixed online text.
 */
public class BeemService extends Service {
	private static final String TAG = "BeemService";

	private final XmppFacade mBind = new XmppFacade();
	private volatile XMPPConnection mConnection;
	private volatile boolean mDestroyed;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		connectAsync();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBind;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		XMPPConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
	}

	private void connectAsync() {
		new Thread(new Runnable() {
			public void run() {
				try {
					connect();
				} catch (RemoteException e) {
					Log.i(TAG, "login failed: " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Logs in with the account that UserLogin/UserRegistration stored in the default preferences
	 * (account_username is a JID: its local part is the XMPP user name), unless already logged in.
	 */
	private synchronized XMPPConnection connect() throws RemoteException {
		if (mConnection != null && mConnection.isAuthenticated()) {
			return mConnection;
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String login = settings.getString("account_username", "");
		String password = settings.getString("account_password", "");
		if (login.length() == 0) {
			throw new RemoteException("没有聊天账号，请先登录");
		}
		if (login.indexOf('@') > 0) {
			login = login.substring(0, login.indexOf('@'));
		}
		if (mConnection != null) {
			mConnection.disconnect();
		}
		ConnectionConfiguration config = new ConnectionConfiguration(PrinenixConstants.SERVERURL, 5222);
		// A closed connection is reported (BeemConnectionClosed); the next call logs in again.
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		try {
			connection.connect();
			connection.login(login, password, "prinenix");
		} catch (XMPPException e) {
			connection.disconnect();
			throw new RemoteException("无法登录聊天服务器: " + e.getMessage());
		}
		connection.addConnectionListener(new ConnectionListener() {
			public void connectionClosed() {
				sendBroadcast(new Intent(BeemBroadcastReceiver.BEEM_CONNECTION_CLOSED));
			}

			public void connectionClosedOnError(Exception e) {
				sendBroadcast(new Intent(BeemBroadcastReceiver.BEEM_CONNECTION_CLOSED));
			}

			public void reconnectingIn(int seconds) {
			}

			public void reconnectionSuccessful() {
			}

			public void reconnectionFailed(Exception e) {
			}
		});
		mConnection = connection;
		if (mDestroyed) {
			connection.disconnect();
			throw new RemoteException("聊天服务已停止");
		}
		Log.i(TAG, "logged in as " + connection.getUser());
		return connection;
	}

	private class XmppFacade extends IXmppFacade.Stub {

		public void connectSync() throws RemoteException {
			connect();
		}

		public IRoster getRoster() throws RemoteException {
			return new RosterAdapter(connect().getRoster());
		}

		public void changeStatus(Presence.Mode mode, String msg) throws RemoteException {
			connect().sendPacket(new Presence(Presence.Type.available, msg, 0, mode));
		}
	}

	private static class RosterAdapter implements IRoster {
		private final Roster mRoster;

		RosterAdapter(Roster roster) {
			mRoster = roster;
		}

		public Contact getContact(String jid) {
			RosterEntry entry = mRoster.getEntry(jid);
			return entry == null ? null : toContact(entry);
		}

		public Contact addContact(String jid, String name, String[] groups) {
			try {
				mRoster.createEntry(jid, name, groups);
			} catch (XMPPException e) {
				Log.i(TAG, "addContact failed", e);
				return null;
			}
			Contact contact = new Contact(jid);
			contact.setName(name);
			contact.getGroups().addAll(Arrays.asList(groups));
			return contact;
		}

		public List<Contact> getContactList() {
			List<Contact> contacts = new ArrayList<Contact>();
			for (RosterEntry entry : mRoster.getEntries()) {
				contacts.add(toContact(entry));
			}
			return contacts;
		}

		private Contact toContact(RosterEntry entry) {
			Contact contact = new Contact(entry.getUser());
			contact.setName(entry.getName());
			for (RosterGroup group : entry.getGroups()) {
				contact.getGroups().add(group.getName());
			}
			Presence presence = mRoster.getPresence(entry.getUser());
			if (!presence.isAvailable()) {
				contact.setMsgState("离线");
			} else if (presence.getStatus() != null && presence.getStatus().length() > 0) {
				contact.setMsgState(presence.getStatus());
			} else {
				contact.setMsgState("在线");
			}
			return contact;
		}
	}
}
