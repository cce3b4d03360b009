/*
 * Login screen that fills in saved credentials, checks input lengths locally, then logs in against
 * the HTTP user service on a background task. On success it also tries to create an XMPP account
 * named after the returned user id. It then stores chat account settings in the default
 * preferences, writes the user to the "user" preferences, sets BeemApplication.currentUser and
 * switches to PersonalCenter. The loginResult field carries the server reply from doInBackground
 * to onPostExecute, where null means failure.
 */
package com.prinenix.user;

import com.prinenix.constant.PrinenixConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.prinenix.bean.UserBean;
import com.prinenix.intl.R;
import com.prinenix.navigation.ConvertActivityGroup;
import com.prinenix.net.NetworkStaus;
import com.beem.project.beem.BeemApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class UserLogin extends Activity {

	private static final String TAG = "农事助手";

	private TextView username_tv;

	private TextView userpwd_tv;

	private ProgressDialog progress_dialog;

	private UserBean userBean;

	/**
	 * verifyUser sets this on the worker thread and onPostExecute reads it on the UI thread; it is
	 * null after a failed or refused login.
	 */
	List<Map<String, String>> loginResult;

	private SharedPreferences userinfo_sp = null;
	private SharedPreferences account_sp = null;

	public static UserLogin instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userlog);

		username_tv = (EditText) findViewById(R.id.edituserbname);
		userpwd_tv = (EditText) findViewById(R.id.edituserpass);
		account_sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The dialog is built on ConvertActivityGroup.group, not on this activity, which supplies
		// its window context.
		progress_dialog = new ProgressDialog(ConvertActivityGroup.group);

		instance = this;
	}

	@Override
	protected void onResume() {

		// 判断网络连接
		NetworkStaus.isHTTP(this);
		// 初始化底部导航条
		ConvertActivityGroup.updateToolbar();
		// 读取共享参数，赋值给用户bean实体类
		BeemApplication.userset = getSharedPreferences("user",
				Context.MODE_APPEND);
		// userinfo_sp is assigned here on each resume, and onPostExecute writes through it, so the
		// login flow depends on onResume having run first.
		userinfo_sp = BeemApplication.userset;
		ReadUserShared readuser_sp = new ReadUserShared(
				userinfo_sp);

		// 获取用户之前保存过的信息
		if (readuser_sp.getBean() != null) {
			// The inputs are filled only when getBean finds a stored user; otherwise they keep
			// whatever they held.
			userBean = readuser_sp.getBean();
			username_tv.setText(userBean.getUsername());
			userpwd_tv.setText(userBean.getPassword());
			Log.i(TAG, readuser_sp.getBean().toString());
		} else {
			Log.i(TAG, "没有用户信息");
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/*
	 * 点击登录按钮。 判断输入条件是否合格，如不合格退出。 合格登录并写入共享参数。
	 */
	public void LoginBtn(View view) {
		boolean result = JudgeLoginRegist.userLogin(this,
				username_tv.getText().toString(), userpwd_tv.getText()
						.toString());

		if (result) {
			// Network work starts only after the local length checks pass; a failed check has
			// already shown its toast.
			new AsyncLoader().execute((Void) null);
		}
	}

	/*
	 * 点击注册按钮 跳转到注册页面
	 */
	public void RegistBtn(View view) {
		Intent intent = new Intent();
		intent.setClass(this, UserRegistration.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ConvertActivityGroup.ActivityConvert(intent, "UserRegistration");
	}

	class AsyncLoader extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress_dialog.setTitle("请稍候");
			progress_dialog.setMessage("正在登录...");
			progress_dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			publishProgress(0);
			try {
				// XMPP account creation is attempted only for a login the web service accepted;
				// 5222 is the standard XMPP client port.
				if (verifyUser()) {
					// 在XMPP服务器上创建账号
					ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration(
							PrinenixConstants.SERVERURL, 5222);
					XMPPConnection xmppConnection = new XMPPConnection(
							connectionConfiguration);

					try {
						xmppConnection.connect();

						// The account name is the User_ID of the last entry in loginResult, the
						// same id onPostExecute stores; any XMPPException is ignored, so login
						// still proceeds.
						AccountManager accountManager = new AccountManager(
								xmppConnection);
						// 尝试创建账户，可能会失败
						accountManager.createAccount(loginResult.get(loginResult.size() - 1).get("User_ID"),
								userpwd_tv.getText().toString().trim());
					} catch (XMPPException e) {
					}
					// Disconnect runs whether or not creation failed, because the inner catch
					// swallows XMPPException.
					xmppConnection.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			publishProgress(100);
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			progress_dialog.dismiss();
			String username="";
			String password="";

			// 如果验证成功，提示信息，跳出UserLogin。否则提示错误信息，不跳出
			if (loginResult != null) {
				
				username=username_tv.getText().toString().trim();
				password=userpwd_tv.getText().toString().trim();
				
				// 获取当前用户的nickname与user_id
				String nickname = "";
				String userid = "";
				// When there are several entries the last one wins; for example, ids 7 then 9
				// leave userid 9.
				for (Map<String, String> userMap : loginResult) {
					nickname = userMap.get("NickName");
					userid = userMap.get("User_ID");
				}

				SharedPreferences.Editor settingsEditor = account_sp.edit();
				// The chat account is stored as userid@server, so id 9 becomes "9@" followed by
				// SERVERURL, together with the login password.
				settingsEditor.putString("account_username", userid + "@" + PrinenixConstants.SERVERURL);
				settingsEditor.putString("account_password", password);
				settingsEditor.putBoolean("settings_key_gmail", false);
				settingsEditor.commit();

				// 初始化用户bean
				userBean = new UserBean();
				userBean.setUsername(username);
				userBean.setPassword(password);
				userBean.setNickname(nickname);
				userBean.setId(userid);

				// 写入共享参数
				WriteUserShared wShared = new WriteUserShared(userBean,
						userinfo_sp);
				wShared.WriteShared();
				Log.i(TAG, userBean.toString());

				// 保存当前用户
				BeemApplication.currentUser = userBean;
				UserErrorToast.showToast(UserLogin.this, 16);

				// Two entries are popped from BeemApplication.originalStack before the switch to
				// PersonalCenter.
				BeemApplication.originalStack.pop();
				BeemApplication.originalStack.pop();

				Intent intent = new Intent();
				intent.setClass(UserLogin.this, PersonalCenter.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ConvertActivityGroup.ActivityConvert(intent, "PersonalCenter");

			} else {
				// Code 14 covers every failure path, including network errors, because each one
				// leaves loginResult null.
				UserErrorToast.showToast(UserLogin.this, 14);
			}
		}
	}

	/**
	 * 判断用户名与密码是否合法
	 */

	private boolean verifyUser() {
		// Returns true exactly when UserLoginHelper gives a non-null list, which happens only when
		// at least one entry was accepted.
		loginResult = UserLoginHelper.userLogin(username_tv.getText().toString(),
				userpwd_tv.getText().toString());

		if (loginResult != null) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onBackPressed() {
		System.out.println("UserLogin的OnBack");
		ConvertActivityGroup.ActivityBack();
	}
}
