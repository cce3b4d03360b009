/*
 * Registers a new user from this form and then signs them in locally. A click checks the four
 * fields with JudgeLoginRegist.userRegist; if they pass, AsyncLoader calls
 * UserLoginHelper.userRegister on a background thread and then creates an XMPP chat account named
 * after the returned code. The field regStatusCode carries the result from the background step to
 * onPostExecute. A value of "0", "500", "-1" or null shows an error toast. Any other value is used
 * as the user id: it is saved to both preference stores, set as the current user, and then
 * PersonalCenter is opened.
 */
package com.prinenix.user;

import com.prinenix.constant.PrinenixConstants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prinenix.bean.UserBean;
import com.prinenix.intl.R;
import com.prinenix.navigation.ConvertActivityGroup;
import com.prinenix.net.NetworkStaus;
import com.beem.project.beem.BeemApplication;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * ==实现用户注册的界面
 *
 */
public class UserRegistration extends Activity {
	private TextView username_tv, password_tv, pwdconfirm_tv, nickname_tv;
	private Button confirm_btn;
	//用来存储用户在输入框中填写的信息
	private UserBean userBean;
	//存放原有的SharedPreferences和收集信息的SharedPreferences
	private SharedPreferences userinfo_sp = null, account_sp = null;

	private ProgressDialog dialog;

	/**
	 * Written in doInBackground and read in onPostExecute; "0", "500", "-1" and null mean failure
	 * and any other value is taken as the new account id.
	 */
	String regStatusCode = "";

	/**
	 * Registration starts only when validation passes, so nothing reaches the server for a bad
	 * form.
	 */
	private View.OnClickListener lister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//验证数据是否正确的数据了的
			boolean result = JudgeLoginRegist.userRegist(UserRegistration.this, username_tv
					.getText().toString(), password_tv.getText().toString(), nickname_tv
					.getText().toString(), pwdconfirm_tv.getText().toString());
			// 如果数据正确，执行注册操作
			if (result) {
				//用户注册的操作
				new AsyncLoader().execute((Void) null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
		setContentView(R.layout.userreg);
		//获取相关组件
		
		username_tv = (TextView) findViewById(R.id.userregname);
		nickname_tv = (TextView) findViewById(R.id.userregniname);
		password_tv = (TextView) findViewById(R.id.userregpass);
		pwdconfirm_tv = (TextView) findViewById(R.id.userregpwd);
		confirm_btn = (Button) findViewById(R.id.userregok);
		confirm_btn.setOnClickListener(lister);
		
		// userinfo_sp is the shared store that WriteUserShared fills; account_sp is this app's
		// default preferences, which receive the chat login.
		userinfo_sp = BeemApplication.userset;//获取原有的shared_preferences
		account_sp = PreferenceManager.getDefaultSharedPreferences(this);
	}

	

	@Override
	protected void onResume() {
		// The network status is checked again each time the screen returns, before the group
		// toolbar is refreshed.
		NetworkStaus.isHTTP(UserRegistration.this);
		ConvertActivityGroup.updateToolbar();
		super.onResume();
	}


	/**
	 * Runs on the background thread and reads the text fields directly; it uses
	 * BeemApplication.userCurrentCity when set, otherwise a fixed default city.
	 */
	private boolean isRegisterSuccess() {

		String city = null;
		if (BeemApplication.userCurrentCity != null) {
			city = BeemApplication.userCurrentCity;
		} else {
			city = "广州";
		}

		regStatusCode = UserLoginHelper.userRegister(username_tv.getText()
				.toString(), nickname_tv.getText().toString(), password_tv
				.getText().toString(), city);

		// Example: a returned code "1024" gives true, while "-1" or a null response gives false.
		if (regStatusCode != null && !regStatusCode.equals("0") && !regStatusCode.equals("500")
				&& !regStatusCode.equals("-1"))
			return true;

		return false;
	}

	/**
	 * Back navigation is handed to the activity group instead of the default finish().
	 */
	@Override
	public void onBackPressed() {
		System.out.println("UserRegistration的OnBack");
		ConvertActivityGroup.ActivityBack();
	}
	
	/**
	 * Runs the two network steps off the UI thread; the progress dialog is shown before them and
	 * dismissed after them.
	 */
	class AsyncLoader extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			publishProgress(0);

			try {
				if (isRegisterSuccess()) {
					// The chat account is created only after server registration succeeds; it
					// connects to SERVERURL on port 5222 and uses regStatusCode as the account
					// name and the trimmed password.
					ConnectionConfiguration config = new ConnectionConfiguration(PrinenixConstants.SERVERURL, 5222);
					XMPPConnection connection = new XMPPConnection(config);
					// If connect or createAccount throws XMPPException, regStatusCode becomes
					// null, so onPostExecute reports failure even though the server returned an
					// id.
					try {
						connection.connect();
						AccountManager accountManager = new AccountManager(connection);
						accountManager.createAccount(regStatusCode, password_tv.getText().toString().trim());
					} catch(XMPPException e) {
						// 聊天账号没有建成, 按注册失败处理
						regStatusCode = null;
					}
					
					// 释放链接
					connection.disconnect();
				}
			} catch (Exception e) {
				// Any other exception is only printed, and regStatusCode keeps whatever value it
				// held at that point.
				e.printStackTrace();
			}

			publishProgress(100);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is cleared to null so that the next onPreExecute builds a new one.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// The "0" check comes first so it gets its own toast (8); the other failure codes
			// share toast 9.
			if ("0".equals(regStatusCode)){
				UserErrorToast.showToast(
						UserRegistration.this, 8);
			} else if (regStatusCode == null || regStatusCode.equals("500") || regStatusCode.equals("-1")) {
				UserErrorToast.showToast(
						UserRegistration.this, 9);
			} else {
				
				String username = username_tv.getText().toString().trim();
				String password = password_tv.getText().toString().trim();
				String nickname = nickname_tv.getText().toString().trim();
				String id = regStatusCode;
				SharedPreferences.Editor settingsEditor = account_sp.edit();
				// The chat login is stored as id@server; for example, id "1024" becomes "1024@"
				// followed by SERVERURL.
				settingsEditor.putString("account_username", id + "@" + PrinenixConstants.SERVERURL);
				settingsEditor.putString("account_password", password);
				settingsEditor.putBoolean("settings_key_gmail", false);
				settingsEditor.commit();
				
				// The bean holds the trimmed form values plus the server code as id, and is
				// persisted before it becomes the application's current user.
				userBean = new UserBean(username, password, nickname, id);
				WriteUserShared wShared = new WriteUserShared(userBean,
						userinfo_sp);
				wShared.WriteShared();
				BeemApplication.currentUser = userBean;// 跳转之前给先将对象传入Application
				Log.i("1111", userBean.toString());
				UserErrorToast.showToast(UserRegistration.this, 15);
				// 要将三个页面的弹出栈才可以，因为最后的页面需要是个人中心
				BeemApplication.originalStack.pop();
				BeemApplication.originalStack.pop();
				BeemApplication.originalStack.pop();
				Intent i = new Intent();
				i.setClass(UserRegistration.this, PersonalCenter.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ConvertActivityGroup.ActivityConvert(i, "PersonalCenter");
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialog == null) {
				// The dialog is attached to the activity group's context, not to this child
				// activity.
				dialog = new ProgressDialog(ConvertActivityGroup.group);
				dialog.setTitle("请稍候");
				dialog.setMessage("正在请求操作...");
				dialog.show();
			}
		}

	}

}
