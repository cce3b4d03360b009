/*
 * Reads every row of the FAVORITEURL table into a new list of PersonalFavoriteItem and closes the
 * database. Each call to InitData queries again and replaces the list.
 */
package com.prinenix.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prinenix.bean.PersonalFavoriteItem;
import com.prinenix.db.URLSQLiteHelper;

import java.util.LinkedList;

//用于获得收藏夹的数据类
public final class FavoriteData {

	//得到SQLITE的辅助类
	private SQLiteDatabase sqld = null;
	private URLSQLiteHelper db = null;

	//生命一个上下文对象，将它传到构造方法中去。
	private Context context = null;

	private LinkedList<PersonalFavoriteItem> favouriteData = null;

	public FavoriteData(Context context) {
		this.context = context;
	}

	public LinkedList<PersonalFavoriteItem> InitData() {
		//新建链表，用于存储收藏夹
		favouriteData = new LinkedList<PersonalFavoriteItem>();
		db = new URLSQLiteHelper(context, "FAVORITEURL_DB");
		// Rows come back with linksid renamed _id and sorted by it in descending order, so the
		// highest id is first in the list.
		sqld = db.getReadableDatabase();
		//查询到哪些内容和查询内容的顺序
		Cursor cursor = sqld.query("FAVORITEURL", new String[] { "linksid as _id",
				"title", "url" }, null, null, null, null, " _id desc");

		// 插入链表中去
		while (cursor.moveToNext()) {
			// 逐行看里面的内容，将其放入对象中去
			PersonalFavoriteItem item = new PersonalFavoriteItem();
			item.setId(cursor
					.getInt(cursor.getColumnIndex("_id")));
			item.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			item
					.setURL(cursor.getString(cursor.getColumnIndex("url")));
			// 将对象放入链表中
			favouriteData.add(item);
		}

		// The cursor is closed before the helper and the database; an empty table returns an empty
		// list, not null.
		cursor.close();
		db.close();
		sqld.close();

		return favouriteData;
	}
}
