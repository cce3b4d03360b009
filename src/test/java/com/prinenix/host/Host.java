package com.prinenix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinenix.constant.PrinenixConstants;
import com.prinenix.server.StandInServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of a run, as Android and the device would do it: the stand-in server, a position with
 * its address, activities started when the app asks, finished ones destroyed, and the main looper run.
 */
public class Host {
	private static StandInServer server;
	private static boolean offline;
	public final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();
	private final Set<Activity> stopped = new HashSet<Activity>();
	private ServiceController<? extends Service> service;

	/** Starts the stand-in web service once for the whole JVM. */
	public static void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start(528, 5208, 80);
		} else if (offline) {
			server.listen(528, 5208, 80);
		}
		offline = false;
	}

	/** Takes the device off the network: the server stops answering (and keeps what it has stored). */
	public static void stopServer() {
		if (server != null && !offline) {
			server.stop();
			offline = true;
		}
	}

	/** Gives the device a network position, and the geocoder's address for it. */
	public static void locate(double latitude, double longitude, String addressLine, String city) {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(location);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, addressLine);
		address.setLocality(city);
		ShadowGeocoderHost.addresses.clear();
		ShadowGeocoderHost.addresses.add(address);
	}

	/** The device's storage as on a phone: the SD card mounted and the app's files folder at the path the app names. */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(PrinenixConstants.PROJECT_FILE).mkdirs();
	}

	/** Launches an activity the way the launcher would; the one below it is paused and stopped. */
	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		Activity below = top();
		if (below != null && !below.isFinishing() && stopped.add(below)) {
			started.get(started.size() - 1).pause().stop();
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		started.add(controller);
		return controller.get();
	}

	/**
	 * Android creates a service when the app binds to it and hands its binder to each bindService; here the
	 * host creates it ahead. A stopService destroys it, and a new one serves the next binds (see run).
	 */
	public void serve(Class<? extends Service> cls) {
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(cls).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls),
				service.get().onBind(new Intent(app, cls)));
	}

	/** Runs the main looper for the given time, starting what the app starts and destroying what it finishes. */
	public void run(long millis) {
		Application app = RuntimeEnvironment.getApplication();
		long step = 100;
		for (long t = 0; t < millis; t += step) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			try {
				Thread.sleep(10);	// worker threads (downloads, requests) run in real time
			} catch (InterruptedException e) {
				return;
			}
			for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(started)) {
				Intent next = shadowOf(c.get()).getNextStartedActivity();
				if (next != null) {
					startFrom(next);
				}
				if (c.get().isFinishing() && !c.get().isDestroyed()) {
					boolean wasTop = c.get() == top();
					(stopped.remove(c.get()) ? c : c.pause().stop()).destroy();
					started.remove(c);
					if (wasTop && stopped.remove(top())) {
						started.get(started.size() - 1).restart().resume();
					}
				}
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				startFrom(next);
			}
			if (service != null && shadowOf(app).getNextStoppedService() != null) {
				service.destroy();
				serve(service.get().getClass());
			}
		}
	}

	/** Runs as run does until the condition holds, giving the app's own threads real time (ten seconds at most). */
	public boolean runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			run(100);
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	@SuppressWarnings("unchecked")
	private void startFrom(Intent intent) {
		if (intent.getComponent() == null) {
			System.out.println("answered by no activity of this app: " + intent);
			return;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			launch(cls, intent);
		} catch (ClassNotFoundException e) {
			System.out.println("not an activity of this app: " + intent);
		}
	}

	/** The activity on top. */
	public Activity top() {
		return started.isEmpty() ? null : started.get(started.size() - 1).get();
	}

	/** Texts shown on the screen: every visible TextView (buttons included) under the view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
