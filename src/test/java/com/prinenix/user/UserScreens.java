package com.prinenix.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.beem.project.beem.BeemApplication;
import com.prinenix.host.Host;
import com.prinenix.intl.R;
import com.prinenix.navigation.ConvertActivityGroup;
import com.prinenix.navigation.WelcomeActivity;

import java.util.List;

import org.robolectric.shadows.ShadowToast;

/** Drives the user screens as a user would: from the start, through the home grid, inside the shell. */
class UserScreens {
	final Host host = new Host();

	/** Starts the app (a new process: no current user) and opens the personal centre from grid cell 7. */
	PersonalCenter startAtTheCentre() throws Exception {
		BeemApplication.currentUser = null;
		Host.startServer();
		Host.locate(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		host.run(3000);
		((GridView) current().findViewById(R.id.my_gridview)).performItemClick(null, 7, 7);
		host.run(300);
		return (PersonalCenter) current();
	}

	/** Taps the user name row of the centre (the visitor's way to the login page). */
	UserLogin openLogin() {
		((ListView) current().findViewById(R.id.username_listview)).performItemClick(null, 0, 0);
		host.run(300);
		return (UserLogin) current();
	}

	Activity current() {
		return ConvertActivityGroup.group.getCurrentActivity();
	}

	void type(int id, String text) {
		((EditText) current().findViewById(id)).setText(text);
	}

	/** Logs in on the login page and waits for the answer. */
	void login(String name, String password) {
		type(R.id.edituserbname, name);
		type(R.id.edituserpass, password);
		submit(button("登录"));
	}

	/** Taps a button that sends a request and runs until the screen tells its answer (a toast). */
	void submit(View button) {
		int toasts = ShadowToast.shownToastCount();
		button.performClick();
		for (int i = 0; i < 300 && ShadowToast.shownToastCount() == toasts; i++) {
			host.run(100);
			try {
				Thread.sleep(50);	// the request runs on a worker thread, in real time
			} catch (InterruptedException e) {
				return;
			}
		}
		host.run(100);
	}

	/** The visible button with this text on the current screen. */
	Button button(String text) {
		return find(current().getWindow().getDecorView(), text);
	}

	private static Button find(View v, String text) {
		if (v instanceof Button && v.getVisibility() == View.VISIBLE && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = find(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** What the current screen shows once it has been laid out. */
	List<String> texts() {
		host.run(100);
		return Host.texts(current().getWindow().getDecorView());
	}
}
