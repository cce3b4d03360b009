package com.prinenix.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beem.project.beem.ui.MyFriends;
import com.prinenix.intl.R;
import com.prinenix.net.PrinenixHttpController;
import com.prinenix.user.ChatSteps;

import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A publisher's page adds the publisher as a chat friend, on the chat server (prosody). */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
	private ChatSteps steps;

	@Before
	public void setUp() throws Exception {
		steps = new ChatSteps();
	}

	@After
	public void tearDown() throws Exception {
		steps.forget();
	}

	/** A city's activities synced as the ping section does, then a publisher's page as ActivityDetail opens it. */
	private PersonalInfo publisherOf(String city, int activityId) {
		new PrinenixHttpController().getPingList(city, RuntimeEnvironment.getApplication());
		ActivityDetail detail = steps.host.launch(ActivityDetail.class, new Intent().putExtra("ACT_ID", activityId));
		detail.findViewById(R.id.act_publisher_tv).performClick();
		steps.host.run(500);
		return (PersonalInfo) steps.host.top();
	}

	@Test
	public void aNewUserAddsThePublisherOfAnActivityWhoThenShowsAmongTheFriends() throws Exception {
		XMPPConnection publisher = steps.device("100000", "123456"); // 演示用户, online on his phone
		steps.register("chat_adder", "阿添", "123456");
		PersonalInfo page = publisherOf("广州", 1001);
		page.findViewById(R.id.addfriend_btn).performClick();
		assertEquals(page.getString(R.string.AddCContactAdded), ShadowToast.getTextOfLatestToast());
		Map<?, ?> friend = null;
		for (int i = 0; i < 20; i++) { // opened again, as a user would, until his phone's consent has come
			steps.grid(6);
			MyFriends list = (MyFriends) steps.host.top();
			ListView friends = list.findViewById(R.id.contactlist);
			assertTrue(steps.host.runUntil(() -> friends.getAdapter() != null));
			friend = (Map<?, ?>) friends.getAdapter().getItem(0);
			if ("在线".equals(friend.get("msg"))) {
				break;
			}
			list.finish();
			steps.host.run(200);
			Thread.sleep(300);
		}
		assertEquals("演示用户", friend.get("name"));
		assertEquals("在线", friend.get("msg")); // his phone consented, so his presence comes through
		publisher.disconnect();
	}

	@Test
	public void thePublishersPageShowsEachOfTheirActivitiesAsARowThatOpensIt() throws Exception {
		PersonalInfo page = publisherOf("深圳", 1008); // 小明 published 1005, 1006 and 1008 in 深圳
		ListView list = page.findViewById(R.id.per_act_lv);
		steps.host.run(300);
		assertEquals(3, list.getChildCount()); // laid out and shown, not only held by the adapter
		View last = list.getChildAt(2);
		assertTrue(last.getHeight() > 0 && last.getBottom() <= list.getHeight());
		int id = Integer.parseInt(((TextView) last.findViewById(R.id.ping_id)).getText().toString());
		list.performItemClick(last, 2, 2);
		steps.host.run(300);
		assertEquals(id, steps.host.top().getIntent().getIntExtra("ACT_ID", 0));
		assertEquals(ActivityDetail.class, steps.host.top().getClass());
	}

	@Test
	public void addingNeedsALoginAndTheServersConsent() throws Exception {
		publisherOf("广州", 1001).findViewById(R.id.addfriend_btn).performClick();
		assertEquals("登录后才可以添加好友哦", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 2; i++) { // back to the shell
			steps.host.top().onBackPressed();
			steps.host.run(300);
		}
		steps.login("demo_user", "123456");
		PersonalInfo own = publisherOf("广州", 1001);
		own.findViewById(R.id.addfriend_btn).performClick();
		assertEquals(own.getString(R.string.AddCContactAddedError), ShadowToast.getTextOfLatestToast());
	}
}
