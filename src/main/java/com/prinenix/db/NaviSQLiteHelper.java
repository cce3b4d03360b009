package com.prinenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Class NaviSQLiteHelper.
 */
public class NaviSQLiteHelper extends SQLiteOpenHelper {
	
	/** The Constant VERSION. */
	private static final int VERSION = 1;
	
	
	/**
	 * A null factory makes the database use default cursors.
	 */
	public NaviSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
    /**
     * Instantiates a new navi sQ lite helper.
     *
     * @param context the context
     * @param name the name
     */
    public NaviSQLiteHelper(Context context, String name){
    	// The two-argument form opens at VERSION 1; raising VERSION makes existing installs run
    	// onUpgrade.
    	this(context, name, VERSION);
    }
	
    /**
     * Instantiates a new navi sQ lite helper.
     *
     * @param context the context
     * @param name the name
     * @param version the version
     */
    public NaviSQLiteHelper(Context context, String name, int version){
		this(context, name, null, version);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db){
		CreateDataBase(db);
	}
	
	/**
	 * Creates the data base.
	 *
	 * @param db the db
	 */
	private void CreateDataBase(SQLiteDatabase db){
		// IF NOT EXISTS lets onUpgrade call this again without failing if a table is still
		// present.
		db.execSQL("CREATE TABLE IF NOT EXISTS NAVIGATION_PARENT(id int primary key" +
				", titlename varchar, parent int, more varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS NAVIGATION_CHILDREN(id int primary key" +
				",titleid int,inforname varchar,inforurl varchar)");
		System.out.println("NaviSQLiteDatabase -> OnCreate");
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// An upgrade keeps no rows: both tables are dropped and recreated empty, whatever
		// oldVersion and newVersion are.
		db.execSQL("DROP TABLE IF EXISTS NAVIGATION_CHILDREN");
		db.execSQL("DROP TABLE IF EXISTS NAVIGATION_PARENT");
		System.out.println("NaviSQLiteDatabase -> OnUpdate");
		CreateDataBase(db);
	}
}
