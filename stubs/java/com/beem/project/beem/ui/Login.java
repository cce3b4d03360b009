// Stand-in for the chat client library's login screen (a library that no registry serves),
// written from the app's callers: starts the chat service, logs the stored account in and
// says the outcome, then carries on to the ping home.
package com.beem.project.beem.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Window;
import android.widget.TextView;

import com.beem.project.beem.BeemService;
import com.beem.project.beem.service.aidl.IXmppFacade;
import com.prinenix.intl.R;
import com.prinenix.ping.PingCategory;

public class Login extends Activity {
	private TextView mMsg;

	private final ServiceConnection mServConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			IXmppFacade facade = IXmppFacade.Stub.asInterface(service);
			if (facade == null) {
				mMsg.setText("聊天服务不可用");
				enterPing();
			} else {
				new LoginTask().execute(facade);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_login);
		mMsg = (TextView) findViewById(R.id.log_as_msg);
		mMsg.setText("正在登录聊天服务器...");
		Intent intent = new Intent(this, BeemService.class);
		// Started as well as bound, so that the connection stays after this screen;
		// PersonalCenter stops the service when the user logs out.
		startService(intent);
		bindService(intent, mServConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mServConn);
	}

	/** The home grid's "拼活动" cell opens this screen for a user; the ping home follows the outcome. */
	private void enterPing() {
		startActivity(new Intent(this, PingCategory.class));
	}

	class LoginTask extends AsyncTask<IXmppFacade, Void, String> {
		@Override
		protected String doInBackground(IXmppFacade... facade) {
			try {
				facade[0].connectSync();
				return null;
			} catch (RemoteException e) {
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			if (error == null) {
				mMsg.setText("已登录聊天服务器");
			} else {
				mMsg.setText("登录失败: " + error);
			}
			enterPing();
		}
	}
}
