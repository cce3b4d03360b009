package com.prinenix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beem.project.beem.BeemApplication;
import com.prinenix.host.Host;
import com.prinenix.intl.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J29 registration: the checks, the server's adduser, the saved user and the way back to the centre. */
@RunWith(RobolectricTestRunner.class)
public class UserRegistrationTest {
	private final UserScreens app = new UserScreens();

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
		assertEquals(PersonalCenter.class, app.current().getClass());
		assertTrue(app.texts().contains("行者"));
		assertEquals(Arrays.asList("MainActivity", "PersonalCenter"), BeemApplication.originalStack);
		assertEquals("xingzhe10", new ReadUserShared(BeemApplication.userset).getBean().getUsername());
		app.button("退出登录").performClick();
		app.openLogin();
		app.login("xingzhe10", "secret1");
		assertEquals("行者", BeemApplication.currentUser.getNickname());
	}

	@Test
	public void emptyFieldsMismatchedPasswordsAndATakenNameAreRefused() throws Exception {
		openRegistration();
		app.current().findViewById(R.id.userregok).performClick();
		assertEquals("用户名长度过短，不低于6个字符（可使用数字、字母和下划线）", ShadowToast.getTextOfLatestToast());
		fill("xingzhe11", "行者", "secret1", "secret2");
		app.current().findViewById(R.id.userregok).performClick();
		assertEquals("确认密码必须与密码相同", ShadowToast.getTextOfLatestToast());
		fill("demo_user", "行者", "secret1", "secret1");
		app.submit(app.current().findViewById(R.id.userregok));
		assertEquals("该用户已经存在", ShadowToast.getTextOfLatestToast());
		assertEquals(UserRegistration.class, app.current().getClass());
		assertNull(BeemApplication.currentUser);
	}

	@Test
	public void anUnreachableServerFailsTheRegistration() throws Exception {
		openRegistration();
		Host.stopServer();
		fill("xingzhe12", "行者", "secret1", "secret1");
		app.submit(app.current().findViewById(R.id.userregok));
		assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
		assertEquals(UserRegistration.class, app.current().getClass());
		assertNull(BeemApplication.currentUser);
	}
}
