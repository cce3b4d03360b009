/*
 * The chat screens are tested against a real XMPP server. setUp builds ChatSteps, which launches
 * the app to the home grid with BeemService ready. tearDown calls forget(), which logs out and
 * deletes every account that register() or device() recorded. The first test logs in, opens grid
 * cell 4 to start the chat Login, waits for its connected text, then quits and looks for the close
 * broadcast. The second registers a user, befriends it from a second client, sets a status in
 * ChangeStatus and waits until the friend sees it.
 */
package com.prinenix.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.beem.project.beem.BeemApplication;
import com.beem.project.beem.ui.ChangeStatus;
import com.beem.project.beem.ui.Login;
import com.prinenix.intl.R;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The chat screens and accounts: chat login from the grid, the status from the centre, quit, on the chat server (prosody). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private ChatSteps steps;

	@Before
	public void setUp() throws Exception {
		steps = new ChatSteps();
	}

	@After
	public void tearDown() throws Exception {
		// This runs after failed tests too, so accounts made before a failing assertion are still
		// deleted.
		steps.forget();
	}

	@Test
	public void userLoginsChatAccountLogsInFromTheGridAndQuitClosesIt() throws Exception {
		steps.login("xiaoming", "123456");
		steps.grid(4);
		// The reduce keeps the last Login among the started activities, the one this grid tap
		// opened; get() throws if none was started.
		Login chat = (Login) steps.host.started.stream().map(c -> c.get()).filter(a -> a instanceof Login)
				.reduce((a, b) -> b).get(); // the ping home follows it once the chat login is done
		// runUntil returns false when the condition never holds, so a login that does not finish
		// fails here.
		assertTrue(steps.host.runUntil(() -> ChatSteps.shows(chat, "已登录聊天服务器")));
		steps.quit();
		// Quitting must close the chat connection, seen as a broadcast with action
		// BeemConnectionClosed.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "BeemConnectionClosed".equals(i.getAction())));
	}

	@Test
	public void aStatusChosenInTheCentreReachesTheUsersFriends() throws Exception {
		steps.register("chat_status", "阿状", "123456");
		String me = ChatSteps.jid(BeemApplication.currentUser.getId());
		// device() records this account, so forget() deletes it after the test.
		XMPPConnection friend = steps.device("100000", "123456");
		friend.getRoster().createEntry(me, "阿状", null);
		steps.grid(7);
		((ListView) ChatSteps.page().findViewById(R.id.personalcenter_listview)).performItemClick(null, 1, 1);
		steps.host.run(500);
		ChangeStatus status = (ChangeStatus) steps.host.top();
		((Spinner) status.findViewById(R.id.ChangeStatusSpinner)).setSelection(2);
		((EditText) status.findViewById(R.id.ChangeStatusMessage)).setText("开会中");
		status.findViewById(R.id.ChangeStatusOk).performClick();
		// The toast only confirms the local change; the next wait checks that the presence crossed
		// the server to the friend.
		assertTrue(steps.host.runUntil(() -> "状态已更新".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(steps.host.runUntil(() -> friend.getRoster().getPresence(me).getMode() == Presence.Mode.away));
		assertEquals("开会中", friend.getRoster().getPresence(me).getStatus());
		friend.disconnect();
	}
}
