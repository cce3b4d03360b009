package com.prinenix.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beem.project.beem.BeemApplication;
import com.beem.project.beem.BeemService;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.host.Host;
import com.prinenix.intl.R;
import com.prinenix.navigation.ConvertActivityGroup;
import com.prinenix.navigation.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * What a user does on the way to chat, from the start (home grid, centre, login, registration, quit), and the
 * user's other device: a plain XMPP client on the chat server (prosody, started by CI or stubs/prosody/start).
 */
public class ChatSteps {
	public final Host host = new Host();
	private final List<String[]> accounts = new ArrayList<String[]>();

	/** Starts the app in Guangzhou, the chat service ready to be bound, up to the home grid. */
	public ChatSteps() throws Exception {
		BeemApplication.currentUser = null; // a new process has no user yet; the JVM keeps the last test's
		Host.startServer();
		host.serve(BeemService.class);
		Host.locate(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		host.run(3000);
	}

	/** The page shown in the shell. */
	public static Activity page() {
		return ConvertActivityGroup.group.getCurrentActivity();
	}

	/** Home button, then a cell of the home grid. */
	public void grid(int cell) {
		ConvertActivityGroup.group.findViewById(R.id.Toolbar_HomeBtn).performClick();
		((GridView) page().findViewById(R.id.my_gridview)).performItemClick(null, cell, cell);
		host.run(500);
	}

	public void login(String name, String password) throws Exception {
		openLogin();
		type(R.id.edituserbname, name);
		type(R.id.edituserpass, password);
		tap(page(), "登录");
		host.runUntil(() -> page() instanceof PersonalCenter);
	}

	/** Registers a new user; the chat account that it makes is deleted by forget(). */
	public void register(String name, String nickname, String password) throws Exception {
		openLogin();
		tap(page(), "注册");
		type(R.id.userregname, name);
		type(R.id.userregniname, nickname);
		type(R.id.userregpass, password);
		type(R.id.userregpwd, password);
		page().findViewById(R.id.userregok).performClick();
		host.runUntil(() -> page() instanceof PersonalCenter);
		accounts.add(new String[] { BeemApplication.currentUser.getId(), password });
	}

	public void quit() {
		grid(7);
		page().findViewById(R.id.personalcenter_quitbutton).performClick();
		host.run(500);
	}

	/**
	 * Logs out, then deletes the chat accounts that register() and device() used, so that a later run against the
	 * same server starts clean. Their contacts go first: prosody would keep a deleted account's roster for whoever
	 * registers under that id next.
	 */
	public void forget() throws XMPPException {
		quit();
		for (String[] user : accounts) {
			XMPPConnection device = connect(user[0], user[1]);
			for (RosterEntry entry : device.getRoster().getEntries()) {
				device.getRoster().removeEntry(entry);
			}
			new AccountManager(device).deleteAccount();
			device.disconnect();
		}
	}

	private void openLogin() {
		grid(7);
		((ListView) page().findViewById(R.id.username_listview)).performItemClick(null, 0, 0);
	}

	private static void type(int id, String text) {
		((TextView) page().findViewById(id)).setText(text);
	}

	/** Taps the view that shows this text. */
	public static void tap(Activity activity, String text) {
		find(activity.getWindow().getDecorView(), text).performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static boolean shows(Activity activity, String text) {
		return Host.texts(activity.getWindow().getDecorView()).contains(text);
	}

	/** The user's other device, logged in to the chat server (its account made if missing; see forget()). */
	public XMPPConnection device(String id, String password) throws XMPPException {
		accounts.add(new String[] { id, password });
		return connect(id, password);
	}

	private static XMPPConnection connect(String id, String password) throws XMPPException {
		XMPPConnection device = new XMPPConnection(new ConnectionConfiguration(PrinenixConstants.SERVERURL, 5222));
		device.connect();
		try {
			new AccountManager(device).createAccount(id, password);
		} catch (XMPPException e) {
			// already there
		}
		device.login(id, password, "device");
		return device;
	}

	public static String jid(String id) {
		return id + "@" + PrinenixConstants.SERVERURL;
	}
}
