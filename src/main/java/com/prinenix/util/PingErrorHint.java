/*
 * Turns an error code from the activity-posting form into a long toast that names the missing
 * field. Codes 0 to 8 cover title, address, phone number, main category, subcategory, content,
 * participant count, start time and price, and any other code shows nothing.
 */
package com.prinenix.util;

import android.content.Context;
import android.widget.Toast;

public class PingErrorHint {

	public static void PingErrorToast(Context context,int ErrorNumber){
		switch(ErrorNumber){
		case 0:
			Toast.makeText(context, "请输入活动标题", Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(context, "请输入活动地址", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(context, "请输入电话号码", Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(context, "请选择大分类", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(context, "请选择小分类", Toast.LENGTH_LONG).show();
			break;
		case 5:
			Toast.makeText(context, "请输入活动内容", Toast.LENGTH_LONG).show();
			break;
		case 6:
			Toast.makeText(context, "请输入参与活动人数", Toast.LENGTH_LONG).show();
			break;
		case 7:
			Toast.makeText(context, "请输入活动开始时间", Toast.LENGTH_LONG).show();
			break;
		case 8:
			Toast.makeText(context, "请输入活动价格", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
