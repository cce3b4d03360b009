/*
 * Builds the add-or-edit favourite dialog with title and URL inputs. onCreateDialog inflates the
 * form through InitUI, and the OK button calls ClickOK. ClickOK validates the text and asks
 * FavoritesController to add or update the entry. Which path it takes depends on the constructor
 * used: no adapter, an adapter, or an adapter plus update id.
 */
package com.prinenix.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prinenix.adapter.PersonalListAdapter;
import com.prinenix.controller.FavoritesController;
import com.prinenix.intl.R;

/**
 * 自定义收藏夹弹出新增网址的对话框
 */
public class CollectDialog {
	private Context mContext = null;

	private PersonalListAdapter adapter = null;
	// 文本框
	private EditText newTitle = null, newAddress = null;
	// 输入字符串
	private String title = null, url = null;
	// 得到最新的输入框对象
	private View newEntryView = null;
	// 资源
	private Resources res = null;
	// 更新标识、id号
	private boolean update = false;
	/**
	 * Used only when update is true and an adapter was given.
	 */
	private int updateId = 0;

	// 初始化，空构造函数
	public CollectDialog(Context context) {
		mContext = context;
		adapter = null;
	}

	// 初始化，带参构造函数
	public CollectDialog(Context context, PersonalListAdapter adapter) {
		mContext = context;
		this.adapter = adapter;
	}

	// 初始化，更新时调用
	public CollectDialog(Context context, PersonalListAdapter adapter,
			boolean update, int updateId) {
		mContext = context;
		this.adapter = adapter;
		this.update = update;
		this.updateId = updateId;
	}

	// 弹出新增个人收藏的对话框
	public Dialog onCreateDialog(String _title, String _url) {
		// An empty string for either argument makes InitUI show the default text from resources
		// instead.
		this.title = _title;
		this.url = _url;

		// 得到最新的输入框对象
		InitUI();
		return new AlertDialog.Builder(mContext).setIcon(
				R.drawable.personal_alert).setTitle(R.string.collectdialog_title)
				.setView(newEntryView).setPositiveButton(
						R.string.collectdialog_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// ClickOK still reads the text fields after dismiss, because they
								// belong to the view inflated in InitUI.
								ClickOK();
							}
						}).setNegativeButton(R.string.collectdialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
	}

	// 通过查找收藏夹的layout文件，来动态改变的标题和网址
	private void InitUI() {
		newEntryView = LayoutInflater.from(mContext).inflate(
				R.layout.personal_collect, null);
		newTitle = (EditText) newEntryView.findViewById(R.id.personalsite_title);
		newAddress = (EditText) newEntryView
				.findViewById(R.id.personalsite_url);
		// res is set here, so ClickOK depends on onCreateDialog having run first.
		res = mContext.getResources();
		if ("".equals(title))
			newTitle.setText(res.getString(R.string.newsite_title));
		else
			newTitle.setText(title);
		if ("".equals(url))
			newAddress.setText(res.getString(R.string.newsite_url));
		else
			newAddress.setText(url);
	}

	private void ClickOK() {
		title = newTitle.getText().toString();
		url = newAddress.getText().toString();

		// The controller is built before validation because JudgeURL is called on it.
		FavoritesController controller = new FavoritesController(mContext, title, url);

		// An empty title fails first; then the URL must pass JudgeURL. After that, a null adapter
		// calls AddSite(), update calls UpdateSite with updateId, and otherwise AddSite(adapter)
		// is called.
		if (!"".equals(title)) {
			if (controller.JudgeURL(url)) {
				if (adapter == null) {
					controller.AddSite();
				} else if (update) {
					controller.UpdateSite(adapter, updateId);
				} else {
					controller.AddSite(adapter);
				}
			} else {
				Toast.makeText(mContext, res
						.getString(R.string.newsite_infoerror), 1000).show();
			}
		} else {
			Toast.makeText(mContext, res.getString(R.string.newsite_namerror),
					1000).show();
		}

	}
}
