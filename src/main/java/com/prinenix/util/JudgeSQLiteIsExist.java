/*
 * Reports as the text "true" or "false" whether the NAVIGATION_PARENT table in NAVIGATION_DB has
 * any rows.
 */
package com.prinenix.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prinenix.db.NaviSQLiteHelper;

/**
 * 判断SQLite是否存在该数据库
 */
public class JudgeSQLiteIsExist {
	public static String tabbleIsExist(Context mContext) {
		// 获取数据库辅助类对象
		NaviSQLiteHelper db = new NaviSQLiteHelper(mContext,
				"NAVIGATION_DB");
		// 得到数据库，select类型
		SQLiteDatabase sqld = db.getReadableDatabase();
		// 查询结果集
		Cursor cursor = sqld.query("NAVIGATION_PARENT", new String[] {
				"id as _id", }, null, null, null, null, null);
		// The result is "true" only when count is above zero; an empty table gives "false", and
		// the string form is returned in place of a boolean.
		int count = cursor.getCount();
		// 释放结果，及其关闭数据库
		cursor.close();
		db.close();
		sqld.close();
		if (count > 0)
			return "true";
		else
			return "false";
	}
}
