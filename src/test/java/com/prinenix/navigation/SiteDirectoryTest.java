/*
 * Drives the app from WelcomeActivity to the home grid and opens the site directory from grid cell
 * 0, then checks the directory's groups, the chooser that decides how a site opens, and back
 * navigation inside the web view. setUp starts the server, fixes the location in 广州, launches the
 * welcome screen and runs 3000 ms before clicking cell 0, so every test begins with
 * NavigationActivity current in ConvertActivityGroup. The helpers find views in whichever activity
 * the group has current, lay the list out so its first site row exists, and answer the chooser
 * dialog. The tests then assert on the URL the web view loaded last.
 */
package com.prinenix.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.prinenix.host.Host;
import com.prinenix.intl.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The site directory from grid cell 0; a site opened in the web view by the chosen mode, back through its pages. */
@RunWith(RobolectricTestRunner.class)
public class SiteDirectoryTest {
	/**
	 * Prefix the loaded URL carries when the chooser is answered with its cancel button; with its
	 * ok button the site's URL loads unchanged (see the back test). The tests compare against this
	 * prefix followed by the site's own URL.
	 */
	static final String MOBILE = "http://gate.baidu.com/tc?from=opentc&src=";
	private Host host;

	@Before
	public void setUp() throws Exception {
		// The server has to run before the launch, because the welcome flow talks to it during the
		// 3000 ms run below.
		Host.startServer();
		host = new Host();
		// The location is fixed before the launch so the welcome flow settles on 广州, whose sites
		// the directory then lists.
		Host.locate(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		// Advances the splash long enough for the home to come up; the next line depends on
		// MainActivity.mainInstance being set by then.
		host.run(3000);
		((GridView) MainActivity.mainInstance.findViewById(R.id.my_gridview)).performItemClick(null, 0, 0);
	}

	/**
	 * Only valid once the directory is the group's current activity; SiteFavoriteTest reuses it
	 * after opening cell 0 itself.
	 */
	static ExpandableListView directoryList() {
		return (ExpandableListView) ConvertActivityGroup.group.getCurrentActivity().findViewById(R.id.explist1);
	}

	/** Texts of the directory on screen with every group expanded. */
	static List<String> expandedTexts() {
		// Builds each group and child view straight from the adapter with a null convert view and
		// isExpanded true, so children of every group are read without expanding or laying out the
		// list.
		ExpandableListView list = directoryList();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			out.addAll(Host.texts(adapter.getGroupView(g, true, null, list)));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				out.addAll(Host.texts(adapter.getChildView(g, c, false, null, list)));
			}
		}
		return out;
	}

	/** The first site of title row 0 of the first group (越秀租房), as the expanded list lays it out. */
	private View firstSite() {
		// Expanding alone creates no row views; the exact 480 by 800 measure and layout are what
		// make the list create them. Child 0 is then the header of group 0 and child 1 its first
		// title row, which holds the site view.
		ExpandableListView list = directoryList();
		list.expandGroup(0);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(1).findViewById(R.id.classifylistview_information1);
	}

	private WebView webView() {
		return (WebView) ConvertActivityGroup.group.getCurrentActivity().findViewById(R.id.showWV);
	}

	/**
	 * The checkbox is ticked before the button is pressed so the choice is saved along with it.
	 * The 100 ms run lets the work the click posts finish, so the web view has loaded when the
	 * caller asserts.
	 */
	private void answerChooser(boolean remember, int button) {
		Dialog ask = ShadowDialog.getLatestDialog();
		if (remember) {
			ask.findViewById(R.id.webchoose_checkbox).performClick();
		}
		ask.findViewById(button).performClick();
		host.run(100);
	}

	@Test
	public void theDirectoryShowsTheSixGroupsWithTheCitysSites() {
		assertEquals(NavigationActivity.class, ConvertActivityGroup.group.getCurrentActivity().getClass());
		List<String> texts = expandedTexts();
		assertTrue(texts.containsAll(Arrays.asList(RuntimeEnvironment.getApplication().getResources()
				.getStringArray(R.array.NAVIGATIONDATA))));
		// Six groups, and the city's own rows (越秀租房, 天河商务服务) sit among the shared NAVIGATIONDATA
		// texts.
		assertEquals(6, directoryList().getExpandableListAdapter().getGroupCount());
		assertTrue(texts.containsAll(Arrays.asList("租房", "越秀租房", "海珠租房", "商务服务", "天河商务服务")));
	}

	@Test
	public void aSiteOpensInTheChosenModeWhichIsRememberedWhenTicked() {
		// The first click shows the chooser. Ticking it and pressing cancel loads the
		// mobile-prefixed URL and stores that mode.
		firstSite().performClick();
		answerChooser(true, R.id.cancel_button);
		assertEquals(MOBILE + "http://gz.city.example/zufang/yuexiu/", shadowOf(webView()).getLastLoadedUrl());
		// Back from the web view returns to the directory, so firstSite can lay the list out
		// again.
		host.top().onBackPressed();
		firstSite().performClick();
		// The second click opens WebViewActivity straight away, with no dialog, and uses the
		// remembered mode.
		assertEquals(WebViewActivity.class, ConvertActivityGroup.group.getCurrentActivity().getClass());
		assertEquals(MOBILE + "http://gz.city.example/zufang/yuexiu/", shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void aLongPressAsksAgainAndOpensNothingByItself() {
		firstSite().performClick();
		// Plain mode is remembered first, so the long press below has a stored choice it could
		// use.
		answerChooser(true, R.id.ok_button);
		host.top().onBackPressed();
		View site = firstSite();
		long t = SystemClock.uptimeMillis();
		// DOWN and UP share the same down time with 1000 ms run between them, which is longer than
		// the long-press timeout, so the view sees a long press rather than a click.
		site.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		host.run(1000);
		site.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		host.run(100);
		// The long press shows the chooser again and the group stays on the directory, so nothing
		// opened on its own.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(NavigationActivity.class, ConvertActivityGroup.group.getCurrentActivity().getClass());
		// Answering cancel without ticking opens the mobile URL this time, overriding the stored
		// plain mode for this open only.
		answerChooser(false, R.id.cancel_button);
		assertEquals(MOBILE + "http://gz.city.example/zufang/yuexiu/", shadowOf(webView()).getLastLoadedUrl());
	}

	@Test
	public void backWalksThePageHistoryThenReturnsToTheDirectory() {
		firstSite().performClick();
		// Unticked ok loads the site's URL without the prefix and stores nothing.
		answerChooser(false, R.id.ok_button);
		WebView web = webView();
		assertEquals("http://gz.city.example/zufang/yuexiu/", shadowOf(web).getLastLoadedUrl());
		// The shadow web view keeps no history by itself, so each page the test wants back to step
		// through is pushed by hand, here the first page.
		shadowOf(web).pushEntryToHistory("http://gz.city.example/zufang/yuexiu/");
		String next = "http://gz.city.example/zufang/yuexiu/2.html";
		// Going through the web view client shows a link is loaded inside the same view, and
		// becomes its last loaded URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
		assertEquals(next, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(next);
		host.top().onBackPressed();
		// The first back steps the page history back once and leaves the web view on screen.
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(WebViewActivity.class, ConvertActivityGroup.group.getCurrentActivity().getClass());
		// With no earlier page left, the next back leaves the web view and returns to the
		// directory.
		host.top().onBackPressed();
		assertEquals(NavigationActivity.class, ConvertActivityGroup.group.getCurrentActivity().getClass());
	}
}
