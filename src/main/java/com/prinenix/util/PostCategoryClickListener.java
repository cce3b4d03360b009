/*
 * Opens the post-entry screen with the top-level category chosen by which of five home buttons was
 * tapped: home_ply1 to home_ply5 map to LV1_PCATEGORY 1 to 5. Taps on any other view id do
 * nothing.
 */
package com.prinenix.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinenix.intl.R;
import com.prinenix.ping.PostEntryActivity;

public class PostCategoryClickListener implements View.OnClickListener {
	private Context mContext;
	public PostCategoryClickListener(Context context){
		this.mContext = context;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.home_ply1:
			intent.setClass(mContext, PostEntryActivity.class);
			intent.putExtra("LV1_PCATEGORY", 1);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity,
			// such as an application context, which would otherwise throw.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		case R.id.home_ply2:
			intent.setClass(mContext, PostEntryActivity.class);
			intent.putExtra("LV1_PCATEGORY", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		case R.id.home_ply3:
			intent.setClass(mContext, PostEntryActivity.class);
			intent.putExtra("LV1_PCATEGORY", 3);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		case R.id.home_ply4:
			intent.setClass(mContext, PostEntryActivity.class);
			intent.putExtra("LV1_PCATEGORY", 4);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		case R.id.home_ply5:
			intent.setClass(mContext, PostEntryActivity.class);
			intent.putExtra("LV1_PCATEGORY", 5);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			break;
		}	
	}
}
