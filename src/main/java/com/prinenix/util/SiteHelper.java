/*
 * Stores, updates and deletes bookmarked sites (title and url) in the FAVORITEURL table of
 * FAVORITEURL_DB. Adding first looks for a row with the same title: if one exists, a dialog offers
 * to overwrite it (delete, then insert), and otherwise the row is inserted directly. After a
 * write, if an adapter was given, the list is rebuilt from FavoriteData and set on the static
 * listView. Each operation opens and closes its own database helper.
 */
package com.prinenix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenix.adapter.PersonalListAdapter;
import com.prinenix.db.URLSQLiteHelper;
import com.prinenix.intl.R;

public class SiteHelper {
	private SQLiteDatabase sqld = null;
	private URLSQLiteHelper db = null;
	private Context mContext = null;
	private String URL = null;
	private String TITLE = null;
	private PersonalListAdapter adapter = null;
	private FavoriteData init;
	/**
	 * Shared by all instances; it must be assigned before any write made with a non-null adapter,
	 * since the refresh calls setAdapter on it.
	 */
	public static ListView listView;
	public SiteHelper(Context context, String TITLE, String URL) {
		mContext = context;
		this.TITLE = TITLE;
		this.URL = URL;
		adapter = null;
	}

	/**
	 * Shown when the title already exists; OK dismisses the dialog and overwrites with the
	 * enclosing helper's TITLE and URL, while Cancel leaves the table untouched.
	 */
	private class ExistDialog extends AlertDialog {

		public ExistDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_main_dialog);
			TextView messageExit = (TextView) findViewById(R.id.message_exit);
			messageExit.setText(R.string.site_exist);
			setTitle(null);
			getWindow().setBackgroundDrawableResource(R.color.white);
			Button okButton = (Button) findViewById(R.id.ok_button);
			okButton.setText(R.string.ok_timeout);
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ExistDialog.this.dismiss();
					OverWriteSQL();
				}

			});
			Button cancelButton = (Button) findViewById(R.id.cancel_button);
			cancelButton.setText(R.string.cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ExistDialog.this.dismiss();
				}

			});
		}

	}

	public boolean JudgeURL(String urlString) {
		return true;
	}

	/**
	 * Counts rows whose title equals TITLE exactly, using local helpers that shadow the fields;
	 * any nonzero count means the site exists, so one match and several are treated the same.
	 */
	public boolean JudgeExist() {
		int count;
		URLSQLiteHelper db = new URLSQLiteHelper(mContext, "FAVORITEURL_DB");
		SQLiteDatabase sqld = db.getReadableDatabase();
		Cursor cursor = sqld.query("FAVORITEURL", new String[] {
				"linksid as _id", "title" },
				"title=?", new String[] { TITLE }, null, null, null);
		cursor.moveToFirst();
		count = cursor.getCount();
		cursor.close();
		db.close();
		sqld.close();
		if (count != 0)
			return true;
		else
			return false;
	}

	public void AddSite() {
		if (this.JudgeExist()) {
			ExistDialog exist = new ExistDialog(mContext);
			exist.show();
		} else {
			InsertSQL();
		}
	}
	/**
	 * Same as AddSite() but records the adapter first, so the list refreshes after the write;
	 * AddSite() keeps whatever adapter is already held, which is null on a fresh helper.
	 */
	public void AddSite(PersonalListAdapter newadapter) {
		adapter = newadapter;
		if (this.JudgeExist()) {
			ExistDialog exist = new ExistDialog(mContext);
			exist.show();
		} else {
			InsertSQL();
		}
	}
	public void OverWriteSQL() {
		db = new URLSQLiteHelper(mContext, "FAVORITEURL_DB");
		sqld = db.getWritableDatabase();
		// Removes every row with this title before inserting, so afterwards exactly one row holds
		// the title, with the new URL.
		sqld.execSQL("delete from FAVORITEURL where title=?", new Object[] { TITLE });
		sqld.execSQL(
				"insert into FAVORITEURL(title,url) values(?,?)", new Object[] {
						TITLE, URL });
		db.close();
		sqld.close();
		if(adapter!=null){
			init=new FavoriteData(mContext);
			// Replaces the held adapter, so later writes through this helper keep refreshing with
			// the new one.
			adapter = new PersonalListAdapter(mContext, init.InitData());
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		}
		Toast.makeText(mContext, R.string.addsuccess, Toast.LENGTH_SHORT)
				.show();
	}

	public void InsertSQL() {
		db = new URLSQLiteHelper(mContext, "FAVORITEURL_DB");
		sqld = db.getWritableDatabase();
		sqld.execSQL(
				"insert into FAVORITEURL(title,url) values(?,?)", new Object[] {
						TITLE, URL });
		db.close();
		sqld.close();
		if(adapter!=null){
			init=new FavoriteData(mContext);
			adapter = new PersonalListAdapter(mContext, init.InitData());
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		}
		Toast.makeText(mContext, R.string.addsuccess, Toast.LENGTH_SHORT)
				.show();
	}
	
	/**
	 * Rewrites the title and url of the row whose linksid is updateId, with no duplicate-title
	 * check; if no row has that id nothing changes, yet the success toast still shows.
	 */
	public void UpdateSite(PersonalListAdapter newadapter, int updateId){
		adapter = newadapter;
		db = new URLSQLiteHelper(mContext, "FAVORITEURL_DB");
		sqld = db.getWritableDatabase();
		sqld.execSQL(
				"update FAVORITEURL set title = ? , url = ? where linksid = ?", new Object[] {
						TITLE, URL, updateId });
		db.close();
		sqld.close();
		if(adapter!=null){
			init=new FavoriteData(mContext);
			// Unlike the add paths, the refreshed adapter stays local, so the field keeps the
			// caller's adapter.
			PersonalListAdapter refreshedAdapter = new PersonalListAdapter(mContext, init.InitData());
			refreshedAdapter.notifyDataSetChanged();
			listView.setAdapter(refreshedAdapter);
		}
		Toast.makeText(mContext, R.string.updatesuccess, Toast.LENGTH_SHORT)
		.show();
	}
	
	/**
	 * Deletes by linksid only and does no list refresh, so the caller must update any displayed
	 * list itself.
	 */
	public static void deleteFavorite(Context mContext, int deleteId){
		URLSQLiteHelper db = null;
		SQLiteDatabase sqld = null;
		db = new URLSQLiteHelper(mContext, "FAVORITEURL_DB");
		sqld = db.getWritableDatabase();
		sqld.execSQL(
				"delete from FAVORITEURL where linksid = ?", new Object[] {
						deleteId });
		db.close();
		sqld.close();
	}
}
