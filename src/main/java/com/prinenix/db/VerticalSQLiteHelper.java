/*
 * Opens the local SQLite database "vertical" at version 1 and defines its only table,
 * verticalsearch, which holds search keywords by title and numeric typeid.
 */
package com.prinenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 <!-- BEGIN_INCLUDE(db) -->
 <ul>
 <li> 此类用于构造统计数据字段设置,不涉及业务数据字段设置
 </ul>
 <!-- END_INCLUDE(db) -->
 */

public class VerticalSQLiteHelper extends SQLiteOpenHelper{
	 
	
	private static final String name = "vertical"; //数据库名称
	
	private static final int version = 1; //数据库版本
	
	/**
	 * _id autoincrements and is selected by VerticalController.getCursor for cursor-based
	 * adapters.
	 */
	public static final String[] CREATE_TABLE_SQL  = { "CREATE TABLE verticalsearch"        //create data table in db
			+ "(_id integer primary key autoincrement,"  //primary key auto increase
			+ "title VARCHAR(50)," 
			+ "typeid INTEGER(1))" } ;
	
public VerticalSQLiteHelper(Context context) {
		super(context, name, null, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL[0]);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops verticalsearch with all its rows and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS verticalsearch");
		onCreate(db);
	}
}
