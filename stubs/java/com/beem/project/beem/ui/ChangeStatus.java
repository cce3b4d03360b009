// Stand-in for the chat client library's status screen (a library that no registry serves),
// written from the app's callers: picks a presence mode and message and sends them.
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
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.beem.project.beem.BeemService;
import com.beem.project.beem.service.aidl.IXmppFacade;
import com.prinenix.intl.R;

import org.jivesoftware.smack.packet.Presence;

public class ChangeStatus extends Activity {
	private static final String[] MODE_NAMES = { "在线", "Q我吧", "离开", "忙碌", "长时间离开" };
	private static final Presence.Mode[] MODES = { Presence.Mode.available, Presence.Mode.chat,
			Presence.Mode.away, Presence.Mode.dnd, Presence.Mode.xa };

	private Spinner mSpinner;
	private EditText mMessage;
	private IXmppFacade mXmppFacade;

	private final ServiceConnection mServConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// This stub's asInterface gives null for any binder that is not the facade object
			// itself, so a null here means the bound service is not the in-process BeemService; an
			// AIDL-generated Stub would instead wrap such a binder in a proxy that calls across
			// processes.
			mXmppFacade = IXmppFacade.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName name) {
			mXmppFacade = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_changestatus);
		mSpinner = (Spinner) findViewById(R.id.ChangeStatusSpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, MODE_NAMES);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner.setAdapter(adapter);
		mMessage = (EditText) findViewById(R.id.ChangeStatusMessage);
		Button ok = (Button) findViewById(R.id.ChangeStatusOk);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mXmppFacade == null) {
					Toast.makeText(ChangeStatus.this, "聊天服务不可用", Toast.LENGTH_SHORT).show();
				} else {
					new StatusTask(MODES[mSpinner.getSelectedItemPosition()],
							mMessage.getText().toString()).execute(mXmppFacade);
				}
			}
		});
		bindService(new Intent(this, BeemService.class), mServConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mServConn);
	}

	class StatusTask extends AsyncTask<IXmppFacade, Void, String> {
		private final Presence.Mode mMode;
		private final String mMsg;

		StatusTask(Presence.Mode mode, String msg) {
			mMode = mode;
			mMsg = msg;
		}

		@Override
		protected String doInBackground(IXmppFacade... facade) {
			try {
				facade[0].changeStatus(mMode, mMsg);
				return null;
			} catch (RemoteException e) {
				return e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String error) {
			if (error == null) {
				Toast.makeText(ChangeStatus.this, "状态已更新", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(ChangeStatus.this, error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
