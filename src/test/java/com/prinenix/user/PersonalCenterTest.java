/*
 * Each test reaches the personal centre through UserScreens.startAtTheCentre, which launches from
 * WelcomeActivity and taps grid cell 7. It then taps rows of the centre's menu by position. A
 * visitor's centre is checked for its texts, its status row and the toolbar way back. A logged-in
 * user's centre is checked for the status page and for what logout clears. The feedback row is
 * checked last.
 */
package com.prinenix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.beem.project.beem.BeemApplication;
import com.beem.project.beem.ui.ChangeStatus;
import com.prinenix.intl.R;
import com.prinenix.navigation.ConvertActivityGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal centre (grid, toolbar, menu, logout) and the feedback page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
	private final UserScreens app = new UserScreens();

	/**
	 * The position is passed as the id too; row 1 is the status row and row 2 the feedback row, as
	 * the tests below use them.
	 */
	private void tapMenu(int position) {
		((ListView) app.current().findViewById(R.id.personalcenter_listview)).performItemClick(null, position, position);
	}

	@Test
	public void gridAndToolbarOpenTheVisitorsCentreWithItsMenu() throws Exception {
		app.startAtTheCentre();
		assertEquals(Arrays.asList("个人中心", "未登录", "网址收藏", "我的状态", "意见反馈"), app.texts());
		tapMenu(1);
		// A visitor gets only this toast from the status row; no page opens.
		assertEquals("登录后可以查看自己的状态", ShadowToast.getTextOfLatestToast());
		ConvertActivityGroup.group.findViewById(R.id.Toolbar_HomeBtn).performClick();
		ConvertActivityGroup.group.findViewById(R.id.Toolbar_PersonalCenterBtn).performClick();
		assertEquals(PersonalCenter.class, app.current().getClass());
		// Reaching the centre from the toolbar leaves its own toolbar button disabled while the
		// centre is shown.
		assertFalse(ConvertActivityGroup.group.findViewById(R.id.Toolbar_PersonalCenterBtn).isEnabled());
	}

	@Test
	public void aUserOpensTheirStatusAndQuitLogsThemOut() throws Exception {
		app.startAtTheCentre();
		app.openLogin();
		app.login("demo_user", "123456");
		tapMenu(1);
		// The status page is checked through the intent the centre started, not through the
		// shell's current page.
		assertEquals(ChangeStatus.class.getName(),
				shadowOf(app.current()).getNextStartedActivity().getComponent().getClassName());
		app.button("退出登录").performClick();
		assertNull(BeemApplication.currentUser);
		// Logout must empty the "user" preferences and stop BeemService, as well as clearing
		// currentUser.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals("com.beem.project.beem.BeemService",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(app.texts().contains("未登录"));
		// button() finds only visible buttons, so a hidden logout button also gives null here.
		assertNull(app.button("退出登录"));
	}

	@Test
	public void feedbackOpensFromTheMenu() throws Exception {
		app.startAtTheCentre();
		tapMenu(2);
		assertEquals(UmengFeedback.class, app.current().getClass());
	}
}
