/*
 * Login is driven through UserScreens: start at the centre, open the login page from the user name
 * row, type, then submit. submit taps and runs the looper in real time until a new toast appears,
 * because the request runs on a worker thread. The tests cover what a successful login saves, the
 * saved name filled in at the next start, refusals by the checks and by the server, and an answer
 * that arrives just before the network drops. assertRefused means the login page is still shown
 * and no user is set.
 */
package com.prinenix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.beem.project.beem.BeemApplication;
import com.prinenix.host.Host;
import com.prinenix.intl.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Login: the checks, the server's UserLogin, the saved user and chat account, the next start. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	private final UserScreens app = new UserScreens();

	private void assertRefused() {
		assertEquals(UserLogin.class, app.current().getClass());
		assertNull(BeemApplication.currentUser);
	}

	@Test
	public void theRightPasswordSavesTheUserAndChatAccountAndReturnsToTheCentre() throws Exception {
		app.startAtTheCentre();
		app.openLogin();
		app.login("demo_user", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(PersonalCenter.class, app.current().getClass());
		assertTrue(app.texts().contains("演示用户"));
		// After login, originalStack must list exactly these two pages in this order.
		assertEquals(Arrays.asList("MainActivity", "PersonalCenter"), BeemApplication.originalStack);
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("100000", new ReadUserShared(context.getSharedPreferences("user", Context.MODE_PRIVATE)).getBean().getId());
		SharedPreferences chat = PreferenceManager.getDefaultSharedPreferences(context);
		// The chat account is saved in the default preferences as the user's id followed by "@",
		// with the login password.
		assertTrue(chat.getString("account_username", "").startsWith("100000@"));
		assertEquals("123456", chat.getString("account_password", null));
	}

	@Test
	public void theSavedUserFillsTheLoginAtTheNextStart() throws Exception {
		app.startAtTheCentre();
		app.openLogin();
		app.login("demo_user", "123456");
		// A second start clears currentUser like a new process, while the preferences stay; so the
		// centre shows a visitor but the login page is filled in.
		app.startAtTheCentre();
		assertTrue(app.texts().contains("未登录"));
		UserLogin login = app.openLogin();
		assertEquals("demo_user", ((EditText) login.findViewById(R.id.edituserbname)).getText().toString());
		// Nothing is typed, so this login succeeds only with the values the earlier login saved.
		app.submit(app.button("登录"));
		assertEquals("演示用户", BeemApplication.currentUser.getNickname());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		app.startAtTheCentre();
		app.openLogin();
		// A plain click is enough: the empty-name check answers at once with a toast and sends no
		// request.
		app.button("登录").performClick();
		assertEquals("用户名长度过短，不低于6个字符（可使用数字、字母和下划线）", ShadowToast.getTextOfLatestToast());
		app.login("demo_user", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertRefused();
	}

	@Test
	public void anUnreachableServerRefusesTheLogin() throws Exception {
		app.startAtTheCentre();
		app.openLogin();
		// The server stops after the page is open, so only the login request fails, with the same
		// toast as a wrong password.
		Host.stopServer();
		app.login("demo_user", "123456");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertRefused();
	}

	@Test
	public void theServersAnswerStandsWhenTheNetworkDropsRightAfterIt() throws Exception {
		app.startAtTheCentre();
		app.openLogin();
		// the request runs during the tap; the answer is shown once the main looper runs, by then offline
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app.type(R.id.edituserbname, "demo_user");
		app.type(R.id.edituserpass, "123456");
		app.button("登录").performClick();
		// The answer is already in hand but not yet shown; stopping the server now checks that it
		// is applied even though the server is gone.
		Host.stopServer();
		app.host.run(500);
		assertEquals("演示用户", BeemApplication.currentUser.getNickname());
	}
}
