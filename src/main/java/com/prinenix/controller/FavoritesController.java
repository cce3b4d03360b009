/*
 * Adds, overwrites, updates and deletes bookmark rows (title and url) in the favourites table,
 * opening a new helper for each operation and closing it afterwards. Adding first checks for a row
 * with the same title. If one exists, a dialog asks the user, and its OK button deletes the rows
 * with that title and inserts the new one. When an adapter is held, every write except a delete
 * reloads the list through InitFavoriteData and sets it on the static listView, so listView must
 * be assigned beforehand.
 */
package com.prinenix.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinenix.adapter.PersonalListAdapter;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.db.URLSQLiteHelper;
import com.prinenix.intl.R;

/**
 * 个人收藏夹相关控制
 * 
 */
public class FavoritesController {
	/**
	 * sqld and db are reassigned by every write method and are not held open between calls.
	 */
	private SQLiteDatabase sqld = null;
	private URLSQLiteHelper db = null;
	private Context mContext = null;
	private String URL = null;
	private String TITLE = null;
	/**
	 * This stays null unless AddSite(adapter) or UpdateSite sets it. A non-null value makes the
	 * write methods rebuild the list.
	 */
	private PersonalListAdapter adapter = null;
	private InitFavoriteData init;
	/**
	 * listView is static, so all instances share it. The refresh code calls setAdapter on it,
	 * which requires it to be assigned before any write made with an adapter.
	 */
	public static ListView listView;

	/**
	 * @param mContext
	 * @param TITLE
	 * @param URL
	 */
	public FavoritesController(Context mContext, String TITLE, String URL) {
		super();
		this.mContext = mContext;
		this.TITLE = TITLE;
		this.URL = URL;
		adapter = null;

	}

	/**
	 * Counts the rows whose title exactly equals TITLE, binding the title as a query argument
	 * rather than concatenating it. Any count of 1 or more gives true.
	 */
	public boolean JudgeExist() {
		URLSQLiteHelper db = new URLSQLiteHelper(this.mContext, PrinenixConstants.FAVORITEURL_DATABASE);
		SQLiteDatabase sqld = db.getReadableDatabase();
		Cursor cursor = sqld.query(PrinenixConstants.FAVORITEURL_TBNAME, new String[]{"linksid as _id", "title"}, "title=?", new String[]{this.TITLE}, null,
				null, null);
		cursor.moveToFirst();
		int count = cursor.getCount();
		cursor.close();
		db.close();
		sqld.close();
		// title字段重复则返回true
		if (count == 0) {
			return false;
		}
		return true;
	}

	public void AddSite() {
		// When a duplicate is found, nothing is written yet. The write happens only if the user
		// presses OK in ExistDialog, which runs OverWriteSQL.
		if (this.JudgeExist()) {
			ExistDialog existDialog = new ExistDialog(this.mContext);
			existDialog.show();
		} else {
			this.InsertSQL();
		}
	}

	public void AddSite(PersonalListAdapter adapter) {
		// Storing the adapter first lets InsertSQL, or the later OverWriteSQL called from the
		// dialog, refresh the list.
		this.adapter = adapter;
		if (this.JudgeExist()) {
			ExistDialog existDialog = new ExistDialog(this.mContext);
			existDialog.show();
		} else {
			this.InsertSQL();
		}
	}

	/**
	 * 删除覆盖已存在的title字段
	 */
	public void OverWriteSQL() {
		db = new URLSQLiteHelper(this.mContext, PrinenixConstants.FAVORITEURL_DATABASE);
		sqld = db.getWritableDatabase();
		// Every row with this title is deleted, then a single new row is inserted with a new
		// linksid. The entry therefore moves to the top of the list, which InitFavoriteData orders
		// by _id descending.
		sqld.execSQL("delete from " + PrinenixConstants.FAVORITEURL_TBNAME + " where title=?", new Object[]{this.TITLE});
		sqld.execSQL("insert into " + PrinenixConstants.FAVORITEURL_TBNAME + "(title,url) values(?,?)", new Object[]{this.TITLE, this.URL});
		db.close();
		sqld.close();

		if (adapter != null) {
			init = new InitFavoriteData(mContext);
			// A new adapter built from a fresh query replaces the old one on listView. The field
			// now points to the new adapter, not the one the caller passed in.
			adapter = new PersonalListAdapter(mContext, init.InitData());
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		}
		Toast.makeText(this.mContext, R.string.addsuccess, Toast.LENGTH_SHORT).show();
	}

	public void InsertSQL() {
		db = new URLSQLiteHelper(this.mContext, PrinenixConstants.FAVORITEURL_DATABASE);
		sqld = db.getWritableDatabase();

		// No title check is made here. AddSite calls this only after JudgeExist returns false, so
		// calling it directly can create rows with duplicate titles.
		sqld.execSQL("insert into " + PrinenixConstants.FAVORITEURL_TBNAME + "(title,url) values(?,?)", new Object[]{this.TITLE, this.URL});
		db.close();
		sqld.close();

		if (adapter != null) {
			init = new InitFavoriteData(mContext);
			adapter = new PersonalListAdapter(mContext, init.InitData());
			adapter.notifyDataSetChanged();
			listView.setAdapter(adapter);
		}
		Toast.makeText(this.mContext, R.string.addsuccess, Toast.LENGTH_SHORT).show();
	}

	public void UpdateSite(PersonalListAdapter adapter, int updateId) {
		this.adapter = adapter;
		// 修改数据
		db = new URLSQLiteHelper(this.mContext, PrinenixConstants.FAVORITEURL_DATABASE);
		sqld = db.getWritableDatabase();
		// The row is matched by linksid = updateId, with no title check. Renaming an entry to an
		// existing title therefore leaves two rows with that title.
		sqld.execSQL("update " + PrinenixConstants.FAVORITEURL_TBNAME + " set title = ? , url = ? where linksid = ?", new Object[]{this.TITLE, this.URL,
				updateId});
		db.close();
		sqld.close();

		if (adapter != null) {
			init = new InitFavoriteData(mContext);
			// Unlike the other write methods, this one keeps the caller's adapter in the field and
			// puts a separate refreshed adapter on listView.
			PersonalListAdapter refreshedAdapter = new PersonalListAdapter(mContext, init.InitData());
			refreshedAdapter.notifyDataSetChanged();
			listView.setAdapter(refreshedAdapter);
		}
		Toast.makeText(this.mContext, R.string.updatesuccess, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 删除site
	 * 
	 * @param deleteId
	 */
	public static void DeleteSite(Context mContext, int deleteId) {
		URLSQLiteHelper db;
		SQLiteDatabase sqld;
		// 删除数据
		db = new URLSQLiteHelper(mContext, PrinenixConstants.FAVORITEURL_DATABASE);
		sqld = db.getWritableDatabase();
		sqld.execSQL("delete from " + PrinenixConstants.FAVORITEURL_TBNAME + " where linksid = ?", new Object[]{deleteId});
		db.close();
		sqld.close();
	}

	/**
	 * 判断网址格式是否正确
	 * 
	 * @param urlString
	 */
	public boolean JudgeURL(String urlString) {
		return URLUtil.isValidUrl(urlString);
	}

	/**
	 * The OK button dismisses the dialog and then calls OverWriteSQL with the enclosing
	 * controller's TITLE and URL. Cancel only dismisses, leaving the table unchanged.
	 */
	private class ExistDialog extends AlertDialog {

		public ExistDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main_dialog);
			((TextView) findViewById(R.id.message_exit)).setText(R.string.site_exist);
			setTitle(null);
			getWindow().setBackgroundDrawableResource(R.color.white);
			Button okButton = (Button) findViewById(R.id.ok_button);
			okButton.setText(R.string.ok_timeout);
			okButton.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
					ExistDialog.this.dismiss();
					OverWriteSQL();

				}
			});
			Button cancelButton = (Button) findViewById(R.id.cancel_button);
			cancelButton.setText(R.string.cancel);
			cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
					ExistDialog.this.dismiss();
				}
			});
		}
	}
}
