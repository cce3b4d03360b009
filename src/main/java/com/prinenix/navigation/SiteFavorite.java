package com.prinenix.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.prinenix.adapter.PersonalListAdapter;
import com.prinenix.bean.PersonalFavoriteItem;
import com.prinenix.controller.FavoritesController;
import com.prinenix.controller.InitFavoriteData;
import com.prinenix.intl.R;
import com.prinenix.util.BrowsingPreference;
import com.prinenix.util.CollectDialog;
import com.prinenix.util.WebViewHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 网址收藏夹: 点击打开, 长按可打开、编辑、删除, 添加按钮新增网址
 */
public class SiteFavorite extends Activity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sitefavourite);

		listView = (ListView) findViewById(R.id.list);
		FavoritesController.listView = listView;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openSite((PersonalFavoriteItem) parent.getItemAtPosition(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showItemMenu((PersonalFavoriteItem) parent.getItemAtPosition(position));
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		InitData();
		ConvertActivityGroup.updateToolbar();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		ConvertActivityGroup.ActivityBack();
	}

	private void InitData() {
		listView.setAdapter(new PersonalListAdapter(this, new InitFavoriteData(this).InitData()));
	}

	/**
	 * 添加按钮(布局中的android:onClick)
	 */
	public void AddSiteBtn(View view) {
		new CollectDialog(ConvertActivityGroup.group,
				(PersonalListAdapter) listView.getAdapter()).onCreateDialog("", "").show();
	}

	private void openSite(PersonalFavoriteItem item) {
		WebViewHelper.GoToWebView(this, BrowsingPreference.isMobileBrowsing(), item.getURL(),
				item.getTitle());
	}

	private void showItemMenu(final PersonalFavoriteItem item) {
		String[] items = new String[] { getString(R.string.site_openbookmark),
				getString(R.string.site_editbookmark), getString(R.string.site_deletebookmark),
				getString(R.string.site_cancel) };
		new AlertDialog.Builder(ConvertActivityGroup.group).setTitle(R.string.site_menutitle)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							openSite(item);
						} else if (which == 1) {
							new CollectDialog(ConvertActivityGroup.group,
									(PersonalListAdapter) listView.getAdapter(), true, item.getId())
									.onCreateDialog(item.getTitle(), item.getURL()).show();
						} else if (which == 2) {
							FavoritesController.DeleteSite(SiteFavorite.this, item.getId());
							InitData();
							Toast.makeText(SiteFavorite.this, R.string.deletesuccess,
									Toast.LENGTH_SHORT).show();
						}
					}
				}).show();
	}
}
