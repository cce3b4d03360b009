/*
 * Opens the local SQLite database "ping" at schema version 1 through SQLiteOpenHelper, which calls
 * onCreate the first time the file is opened and onUpgrade when the stored version differs from
 * this one. CREATE_TABLE_SQL is public and static and holds the table statements for activities
 * and users.
 */
package com.prinenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PingSQLiteHelper extends SQLiteOpenHelper{
	 
	
	private static final String name = "ping"; //数据库名称
	
	private static final int version = 1; //数据库版本
	
	/**
	 * SQLite uses type affinity, so sizes such as VARCHAR(50) or DOUBLE(7) are accepted but not
	 * enforced as limits.
	 */
	public static final String[] CREATE_TABLE_SQL  = { "CREATE TABLE allactivities"        //create data table in db
			+ "(_id integer primary key autoincrement,"  //primary key auto increase
			+ "activity_id INTEGER(10)," 
			+ "title VARCHAR(50)," 
			+ "address VARCHAR(100)," 
			+ "phone VARCHAR(11)," 
			+ "category INTEGER(1)," 
			+ "subcategory INTEGER(1)," 
		    + "content VARCHAR(300)," 
			+ "publishtime VARCHAR(50)," 
			+ "numberop INTEGER(3)," 
			+ "notsurep INTEGER(1) DEFAULT 0," 
			+ "belongtouser INTEGER(5)," 
			+ "activitytime VARCHAR(50)," 
			+ "price DOUBLE(7)," 
			+ "latitude  DOUBLE(16)," 
			+ "longitude DOUBLE(16)," 
			+ "departtime VARCHAR(50)," 
			+ "overheadtime VARCHAR(50)," 
			+ "departplace  VARCHAR(50)," 
			+ "overheadplace  VARCHAR(50)," 
			+ "publisher  VARCHAR(50)," //用户名
			+ "isFavorite  INTEGER(1) DEFAULT 0)" ,//是否收藏(收藏标示) 
			
			"CREATE TABLE pinguser"        //create data table in db
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT," 
			+ "user_id INTEGER(20)," 
			+ "user_name VARCHAR(40)," 
			+ "avatar  VARCHAR(100)," 
			+ "sex Integer(1)," 
			+ "nickname VARCHAR(24)," 
			+ "8mutian Integer(1)," 
		    + "weibo Integer(1)," 
			+ "qq Integer(1)," 
			+ "weixin Integer(1)," 
			+ "loginfrom Integer(1))" } ;
	
public PingSQLiteHelper(Context context) {
		// Name and version are fixed, so every instance opens the same "ping" database.
		super(context, name, null, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates the allactivities table from element 0 of the array.
		db.execSQL(CREATE_TABLE_SQL[0]);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops allactivities with all its rows and rebuilds it empty through
		// onCreate; IF EXISTS keeps the drop from failing when the table is absent.
		db.execSQL("DROP TABLE IF EXISTS allactivities");
		onCreate(db);
	}
}
