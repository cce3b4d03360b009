/*
 * Maps the five home category views to ActivityList. Each one passes its category number as
 * LV1_CATEGORY and FILTER 0.
 */
package com.prinenix.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinenix.intl.R;
import com.prinenix.ping.ActivityList;

public class HomeCategoryClickListener implements View.OnClickListener {

	// 上下文环境，也是启动另一个activity的关键之一
	private Context mContext;

	// 构造方法，传入上下文环境
	public HomeCategoryClickListener(Context context) {
		mContext = context;
	}

	@Override
	public void onClick(View view) {
		// 启动activity
		Intent intent = new Intent();

		// home_ly1 through home_ly5 map to categories 1 through 5; any other view id starts
		// nothing.
		switch (view.getId()) {
		
		case R.id.home_ly1:
			
			intent.setClass(mContext, ActivityList.class);
			intent.putExtra("LV1_CATEGORY",  1);
			intent.putExtra("FILTER",  0);
			// The new-task flag lets mContext start the activity even when it is not an Activity.
			intent. addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
			mContext. startActivity(intent);
			
			break;
			
		case R.id.home_ly2:
			
			intent.setClass(mContext, ActivityList.class);
			intent.putExtra("LV1_CATEGORY",  2);
			intent.putExtra("FILTER",  0);
			intent. addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
			mContext. startActivity(intent);
			
			break;
			
		case R.id.home_ly3:
			intent.setClass(mContext, ActivityList.class);
			intent.putExtra("LV1_CATEGORY",  3);
			intent.putExtra("FILTER",  0);
			intent. addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
			mContext. startActivity(intent);
			
			break;
			
		case R.id.home_ly4:
			intent.setClass(mContext, ActivityList.class);
			intent.putExtra("LV1_CATEGORY",  4);
			intent.putExtra("FILTER",  0);
			intent. addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
			mContext. startActivity(intent);
			
			break;
			
		case R.id.home_ly5:
			
			intent.setClass(mContext, ActivityList.class);
			intent.putExtra("LV1_CATEGORY",  5);
			intent.putExtra("FILTER",  0);
			intent. addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
			mContext. startActivity(intent);
			
			break;
		}
	}
}
