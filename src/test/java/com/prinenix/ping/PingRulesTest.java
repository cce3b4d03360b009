/*
 * Checks the ping rules through PingWalk on Robolectric. Each case starts the app at a position
 * and lets it fetch and store that city's activities. It then inspects PingListAdapter filtering,
 * favourites, distance labels, empty-list toasts, date formatting and failed comment posts. The
 * cases share process-wide state: the server started by Host, the default time zone and the stored
 * favourites. That is why the zone and server changes are undone in finally blocks.
 */
package com.prinenix.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.prinenix.adapter.PingListAdapter;
import com.prinenix.host.Host;
import com.prinenix.intl.R;
import com.prinenix.util.DateUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the ping screens rest on: categories, search, favourites, distance, empty lists, failed comments. */
@RunWith(RobolectricTestRunner.class)
public class PingRulesTest {

	/**
	 * Collects each row's id in display order, so a filter result can be compared as one string
	 * such as "[1009, 1001]".
	 */
	private static int[] ids(PingListAdapter adapter) {
		int[] ids = new int[adapter.getCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = (int) adapter.getItemId(i);
		}
		return ids;
	}

	@Test
	public void categoryZeroIsEveryActivityAndSearchNarrowsWithinTheCategory() throws Exception {
		PingWalk walk = PingWalk.inGuangzhou();
		walk.enter();
		Context c = RuntimeEnvironment.getApplication();
		// With category 0 the adapter holds every stored activity whatever the second number is,
		// here 0 and 4.
		assertEquals(walk.db.getCount(), new PingListAdapter(c, 0, 0, "").getCount());
		assertEquals(walk.db.getCount(), new PingListAdapter(c, 0, 4, "").getCount());
		// Category 1 keeps two activities, asserted with the higher id first.
		assertEquals("[1009, 1001]", java.util.Arrays.toString(ids(new PingListAdapter(c, 1, 0, ""))));
		assertEquals("[1003, 1002]", java.util.Arrays.toString(ids(new PingListAdapter(c, 0, 4, "越秀"))));
		// The keyword filter works inside the category: of the two matches in category 0, only
		// 1003 remains in category 3.
		assertEquals("[1003]", java.util.Arrays.toString(ids(new PingListAdapter(c, 3, 4, "越秀"))));
	}

	@Test
	public void aSecondFavouriteOfTheSameActivityIsRefused() throws Exception {
		PingWalk walk = PingWalk.inGuangzhou();
		walk.enter();
		walk.click(R.id.home_ly2);
		walk.row(walk.list(), 0);
		walk.click(R.id.act_btn_fav);
		// The second tap on the same detail screen must be refused with a toast and leave exactly
		// one favourite stored.
		walk.click(R.id.act_btn_fav);
		assertEquals("你已经收藏这个活动", ShadowToast.getTextOfLatestToast());
		assertEquals(1, walk.db.getFavorites().size());
	}

	@Test
	public void distanceIsTheGreatCircleInMetresShownInKilometres() throws Exception {
		PingWalk walk = PingWalk.inGuangzhou();
		// Identical points give exactly zero, hence the zero tolerance.
		assertEquals(0, walk.db.calculateDistance(23.1291, 113.2644, 23.1291, 113.2644), 0);
		float[] metres = new float[1];
		android.location.Location.distanceBetween(23.1291, 113.2644, 22.5431, 114.0579, metres);
		// The platform's own great-circle figure is the reference; a tolerance of metres/200
		// allows 0.5 %, about 0.5 km on this roughly 100 km distance.
		assertEquals(metres[0], walk.db.calculateDistance(23.1291, 113.2644, 22.5431, 114.0579), metres[0] / 200);
		walk.enter();
		walk.click(R.id.home_ly2);
		walk.list();
		// The expected label joins the raw double km by string concatenation, so the screen must
		// print the same unrounded value; for example, 50.0 m becomes "0.05 km".
		double km = walk.db.calculateDistance(23.1291, 113.2644, 23.1295, 113.2640) / 1000;
		assertTrue(walk.texts().contains("您离活动地点: " + km + " km"));
	}

	@Test
	public void emptyListsSayThereIsNothing() throws Exception {
		PingWalk walk = new PingWalk(22.5431, 114.0579, "广东省深圳市福田区示例路2号", "深圳");
		// Opening cell 4 before enter means no activity has been fetched yet, so the shake button
		// finds an empty store.
		walk.cell(4);
		walk.click(R.id.shake_btn); // nothing stored yet
		assertEquals("暂时没有活动", ShadowToast.getTextOfLatestToast());
		// In the empty case the user stays on the shake screen instead of going to a detail.
		assertEquals(ShakeActivity.class, walk.top().getClass());
		walk.enter();
		walk.click(R.id.home_ly2); // 拼娱乐: none in this city
		assertEquals(0, walk.list().getAdapter().getCount());
		walk.back();
		walk.click(R.id.home_ly1);
		walk.list();
		((EditText) walk.top().findViewById(R.id.ping_ppp_search_et)).setText("滑雪");
		walk.click(R.id.ping_ppp_searchbutton);
		assertEquals("暂时没有结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, walk.list().getAdapter().getCount());
	}

	@Test
	public void aDayIsShownAsItsLocalDateWestOfUtcAlsoInSummerTime() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is process-wide, so it is saved first and put back in finally for later
		// cases.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// New York is UTC-4 in summer and UTC-5 in winter. So 00:30 local becomes 04:30 UTC
			// the same day, while 23:30 local in winter becomes 04:30 UTC the next day. Both must
			// still print the local date as two-digit year, month and day.
			int day = DateUtil.dateToDay(new GregorianCalendar(2026, Calendar.JUNE, 1, 0, 30).getTime());
			assertEquals("26/06/01", DateUtil.getYMD(day));
			assertEquals("06/01", DateUtil.getMD(day));
			day = DateUtil.dateToDay(new GregorianCalendar(2026, Calendar.DECEMBER, 24, 23, 30).getTime());
			assertEquals("26/12/24", DateUtil.getYMD(day));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aCommentThatTheServerDoesNotTakeIsReportedAndNotShown() throws Exception {
		PingWalk walk = PingWalk.inGuangzhou();
		walk.enter();
		walk.click(R.id.home_ly5);
		Activity detail = walk.row(walk.list(), 0);
		EditText comment = (EditText) detail.findViewById(R.id.comments);
		// Giving the box focus mirrors a user typing into it before tapping send.
		shadowOf(detail).setCurrentFocus(comment);
		walk.click(R.id.act_btn_msg);
		// An empty box is caught before any request, with its own toast.
		assertEquals("请先输入留言内容", ShadowToast.getTextOfLatestToast());
		comment.setText("   "); // blank: the server takes no comment
		walk.click(R.id.act_btn_msg);
		assertEquals("发布留言不成功, 请检查网络", ShadowToast.getTextOfLatestToast());
		comment.setText("还有位置吗？我两个人");
		// With the server down the request fails; the server is restarted in finally so later
		// cases still reach it.
		Host.stopServer();
		try {
			walk.click(R.id.act_btn_msg);
		} finally {
			Host.startServer();
		}
		assertEquals("发布留言不成功, 请检查网络", ShadowToast.getTextOfLatestToast());
		// The failed text must not be appended to the comment list.
		assertFalse(Host.texts(detail.findViewById(R.id.comment_lv)).contains("还有位置吗？我两个人"));
	}

}
