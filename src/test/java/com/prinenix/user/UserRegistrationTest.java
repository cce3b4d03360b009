/*
 * Registration is driven through UserScreens. openRegistration goes from the centre to login and
 * then to the register button, and fill types the four fields. A successful registration also
 * makes a chat account on the XMPP server at SERVERURL, port 5222. Each test records that
 * account's id and password in chatAccounts as soon as it exists, and the @After method logs in to
 * each one and deletes it. Refusals are checked by toast, by staying on UserRegistration and by
 * currentUser staying null.
 */
package com.prinenix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beem.project.beem.BeemApplication;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.host.Host;
import com.prinenix.intl.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration: the checks, the server's adduser, the saved user and the way back to the centre. */
@RunWith(RobolectricTestRunner.class)
public class UserRegistrationTest {
	private final UserScreens app = new UserScreens();
	private final List<String[]> chatAccounts = new ArrayList<String[]>();

	/** Deletes the chat accounts that the test made, so that a rerun on the same chat server starts clean. */
	@After
	public void deleteChatAccounts() throws XMPPException {
		for (String[] account : chatAccounts) {
			// Each account needs its own connection, because deleteAccount removes the account
			// that connection is logged in as.
			XMPPConnection device = chatServer();
			device.login(account[0], account[1], "device");
			new AccountManager(device).deleteAccount();
			device.disconnect();
		}
	}

	/**
	 * The connection is not logged in, so callers either log in or create an account on it.
	 */
	private static XMPPConnection chatServer() throws XMPPException {
		XMPPConnection device = new XMPPConnection(new ConnectionConfiguration(PrinenixConstants.SERVERURL, 5222));
		device.connect();
		return device;
	}

	private void openRegistration() throws Exception {
		app.startAtTheCentre();
		app.openLogin();
		app.button("注册").performClick();
	}

	private void fill(String name, String nickname, String password, String confirm) {
		app.type(R.id.userregname, name);
		app.type(R.id.userregniname, nickname);
		app.type(R.id.userregpass, password);
		app.type(R.id.userregpwd, confirm);
	}

	@Test
	public void aNewNameLandsInTheCentreAndLogsInAgainAfterLogout() throws Exception {
		openRegistration();
		fill("xingzhe10", "行者", "secret1", "secret1");
		app.submit(app.current().findViewById(R.id.userregok));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The account is recorded before any further assertion, so it is deleted even if a later
		// check fails.
		chatAccounts.add(new String[] { BeemApplication.currentUser.getId(), "secret1" });
		assertEquals(PersonalCenter.class, app.current().getClass());
		assertTrue(app.texts().contains("行者"));
		assertEquals(Arrays.asList("MainActivity", "PersonalCenter"), BeemApplication.originalStack);
		assertEquals("xingzhe10", new ReadUserShared(BeemApplication.userset).getBean().getUsername());
		app.button("退出登录").performClick();
		app.openLogin();
		// Logging in again with the new name after logout shows the server kept the password given
		// at registration.
		app.login("xingzhe10", "secret1");
		assertEquals("行者", BeemApplication.currentUser.getNickname());
	}

	@Test
	public void emptyFieldsMismatchedPasswordsAndATakenNameAreRefused() throws Exception {
		openRegistration();
		// A plain click suffices here: the empty fields are refused locally, with no request.
		app.current().findViewById(R.id.userregok).performClick();
		assertEquals("用户名长度过短，不低于6个字符（可使用数字、字母和下划线）", ShadowToast.getTextOfLatestToast());
		fill("xingzhe11", "行者", "secret1", "secret2");
		app.current().findViewById(R.id.userregok).performClick();
		assertEquals("确认密码必须与密码相同", ShadowToast.getTextOfLatestToast());
		fill("demo_user", "行者", "secret1", "secret1");
		// A taken name is refused only by the server, so submit must wait for its answer.
		app.submit(app.current().findViewById(R.id.userregok));
		assertEquals("该用户已经存在", ShadowToast.getTextOfLatestToast());
		assertEquals(UserRegistration.class, app.current().getClass());
		assertNull(BeemApplication.currentUser);
	}

	@Test
	public void anUnreachableServerFailsTheRegistration() throws Exception {
		openRegistration();
		// The server stops after the page opens, so only the registration request fails.
		Host.stopServer();
		fill("xingzhe12", "行者", "secret1", "secret1");
		app.submit(app.current().findViewById(R.id.userregok));
		assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
		assertEquals(UserRegistration.class, app.current().getClass());
		assertNull(BeemApplication.currentUser);
	}

	@Test
	public void aChatServerThatRefusesTheAccountFailsTheRegistration() throws Exception {
		openRegistration();
		fill("xingzhe13", "行者", "secret1", "secret1");
		app.submit(app.current().findViewById(R.id.userregok));
		chatAccounts.add(new String[] { BeemApplication.currentUser.getId(), "secret1" });
		// the next user's id is already taken on the chat server, under another password
		String next = String.valueOf(Integer.parseInt(BeemApplication.currentUser.getId()) + 1);
		XMPPConnection device = chatServer();
		// A different password makes this id unusable for the next registration's chat account.
		new AccountManager(device).createAccount(next, "other1");
		device.disconnect();
		// This account is recorded with "other1" so that the cleanup can log in to it and delete
		// it.
		chatAccounts.add(new String[] { next, "other1" });
		app.button("退出登录").performClick();
		app.openLogin();
		app.button("注册").performClick();
		fill("xingzhe14", "行者", "secret1", "secret1");
		app.submit(app.current().findViewById(R.id.userregok));
		// When the chat account fails, the whole registration fails: the page stays and no user is
		// set.
		assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
		assertEquals(UserRegistration.class, app.current().getClass());
		assertNull(BeemApplication.currentUser);
	}
}
