/*
 * The static checks in JudgeLoginRegist are called with the Robolectric application, and the
 * latest toast shows which hint a refusal gave. Registration refuses a three-letter name and a
 * mismatched confirmation, and accepts valid fields. Login refuses a three-character password and
 * accepts six characters.
 */
package com.prinenix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JudgeLoginRegistTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void registrationRefusesBadFieldsWithTheirHint() {
		assertFalse(JudgeLoginRegist.userRegist(context, "abc", "secret1", "nick", "secret1"));
		assertEquals("用户名长度过短，不低于6个字符（可使用数字、字母和下划线）", ShadowToast.getTextOfLatestToast());
		// The name is long enough here, so only the mismatched confirmation can cause this
		// refusal.
		assertFalse(JudgeLoginRegist.userRegist(context, "walker01", "secret1", "nick", "secret2"));
		assertEquals("确认密码必须与密码相同", ShadowToast.getTextOfLatestToast());
		assertTrue(JudgeLoginRegist.userRegist(context, "walker01", "secret1", "nick", "secret1"));
	}

	@Test
	public void loginRefusesAShortPassword() {
		assertFalse(JudgeLoginRegist.userLogin(context, "walker01", "123"));
		assertTrue(JudgeLoginRegist.userLogin(context, "walker01", "123456"));
	}
}
