package com.prinenix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息与"已是最新版本"的提示
 */
public class PrinenixUpdate {

	/**
	 * 当前安装的versionCode, 取不到时为-1
	 */
	public int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * 当前安装的versionName, 取不到时为""
	 */
	public String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 没有新版本时提示
	 */
	public void notNewVersionShow(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(getVerName(context));
		sb.append(" Code:");
		sb.append(getVerCode(context));
		sb.append(",\n已是最新版,无需更新!");
		new AlertDialog.Builder(context).setTitle("软件更新")
				.setMessage(sb.toString())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}
