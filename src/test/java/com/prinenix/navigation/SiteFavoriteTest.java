/*
 * Covers the site favourites list: it is opened from row 0 of the personal centre, rows are added
 * through the bar above the list, and the long-press menu edits or deletes them. The toolbar
 * menu's bookmark saves the web view's current page. The add, edit and bookmark paths all end in
 * one collect dialog, which save() fills and confirms, so the tests also check that this dialog
 * refuses empty fields and asks before reusing a title. rows() flattens every row's title and URL
 * in adapter order, so the assertions pin both content and newest-first order. setUp repeats the
 * directory test's launch in 广州 but stays on the home.
 */
package com.prinenix.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinenix.host.Host;
import com.prinenix.intl.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Site favourites opened from the personal centre, and the toolbar menu's bookmark. */
@RunWith(RobolectricTestRunner.class)
public class SiteFavoriteTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		host = new Host();
		Host.locate(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		host.run(3000);
	}

	/**
	 * The cast fails if the personal centre's first row opened anything other than SiteFavorite.
	 */
	private SiteFavorite openFavourites() {
		ConvertActivityGroup.group.findViewById(R.id.Toolbar_PersonalCenterBtn).performClick();
		((ListView) ConvertActivityGroup.group.getCurrentActivity().findViewById(R.id.personalcenter_listview))
				.performItemClick(null, 0, 0);
		host.run(100);
		return (SiteFavorite) ConvertActivityGroup.group.getCurrentActivity();
	}

	private ListView list() {
		return (ListView) ConvertActivityGroup.group.getCurrentActivity().findViewById(R.id.list);
	}

	/** Title and URL of every row, top first. */
	private List<String> rows() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			out.addAll(Host.texts(list().getAdapter().getView(i, null, list())));
		}
		return out;
	}

	/** Fills the collect dialog on screen and saves it. */
	private void save(String title, String url) {
		// The latest dialog has to be the collect AlertDialog; its positive button saves, and the
		// 100 ms run lets the list refresh before the caller reads it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.personalsite_title)).setText(title);
		((EditText) dialog.findViewById(R.id.personalsite_url)).setText(url);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(100);
	}

	private void add(String title, String url) {
		// The bar is the first child of the list's parent, and its second child is the add button.
		View bar = ((ViewGroup) list().getParent()).getChildAt(0);
		((ViewGroup) bar).getChildAt(1).performClick(); // 添加
		save(title, url);
	}

	/** Long press on a row, then the item of its menu (0 open, 1 edit, 2 delete). */
	private void menu(int row, int item) {
		host.run(100);
		list().getChildAt(row).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		host.run(100);
	}

	/**
	 * Resolves a string resource, so toast checks follow the app's resources rather than copied
	 * text.
	 */
	private String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void aFavouriteIsAddedRenamedAndDeletedNewestFirst() {
		openFavourites();
		add("示例一", "http://a.example/");
		// The second add goes to the top, so the first favourite moves to row 1.
		add("示例二", "http://b.example/");
		assertEquals(Arrays.asList("示例二", "http://b.example/", "示例一", "http://a.example/"), rows());
		// Edit on row 1 opens the collect dialog already holding that row's title 示例一.
		menu(1, 1);
		assertEquals("示例一", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.personalsite_title)).getText().toString());
		// Saving the new title keeps the row in place and reports an update rather than an
		// addition.
		save("示例三", "http://a.example/");
		assertEquals(text(R.string.updatesuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("示例二", "http://b.example/", "示例三", "http://a.example/"), rows());
		// Delete on row 0 removes 示例二, leaving only the renamed row.
		menu(0, 2);
		assertEquals(Arrays.asList("示例三", "http://a.example/"), rows());
		// A tap on a favourite opens its URL in WebViewActivity.
		list().performItemClick(null, 0, 0);
		assertEquals(WebViewActivity.class, ConvertActivityGroup.group.getCurrentActivity().getClass());
	}

	@Test
	public void theToolbarBookmarkAddsTheCurrentPageThroughTheSameDialog() {
		((GridView) MainActivity.mainInstance.findViewById(R.id.my_gridview)).performItemClick(null, 0, 0);
		// The child view is built straight from the adapter, group 0 child 0, so no layout is
		// needed; clicking its site view shows the chooser.
		View site = SiteDirectoryTest.directoryList().getExpandableListAdapter().getChildView(0, 0, false, null, null)
				.findViewById(R.id.classifylistview_information1);
		site.performClick();
		// The chooser's ok button opens the site's URL unprefixed.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		WebView web = (WebView) ConvertActivityGroup.group.getCurrentActivity().findViewById(R.id.showWV);
		String next = "http://gz.city.example/zufang/yuexiu/2.html";
		// The page moves on through the web view client, so the current URL is no longer the one
		// the site opened with.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
		ConvertActivityGroup.group.findViewById(R.id.Toolbar_MenuBtn).performClick();
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.performItemClick(null, 1, 1);
		assertEquals(next, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.personalsite_url)).getText().toString());
		save("越秀租房第2页", next);
		// Favourites saved from the toolbar land in the same list the personal centre shows.
		openFavourites();
		assertEquals(Arrays.asList("越秀租房第2页", next), rows());
	}

	@Test
	public void aTakenTitleAsksBeforeOverwritingAndAnEmptyTitleOrUrlIsRefused() {
		openFavourites();
		add("示例", "http://a.example/");
		// Reusing the title brings up a confirmation with site_exist, not a second row.
		add("示例", "http://b.example/");
		assertEquals(text(R.string.site_exist), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_exit)).getText().toString());
		// Confirming replaces the old entry, so one row remains, now with the newer URL.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
		assertEquals(Arrays.asList("示例", "http://b.example/"), rows());
		// An empty title and then an empty URL are each refused with their own toast, and the list
		// stays at the single row.
		add("", "http://c.example/");
		assertEquals(text(R.string.newsite_namerror), ShadowToast.getTextOfLatestToast());
		add("空网址", "");
		assertEquals(text(R.string.newsite_infoerror), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("示例", "http://b.example/"), rows());
	}
}
