/*
 * Posts activities through the ping section's form with PingWalk: form() logs in, opens home cell
 * 4, waits for the sync, switches to the footbar's post tab and picks a category. fill() then
 * enters six text fields and confirms the date and time pickers. A successful post is checked in
 * the local database, the category list and the server's list; refused posts leave the database
 * count, and where checked the server list, unchanged. The last test calls
 * JudgePostContent.postContent directly, one refused form per row, and reads the toast each
 * refusal shows.
 */
package com.prinenix.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.beem.project.beem.BeemApplication;
import com.prinenix.bean.PingActivityItem;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.intl.R;
import com.prinenix.net.MyApacheHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posting an activity from the ping section's footbar, and the checks of its form. */
@RunWith(RobolectricTestRunner.class)
public class PingPostTest {

	@After
	public void logOut() {
		BeemApplication.currentUser = null; // the next test's process has nobody logged in
	}

	/** A logged-in user opens the form of a category from the footbar's "发起" tab. */
	private static PingWalk form(int categoryButton) throws Exception {
		// The sync has to finish before the post tab is used, and the category button decides the
		// category the post is stored under (home_ply4 gives 4 below).
		PingWalk walk = PingWalk.inGuangzhou();
		walk.login("demo_user", "123456");
		walk.cell(4);
		walk.synced();
		walk.click(R.id.bottom_style_layout_ly);
		walk.click(categoryButton);
		return walk;
	}

	/**
	 * texts and ids are parallel arrays, matched by index.
	 */
	private static void fill(PingWalk walk, String title, String cost) throws Exception {
		String[] texts = { title, "天河城三楼", "13800000009", "一起团购降噪耳机，人多价低。", "5", cost };
		int[] ids = { R.id.title_et, R.id.address_et, R.id.phone_et, R.id.content_et, R.id.numofpeople_et, R.id.cost_et };
		for (int i = 0; i < ids.length; i++) {
			((EditText) walk.top().findViewById(ids[i])).setText(texts[i]);
		}
		walk.top().findViewById(R.id.pickDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 11 reads back as month 12 in the stored activity
		// time.
		date.updateDate(2026, 11, 24);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		walk.top().findViewById(R.id.pickTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(19, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The 300 ms run lets the picker results reach the form before the caller goes on.
		walk.run(300);
	}

	/** What the stand-in server lists for Guangzhou's shopping category. */
	private static String serverList() throws Exception {
		// Queries activitylist on port 528 for 广州 with bigtype 4 and smalltype 0 and bigactivityid
		// 0, the category home_ply4 posts to, and returns the raw response text for contains and
		// equality checks.
		return new MyApacheHttpClient().httpPost("http://" + PrinenixConstants.SERVERURL + ":528/spell.asmx/activitylist",
				new JSONObject().put("cityname", "广州").put("bigtype", 4).put("smalltype", 0).put("bigactivityid", 0).toString());
	}

	@Test
	public void aFilledFormWithAPlacePickedOnTheMapIsPostedStoredAndListed() throws Exception {
		PingWalk walk = form(R.id.home_ply4);
		fill(walk, "天河城团购耳机", "300");
		assertEquals(PingMapViewTest.class, walk.click(R.id.map_location).getClass());
		// The tap point is in microdegrees: 23137000 and 113326000 become 23.137 and 113.326,
		// which the stored item matches within 0.001.
		walk.tap((MapView) walk.top().findViewById(R.id.ping_bmapView), new GeoPoint(23137000, 113326000));
		walk.click(R.id.ping_mapview_returnbt);
		walk.click(R.id.submitbutton);
		walk.run(1000);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		PingActivityItem ping = walk.db.searchPing("天河城团购耳机").get(0);
		assertEquals(4, ping.getCategory());
		assertEquals(23.137, ping.getLatitude(), 0.001);
		assertEquals(113.326, ping.getLongitude(), 0.001);
		assertEquals("演示用户", ping.getPublisher());
		// The post belongs to the logged-in user, whose id is 100000 and whose name is 演示用户.
		assertEquals(100000, ping.getBelongtouser());
		assertEquals("2026-12-24 19:05:00", ping.getActivitytime());
		// Back on the home tab, category 4 lists the new post, and the server lists it too.
		walk.click(R.id.bottom_home_layout_ly);
		walk.click(R.id.home_ly4);
		walk.list();
		assertTrue(walk.texts().contains("天河城团购耳机"));
		assertTrue(serverList().contains("天河城团购耳机"));
	}

	@Test
	public void anEmptyTitleIsRefusedAndNothingIsSent() throws Exception {
		PingWalk walk = form(R.id.home_ply4);
		// Server list and database count are taken before filling, so any send or store would show
		// as a difference.
		String before = serverList();
		int stored = walk.db.getCount();
		fill(walk, "", "300");
		walk.click(R.id.submitbutton);
		walk.run(1000);
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		// The form stays on screen after the refusal.
		assertEquals(PostEntryActivity.class, walk.top().getClass());
		assertEquals(before, serverList());
		assertEquals(stored, walk.db.getCount());
	}

	@Test
	public void aPostTheServerRefusesIsReportedAndNotStored() throws Exception {
		PingWalk walk = form(R.id.home_ply5);
		int stored = walk.db.getCount();
		// A title of only spaces gets past the form's own check, and the server's refusal is what
		// the toast reports.
		fill(walk, "   ", "30"); // passes the form, the server takes no blank title
		walk.click(R.id.map_location);
		walk.click(R.id.ping_mapview_returnbt); // no tap: the map's default place
		// Returning from the map without a tap leaves the map's default place, checked exactly
		// with a delta of 0.
		assertEquals(23.143923, PostEntryActivity.subLatitude, 0);
		assertEquals(113.346428, PostEntryActivity.subLongitude, 0);
		walk.click(R.id.submitbutton);
		walk.run(1000);
		assertEquals("发布不成功, 请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, walk.db.getCount());
	}

	@Test
	public void offlineThePlaceMapWarnsAndItsOkGoesBackToTheForm() throws Exception {
		PingWalk walk = form(R.id.home_ply5);
		ConnectivityManager cm = (ConnectivityManager) walk.top().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both the active network and all networks makes the map screen see no
		// connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).clearAllNetworks();
		// The map screen still opens, but shows a 网络异常 dialog whose positive button leads back to
		// the form.
		assertEquals(PingMapViewTest.class, walk.click(R.id.map_location).getClass());
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("网络异常", shadowOf(warning).getTitle().toString());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		walk.run(500);
		assertEquals(PostEntryActivity.class, walk.top().getClass());
	}

	@Test
	public void theFormIsCheckedFieldByFieldInOrder() {
		Context c = RuntimeEnvironment.getApplication();
		// Each row breaks one field of an otherwise valid form: category 0, an empty title,
		// content of four characters where at least five are needed, an empty people count, an
		// empty address, an empty date, the five-digit phone 12345, and latitude 0 for an unset
		// place. The last column is the toast expected.
		String[][] refused = {
				// category, title, address, phone, content, people, date, cost, latitude -> toast
				{ "0", "拼车", "广州东站", "13800000001", "周五早上出发", "3", "2026-12-24 8:00", "40", "23.1", "请选择分类" },
				{ "5", "", "广州东站", "13800000001", "周五早上出发", "3", "2026-12-24 8:00", "40", "23.1", "请输入标题" },
				{ "5", "拼车", "广州东站", "13800000001", "周五早上", "3", "2026-12-24 8:00", "40", "23.1", "请输入不少于5个字符的内容" },
				{ "5", "拼车", "广州东站", "13800000001", "周五早上出发", "", "2026-12-24 8:00", "40", "23.1", "请输入活动人数" },
				{ "5", "拼车", "", "13800000001", "周五早上出发", "3", "2026-12-24 8:00", "40", "23.1", "请输入活动地址" },
				{ "5", "拼车", "广州东站", "13800000001", "周五早上出发", "3", "", "40", "23.1", "请输入活动日期" },
				{ "5", "拼车", "广州东站", "12345", "周五早上出发", "3", "2026-12-24 8:00", "40", "23.1", "请输入准确联系方式" },
				{ "5", "拼车", "广州东站", "13800000001", "周五早上出发", "3", "2026-12-24 8:00", "40", "0", "无法定位你的地址，请点击地图按钮定位" } };
		for (String[] f : refused) {
			// Every row is refused, and its toast is checked before the next row runs, so a row
			// cannot pass on an earlier toast.
			assertFalse(f[9], JudgePostContent.postContent(c, f[1], f[2], f[3], Integer.parseInt(f[0]), f[4], f[5], f[6],
					f[7], Double.parseDouble(f[8]), 113.3));
			assertEquals(f[9], ShadowToast.getTextOfLatestToast());
		}
		// an empty cost is only a hint
		assertTrue(JudgePostContent.postContent(c, "拼车", "广州东站", "13800000001", 5, "周五早上出发", "3", "2026-12-24 8:00", "", 23.1, 113.3));
		assertEquals("请输入活动花费", ShadowToast.getTextOfLatestToast());
	}
}
