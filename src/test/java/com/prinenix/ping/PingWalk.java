package com.prinenix.ping;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.beem.project.beem.BeemApplication;
import com.prinenix.db.PingDBController;
import com.prinenix.host.Host;
import com.prinenix.intl.R;
import com.prinenix.navigation.ConvertActivityGroup;
import com.prinenix.navigation.WelcomeActivity;
import com.prinenix.user.UserLogin;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** A user's walk through the ping section from the home grid; waits for the app's background work in real time. */
class PingWalk {
	final Host host = new Host();
	final PingDBController db = new PingDBController(RuntimeEnvironment.getApplication());

	/** Starts the app at a position and runs it until the home grid shows. */
	PingWalk(double lat, double lng, String address, String city) throws Exception {
		BeemApplication.currentUser = null; // a new process: nobody logged in yet
		Host.startServer();
		Host.locate(lat, lng, address, city);
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		run(3000);
	}

	static PingWalk inGuangzhou() throws Exception {
		return new PingWalk(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
	}

	/** Taps a cell of the home grid. */
	Activity cell(int position) throws Exception {
		Activity home = ConvertActivityGroup.group.getCurrentActivity();
		((GridView) home.findViewById(R.id.my_gridview)).performItemClick(null, position, position);
		run(1000);
		return top();
	}

	/** Grid cell 4 (a visitor gets the shake screen), then the footbar's home tab, until the city's activities are in. */
	PingCategory enter() throws Exception {
		cell(4);
		click(R.id.bottom_home_layout_ly);
		synced();
		return (PingCategory) top();
	}

	/** Waits until the ping home has the city's activities in SQLite. */
	void synced() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return db.getCount() > 0;
			}
		});
	}

	/** Logs in from the personal centre (grid cell 7), then goes back to the home grid. */
	void login(String name, String password) throws Exception {
		cell(7);
		((ListView) ConvertActivityGroup.group.getCurrentActivity().findViewById(R.id.username_listview))
				.performItemClick(null, 0, 0);
		run(500);
		UserLogin login = (UserLogin) ConvertActivityGroup.group.getCurrentActivity();
		((EditText) login.findViewById(R.id.edituserbname)).setText(name);
		((EditText) login.findViewById(R.id.edituserpass)).setText(password);
		login.LoginBtn(null);
		run(3000);
		ConvertActivityGroup.group.findViewById(R.id.Toolbar_HomeBtn).performClick();
		run(500);
	}

	Activity top() {
		return host.top();
	}

	Activity click(int id) throws Exception {
		top().findViewById(id).performClick();
		run(1000);
		return top();
	}

	Activity back() throws Exception {
		top().onBackPressed();
		run(500);
		return top();
	}

	/** The list of ActivityList once its activities are loaded. */
	ListView list() throws Exception {
		final ListView list = (ListView) top().findViewById(R.id.ping_ppp_spellist);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	/** Taps a list's row. */
	Activity row(ListView list, int position) throws Exception {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		run(1000);
		return top();
	}

	/** Taps the map just above a point, where its marker is drawn. */
	void tap(MapView map, GeoPoint point) throws Exception {
		Point p = map.getProjection().toPixels(point, null);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
		run(300);
	}

	List<String> texts() {
		return Host.texts(top().getWindow().getDecorView());
	}

	/** Runs the main looper while the app's background threads get real time. */
	void run(int millis) throws Exception {
		for (int t = 0; t < millis; t += 100) {
			host.run(100);
			Thread.sleep(20);
		}
	}

	void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			run(100);
		}
		assertTrue(done.call());
	}
}
