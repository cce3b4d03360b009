/*
 * Checks that the ping section's contacts tab shows the logged-in user's chat roster. A newly
 * registered user gets one contact added to their roster from a second connection as that same
 * user, then PingCategory is opened and its contacts tab is expected to list exactly that contact
 * by name. ChatSteps holds the host and the chat accounts, and tearDown calls its forget.
 */
package com.prinenix.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.beem.project.beem.BeemApplication;
import com.prinenix.intl.R;
import com.prinenix.user.ChatSteps;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ping section's contacts tab lists the user's chat contacts from the chat server (prosody). */
@RunWith(RobolectricTestRunner.class)
public class PingContactListTest {
	private ChatSteps steps;

	@Before
	public void setUp() throws Exception {
		steps = new ChatSteps();
	}

	@After
	public void tearDown() throws Exception {
		steps.forget();
	}

	@Test
	public void theContactsTabListsTheUsersChatContacts() throws Exception {
		// register leaves the new user as BeemApplication.currentUser, whose id the second
		// connection below uses.
		steps.register("chat_lister", "阿列", "123456");
		XMPPConnection otherDevice = steps.device(BeemApplication.currentUser.getId(), "123456");
		// The contact is added from another connection as the same user, so it is stored on the
		// server and the app has to fetch it.
		otherDevice.getRoster().createEntry(ChatSteps.jid("100001"), "小明", null);
		// That connection is closed before the app opens its own.
		otherDevice.disconnect();
		PingCategory ping = steps.host.launch(PingCategory.class, new Intent());
		ping.findViewById(R.id.bottom_shopping_layout_ly).performClick();
		steps.host.run(500);
		ListView contacts = ((PingContactList) steps.host.top()).findViewById(R.id.contactlist);
		// The adapter is set only once the roster arrives, so the test waits for it rather than
		// for a fixed time.
		assertTrue(steps.host.runUntil(() -> contacts.getAdapter() != null));
		// Exactly one row, and the item is the contact's name string.
		assertEquals(1, contacts.getAdapter().getCount());
		assertEquals("小明", contacts.getAdapter().getItem(0));
	}
}
