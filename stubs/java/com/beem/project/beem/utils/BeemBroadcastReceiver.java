// Stand-in for the chat client library's broadcast receiver (a library that no registry serves),
// written from the app's callers: tells the user when the chat connection has closed.
package com.beem.project.beem.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class BeemBroadcastReceiver extends BroadcastReceiver {

	/** The action the service sends when its connection ends; the callers register this literal. */
	public static final String BEEM_CONNECTION_CLOSED = "BeemConnectionClosed";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BEEM_CONNECTION_CLOSED.equals(intent.getAction())) {
			Toast.makeText(context, "聊天连接已断开", Toast.LENGTH_SHORT).show();
		}
	}
}
