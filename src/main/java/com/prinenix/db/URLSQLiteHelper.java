package com.prinenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Class URLSQLiteHelper.
 */
public class URLSQLiteHelper extends SQLiteOpenHelper {
	
	/** The Constant DATABASEVERSION. */
	private static final int DATABASEVERSION = 3;
	
    /**
     * Instantiates a new uRL sQ lite helper.
     *
     * @param context the context
     * @param name the name
     * @param factory the factory
     * @param version the version
     */
    public URLSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// A null factory makes the database use default cursors.
		super(context, name, factory, version);
	}
	
	/**
	 * Instantiates a new uRL sQ lite helper.
	 *
	 * @param context the context
	 * @param name the name
	 */
	public URLSQLiteHelper(Context context, String name){
		// The two-argument form opens at DATABASEVERSION, 3.
		this(context, name, DATABASEVERSION);
	}
	
    /**
     * Instantiates a new uRL sQ lite helper.
     *
     * @param context the context
     * @param name the name
     * @param version the version
     */
    public URLSQLiteHelper(Context context, String name, int version){
		this(context, name, null, version);
	}
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// With AUTOINCREMENT, a deleted linksid is never handed out again.
		db.execSQL("CREATE TABLE IF NOT EXISTS FAVORITEURL(linksid integer primary key autoincrement" +
				", title varchar,url varchar)");
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
}
