/*
 * Covers start-up from WelcomeActivity: a location fix leading to the home, reuse of a saved city,
 * the offline fallback, the home grid, toolbar back and forward, the update dialog, and
 * downloading or launching companion apps. startFrom fixes a location, launches the welcome
 * screen, runs 3000 ms and returns the StartActivity on top of the host, while home() reads
 * MainActivity from ConvertActivityGroup. countOf counts every activity the host has started
 * across launches, which shows whether a launch went through StartActivity. The download tests
 * poll the main looper because the download runs on its own thread.
 */
package com.prinenix.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.beem.project.beem.BeemApplication;
import com.prinenix.host.Host;
import com.prinenix.host.ShadowGeocoderHost;
import com.prinenix.intl.R;
import com.prinenix.search.VerticalSearchInput;
import com.prinenix.util.ReadLocation;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The splash's location, the home grid, the toolbar, the update check and the companion apps. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		// setUp only starts the server; each test sets its own location and network state before
		// it launches.
		Host.startServer();
		host = new Host();
	}

	/**
	 * The cast fails unless the 3000 ms run ends with StartActivity on top of the host.
	 */
	private StartActivity startFrom(double lat, double lng, String address, String city) {
		Host.locate(lat, lng, address, city);
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		host.run(3000);
		return (StartActivity) host.top();
	}

	private MainActivity home() {
		return (MainActivity) ConvertActivityGroup.group.getCurrentActivity();
	}

	@Test
	public void welcomeLocatesSavesTheCityAndOpensTheHomeOnce() {
		// A fresh install with a 深圳 fix shows 深圳 on the home, goes through StartActivity once,
		// saves 深圳 in the settings and sets NaviReady.
		StartActivity start = startFrom(22.5431, 114.0579, "广东省深圳市福田区示例路2号", "深圳");
		assertEquals("深圳", ((TextView) home().findViewById(R.id.now_cityname)).getText().toString());
		assertEquals(1, countOf(StartActivity.class));
		assertEquals("深圳", new ReadLocation(BeemApplication.settings).GetLocation().getCurrentCity());
		assertTrue(BeemApplication.NaviReady);
		assertNotNull(start);
	}

	@Test
	public void aSavedLocationOpensTheHomeWithoutLocatingAgain() {
		startFrom(22.5431, 114.0579, "广东省深圳市福田区示例路2号", "深圳");
		// The second launch reports a 广州 fix, yet the home keeps the saved 深圳; the count of 2 is
		// one StartActivity for each launch.
		StartActivity again = startFrom(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		assertEquals("深圳", ((TextView) home().findViewById(R.id.now_cityname)).getText().toString());
		assertEquals(2, countOf(StartActivity.class));
		assertNotNull(again);
	}

	@Test
	public void offlineTheSplashWarnsAndFallsBackToTheDefaultCity() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and the server stopped, the splash cannot locate or sync.
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.stopServer();
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		// 16000 ms is long enough for the splash to reach its timeout path and show the
		// hint2_timeout toast.
		host.run(16000);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hint2_timeout),
				ShadowToast.getTextOfLatestToast());
		// The current city falls back to 广州 and NaviReady stays false.
		assertEquals("广州", BeemApplication.userCurrentCity);
		assertFalse(BeemApplication.NaviReady);
	}

	@Test
	public void aFixWhoseAddressNamesNoCityOpensTheHomeInTheDefaultCity() {
		Host.locate(22.2819, 114.1582, "香港中西区示例道1号", "香港");
		// The fix comes with no address text, so no city can be read from it.
		ShadowGeocoderHost.addresses.clear(); // no address text for the fix
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		host.run(3000);
		assertEquals("广州", ((TextView) home().findViewById(R.id.now_cityname)).getText().toString());
		// A later launch whose fix names 香港 still shows 广州, because the first launch saved 广州 and
		// a saved city is not located again.
		startFrom(22.2819, 114.1582, "香港中西区示例道1号", "香港");
		assertEquals("广州", ((TextView) home().findViewById(R.id.now_cityname)).getText().toString());
		assertEquals("广州", new ReadLocation(BeemApplication.settings).GetLocation().getCurrentCity());
	}

	@Test
	public void homeGridHasNineCellsThatOpenTheirSections() {
		startFrom(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		GridView grid = (GridView) home().findViewById(R.id.my_gridview);
		// Cell 3 starts VerticalSearchInput as a separate activity, so it is read from the next
		// started intent, while cell 0 replaces the group's current activity.
		assertEquals(9, grid.getAdapter().getCount());
		grid.performItemClick(null, 3, 3);
		assertEquals(VerticalSearchInput.class.getName(),
				shadowOf(home()).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(null, 0, 0);
		assertEquals(NavigationActivity.class, ConvertActivityGroup.group.getCurrentActivity().getClass());
	}

	@Test
	public void toolbarBackAndForwardWalkThePagesOpenedFromTheGrid() {
		startFrom(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		((GridView) home().findViewById(R.id.my_gridview)).performItemClick(null, 0, 0);
		ConvertActivityGroup group = ConvertActivityGroup.group;
		// Back from the directory returns to the home and enables forward; forward brings the
		// directory back. Home jumps to the home and disables forward again, dropping the forward
		// step.
		group.findViewById(R.id.Toolbar_BackBtn).performClick();
		assertEquals(MainActivity.class, group.getCurrentActivity().getClass());
		assertTrue(group.findViewById(R.id.Toolbar_ForwardBtn).isEnabled());
		group.findViewById(R.id.Toolbar_ForwardBtn).performClick();
		assertEquals(NavigationActivity.class, group.getCurrentActivity().getClass());
		group.findViewById(R.id.Toolbar_HomeBtn).performClick();
		assertEquals(MainActivity.class, group.getCurrentActivity().getClass());
		assertFalse(group.findViewById(R.id.Toolbar_ForwardBtn).isEnabled());
	}

	@Test
	public void updateCheckOffersTheServersNewerVersion() {
		startFrom(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		// The update dialog is the latest dialog once start-up ends, and its message names the
		// server's version 1.1.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("发现新版本:1.1"));
	}

	@Test
	public void companionAppStartsWhenInstalledElseItIsDownloadedAndItsInstallAsked() throws Exception {
		// Storage is mounted so the downloaded file has somewhere to go.
		Host.mountStorage();
		startFrom(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		GridView grid = (GridView) home().findViewById(R.id.my_gridview);
		// Cell 2's app is not installed, so an offer to download it comes up instead of a launch.
		grid.performItemClick(null, 2, 2);
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("软件下载", shadowOf(offer).getTitle().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Intent install = null;
		// Polls up to 100 times 50 ms, about 5 s, draining the main looper each time until the
		// install intent appears.
		for (int i = 0; i < 100 && install == null; i++) { // the download runs on its own thread
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// The progress maximum and final value both equal the served file's length, so the whole
		// file was counted; the dialog is closed once the download finishes.
		long length = new File("stubs/server/data/8news.apk").length();
		assertEquals(length, progress.getMax());
		assertEquals(length, progress.getProgress());
		assertFalse(progress.isShowing());
		// The install intent views the downloaded file as an APK, and that file has the served
		// length.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(length, new File(install.getData().getPath()).length());
		PackageInfo bus = new PackageInfo();
		bus.packageName = "com.prinenix.busline";
		bus.applicationInfo = new android.content.pm.ApplicationInfo();
		bus.applicationInfo.packageName = "com.prinenix.busline";
		// Once the shadow package manager reports com.prinenix.busline as installed, cell 5 starts
		// that package instead of offering a download.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bus);
		grid.performItemClick(null, 5, 5);
		assertEquals("com.prinenix.busline", shadowOf(home()).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void aFailedDownloadOfTheUpdateOrACompanionAppClosesItsProgressAndSaysSo() throws Exception {
		Host.mountStorage();
		startFrom(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		// The server is stopped after start-up, so the update dialog is already on screen but the
		// downloads it and cell 2 start cannot complete.
		Host.stopServer();
		String timeout = RuntimeEnvironment.getApplication().getString(R.string.hint2_timeout);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 更新
		assertTrue(failsAndCloses(timeout));
		((GridView) home().findViewById(R.id.my_gridview)).performItemClick(null, 2, 2);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 安装
		assertTrue(failsAndCloses(timeout));
	}

	/** Waits for the download's progress dialog to close; true if it closed with the given toast. */
	private boolean failsAndCloses(String toast) throws Exception {
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < 100 && progress.isShowing(); i++) { // the download runs on its own thread
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return !progress.isShowing() && toast.equals(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * host.started holds one ActivityController for every activity started; classes are compared
	 * exactly, so subclasses are not counted.
	 */
	private int countOf(Class<? extends Activity> cls) {
		int n = 0;
		for (Object c : host.started) {
			if (((org.robolectric.android.controller.ActivityController<?>) c).get().getClass() == cls) {
				n++;
			}
		}
		return n;
	}
}
