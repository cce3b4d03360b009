/*
 * Drives classified search on Robolectric. Each case starts the server and opens
 * VerticalSearchInput from grid cell 3 in Guangzhou. It then types or picks a keyword and category
 * and reads what VerticalSearchMain shows: the result list, load-more footer, no-result text,
 * history list and suggestions. Worker threads ask the server, while the main looper runs only
 * inside host.run. So until alternates real sleeps with looper runs, and results waits for a set
 * adapter. New pages arrive as new adapters; shown unwraps them so a change can be detected by
 * identity. A few cases build VerticalSearchAdapter or VerticalSQLiteHelper directly to check
 * paging and the database upgrade.
 */
package com.prinenix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinenix.adapter.VerticalSearchAdapter;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.db.VerticalController;
import com.prinenix.db.VerticalSQLiteHelper;
import com.prinenix.host.Host;
import com.prinenix.intl.R;
import com.prinenix.navigation.ConvertActivityGroup;
import com.prinenix.navigation.WebViewActivity;
import com.prinenix.navigation.WelcomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Classified search from the home grid (VerticalSearchInput, VerticalSearchMain, history). */
@RunWith(RobolectricTestRunner.class)
public class VerticalSearchTest {
	/**
	 * A fresh Host per case; its top activity is what every helper reads.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		// Started before each case because some cases stop it and do not restart it.
		Host.startServer();
		host = new Host();
	}

	/** From the start in Guangzhou, grid cell 3; the search field holds the focus as it does on the device. */
	static VerticalSearchInput openSearch(Host host) {
		// Set before launch so the app starts with this position and city.
		Host.locate(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		// Three seconds of looper time let the start screen reach the home grid.
		host.run(3000);
		((GridView) ConvertActivityGroup.group.getCurrentActivity().findViewById(R.id.my_gridview)).performItemClick(null, 3, 3);
		host.run(300);
		VerticalSearchInput input = (VerticalSearchInput) host.top();
		// Both the view's focus and the shadow's current focus are set, since typing and the Enter
		// key go to the focused field.
		input.searchInput.requestFocus();
		shadowOf(input).setCurrentFocus(input.searchInput);
		return input;
	}

	/** Runs the main looper, while the app's worker threads ask the server, until done (5 s at most). */
	static void until(Host host, BooleanSupplier done) throws InterruptedException {
		// At most 50 rounds of 100 ms, so a condition never met ends after about 5 s without
		// failing; callers assert afterwards.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			host.run(100);
		}
		// A final 300 ms lets UI updates posted after the condition finish.
		host.run(300);
	}

	/** The results screen once its first page is in. */
	static VerticalSearchMain results(final Host host) throws InterruptedException {
		// Both checks are needed: the results screen appears before its first page, and the
		// adapter is set only once the page is in.
		until(host, () -> host.top() instanceof VerticalSearchMain
				&& ((ListView) host.top().findViewById(R.id.vsearch_result_listview)).getAdapter() != null);
		return (VerticalSearchMain) host.top();
	}

	static void pickCategory(Activity screen, int layout, int grid, int position) {
		// The layout button opens the category grid, whose item click then selects the category.
		screen.findViewById(layout).performClick();
		((GridView) screen.findViewById(grid)).performItemClick(null, position, position);
	}

	/** The list's own adapter, the load-more footer's wrapper left out: a new one is set once a page is in. */
	static ListAdapter shown(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list with a footer wraps its adapter; the inner one is returned so a replaced page can
		// be spotted by identity.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The titles the result list shows, footer left out. */
	static List<String> titles(VerticalSearchMain main) {
		ListView list = (ListView) main.findViewById(R.id.vsearch_result_listview);
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<String>();
		// The footer row is left out, so with 20 posts plus a footer the loop reads 20 titles.
		for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// Each title comes from a freshly built row view, so rows off screen are read too.
			out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.vertiatitle)).getText().toString());
		}
		return out;
	}

	private VerticalSearchMain search(VerticalSearchInput input, String keyword) throws InterruptedException {
		input.searchInput.setText(keyword);
		input.findViewById(R.id.searchbutton).performClick();
		return results(host);
	}

	private void back() {
		host.top().finish();
		host.run(300);
	}

	@Test
	public void aKeywordInOneCategoryShowsThatCategorysPostsHighlightedAndOneOpensInTheWebView() throws Exception {
		VerticalSearchInput input = openSearch(host);
		// The category grid offers 18 entries.
		assertEquals(18, ((GridView) input.findViewById(R.id.vsearch_gridview)).getAdapter().getCount());
		// Position 1 is picked; the results screen shows its label as the type.
		pickCategory(input, R.id.updownbutton, R.id.vsearch_gridview, 1);
		VerticalSearchMain main = search(input, "出租");
		assertEquals("出租的搜索结果", ((TextView) main.findViewById(R.id.vsearch_result_keywordtitle)).getText().toString());
		assertEquals("同城租房", ((TextView) main.findViewById(R.id.vsearchresult_type_textview)).getText().toString());
		List<String> titles = titles(main);
		// The first page holds 20 posts, and a post from another category is absent.
		assertEquals(20, titles.size());
		assertEquals("天河北一房一厅出租", titles.get(0));
		assertFalse(titles.contains("珠江新城写字楼出租"));
		ListView list = (ListView) main.findViewById(R.id.vsearch_result_listview);
		Spanned title = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.vertiatitle)).getText();
		// The keyword inside the title carries a foreground colour span covering exactly the
		// keyword.
		ForegroundColorSpan span = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
		assertEquals("出租", title.subSequence(title.getSpanStart(span), title.getSpanEnd(span)).toString());
		assertEquals(0xFFDC143C, span.getForegroundColor());

		// Tapping a row opens WebViewActivity with the post's page address in the "url" extra,
		// built from SERVERURL, a port and the post id.
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.run(300);
		assertEquals(WebViewActivity.class, host.top().getClass());
		assertEquals("http://" + PrinenixConstants.SERVERURL + ":5208/post/3001.html", host.top().getIntent().getStringExtra("url"));
	}

	@Test
	public void changingTheCategoryReloadsTheResultsInPlace() throws Exception {
		VerticalSearchMain main = search(openSearch(host), "出租");
		// With no category picked, the type label shows the all-categories text and posts of every
		// category are listed.
		assertEquals("全部分类", ((TextView) main.findViewById(R.id.vsearchresult_type_textview)).getText().toString());
		assertTrue(titles(main).contains("珠江新城写字楼出租"));
		final ListView list = (ListView) main.findViewById(R.id.vsearch_result_listview);
		final ListAdapter before = shown(list);
		// Picking position 2 on the results screen reloads in place: a new adapter is awaited by
		// identity, and the screen stays on top.
		pickCategory(main, R.id.vsearchresult_type_layout, R.id.vsearchresult_gridview, 2);
		until(host, () -> shown(list) != before);
		assertEquals(Arrays.asList("珠江新城写字楼出租"), titles(main));
		assertEquals("写字楼租售", ((TextView) main.findViewById(R.id.vsearchresult_type_textview)).getText().toString());
		assertEquals(main, host.top());
	}

	@Test
	public void theEnterKeySearchesAndTheHistoryKeepsTheKeywordOnce() throws Exception {
		VerticalSearchInput input = openSearch(host);
		input.searchInput.setText("出租");
		// The cursor is put after the two characters, as after typing.
		input.searchInput.setSelection(2);
		// Only a key-down for Enter is sent; it alone must start the search.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(20, titles(results(host)).size());
		back();
		// The same keyword is searched a second time, by the button.
		search(input, "出租");
		back();
		ListView history = (ListView) input.findViewById(R.id.searchlist);
		// Two searches of one keyword leave a single history row.
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("出租", ((TextView) history.getChildAt(0).findViewById(R.id.svalue)).getText().toString());
	}

	@Test
	public void theHistoryIsOfferedAsYouTypeAndATapSearchesIt() throws Exception {
		VerticalSearchInput input = openSearch(host);
		// Before any search the history shows the empty-history label.
		assertEquals("暂无历史记录", ((TextView) input.findViewById(R.id.notitle)).getText().toString());
		search(input, "搬家");
		back();
		// A one-character prefix is typed; the field's cursor adapter fills its suggestions
		// afterwards, hence the wait.
		input.searchInput.setText("搬");
		final CursorAdapter offered = (CursorAdapter) input.searchInput.getAdapter();
		until(host, () -> offered.getCount() > 0);
		assertEquals(1, offered.getCount());
		// convertToString gives the text the field would take for the suggestion.
		assertEquals("搬家", offered.convertToString((Cursor) offered.getItem(0)));
		ListView history = (ListView) input.findViewById(R.id.searchlist);
		// Tapping the history row searches its keyword again and shows the one matching post.
		history.performItemClick(history.getChildAt(0), 0, 0);
		assertEquals(Arrays.asList("天河搬家服务"), titles(results(host)));
	}

	@Test
	public void theLoadMoreFooterAddsTheNextPostsWithoutRepeats() throws Exception {
		VerticalSearchInput input = openSearch(host);
		// Here the category grid is opened by categoryimgbutton rather than updownbutton.
		pickCategory(input, R.id.categoryimgbutton, R.id.vsearch_gridview, 1);
		VerticalSearchMain main = search(input, "出租");
		final ListView list = (ListView) main.findViewById(R.id.vsearch_result_listview);
		// A full first page gets a load-more footer.
		assertEquals(1, list.getFooterViewsCount());
		list.setSelection(list.getCount() - 1);
		host.run(300);
		// The adapter from before the tap is kept so the new page can be detected by identity.
		final ListAdapter before = shown(list);
		list.getChildAt(list.getChildCount() - 1).performClick();
		until(host, () -> shown(list) != before);
		List<String> titles = titles(main);
		// The second page adds 3 posts to the first 20; the set size proves no post repeats.
		assertEquals(23, titles.size());
		assertEquals(23, new HashSet<String>(titles).size());
	}

	@Test
	public void aNextPageBuiltOnTheWorkerThreadLeavesTheShownRowsAsTheyAreUntilItIsSet() throws Exception {
		VerticalSearchInput input = openSearch(host);
		pickCategory(input, R.id.categoryimgbutton, R.id.vsearch_gridview, 1);
		final VerticalSearchMain main = search(input, "出租");
		ListAdapter shownAdapter = shown((ListView) main.findViewById(R.id.vsearch_result_listview));
		final VerticalSearchAdapter[] next = new VerticalSearchAdapter[1];
		// The next-page adapter is built on its own thread, with the arguments used for the next
		// page of this search.
		Thread worker = new Thread(() -> next[0] = new VerticalSearchAdapter(main, "出租", "1", 20, 2, "广州", "", ""));
		worker.start(); // as displaySearchResult does on the LoadMore thread
		worker.join();
		// Building the next page leaves the shown adapter at 20 rows; the new one holds all 23,
		// earlier rows included, ready to be set.
		assertEquals(20, shownAdapter.getCount());
		assertEquals(23, next[0].getCount());
	}

	@Test
	public void aKeywordWithoutPostsShowsNothingFound() throws Exception {
		VerticalSearchMain main = search(openSearch(host), "火星");
		TextView none = (TextView) main.findViewById(R.id.vsearch_conten);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("没能搜索到'火星'", none.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.vsearch_result_listview).getVisibility());
	}

	@Test
	public void aNextPageAfterAnEmptyFirstPageStartsTheListOnItsOwn() throws Exception {
		VerticalSearchMain main = search(openSearch(host), "火星");
		Host.stopServer(); // the next page's request fails and brings no rows
		// Even with the request failing, an adapter whose first page was empty starts with no
		// rows; setUp starts the server again for the next case.
		assertEquals(0, new VerticalSearchAdapter(main, "火星", "0", 20, 2, "广州", "", "").getCount());
	}

	@Test
	public void aSearchThatCannotBeBuiltShowsNothingFoundAndAnotherCategoryClosesItsDialog() throws Exception {
		// Launched directly with only an spid of "0" and no keyword, the screen cannot build a
		// search and must show the nothing-found text with the list hidden.
		final VerticalSearchMain main = host.launch(VerticalSearchMain.class, new Intent().putExtra("spid", "0"));
		until(host, () -> main.findViewById(R.id.vsearch_conten).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.vsearch_result_listview).getVisibility());
		pickCategory(main, R.id.vsearchresult_type_layout, R.id.vsearchresult_gridview, 2);
		host.run(300);
		// Picking another category then opens a dialog that must close again; the wait allows
		// about 5 s.
		until(host, () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUpgradeOfTheHistoryDatabaseMakesItsTableAfresh() throws Exception {
		VerticalSearchInput input = openSearch(host);
		VerticalSQLiteHelper helper = new VerticalSQLiteHelper(input);
		// After an upgrade from version 1 to 2, the history read through VerticalController is
		// empty, the table made afresh.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		assertEquals(0, new VerticalController(input).getList(1).size());
	}
}
