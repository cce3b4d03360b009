/*
 * Loads the navigation groups under one parent id. Each row of the parent table whose parent
 * column matches becomes a NavigationChildBean holding its title, its "more" URL, and two parallel
 * lists of names and URLs. These lists come from the children table rows whose titleid equals that
 * group's id. The children are queried once per group while the parent cursor is still open.
 */
package com.prinenix.controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prinenix.bean.NavigationChildBean;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.db.NaviSQLiteHelper;

import java.util.LinkedList;
import java.util.List;

public class InitNavigationData {
	private SQLiteDatabase sqld = null;
	private NaviSQLiteHelper db = null;
	private Context context = null;
	/**
	 * This defaults to 0 until the constructor sets it, and it is concatenated directly into the
	 * selection text.
	 */
	private int parent = 0;
	
	/**
	 * @param parent
	 */
	public InitNavigationData(Context context,int parent) {
		super();
		this.context = context;
		this.parent = parent;
	}
	
	public LinkedList<NavigationChildBean> InitData(){
		LinkedList<NavigationChildBean> NaviData = new LinkedList<NavigationChildBean>();
		// This first instance is replaced at the start of each loop pass, so it is never added to
		// the result.
		NavigationChildBean group = new NavigationChildBean();
		
		//--数据库连接--//
		db = new NaviSQLiteHelper(this.context, PrinenixConstants.NAVIGATION_DATABASE);
		sqld = db.getReadableDatabase();
		// parent is an int, so the selection reads, for example, "parent = 2". With no order
		// clause, groups come back in whatever order SQLite returns them.
		Cursor cursor = sqld.query(PrinenixConstants.NAVIGATION_PARENT_TBNAME, new String[] {"id as _id", "titlename", "parent", "more"}, "parent = " + this.parent , null, null, null, null);
		while (cursor.moveToNext()) {
			group = new NavigationChildBean();
			int titleId = cursor.getInt(cursor.getColumnIndex("_id"));
			
			SQLiteDatabase childSqld = db.getReadableDatabase();
			Cursor childCursor = childSqld.query(PrinenixConstants.NAVIGATION_CHILDREN_TBNAME, new String[] {"id as _id", "inforname", "inforurl"}, "titleid = " + titleId, null, null, null, null);
			// inforNames and inforUrls are filled in the same loop, so index i in both lists
			// refers to the same child row. A group with no children gets two empty lists.
			List<String> inforNames = new LinkedList<String>();
			List<String> inforUrls = new LinkedList<String>();
			while (childCursor.moveToNext()) {
				inforNames.add(childCursor.getString(childCursor.getColumnIndex("inforname")));
				inforUrls.add(childCursor.getString(childCursor.getColumnIndex("inforurl")));
			}
			childCursor.close();
			childSqld.close();
			
			
			// The title and "more" columns are read after the child query. This works because the
			// child rows use a separate cursor, which leaves the parent cursor's position
			// unchanged.
			group.setTitlename(cursor.getString(cursor.getColumnIndex("titlename")));
			group.setMoreURL(cursor.getString(cursor.getColumnIndex("more")));
			group.setInforName(inforNames);
			group.setInforUrl(inforUrls);
			NaviData.add(group);
		}
		cursor.close();
		db.close();
		sqld.close();
		//--数据库连接--//
		
		return NaviData;
	}
}
