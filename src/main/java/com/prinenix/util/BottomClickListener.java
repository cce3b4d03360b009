/*
 * Handles clicks on the five bottom-bar items and starts the matching screen. Each started intent
 * carries CLICKBLE=true and FLAG_ACTIVITY_NEW_TASK. The friends item first requires a logged-in
 * user.
 */
package com.prinenix.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.prinenix.intl.R;
import com.prinenix.ping.MyPingCentre;
import com.prinenix.ping.PingCategory;
import com.prinenix.ping.PingContactList;
import com.prinenix.ping.PingPostActivity;
import com.prinenix.ping.ShakeActivity;
import com.beem.project.beem.BeemApplication;

public class BottomClickListener implements View.OnClickListener {

	private Context mContext;

	public BottomClickListener(Context context) {
		mContext = context;
	}

	@Override
	public void onClick(View view) {

		// 启动activity
		Intent intent = new Intent();

		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an Activity; a
		// view id that matches no case does nothing.
		switch (view.getId()) {
		
		case R.id. bottom_home_layout_ly: //“首页”按钮

			intent.setClass(mContext, PingCategory.class);
			intent.putExtra("CLICKBLE", true);
			intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
			mContext. startActivity(intent);

			break;

		case R.id. bottom_style_layout_ly: //“发起”按钮
			
			intent.setClass(mContext, PingPostActivity.class);
			intent.putExtra("CLICKBLE", true);
			intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
			mContext. startActivity(intent);

			break;

		case R.id. bottom_cam_layout_ly: //“摇一摇”按钮
			
			intent.setClass(mContext, ShakeActivity.class);
			intent.putExtra("CLICKBLE", true);
			intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
			mContext. startActivity(intent);

			break;

		case R.id. bottom_shopping_layout_ly: //“好友”按钮

			// With no current user, only a login-hint toast is shown and PingContactList is not
			// started.
			if (BeemApplication.currentUser == null) {
				Toast.makeText(mContext,
						"登录后可以体验更多精彩内容",
						Toast.LENGTH_SHORT).show();

			} else {
				intent.setClass(mContext, PingContactList.class);
				intent.putExtra("CLICKBLE", true);
				intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
				mContext. startActivity(intent);
			}

			break;

		case R.id. bottom_show_layout_ly: // “我的”按钮
			
			intent.setClass(mContext, MyPingCentre.class);
			intent.putExtra("CLICKBLE", true);
			intent.addFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
			mContext. startActivity(intent);

			break;
		}
	}
}
