/*
 * Walks the ping section the way a user does. PingWalk starts the app at a Guangzhou or Shenzhen
 * position, taps the home grid and footbar, and waits in real time for the app's background
 * fetches. The checks read the visible texts, the PingDBController store, toasts and started
 * intents. Cases cover the activity list with search and map markers; the detail screen's
 * distance, comments, dialing and favourites; nearby shops paged by category; the route and
 * all-activities maps; the personal centre; and the shake screen. BeemApplication.currentUser is
 * static, so it is cleared after each case.
 */
package com.prinenix.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.TransitOverlay;
import com.beem.project.beem.BeemApplication;
import com.prinenix.adapter.PingListAdapter;
import com.prinenix.bean.PingActivityItem;
import com.prinenix.bean.PingOverlayItem;
import com.prinenix.intl.R;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The ping section as a user walks it from the home grid. */
@RunWith(RobolectricTestRunner.class)
public class PingSectionTest {

	/**
	 * Runs after every case, pass or fail, so a login in one case cannot leak into the next.
	 */
	@After
	public void logOut() {
		BeemApplication.currentUser = null; // the next test's process has nobody logged in
	}

	@Test
	public void gridCellOpensThePingHomeWhichFetchesTheCitysActivities() throws Exception {
		PingWalk walk = PingWalk.inGuangzhou();
		// Without a logged-in user, grid cell 4 opens the shake screen first.
		assertEquals(ShakeActivity.class, walk.cell(4).getClass());
		walk.enter();
		assertTrue(walk.texts().contains("广东省广州市越秀区示例路1号"));
		// Only this city's activities are stored after syncing: two Guangzhou ids resolve and a
		// Shenzhen one does not.
		assertEquals("周末天河体育中心打篮球", walk.db.findPing(1001).getTitle());
		assertEquals("海珠湖夜跑", walk.db.findPing(1009).getTitle());
		assertNull(walk.db.findPing(1005)); // 深圳
	}

	@Test
	public void activityListShowsACategorySearchesAndShowsItsMarkersOnTheMap() throws Exception {
		PingWalk walk = PingWalk.inGuangzhou();
		walk.enter();
		walk.click(R.id.home_ly1);
		ListView list = walk.list();
		assertTrue(walk.texts().containsAll(Arrays.asList("拼运动", "周末天河体育中心打篮球", "海珠湖夜跑")));
		((EditText) walk.top().findViewById(R.id.ping_ppp_search_et)).setText("篮球");
		// Searching inside the category narrows the list to one row.
		walk.click(R.id.ping_ppp_searchbutton);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(walk.texts().contains("周末天河体育中心打篮球"));

		walk.click(R.id.ping_ppp_mapbutton);
		MapView map = (MapView) walk.top().findViewById(R.id.ping_ppp_bmapView);
		// Switching to the map hides the list.
		assertEquals(View.GONE, list.getVisibility());
		// GeoPoint takes micro-degrees, so this is 23.138, 113.323, the same point the detail's
		// distance uses below; tap hits two pixels above it, where the marker is drawn.
		walk.tap(map, new GeoPoint(23138000, 113323000));
		assertTrue(walk.texts().contains("天河体育中心篮球场"));
		// Clicking R.id.rrrr after the marker tap opens the detail of that activity.
		assertEquals(ActivityDetail.class, walk.click(R.id.rrrr).getClass());
		assertTrue(walk.texts().contains("周末天河体育中心打篮球"));
	}

	@Test
	public void detailShowsDistanceAndCommentsTakesACommentDialsAndKeepsAFavourite() throws Exception {
		PingWalk walk = PingWalk.inGuangzhou();
		walk.enter();
		walk.click(R.id.home_ly1);
		ListView list = walk.list();
		// In category 1 the row at position 1 is activity 1001, matching the order checked in
		// PingRulesTest.
		PingActivityItem ping = ((PingListAdapter) list.getAdapter()).getmData().get(1);
		assertEquals(1001, ping.getActivity_id().intValue());
		Activity detail = walk.row(list, 1);
		// The expected text is built from the same raw double; for example, 6000 m gives "6.0km",
		// so any rounding on screen would fail.
		double km = walk.db.calculateDistance(23.1380, 113.3230, 23.1291, 113.2644) / 1000;
		assertTrue(walk.texts().contains("距离我现在的位置是: " + km + "km"));
		assertTrue(walk.texts().contains("算我一个，带球过去。"));

		EditText comment = (EditText) detail.findViewById(R.id.comments);
		shadowOf(detail).setCurrentFocus(comment); // the user taps into the box and types
		comment.setText("我也去，带水");
		walk.click(R.id.act_btn_msg);
		assertEquals("发布留言成功", ShadowToast.getTextOfLatestToast());
		assertTrue(walk.texts().contains("我也去，带水"));

		// Robolectric does not start the dialer; the shadow records the intent, which must be
		// ACTION_DIAL with a tel: URI.
		detail.findViewById(R.id.act_btn_tel).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());

		walk.click(R.id.act_btn_fav);
		// A first favourite succeeds and stores activity 1001 at index 0.
		assertEquals("成功收藏活动, 记得去参加哦", ShadowToast.getTextOfLatestToast());
		assertEquals(1001, walk.db.getFavorites().get(0).getActivity_id().intValue());
	}

	@Test
	public void nearbyShopsOfAnActivityFollowTheCategoryChosen() throws Exception {
		PingWalk walk = PingWalk.inGuangzhou();
		walk.enter();
		walk.click(R.id.home_ly3);
		walk.row(walk.list(), 0);
		// The shops screen opens from an activity of the home_ly3 list and lists shops near it.
		walk.click(R.id.pingshop);
		assertEquals(NearbyShops.class, walk.top().getClass());
		assertTrue(walk.texts().containsAll(Arrays.asList("越秀粤味酒家", "越秀储蓄所")));
		((Spinner) walk.top().findViewById(R.id.merchline_spinner_dropdowntype)).setSelection(2); // 休闲娱乐
		// Changing the spinner starts a new background load, given two seconds of real time.
		walk.run(2000);
		assertTrue(walk.texts().contains("越秀欢唱KTV"));
		// The previous category's shop must be gone, not merely joined by the new ones.
		assertTrue(!walk.texts().contains("越秀粤味酒家"));
	}

	@Test
	public void nearbyShopsFooterAddsAPageInANewListAndACategoryStartsAgainAtItsSecondPage() throws Exception {
		PingWalk walk = PingWalk.inGuangzhou();
		walk.enter();
		walk.click(R.id.home_ly3);
		walk.row(walk.list(), 0);
		walk.click(R.id.pingshop);
		ListView rows = (ListView) walk.top().findViewById(R.id.merchline_listview_listfood);
		// The footer makes the list wrap its adapter; the inner adapter is kept to show later that
		// it is replaced, not grown.
		ListAdapter shown = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		// The first page holds 20 shops.
		assertEquals(20, shown.getCount());
		assertEquals(29, tapFooter(walk, rows)); // all 29 shops within 2 km
		// The footer tap set a new adapter, so the one read before still counts 20 while the list
		// shows 29.
		assertEquals(20, shown.getCount()); // the rows on screen were left as they were until replaced
		((Spinner) walk.top().findViewById(R.id.merchline_spinner_dropdowntype)).setSelection(1); // 美食天下
		walk.run(2000);
		// The count less the one footer view shows that a new category starts over with a full
		// first page of 20.
		assertEquals(20, rows.getAdapter().getCount() - 1);
		assertEquals(24, tapFooter(walk, rows)); // its page 2 has the last 4
	}

	/** Scrolls to the footer, taps it and gives back how many shops the list then shows. */
	private static int tapFooter(PingWalk walk, ListView rows) throws Exception {
		// Selecting the last position scrolls the footer into view, so it is laid out as the last
		// child.
		rows.setSelection(rows.getCount() - 1);
		// The 300 ms let the scroll lay out before the last child is fetched.
		walk.run(300);
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		walk.run(2000);
		// Footer views are subtracted so only shop rows are counted.
		return rows.getAdapter().getCount() - rows.getFooterViewsCount();
	}

	@Test
	public void activityMapShowsTheRouteAndTheMapOfAllActivitiesOpensOne() throws Exception {
		PingWalk walk = PingWalk.inGuangzhou();
		walk.enter();
		walk.click(R.id.home_ly3);
		walk.row(walk.list(), 0);
		// The single-activity map opens from the detail screen; a second of real time lets it show
		// the transit button.
		SingleActivtyMap single = (SingleActivtyMap) walk.click(R.id.act_map_iv);
		walk.run(1000);
		assertEquals(View.VISIBLE, single.findViewById(R.id.ping_act_transitbutton).getVisibility());
		walk.click(R.id.ping_act_transitbutton);
		// mMapView is a static field of SingleActivtyMap, read directly to inspect the drawn
		// overlays.
		List<Overlay> overlays = SingleActivtyMap.mMapView.getOverlays();
		assertEquals(1, overlays.size());
		assertTrue(overlays.get(0) instanceof TransitOverlay);
		// Three backs leave the map, the detail and the list, so act_currentaddr is found on the
		// screen reached.
		walk.back();
		walk.back();
		walk.back();

		assertEquals(PingMapView.class, walk.click(R.id.act_currentaddr).getClass());
		MapView map = (MapView) walk.top().findViewById(R.id.bmapView);
		// The first overlay carries one marker per stored activity.
		assertEquals(walk.db.getCount(), ((PingOverlayItem) map.getOverlays().get(0)).size());
		// Micro-degrees again: 23.131, 113.261, the marker of the activity whose title is checked
		// next.
		walk.tap(map, new GeoPoint(23131000, 113261000));
		assertTrue(walk.texts().contains("北京路吃早茶"));
		walk.click(R.id.rrrr);
		assertTrue(walk.texts().contains("周日早上饮茶，一起尝虾饺。"));
	}

	@Test
	public void userSeesOwnActivitiesAndFavouritesInTheCentre() throws Exception {
		PingWalk walk = PingWalk.inGuangzhou();
		walk.login("xiaoming", "123456");
		walk.cell(4); // a user's cell 4 logs in to chat first, then the ping home follows
		assertEquals(PingCategory.class, walk.top().getClass());
		// The login path does not go through enter, so the sync is awaited here.
		walk.synced();
		walk.click(R.id.home_ly3);
		walk.row(walk.list(), 0);
		// One favourite is added before visiting the centre, so the favourites screen expects one
		// row.
		walk.click(R.id.act_btn_fav);
		walk.back();
		walk.back();

		walk.click(R.id.bottom_show_layout_ly);
		// Besides the name and titles, the centre shows the figure 2, matching the two own
		// activities listed at the end.
		assertTrue(walk.texts().containsAll(Arrays.asList("小明", "2", "越秀KTV欢唱夜", "拼车去深圳", "北京路吃早茶")));
		walk.click(R.id.myfav_more);
		assertEquals("我的拼收藏", ((TextView) walk.top().findViewById(R.id.maintitle)).getText().toString());
		assertEquals(1, ((ListView) walk.top().findViewById(R.id.spellist)).getAdapter().getCount());
		assertTrue(walk.texts().contains("北京路吃早茶"));
		walk.back();
		walk.click(R.id.myact_title);
		// The own-activities list holds two rows.
		assertEquals(2, ((ListView) walk.top().findViewById(R.id.spellist)).getAdapter().getCount());
	}

	@Test
	public void shakeOpensOneOfTheStoredActivities() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Robolectric has no accelerometer until one is added, so getDefaultSensor can return one
		// for the event below.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		PingWalk walk = new PingWalk(22.5431, 114.0579, "广东省深圳市福田区示例路2号", "深圳");
		walk.enter();
		walk.click(R.id.bottom_cam_layout_ly);
		assertEquals(ShakeActivity.class, walk.top().getClass());
		// A single reading with 20 on the x axis is sent to every registered listener as the
		// shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 20, 3, 9.8f }).build());
		walk.run(1000);
		// The shake opens a detail screen for an activity picked from the store.
		assertEquals(ActivityDetail.class, walk.top().getClass());
		int id = walk.top().getIntent().getIntExtra("ACT_ID", 0);
		assertNotNull(walk.db.findPing(id));
		// Started in Shenzhen, the picked id must be one of that city's stored activities, 1005 to
		// 1008.
		assertTrue(id >= 1005 && id <= 1008);
	}
}
