/*
 * Exercises the local activity store through PingDBController, plus several PrinenixHttpController
 * network calls, DateUtil and VerticalController, and logs results instead of asserting them.
 * testSave writes six fixed rows with ids 10001 to 10006. testFind, testUpdate and
 * testDeleteOverduePings call testSave first, so the ids they read exist. The other database tests
 * use whatever rows the table already holds, so their output depends on which tests ran earlier.
 * Each test opens its own PingDBController on the test context, and a test fails only if a call or
 * the logging throws.
 */
package com.prinenix.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.prinenix.bean.PingActivityItem;
import com.prinenix.bean.PingComment;
import com.prinenix.db.PingDBController;
import com.prinenix.db.VerticalController;
import com.prinenix.net.PrinenixHttpController;
import com.prinenix.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * TestPingService<br>
 * 拼吧测试类
 */
public class TestPingService extends AndroidTestCase {
	/**
	 * Tag for every Log.i call in this class.
	 */
	private static final String TAG = "TestPingService";

	/**
	 * Set when the test instance is built; JUnit 3 creates a new instance for each test method, so
	 * each test gets its own value.
	 */
	long now = System.currentTimeMillis();

	Date dNow = new Date(now);

	/**
	 * Same pattern as the formatters built inside testDate and testDeleteOverduePings.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 建表 Test create table
	 * 
	 * @throws Throwable
	 */
	public void testCreateTable() throws Throwable {
		// The test passes as long as createTable throws nothing; no table state is checked.
		PingDBController pingService = new PingDBController(getContext());
		pingService.createTable();
	}

	/**
	 * 保存 Test Save Method
	 * 
	 * @throws Throwable
	 */

	public void testSave() throws Throwable {

		PingDBController pingService = new PingDBController(getContext());

		// Ids 10001 to 10006 are fixed, so running testSave again reuses them. testUpdate and
		// testDeleteOverduePings read 10001 and 10002 from here.
		PingActivityItem ping1 = new PingActivityItem(10001, "打篮球活动", "广州市天河北路篮球场", "13900000000", 1, 1, "别看她外表清秀柔弱、笑容羞涩甜美，打篮球时却散发着“巾帼不让这样评价她：这孩子，骨子里透着坚毅、执著、拼搏 .", "2012-12-12 12:12:12", 3, 1, 28304, "2012-04-22 12:12:12", 34.0, 23.143923, 113.346428, "2012-12-12 12:12:12", "2012-12-12 12:12:12", "广州市市桥", "天河东路", "老王", 1);

		PingActivityItem ping2 = new PingActivityItem(10002, "打羽毛球活动", "广州市羽毛球场", "13900000000", 1, 3, "别看她外表清秀柔弱、笑容羞涩甜美， .", "2012-12-12 12:12:12", 3, 0, 28304, "2012-12-12 12:12:12", 34.0, 23.145923, 113.344428, "2012-12-12 12:12:12", "2012-12-12 12:12:12", "广州市市桥", "天河东路", "老李", 0);

		PingActivityItem ping3 = new PingActivityItem(10003, "踢足球活动", "广州市足球场", "13900000000", 1, 2, "别看她外表清秀柔弱、笑容羞涩甜美，打篮球时却散发着 .", "2012-12-12 12:12:12", 3, 0, 28305, "2012-12-12 12:12:12", 34.0, 23.143923, 113.342428, "2012-12-12 12:12:12", "2012-12-12 12:12:12", "广州市市桥", "天河东路", "王五", 1);

		PingActivityItem ping4 = new PingActivityItem(10004, "拼车去上班", "拼车去上班", "13900000000", 2, 1, "别看她外表清秀柔弱、笑容羞涩甜美，打篮球时却散发着“巾 .", "2012-12-12 12:12:12", 3, 0, 28306, "2012-12-12 12:12:12", 34.0, 23.143923, 113.340428, "2012-12-12 12:12:12", "2012-12-12 12:12:12", "广州市市桥", "天河东路", "李四", 1);

		PingActivityItem ping5 = new PingActivityItem(10005, "拼车出远门", "拼车出远门", "13900000000", 2, 2, "别看她外表清秀柔弱、笑容羞涩甜美，打篮球时却散发着搏 .", "2012-12-12 12:12:12", 3, 0, 28307, "2012-12-12 12:12:12", 34.0, 23.140923, 113.344428, "2012-12-12 12:12:12", "2012-12-12 12:12:12", "广州市市桥", "天河东路", "王五", 0);

		PingActivityItem ping6 = new PingActivityItem(10006, "去吴系茶餐厅吃吃", "广州市天河北路吴系茶餐厅", "13900000000", 3, 1, "别看她外表清秀柔弱、笑容羞涩甜美，打篮、拼搏 .", "2012-12-12 12:12:12", 3, 0, 28308, "2012-12-12 12:12:12", 34.0, 23.148923, 113.344428, "2012-12-12 12:12:12", "2012-12-12 12:12:12", "广州市市桥", "天河东路", "明哥", 1);

		// Saved in id order with one call per item; if one call throws, the items after it are not
		// saved.
		pingService.savePing(ping1);
		pingService.savePing(ping2);
		pingService.savePing(ping3);
		pingService.savePing(ping4);
		pingService.savePing(ping5);
		pingService.savePing(ping6);

	}

	/**
	 * 查找 Test Find Method
	 * 
	 * @throws Throwable
	 */
	public void testFind() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		// testSave runs first so that row 10006 exists before findPing reads it; a null result
		// would throw on toString.
		testSave();
		Log.i(TAG, pingService.findPing(10006).toString());
	}

	/**
	 * 更新 Test Update Method
	 * 
	 * @throws Throwable
	 */
	public void testUpdate() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		testSave();
		// Round trip: read 10001, set numberop to 99, write it back, then read again, so the log
		// shows the stored value rather than the in-memory object.
		PingActivityItem pingItem = pingService.findPing(10001);
		pingItem.setNumberop(99);
		pingService.updatePing(pingItem);
		Log.i(TAG, pingService.findPing(10001).toString());
	}

	/**
	 * 删除 Test Delete Method
	 * 
	 * @throws Throwable
	 */
	public void testDelete() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		// 10007 lies outside the 10001 to 10006 range that testSave writes.
		pingService.deletePing(10007);
	}

	/**
	 * 清空表内容 Test onClearTable Method
	 * 
	 * @throws Throwable
	 */
	public void testOnClearTable() throws Throwable {
		// The table is named by the literal "allactivities".
		new PingDBController(getContext()).onClearTable("allactivities");
	}

	/**
	 * 获取表中数据的所有条数 Test getCount Method
	 * 
	 * @throws Throwable
	 */
	public void testGetCount() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		// Appending "" turns the int count into the String that Log.i takes.
		Log.i(TAG, pingService.getCount() + "");

	}

	/**
	 * 获取我参与的数据的所有条数 Test getMyCount Method
	 * 
	 * @throws Throwable
	 */
	public void testGetMyCount() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		// Looks up by the nickname 路人甲, the same name used as poster in testPostComment,
		// testPostPingActivity and testGetMyPings.
		Log.i(TAG, pingService.getMyCount("路人甲") + "");

	}

	/**
	 * 测试拼吧或我的拼吧下，根据滚动位置获取数据 Test getPingScrollData Method
	 * 
	 * @throws Throwable
	 */
	public void testGetPingScrollData() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		// getCount is evaluated first and its result becomes the second argument, with 0 as the
		// first.
		Log.i(TAG, pingService.getPingScrollData(0, pingService.getCount()).toString());
	}

	/**
	 * 获取最后进来的拼吧ID Test getLastActivityID Method
	 * 
	 * @throws Throwable
	 */
	public void testGetLastActivityID() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		Log.i(TAG, pingService.getLastActivityID() + "");
	}

	/**
	 * 搜索符合条件的拼吧数据 Test searchPing Method
	 * 
	 * @throws Throwable
	 */
	public void testSearchPing() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		pingService.searchPing("考虑");
		// searchPing runs twice with the same keyword, and only the second call's result is
		// logged.
		Log.i(TAG, pingService.searchPing("考虑").toString());
	}

	/**
	 * 获取某个小分类的拼吧 Test searchPingByCategory Method
	 * 
	 * @throws Throwable
	 */
	public void testSearchPingsByCategory() throws Throwable {
		// Keyword "金" with 5 as the second argument; testGetPingFromCategory passes 5 on its own.
		List<PingActivityItem> pings = new PingDBController(getContext()).searchPingByCategory("金", 5);
		Log.i(TAG, pings.toString());
	}

	/**
	 * 通过两点之间的经纬度算距离 Test distanceByLngLat Method
	 * 
	 * @throws Throwable
	 */
	public void testDistanceByLngLat() throws Throwable {
		double distance = new PingDBController(getContext()).calculateDistance(23.1345098896, 113.33199067585, 23.137023, 113.366703);
		// Dividing by 1000 and labelling the result km treats the value as metres, e.g. 3500.0
		// logs as 3.5km.
		Log.i(TAG, distance / 1000 + "km");
	}

	/**
	 * 排序离当前位置最近的拼吧 Test sortNearbyPings Method
	 * 
	 * @throws Throwable
	 */
	public void testSortNearbyPings() throws Throwable {
		// Nothing is logged or checked, so this only shows that sortNearbyPings(11, 22) does not
		// throw.
		new PingDBController(getContext()).sortNearbyPings(11, 22);

	}

	/**
	 * 测试时间相关的功能
	 * 
	 * @throws Throwable
	 */
	public void testDate() throws Throwable {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowTime = "";
		Date curDate = new Date(System.currentTimeMillis());
		nowTime = formatter.format(curDate);
		Log.i(TAG, nowTime + "....");

		// parse uses the device's default time zone, so the millisecond value logged below depends
		// on that zone; a string that does not match the pattern throws ParseException, which
		// fails the test through the throws clause.
		Date date = formatter.parse("2012-04-26 18:30:00");
		Log.i(TAG, "你输入日期的天数(对比1970): " + DateUtil.dateToDay(date));
		Log.i(TAG, "当前流失过的毫秒数(对比1970): " + DateUtil.dateToTime(date));
		// Every DateUtil call from here on is given DateUtil.toDay(), so together they describe
		// the current date as toDay reports it.
		Log.i(TAG, "当前时间: " + DateUtil.dayToDate(DateUtil.toDay()));
		Log.i(TAG, "当前天数(对比1970): " + DateUtil.toDay());
		Log.i(TAG, "当前年月日: " + DateUtil.getYMD(DateUtil.toDay()));
		Log.i(TAG, "当前年月: " + DateUtil.getYM(DateUtil.toDay()));
		Log.i(TAG, "当前月日: " + DateUtil.getMD(DateUtil.toDay()));
		Log.i(TAG, "本月1号的天数(对比1970): " + DateUtil.getMonthFirstDay(DateUtil.toDay()));
		Log.i(TAG, "当前年份: " + DateUtil.getYear(DateUtil.toDay()));
		Log.i(TAG, "当前月份: " + DateUtil.getMonth(DateUtil.toDay()));
		Log.i(TAG, "当前星期: " + DateUtil.getWeek(DateUtil.toDay()));
	}

	/**
	 * 测试: 从网络获取拼吧列表
	 * 
	 * @throws Throwable
	 */
	public void testGetPingList() throws Throwable {
		Log.i(TAG, new PrinenixHttpController().getPingList("广州", getContext()).toString());
	}

	/**
	 * 测试: 获取某个大分类的拼吧
	 * 
	 * @throws Throwable
	 */
	public void testGetPingFromCategory() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		Log.i(TAG, pingService.getPingFromCategory(5).toString());
	}

	/**
	 * 测试: 拼吧活动时间与当前时间的差
	 * 
	 * @throws Throwable
	 */
	public void testDeleteOverduePings() throws Throwable {
		// currentTime is taken before testSave runs, so the logged difference does not include the
		// time spent saving.
		Date currentTime = new Date();
		PingDBController pingService = new PingDBController(getContext());
		testSave();
		// testSave guarantees rows 10001 and 10002; a null from findPing would throw on
		// getActivitytime.
		PingActivityItem ping1 = pingService.findPing(10001);
		PingActivityItem ping2 = pingService.findPing(10002);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = formatter.parse(ping1.getActivitytime());
		// ping2's time is parsed only so that a malformed value fails the test; the parsed Date is
		// discarded.
		formatter.parse(ping2.getActivitytime());

		Log.i(TAG, "时间差: " + (currentTime.getTime() - DateUtil.dateToTime(date)));

	}

	/**
	 * 测试:设置拼吧收藏状态
	 * 
	 * @throws Throwable
	 */
	public void testSetFavoriteStatus() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		// 10015 is outside the ids testSave writes, so the result depends on rows left by other
		// runs. A false return takes the branch that logs a matching status; otherwise the row is
		// read back and logged.
		boolean isDifferent = pingService.setFavoriteStatus(10015, 1);
		if (!isDifferent) {
			Log.i(TAG, "跟数据库的收藏状态相同");
		} else {
			Log.i(TAG, pingService.findPing(10015).toString());
		}
	}

	/**
	 * 测试:向网络发表评论
	 * 
	 * @throws Throwable
	 */
	public void testPostComment() throws Throwable {
		// Besides the context, the call gets 10001, a nickname, the comment text and 99999; only a
		// false return is logged, and a true one produces no output.
		boolean posted = new PrinenixHttpController().postComment(getContext(), 10001, "路人甲", "我的回复是:XXXXX", 99999);
		if (!posted) {
			Log.i(TAG, "跟数据库的收藏状态相同");
		}
	}

	/**
	 * 测试:获取从网络评论
	 * 
	 * @throws Throwable
	 */
	public void testGetComment() throws Throwable {
		List<PingComment> mData = new PrinenixHttpController().getComment(10002, getContext());
		Log.i(TAG, "----" + mData.toString());
	}

	/**
	 * 测试:向网络发表拼吧
	 * 
	 * @throws Throwable
	 */
	public void testPostPingActivity() throws Throwable {
		boolean isPostSuccessed;
		// The outcome is only logged, so a failed post still passes.
		isPostSuccessed = new PrinenixHttpController().postPingActivity("013打报名", "广州天河区上社场", "15000000000", 1, 1, "有意者电话联系苹果, 过时不候, 胜利的篮球请吃饭", 5, 1, "2012-5-19 17:55:00", 36.0, 23.123923, 113.379428, "", "", "", "", 3, "路人甲", getContext());
		if (isPostSuccessed) {
			Log.i(TAG, "成功!");
		} else {
			Log.i(TAG, "失败!");
		}
	}

	/**
	 * 测试:获取所有收藏的拼吧
	 * 
	 * @throws Throwable
	 */
	public void testGetFavorites() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		// No rows are saved first, so the list reflects the table as earlier tests left it.
		List<PingActivityItem> pings = pingService.getFavorites();
		Log.i(TAG, pings.toString());
	}

	/**
	 * 测试:获取我发起的拼吧
	 * 
	 * @throws Throwable
	 */
	public void testGetMyPings() throws Throwable {
		List<PingActivityItem> pings = new PingDBController(getContext()).getMyPings("路人甲");
		Log.i(TAG, pings.toString());
	}

	/**
	 * 测试:搜索拼吧
	 * 
	 * @throws Throwable
	 */
	public void testOnSearchPings() throws Throwable {
		List<PingActivityItem> pings = new PingDBController(getContext()).onSearchPings("苹果");
		Log.i(TAG, pings.toString());
	}

	/**
	 * 测试:由JID获取nickname
	 * 
	 * @throws Throwable
	 */
	public void testGetNicknameByJID() throws Throwable {
		PingDBController pingService = new PingDBController(getContext());
		// Appending "" makes a null return print as "null" instead of passing null to Log.i.
		Log.i(TAG, pingService.getNicknameByJID("100000@im.example") + "");
	}

	/**
	 * 测试:根据关键字和类别, 判断记录是否已存在
	 * 
	 * @throws Throwable
	 */
	public void testIsRecordExist() throws Throwable {
		VerticalController controller = new VerticalController(getContext());
		String content = "工作";
		int kind = 1;
		// Checks the keyword 工作 with kind 1; both branches only log, so either answer passes.
		if (controller.isRecordExist(content, kind)) {
			Log.i(TAG, "exitst");
		} else {
			Log.i(TAG, "not exitst");
		}
	}
}
