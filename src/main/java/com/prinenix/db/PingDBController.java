/*
 * Reads and writes activity records in the allactivities table through PingSQLiteHelper. Each
 * public method opens a database from the helper, runs its statements and closes it before
 * returning, so no connection is held between calls. Row reads go through query, which selects the
 * fixed COLUMNS list and builds PingActivityItem objects by column position. Counts go through
 * count, and writes go through toValues. List queries order by activity_id descending, so larger
 * ids come first.
 */
package com.prinenix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prinenix.bean.PingActivityItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 拼活动数据访问控制器, 读写 PingSQLiteHelper 的 allactivities 表
 */
public class PingDBController {

	/**
	 * Every statement here uses this table except onClearTable, which takes its table name from
	 * the caller.
	 */
	private static final String TABLE = "allactivities";

	// 列的顺序与 PingActivityItem 的全参构造函数一致
	private static final String COLUMNS = "activity_id,title,address,phone,category,subcategory,"
			+ "content,publishtime,numberop,notsurep,belongtouser,activitytime,price,latitude,"
			+ "longitude,departtime,overheadtime,departplace,overheadplace,publisher,isFavorite";

	// 地球半径(米)
	private static final double EARTH_RADIUS = 6371000.0;

	private PingSQLiteHelper dbHelper;

	public PingDBController(Context context) {
		dbHelper = new PingSQLiteHelper(context);
	}

	/**
	 * 建表: allactivities 不存在时建立(pinguser 的建表语句有以数字开头的列名 8mutian, SQLite 不接受, 也没有用到)
	 */
	public void createTable() {
		// replaceFirst turns the helper's first create statement into CREATE TABLE IF NOT EXISTS,
		// so calling this when the table already exists raises no error.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(PingSQLiteHelper.CREATE_TABLE_SQL[0].replaceFirst("CREATE TABLE",
				"CREATE TABLE IF NOT EXISTS"));
		db.close();
	}

	/**
	 * 保存一个活动
	 */
	public void savePing(PingActivityItem ping) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.insert(TABLE, null, toValues(ping));
		db.close();
	}

	/**
	 * 按 activity_id 更新一个活动的全部字段
	 */
	public void updatePing(PingActivityItem ping) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Writes every column from the item, isFavorite included, so the item's flag replaces
		// whatever setFavoriteStatus stored.
		db.update(TABLE, toValues(ping), "activity_id=?",
				new String[] { String.valueOf(ping.getActivity_id()) });
		db.close();
	}

	/**
	 * 按 activity_id 删除一个活动
	 */
	public void deletePing(int activity_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE, "activity_id=?", new String[] { String.valueOf(activity_id) });
		db.close();
	}

	/**
	 * 清空一个表的内容
	 */
	public void onClearTable(String table) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null where clause deletes every row of the named table; the table itself remains.
		db.delete(table, null, null);
		db.close();
	}

	/**
	 * 按 activity_id 查找活动, 没有时返回 null
	 */
	public PingActivityItem findPing(int activity_id) {
		List<PingActivityItem> pings = query("WHERE activity_id=?",
				new String[] { String.valueOf(activity_id) });
		// If several rows share the id, only the first one read is returned.
		return pings.isEmpty() ? null : pings.get(0);
	}

	/**
	 * 全部活动的条数
	 */
	public int getCount() {
		return count("", null);
	}

	/**
	 * 某个用户(昵称)发起的活动的条数
	 */
	public int getMyCount(String nickname) {
		return count("WHERE publisher=?", new String[] { nickname });
	}

	/**
	 * 首页: 全部活动, 最新的在前
	 */
	public List<PingActivityItem> getPingScrollData() {
		return query("ORDER BY activity_id DESC", null);
	}

	/**
	 * 分页: 从第 offset 条起最多取 maxResult 条, 最新的在前
	 */
	public List<PingActivityItem> getPingScrollData(long offset, int maxResult) {
		// For example, offset 20 and maxResult 10 give the 21st to 30th rows, counted from the
		// largest id.
		return query("ORDER BY activity_id DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(maxResult), String.valueOf(offset) });
	}

	/**
	 * 服务器上已同步到本地的最大活动id, 没有活动时为0
	 */
	public int getLastActivityID() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// An aggregate without GROUP BY returns exactly one row, so moveToFirst succeeds even when
		// the table is empty.
		Cursor cursor = db.rawQuery("SELECT MAX(activity_id) FROM " + TABLE, null);
		int id = 0;
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return id;
	}

	/**
	 * 标题、内容或地址中含有关键字的活动
	 */
	public List<PingActivityItem> searchPing(String keyword) {
		// Wraps the keyword for a substring match, so bike becomes %bike% and matches "Mountain
		// bike trip". A % or _ inside the keyword also acts as a wildcard.
		String like = "%" + keyword + "%";
		return query("WHERE (title LIKE ? OR content LIKE ? OR address LIKE ?) ORDER BY activity_id DESC",
				new String[] { like, like, like });
	}

	/**
	 * 地图上按关键字搜索活动
	 */
	public List<PingActivityItem> onSearchPings(String keyword) {
		return searchPing(keyword);
	}

	/**
	 * 某个大分类中含有关键字的活动, 分类0为全部
	 */
	public List<PingActivityItem> searchPingByCategory(String keyword, int category) {
		if (category == 0) {
			return searchPing(keyword);
		}
		String like = "%" + keyword + "%";
		// The parentheses make the category condition apply to all three LIKE tests. Without them,
		// AND would bind only to the address test.
		return query("WHERE (title LIKE ? OR content LIKE ? OR address LIKE ?) AND category=? ORDER BY activity_id DESC",
				new String[] { like, like, like, String.valueOf(category) });
	}

	/**
	 * 某个大分类的活动, 分类0为全部
	 */
	public List<PingActivityItem> getPingFromCategory(int category) {
		if (category == 0) {
			return getPingScrollData();
		}
		return query("WHERE category=? ORDER BY activity_id DESC",
				new String[] { String.valueOf(category) });
	}

	/**
	 * 收藏的活动
	 */
	public List<PingActivityItem> getFavorites() {
		return query("WHERE isFavorite=1 ORDER BY activity_id DESC", null);
	}

	/**
	 * 设置收藏状态, 状态有变化时返回true, 与库中相同(或没有此活动)时返回false
	 */
	public boolean setFavoriteStatus(int activity_id, int status) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("isFavorite", status);
		// The isFavorite<>? condition updates the row only when the status differs, so the row
		// count doubles as the change flag. A stored 1 with status 1 updates 0 rows and returns
		// false, while status 0 updates 1 row and returns true.
		int rows = db.update(TABLE, values, "activity_id=? AND isFavorite<>?",
				new String[] { String.valueOf(activity_id), String.valueOf(status) });
		db.close();
		return rows > 0;
	}

	/**
	 * 某个用户(昵称)发起的活动
	 */
	public List<PingActivityItem> getMyPings(String nickname) {
		return query("WHERE publisher=? ORDER BY activity_id DESC", new String[] { nickname });
	}

	/**
	 * 全部活动, 按离给定位置的距离由近到远
	 */
	public List<PingActivityItem> sortNearbyPings(final double latitude, final double longitude) {
		List<PingActivityItem> pings = getPingScrollData();
		// Sorts the newest-first list by distance from the given point. Collections.sort is
		// stable, so pings at equal distance stay newest first. Distances are recomputed inside
		// each comparison.
		Collections.sort(pings, new Comparator<PingActivityItem>() {
			@Override
			public int compare(PingActivityItem a, PingActivityItem b) {
				return Double.compare(
						calculateDistance(latitude, longitude, a.getLatitude(), a.getLongitude()),
						calculateDistance(latitude, longitude, b.getLatitude(), b.getLongitude()));
			}
		});
		return pings;
	}

	/**
	 * 由JID(用户id@服务器)得到该用户发布活动时的昵称, 没有时返回null
	 */
	public String getNicknameByJID(String jid) {
		String userId = jid;
		// Keeps only the text before the first '@', so 42@host becomes 42; a JID without '@' is
		// used whole. The newest activity by that user supplies the nickname.
		if (userId.indexOf('@') != -1) {
			userId = userId.substring(0, userId.indexOf('@'));
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT publisher FROM " + TABLE
				+ " WHERE belongtouser=? ORDER BY activity_id DESC LIMIT 1",
				new String[] { userId });
		String nickname = null;
		if (cursor.moveToFirst()) {
			nickname = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return nickname;
	}

	/**
	 * 两点(纬度, 经度)之间的大圆距离, 单位米
	 */
	public double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(lng2) - Math.toRadians(lng1);
		// This is the haversine formula, where a is the squared half-chord between the two points.
		// For example, (0, 0) to (0, 1) gives a ≈ 7.615e-5 and sqrt ≈ 0.0087265, so the result is
		// 2 × 6371000 × asin(0.0087265) ≈ 111195 metres.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Math.min caps the root at 1.0, so rounding on near-antipodal points cannot push asin
		// outside its domain.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
	}

	/**
	 * Appends the caller's clause after the table name, so the clause must be a valid SQL tail
	 * such as WHERE or ORDER BY, and args bind to its ? markers in order. No rows yield an empty
	 * list, not null.
	 */
	private List<PingActivityItem> query(String clause, String[] args) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + " " + clause, args);
		List<PingActivityItem> pings = new ArrayList<PingActivityItem>();
		while (cursor.moveToNext()) {
			pings.add(new PingActivityItem(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getInt(4),
					cursor.getInt(5), cursor.getString(6), cursor.getString(7),
					cursor.getInt(8), cursor.getInt(9), cursor.getInt(10),
					cursor.getString(11), cursor.getDouble(12), cursor.getDouble(13),
					cursor.getDouble(14), cursor.getString(15), cursor.getString(16),
					cursor.getString(17), cursor.getString(18), cursor.getString(19),
					cursor.getInt(20)));
		}
		cursor.close();
		db.close();
		return pings;
	}

	private int count(String clause, String[] args) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " " + clause, args);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return count;
	}

	private ContentValues toValues(PingActivityItem ping) {
		// Keys must equal the column names, because savePing and updatePing both write this full
		// set.
		ContentValues values = new ContentValues();
		values.put("activity_id", ping.getActivity_id());
		values.put("title", ping.getTitle());
		values.put("address", ping.getAddress());
		values.put("phone", ping.getPhone());
		values.put("category", ping.getCategory());
		values.put("subcategory", ping.getSubcategory());
		values.put("content", ping.getContent());
		values.put("publishtime", ping.getPublishtime());
		values.put("numberop", ping.getNumberop());
		values.put("notsurep", ping.getNotsurep());
		values.put("belongtouser", ping.getBelongtouser());
		values.put("activitytime", ping.getActivitytime());
		values.put("price", ping.getPrice());
		values.put("latitude", ping.getLatitude());
		values.put("longitude", ping.getLongitude());
		values.put("departtime", ping.getDeparttime());
		values.put("overheadtime", ping.getOverheadtime());
		values.put("departplace", ping.getDepartplace());
		values.put("overheadplace", ping.getOverheadplace());
		values.put("publisher", ping.getPublisher());
		values.put("isFavorite", ping.getIsFavorite());
		return values;
	}
}
