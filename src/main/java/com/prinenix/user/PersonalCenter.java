/*
 * Shows the personal-center screen, which has a one-row list with the logged-in nickname or a
 * not-logged-in label, a menu list built from the PERSONALCENTER string array, and a logout
 * button. Login state comes from the static BeemApplication.currentUser each time onResume
 * rebuilds the lists. Logout clears the "user" preferences and resets that field. Other screens
 * open through ConvertActivityGroup, except the status screen, which uses startActivity.
 */
package com.prinenix.user;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.prinenix.adapter.ListViewAdapter;
import com.prinenix.intl.R;
import com.prinenix.navigation.ConvertActivityGroup;
import com.prinenix.navigation.SiteFavorite;
import com.beem.project.beem.BeemApplication;
import com.beem.project.beem.ui.ChangeStatus;
import com.umeng.analytics.MobclickAgent;

public class PersonalCenter extends Activity {
	/**
	 * The service is addressed by explicit component, set once in the static block, so the logout
	 * button can stop it.
	 */
	private static final Intent SERVICE_INTENT = new Intent();
	private ListView username_listview;
	private ListView personalcenter_listview;
	/**
	 * initUserNameList resizes this layout to collapse or show the avatar area.
	 */
	public LinearLayout avatarLayout;
	public Button quitLoginButton;
	static {
		SERVICE_INTENT.setComponent(new ComponentName("com.prinenix.intl",
				"com.beem.project.beem.BeemService"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personalcenter);

		// 取得头像LL
		avatarLayout = (LinearLayout) findViewById(R.id.per_avatar);

		username_listview = (ListView) findViewById(R.id.username_listview);
		username_listview.setCacheColorHint(0);

		personalcenter_listview = (ListView) findViewById(R.id.personalcenter_listview);
		personalcenter_listview.setCacheColorHint(0);

		personalcenter_listview
				.setOnItemClickListener(personalcenter_listener);

		quitLoginButton = (Button) this
				.findViewById(R.id.personalcenter_quitbutton);
		quitLoginButton.setOnClickListener(new quitButtonListener());
		
	}

	@Override
	protected void onResume() {
		// Both lists are rebuilt on every resume, so returning from login shows the new user
		// without recreating the activity.
		Resources res = getResources();
		// 初始化列表适配器
		ListViewAdapter adapter = new ListViewAdapter(this, res
				.getStringArray(R.array.PERSONALCENTER));
		personalcenter_listview.setAdapter(adapter);

		// 初始化 用户名 状态栏
		initUserNameList();
		ConvertActivityGroup.updateToolbar();

		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initUserNameList() {

		// Holds one element because ListViewAdapter takes a string array, and the row shows either
		// the label or the nickname.
		String[] username = new String[1];

		if (BeemApplication.currentUser == null) {
			// LayoutParams sizes are in pixels: width 0 hides the avatar when nobody is logged in,
			// and 170 by 160 shows it.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 60);
			avatarLayout.setLayoutParams(params);
			username[0] = "未登录";
			quitLoginButton.setVisibility(View.INVISIBLE);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(170, 160);
			avatarLayout.setLayoutParams(params);
			username[0] = BeemApplication.currentUser.getNickname();
			quitLoginButton.setVisibility(View.VISIBLE);
		}

		ListViewAdapter adapter = new ListViewAdapter(this, username);
		username_listview.setAdapter(adapter);

		// The listener acts only while currentUser is null, so tapping the nickname row while
		// logged in does nothing.
		username_listview.setOnItemClickListener(username_listener);

	}

	@Override
	public void onBackPressed() {
		System.out.println("PersonalCenter的OnBack");
		ConvertActivityGroup.ActivityBack();
	}

	private AdapterView.OnItemClickListener personalcenter_listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Positions follow the PERSONALCENTER entries: 0 opens site favorites, 1 opens the
			// status screen for logged-in users only, and 2 opens feedback; any other position
			// does nothing.
			if (position == 0) {
				Intent intent = new Intent();
				intent.setClass(PersonalCenter.this, SiteFavorite.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ConvertActivityGroup.ActivityConvert(intent, "SiteFavorite");
			}
			// 我的状态
			if (position == 1) {
				// 没有登录不允许查看状态
				if (BeemApplication.currentUser == null) {
					Toast.makeText(PersonalCenter.this, "登录后可以查看自己的状态",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(PersonalCenter.this, ChangeStatus.class);

					startActivity(intent);
				}
			}
			if (position == 2) {
				Intent intent = new Intent();
				intent.setClass(PersonalCenter.this, UmengFeedback.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ConvertActivityGroup.ActivityConvert(intent, "UmengFeedback");
			}
		}
	};

	private AdapterView.OnItemClickListener username_listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if (BeemApplication.currentUser == null) {
				Intent intent = new Intent();
				intent.setClass(PersonalCenter.this, UserLogin.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ConvertActivityGroup.ActivityConvert(intent, "UserLogin");
			}
		}

	};

	class quitButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 直接移除用户信息
			BeemApplication.userset = getSharedPreferences("user",
					Context.MODE_APPEND);
			SharedPreferences userinfo_sp = BeemApplication.userset;
			SharedPreferences.Editor editor = userinfo_sp.edit();
			// Every key of the "user" file is removed and committed before the reread below, so
			// the reread sees an empty store.
			editor.clear();
			editor.commit();
			// 必需读一次
			ReadUserShared readuser_sp = new ReadUserShared(
					userinfo_sp);
			// currentUser must be reset before initUserNameList and updateToolbar run, since both
			// read it; the handler then stops the service that SERVICE_INTENT addresses.
			BeemApplication.currentUser = readuser_sp.getBean();
			// 更新用户名
			initUserNameList();
			// 更新底部导航条
			ConvertActivityGroup.updateToolbar();

			// 停止BeemService
			stopService(SERVICE_INTENT);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the analytics call in onResume.
		MobclickAgent.onPause(this);
	}
}
