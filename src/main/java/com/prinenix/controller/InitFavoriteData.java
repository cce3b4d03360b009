/*
 * Reads every bookmark row into a new LinkedList of PersonalFavoriteItem, newest linksid first,
 * opening the favourites database on each call and closing it afterwards.
 */
package com.prinenix.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prinenix.bean.PersonalFavoriteItem;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.db.URLSQLiteHelper;

import java.util.LinkedList;

/**
 * 创建PersonalListAdapter所用集合
 * 
 */
public final class InitFavoriteData {

	private SQLiteDatabase sqld = null;
	private URLSQLiteHelper db = null;
	private Context context = null;
	/**
	 * A new list is created on each InitData call, so lists returned by earlier calls are not
	 * changed later.
	 */
	private LinkedList<PersonalFavoriteItem> favouriteData = null;

	public InitFavoriteData(Context context) {
		super();
		this.context = context;
	}

	public LinkedList<PersonalFavoriteItem> InitData() {
		favouriteData = new LinkedList<PersonalFavoriteItem>();
		PersonalFavoriteItem item = null;

		// --数据库连接--//
		db = new URLSQLiteHelper(this.context, PrinenixConstants.FAVORITEURL_DATABASE);
		sqld = db.getReadableDatabase();
		// linksid is aliased to _id and sorted descending. For example, ids 3, 7 and 5 come out as
		// 7, 5, 3. An empty table gives an empty list.
		Cursor cursor = sqld.query(PrinenixConstants.FAVORITEURL_TBNAME, new String[]{"linksid as _id", "title", "url"}, null, null, null, null, " _id desc");
		while (cursor.moveToNext()) {
			item = new PersonalFavoriteItem();
			// Column indexes are looked up by the alias names in the projection, so "_id", "title"
			// and "url" here must match those aliases.
			item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setURL(cursor.getString(cursor.getColumnIndex("url")));
			favouriteData.add(item);
		}
		cursor.close();
		db.close();
		sqld.close();
		// --数据库连接--//

		return favouriteData;
	}
}
