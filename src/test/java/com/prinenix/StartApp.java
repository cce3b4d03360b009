package com.prinenix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.prinenix.host.Host;
import com.prinenix.navigation.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user would: the stand-in server, the device's storage mounted and a position, then the launcher's
 * WelcomeActivity; prints what the screen shows once the home grid is up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.startServer();
		Host.mountStorage();
		Host.locate(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		Host host = new Host();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		host.launch(WelcomeActivity.class, launcher);
		host.run(5000);
		Activity top = host.top();
		System.out.println("Screen: " + top.getClass().getName());
		for (String text : Host.texts(top.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			for (String text : Host.texts(dialog.getWindow().getDecorView())) {
				System.out.println("  " + text);
			}
		}
	}
}
