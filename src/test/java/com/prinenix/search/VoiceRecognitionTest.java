/*
 * Voice search is driven through Robolectric. Each test opens the search screen with
 * VerticalSearchTest.openSearch, clicks the mic button, runs the looper and expects
 * VoiceRecognition on top. The first test registers an activity for the speech intent in the
 * shadow package manager and hands VoiceRecognition a result. It then checks that the phrases are
 * listed in order and that tapping one closes the voice page and opens that phrase's results. The
 * second test registers no recognizer and expects only a toast. setUp starts the server and builds
 * a fresh Host before each test.
 */
package com.prinenix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.widget.ListView;

import com.prinenix.host.Host;
import com.prinenix.intl.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Voice search from the mic button; the device's recognizer is an activity the run answers. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecognitionTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		host = new Host();
	}

	@Test
	public void aRecognisedPhraseIsListedAndATapRunsItsSearch() throws Exception {
		ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Listen");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// The activity alone is not enough: an implicit intent resolves only to an activity whose
		// filter has both the action and CATEGORY_DEFAULT.
		pm.addActivityIfNotPresent(recognizer);
		IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(recognizer, filter);

		VerticalSearchTest.openSearch(host).findViewById(R.id.micbutton).performClick();
		host.run(300);
		Activity voice = host.top();
		assertEquals(VoiceRecognition.class, voice.getClass());
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("搬家", "出租")));
		// This answers the request VoiceRecognition started with an equal intent, as if the
		// recognizer had finished with RESULT_OK and these two phrases.
		shadowOf(voice).receiveResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), Activity.RESULT_OK, heard);
		final ListView phrases = (ListView) voice.findViewById(R.id.list);
		// The list may get its adapter only after the result is handled, so the test waits for it
		// instead of reading at once.
		VerticalSearchTest.until(host, () -> phrases.getAdapter() != null);
		assertEquals(Arrays.asList("搬家", "出租"), Host.texts(phrases));

		// Position 1 is the second phrase, so the results heading below must name that phrase and
		// not the first one.
		phrases.performItemClick(phrases.getChildAt(1), 1, 1);
		VerticalSearchMain main = VerticalSearchTest.results(host);
		assertTrue(voice.isDestroyed());
		assertEquals("出租的搜索结果", Host.texts(main.getWindow().getDecorView()).get(0));
		assertEquals(20, VerticalSearchTest.titles(main).size());
	}

	@Test
	public void withoutARecognizerTheCodesMessageShows() throws Exception {
		VerticalSearchTest.openSearch(host).findViewById(R.id.micbutton).performClick();
		host.run(300);
		assertEquals(VoiceRecognition.class, host.top().getClass());
		// With nothing to resolve the speech intent, the voice page still opens and shows this
		// toast.
		assertEquals("请先下载语音搜索插件", ShadowToast.getTextOfLatestToast());
	}
}
