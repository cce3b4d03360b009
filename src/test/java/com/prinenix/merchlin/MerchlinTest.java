package com.prinenix.merchlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.prinenix.constant.PrinenixConstants;
import com.prinenix.host.Host;
import com.prinenix.intl.R;
import com.prinenix.navigation.ConvertActivityGroup;
import com.prinenix.navigation.WelcomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant circle from grid cell 1, on the stand-in server's shops of Guangzhou. */
@RunWith(RobolectricTestRunner.class)
public class MerchlinTest {
	/**
	 * The city's stored districts file in the app's folder. setUp deletes it, so a test sees it
	 * only after the app downloads it or the test writes it.
	 */
	private static final File CITY_FILE = new File(PrinenixConstants.PROJECT_FILE + "广州.xml");
	/**
	 * A new Host for each test, so its list of started activities starts empty.
	 */
	private Host host;

	@Before
	public void setUp() throws Exception {
		// The server is shared by the JVM; if an earlier test stopped it, this makes it listen
		// again.
		Host.startServer();
		// The folder must exist before the app can write the city's file there.
		Host.mountStorage();
		CITY_FILE.delete();
		// This position reappears on the map as GeoPoint(23129100, 113264400): each degree value
		// is multiplied by a million, e.g. 23.1291 gives 23129100.
		Host.locate(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		host = new Host();
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		// Runs the looper for three seconds after the launch, before any step reaches the home
		// screen through ConvertActivityGroup.group.
		host.run(3000);
	}

	@Test
	public void merchantCircleShowsFiveCategoriesAndKeepsTheDistrictsInTheCitysFile() throws Exception {
		MerchlinMain main = merchants();
		assertEquals(Arrays.asList("美食天下", "休闲娱乐", "逛街购物", "酒店住宿", "生活便利"),
				Host.texts(main.findViewById(R.id.merchlin_listview_view)));
		// The first visit to the merchant circle has stored the districts in the city's file.
		assertTrue(CITY_FILE.isFile());
		main.onBackPressed();
		host.run(500);
		// With the server offline, the districts shown below can only come from the file written
		// above.
		Host.stopServer();
		MerchlinShopList list = category(merchants(), "美食天下");
		assertEquals(Arrays.asList("全部", "越秀区", "天河区", "海珠区", "荔湾区", "白云区", "番禺区"),
				items(list.findViewById(R.id.merchline_spinner_dropdown)));
	}

	@Test
	public void districtsAreReadFromACitysFileWithLineBreaks() throws Exception {
		// The XML has line breaks and indentation between elements; the assertion below shows that
		// only the two city entries become spinner items.
		Files.write(CITY_FILE.toPath(), "<?xml version='1.0' encoding='UTF-8' ?>\n<root>\n  <city name='全部'/>\n  <city name='越秀区'/>\n</root>\n"
				.getBytes(StandardCharsets.UTF_8));
		MerchlinShopList list = category(merchants(), "美食天下");
		assertEquals(Arrays.asList("全部", "越秀区"), items(list.findViewById(R.id.merchline_spinner_dropdown)));
	}

	@Test
	public void districtAndSubcategoryNarrowTheShopList() throws Exception {
		MerchlinMain main = merchants();
		MerchlinShopList list = category(main, "美食天下");
		// Both pick calls select an item and run the looper, so the shop list reloads for each
		// choice.
		pick(list, R.id.merchline_spinner_dropdown, "越秀区");
		pick(list, R.id.merchline_spinner_type, "粤菜");
		awaitShops(list, "越秀粤味酒家", "西湖路早茶楼", "北京路烧鹅档", "越华路点心坊", "农林下路粤菜馆");
		// The subcategory stays on 粤菜, so this district gives an empty list; awaitShops with no
		// names waits for exactly that.
		pick(list, R.id.merchline_spinner_dropdown, "白云区");
		awaitShops(list);
		list.onBackPressed();
		host.run(500);
		MerchlinShopList life = category(main, "生活便利");
		pick(life, R.id.merchline_spinner_type, "停车场");
		awaitShops(life, "番禺市桥停车场");
	}

	@Test
	public void footerLoadsTheNextShopsOnce() throws Exception {
		MerchlinShopList list = category(merchants(), "美食天下");
		final ListView rows = (ListView) list.findViewById(R.id.merchline_listview_listfood);
		// The first page holds 20 shops.
		assertEquals(20, shops(rows).size());
		tapFooter(rows);
		await(() -> shops(rows).size() > 20);
		// The footer adds 6 more, 26 in all; the set of 26 distinct names shows that no shop was
		// added twice.
		assertEquals(26, shops(rows).size());
		assertEquals(26, new HashSet<String>(shops(rows)).size());
	}

	@Test
	public void starTierCountsTasteEnvironmentAndServiceAlike() throws Exception {
		MerchlinMain main = merchants();
		MerchlinShopList food = category(main, "美食天下");
		// 北京路牛杂店 has taste ratings only, 越秀粤味酒家 all three
		assertEquals(R.drawable.merchline_shop_star1, star(food, "北京路牛杂店"));
		assertEquals(R.drawable.merchline_shop_star4, star(food, "越秀粤味酒家"));
		food.onBackPressed();
		host.run(500);
		// A shop in another category, shown with the zero-star picture.
		assertEquals(R.drawable.merchline_shop_star0, star(category(main, "生活便利"), "越秀储蓄所"));
	}

	@Test
	public void shopDetailShowsScoresStarsPhotoAndOpensMorePhotosAndComments() throws Exception {
		MerchlinShopdetail detail = detail(category(merchants(), "美食天下"), "珠江新城西餐厅");
		List<String> texts = Host.texts(detail.getWindow().getDecorView());
		// The texts of the whole window are collected, so containsAll ignores order and other
		// labels; the message shows what was found.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("珠江新城西餐厅", "人均价￥150",
				"天河区花城大道20号", "020-38880004")));
		// Non-breaking spaces are turned into plain spaces before the comparison.
		assertEquals("口味:9 环境:12 服务:11", ((TextView) detail.findViewById(R.id.shopitemintegral)).getText()
				.toString().replace('\u00a0', ' '));
		assertEquals(R.drawable.merchline_shop_star4, resourceOf(detail.findViewById(R.id.shopitemscore)));
		// The progress bar is gone once the photo has loaded; the image must then differ from the
		// no-photo placeholder.
		await(() -> detail.findViewById(R.id.shopprogressBar).getVisibility() == View.GONE);
		assertNotEquals(R.drawable.mer_nophoto, resourceOf(detail.findViewById(R.id.shopitemimg)));
		detail.findViewById(R.id.btnmorecomment).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call reads the photos
		// intent. The looper is not run in between, so the host never launches these screens.
		String comments = shadowOf(detail).getNextStartedActivity().getStringExtra("url");
		// The comments page is served on port 5208, one of the ports Host.startServer opens.
		assertTrue(comments, comments.endsWith(":5208/shop/1004/comments.html"));
		detail.findViewById(R.id.btnmoreimg).performClick();
		String photos = shadowOf(detail).getNextStartedActivity().getStringExtra("url");
		assertTrue(photos, photos.endsWith(":5208/photos/shop.png"));
	}

	@Test
	public void shopWithoutCoordinatesOpensNoMap() throws Exception {
		MerchlinShopList life = category(merchants(), "生活便利");
		pick(life, R.id.merchline_spinner_dropdown, "白云区");
		awaitShops(life, "白云社区医院");
		MerchlinShopdetail detail = detail(life, "白云社区医院");
		detail.findViewById(R.id.merchlin_map).performClick();
		// A shop without coordinates only gets a toast.
		assertEquals("商家暂无地图坐标", ShadowToast.getTextOfLatestToast());
		// null means the detail screen asked for no map screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void mapShowsTheShopsPopupAndRoutesFromTheUsersPosition() throws Exception {
		MerchlinShopdetail detail = detail(category(merchants(), "美食天下"), "越秀粤味酒家");
		detail.findViewById(R.id.merchlin_map).performClick();
		host.run(500);
		// run(500) has let the host launch the map screen that the click requested.
		final MerchlinMapOverlay map = (MerchlinMapOverlay) host.top();
		final MapView view = MerchlinMapOverlay.mMapView;
		// Waits for the two overlays; the route sits at index 0.
		await(() -> view.getOverlays().size() == 2);
		assertTrue(view.getOverlays().get(0) instanceof TransitOverlay);
		// the route starts at the user's position, where the map is centred
		assertEquals(new Point(view.getWidth() / 2, view.getHeight() / 2),
				view.getProjection().toPixels(new GeoPoint(23129100, 113264400), null));
		// The shop at 23.131, 113.261, in millionths of a degree.
		Point shop = view.getProjection().toPixels(new GeoPoint(23131000, 113261000), null);
		// tap sends a down event and, 50 ms later, an up event at one pixel; here that is 5 pixels
		// above the shop's point.
		tap(view, shop.x, shop.y - 5);
		assertEquals(View.VISIBLE, MerchlinMapOverlay.mPopView.getVisibility());
		assertEquals(Arrays.asList("越秀粤味酒家", "越秀区北京路12号"), Host.texts(MerchlinMapOverlay.mPopView));
		// Button 2 switches the route from transit to driving; index 0 then holds a RouteOverlay
		// and the button shows its "on" picture.
		map.findViewById(R.id.merchlin_shopmap_button2).performClick();
		host.run(300);
		assertTrue(view.getOverlays().get(0) instanceof RouteOverlay);
		assertEquals(R.drawable.bus_mode_driving_on, resourceOf(map.findViewById(R.id.merchlin_shopmap_button2)));
		// Button 3 switches to walking in the same way.
		map.findViewById(R.id.merchlin_shopmap_button3).performClick();
		host.run(300);
		assertTrue(view.getOverlays().get(0) instanceof RouteOverlay);
		assertEquals(R.drawable.bus_mode_walk_on, resourceOf(map.findViewById(R.id.merchlin_shopmap_button3)));
	}

	@Test
	public void theNextLocationFixKeepsTheChosenRouteMode() throws Exception {
		MerchlinShopdetail detail = detail(category(merchants(), "美食天下"), "越秀粤味酒家");
		detail.findViewById(R.id.merchlin_map).performClick();
		host.run(500);
		MerchlinMapOverlay map = (MerchlinMapOverlay) host.top();
		final MapView view = MerchlinMapOverlay.mMapView;
		await(() -> view.getOverlays().size() == 2);
		map.findViewById(R.id.merchlin_shopmap_button3).performClick();
		host.run(300);
		// A new position arrives after walking was chosen.
		Host.locate(23.1300, 113.2650, "广东省广州市越秀区示例路2号", "广州");
		host.run(300);
		// The redrawn route is still a walking RouteOverlay, not transit, and button 3 keeps its
		// "on" picture.
		assertTrue(view.getOverlays().get(0) instanceof RouteOverlay);
		assertEquals(View.GONE, map.findViewById(R.id.merchlin_shopmap_textview).getVisibility());
		assertEquals(R.drawable.bus_mode_walk_on, resourceOf(map.findViewById(R.id.merchlin_shopmap_button3)));
	}

	@Test
	public void keywordFindsItsShopsAndLandsInTheHistory() throws Exception {
		MerchlinMain main = merchants();
		MerchlinSearchInput input = searchInput(main);
		AutoCompleteTextView box = (AutoCompleteTextView) input.findViewById(R.id.merchlin_edit_search);
		box.setText("烧鹅");
		// Puts the cursor after the two characters, as typing would leave it.
		box.setSelection(2);
		// Enter is sent as a down and an up event, as a keyboard sends it.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		MerchlinSearchList results = searchList();
		assertEquals("烧鹅的搜索结果", ((TextView) results.findViewById(R.id.merchlin_keywordtitle_textview)).getText().toString());
		assertEquals(Arrays.asList("北京路烧鹅档"), shops((ListView) results.findViewById(R.id.merchlin_searchresult_listview)));
		results.onBackPressed();
		host.run(500);
		input.findViewById(R.id.merchlin_btn_cancel).performClick();
		host.run(500);
		input = searchInput(main);
		// After cancelling and reopening the search box, the history lists the keyword.
		assertEquals(Arrays.asList("烧鹅"), Host.texts(input.findViewById(R.id.searchlists)));
		final AutoCompleteTextView again = (AutoCompleteTextView) input.findViewById(R.id.merchlin_edit_search);
		// Suggestions come from the history alone: 北 matches no entry there, and 烧 below matches
		// 烧鹅.
		again.setText("北");
		await(() -> again.getAdapter().getCount() == 0);
		again.setText("烧");
		await(() -> again.getAdapter().getCount() == 1);
		assertEquals("烧鹅", ((TextView) again.getAdapter().getView(0, null, null)).getText().toString());
	}

	@Test
	public void searchResultsLoadMoreAndNarrowByCategory() throws Exception {
		// Searching by a district name finds 27 shops: 20 on the first page, 7 from the footer.
		MerchlinSearchList results = search(searchInput(merchants()), "越秀区");
		final ListView rows = (ListView) results.findViewById(R.id.merchlin_searchresult_listview);
		assertEquals(20, shops(rows).size());
		tapFooter(rows);
		await(() -> shops(rows).size() > 20);
		assertEquals(27, new HashSet<String>(shops(rows)).size());
		assertEquals(27, shops(rows).size());
		// Narrowing first by category, then by subcategory, leaves the 5 shops of that district's
		// list.
		pick(results, R.id.merchline_spinner_searchtype, "美食天下");
		pick(results, R.id.merchline_spinner_searchstype, "粤菜");
		await(() -> shops(rows).size() == 5);
		assertEquals(Arrays.asList("越秀粤味酒家", "西湖路早茶楼", "北京路烧鹅档", "越华路点心坊", "农林下路粤菜馆"), shops(rows));
	}

	@Test
	public void searchWithoutMatchesSaysSo() throws Exception {
		MerchlinSearchList results = search(searchInput(merchants()), "火锅");
		assertEquals("没能搜索到'火锅'", ((TextView) results.findViewById(R.id.merchlin_text_notresut)).getText().toString());
		// With no matches, the result list is hidden and only the message shows.
		assertEquals(View.GONE, results.findViewById(R.id.merchlin_searchresult_listview).getVisibility());
	}

	@Test
	public void withoutTheCitysDistrictsASearchFindsNothingAndACategoryShowsNoShops() throws Exception {
		Host.stopServer(); // the districts' download fails
		// Deleted again so that no stored districts are left for the app to read.
		CITY_FILE.delete();
		MerchlinMain main = merchants();
		MerchlinSearchList results = search(searchInput(main), "烧鹅");
		assertEquals("没能搜索到'烧鹅'", ((TextView) results.findViewById(R.id.merchlin_text_notresut)).getText().toString());
		results.onBackPressed();
		host.run(500);
		// The search input is on top again after the results closed; its cancel button closes it.
		host.top().findViewById(R.id.merchlin_btn_cancel).performClick();
		host.run(500);
		ListView categories = (ListView) main.findViewById(R.id.merchlin_listview_view);
		// Category row 0 is opened while no districts are known.
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		MerchlinShopList list = await(MerchlinShopList.class);
		host.run(1000);
		// The shop list stays open after a further second, and it shows no shops.
		assertEquals(list, host.top());
		assertEquals(0, shops((ListView) list.findViewById(R.id.merchline_listview_listfood)).size());
	}

	@Test
	public void historyTappedOfflineWarnsAndTheResultsScreenCloses() throws Exception {
		MerchlinMain main = merchants();
		MerchlinSearchInput input = searchInput(main);
		search(input, "烧鹅").onBackPressed();
		host.run(500);
		input.findViewById(R.id.merchlin_btn_cancel).performClick();
		host.run(500);
		input = searchInput(main);
		ConnectivityManager cm = (ConnectivityManager) input.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and none listed, the app's connectivity check sees the device as
		// offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).clearAllNetworks();
		ListView history = (ListView) input.findViewById(R.id.searchlists);
		// Row 0 of the history is the keyword searched above; tapping it searches that keyword
		// again.
		history.performItemClick(history.getChildAt(0), 0, 0);
		host.run(500);
		MerchlinSearchList results = (MerchlinSearchList) host.top();
		// The offline search leaves the results screen on top, with a warning dialog.
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("网络异常", shadowOf(warning).getTitle().toString());
		// The positive button finishes the results screen; host.run then destroys it and the
		// search input comes back on top.
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(500);
		assertTrue(results.isDestroyed());
		assertEquals(input, host.top());
	}

	@Test
	public void nearbyShopsChangeWithTheDistanceAndType() throws Exception {
		MerchlinShopList list = category(merchants(), "美食天下");
		list.findViewById(R.id.merchline_button_nearby).performClick();
		MerchlinNearby nearby = await(MerchlinNearby.class);
		final ListView rows = (ListView) nearby.findViewById(R.id.merchline_listview_listfood);
		await(() -> rows.getAdapter() != null);
		assertEquals(20, shops(rows).size());
		tapFooter(rows);
		await(() -> shops(rows).size() > 20);
		// The first distance, 500 m, gives 21 shops: 20 on the first page and 1 from the footer.
		assertEquals(21, shops(rows).size()); // within 500 m
		pick(nearby, R.id.merchline_spinner_dropdown, "1000米");
		// A new distance reloads from the first page, 20 shops.
		await(() -> shops(rows).size() == 20);
		tapFooter(rows);
		await(() -> shops(rows).size() > 20);
		// At 1000 m the two pages hold 23 distinct shops.
		assertEquals(23, new HashSet<String>(shops(rows)).size());
		pick(nearby, R.id.merchline_spinner_type, "粤菜");
		// Fewer than 20 shows that the subcategory has narrowed the list.
		await(() -> shops(rows).size() < 20);
		assertEquals(Arrays.asList("越秀粤味酒家", "西湖路早茶楼", "北京路烧鹅档", "越华路点心坊"), shops(rows));
	}

	@Test
	public void nearbyLeftBeforeTheFirstFixLoadsItsShopsOnReturn() throws Exception {
		MerchlinShopList list = category(merchants(), "美食天下");
		LocationManager lm = (LocationManager) list.getSystemService(Context.LOCATION_SERVICE);
		// Clears the last known position, so the nearby screen starts with no position.
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null); // no fix yet
		list.findViewById(R.id.merchline_button_nearby).performClick();
		// Launched directly with the intent the list asked for. Reading that intent removes it, so
		// host.run will not start the screen a second time.
		MerchlinNearby nearby = host.launch(MerchlinNearby.class, shadowOf(list).getNextStartedActivity());
		// Putting a plain Activity on top pauses and stops the nearby screen.
		Activity other = host.launch(Activity.class, new Intent()); // the user leaves the screen
		host.run(300);
		// The position arrives while the nearby screen is stopped.
		Host.locate(23.1291, 113.2644, "广东省广州市越秀区示例路1号", "广州");
		// Once other is finished, host.run destroys it and, because it was on top, restarts and
		// resumes the nearby screen below it.
		other.finish();
		host.run(300);
		final ListView rows = (ListView) nearby.findViewById(R.id.merchline_listview_listfood);
		await(() -> rows.getAdapter() != null);
		assertEquals(20, shops(rows).size());
	}

	// ---- the user's steps ----

	/** Grid cell 1 of the home screen, once the districts are in. */
	private MerchlinMain merchants() throws Exception {
		// The home screen is the group's current child; ShadowGroup makes getCurrentActivity
		// return it.
		Activity home = ConvertActivityGroup.group.getCurrentActivity();
		((AdapterView<?>) home.findViewById(R.id.my_gridview)).performItemClick(null, 1, 1);
		final MerchlinMain main = await(MerchlinMain.class);
		// Waits until the label shows the city that setUp gave the geocoder.
		await(() -> "广州".equals(((TextView) main.findViewById(R.id.merchlin_textview_here)).getText().toString()));
		return main;
	}

	private MerchlinShopList category(MerchlinMain main, String name) throws Exception {
		ListView categories = (ListView) main.findViewById(R.id.merchlin_listview_view);
		// The row index is taken from the visible texts, which works because each category row
		// shows one text.
		int position = Host.texts(categories).indexOf(name);
		// getChildAt takes the row's on-screen index; here that is the same as the position
		// because all five rows fit on screen.
		categories.performItemClick(categories.getChildAt(position), position, position);
		final MerchlinShopList list = await(MerchlinShopList.class);
		// The shop list counts as loaded once it has an adapter.
		await(() -> ((ListView) list.findViewById(R.id.merchline_listview_listfood)).getAdapter() != null);
		return list;
	}

	private MerchlinShopdetail detail(Activity list, String shop) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.merchline_listview_listfood);
		int position = shops(rows).indexOf(shop);
		// Scrolls the row into view, and the looper lays it out. The child index is then the
		// adapter position minus the first visible position, e.g. 25 − 18 = 7.
		rows.setSelection(position);
		host.run(200);
		rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, position);
		final MerchlinShopdetail detail = await(MerchlinShopdetail.class);
		// The map button shows once the shop's details are in.
		await(() -> detail.findViewById(R.id.merchlin_map).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** The search box of the merchant circle; the device gives the new screen's box the focus. */
	private MerchlinSearchInput searchInput(MerchlinMain main) throws Exception {
		main.findViewById(R.id.merchlin_edit_search).performClick();
		MerchlinSearchInput input = await(MerchlinSearchInput.class);
		View box = input.findViewById(R.id.merchlin_edit_search);
		// The box asks for focus, and the activity records it as focused, as a device would when
		// the screen opens.
		box.requestFocus();
		shadowOf(input).setCurrentFocus(box);
		return input;
	}

	private MerchlinSearchList search(MerchlinSearchInput input, String keyword) throws Exception {
		((TextView) input.findViewById(R.id.merchlin_edit_search)).setText(keyword);
		input.findViewById(R.id.merchlin_btn_search).performClick();
		return searchList();
	}

	private MerchlinSearchList searchList() throws Exception {
		final MerchlinSearchList results = await(MerchlinSearchList.class);
		// When the no-results text is shown, there is nothing more to wait for; otherwise the wait
		// lasts until the result list has an adapter.
		await(() -> !results.findViewById(R.id.merchlin_text_notresut).isShown()
				? ((ListView) results.findViewById(R.id.merchlin_searchresult_listview)).getAdapter() != null
				: true);
		return results;
	}

	private void pick(Activity screen, int spinner, String item) {
		AdapterView<?> view = (AdapterView<?>) screen.findViewById(spinner);
		int position = items(view).indexOf(item);
		// The failure message lists the items the spinner has.
		assertTrue(item + " in " + items(view), position >= 0);
		view.setSelection(position);
		// The selection listener and any reload it starts run within these 300 ms.
		host.run(300);
	}

	/** Scrolls to the bottom of the list and taps its "查看更多" footer. */
	private void tapFooter(ListView rows) {
		// getCount includes the footer, so the last position is the footer itself, and after
		// layout it is the last child.
		rows.setSelection(rows.getCount() - 1);
		host.run(300);
		View footer = rows.getChildAt(rows.getChildCount() - 1);
		assertEquals(Arrays.asList("查看更多"), Host.texts(footer));
		footer.performClick();
	}

	private static void tap(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Both events share one down time; the up event comes 50 ms later.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	// ---- what the screens show ----

	private void awaitShops(Activity list, String... expected) throws Exception {
		final ListView rows = (ListView) list.findViewById(R.id.merchline_listview_listfood);
		final List<String> want = Arrays.asList(expected);
		// await never throws when time runs out; the assertion below reports the list that was
		// shown instead.
		await(() -> shops(rows).equals(want));
		assertEquals(want, shops(rows));
	}

	/** The shops a list shows, by name (the footer left out). */
	private static List<String> shops(ListView rows) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = rows.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// The footer's item is not a Map, so it is skipped; names are read from the
			// "ShopTitle" key.
			if (adapter.getItem(i) instanceof Map) {
				out.add((String) ((Map<?, ?>) adapter.getItem(i)).get("ShopTitle"));
			}
		}
		return out;
	}

	/** The star picture of a shop's row. */
	private int star(Activity list, String shop) {
		ListView rows = (ListView) list.findViewById(R.id.merchline_listview_listfood);
		int position = shops(rows).indexOf(shop);
		rows.setSelection(position);
		host.run(200);
		// The same scroll-then-subtract step as in detail finds the row's on-screen child.
		View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
		return resourceOf(row.findViewById(R.id.merchline_imageview_shopimg));
	}

	private static int resourceOf(View image) {
		// The resource id the drawable was created from, to compare with R.drawable ids.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static List<String> items(View spinner) {
		AdapterView<?> view = (AdapterView<?>) spinner;
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			out.add(view.getAdapter().getItem(i).toString());
		}
		return out;
	}

	// ---- waiting for the app's background work (the server answers in real time) ----

	@SuppressWarnings("unchecked")
	private <T extends Activity> T await(final Class<T> screen) throws Exception {
		// The screen counts as reached once an instance of the class is the host's top activity.
		await(() -> screen.isInstance(host.top()));
		return (T) host.top();
	}

	private void await(BooleanSupplier done) throws Exception {
		// Up to 100 rounds of a 100 ms looper run and a 30 ms real sleep. The final run(100) lets
		// work queued right after the condition held finish.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			host.run(100);
			Thread.sleep(30);
		}
		host.run(100);
	}

	@Test
	public void starTierFollowsTheAverageScoreInTheListNearbyAndSearch() throws Exception {
		MerchlinMain main = merchants();
		MerchlinShopList food = category(main, "美食天下");
		// averages of taste, environment and service: 2, 3.33, 4.33, 10
		assertEquals(R.drawable.merchline_shop_star1, star(food, "江南西肠粉店"));
		assertEquals(R.drawable.merchline_shop_star2, star(food, "北京路云吞面"));
		assertEquals(R.drawable.merchline_shop_star3, star(food, "北京路双皮奶"));
		assertEquals(R.drawable.merchline_shop_star4, star(food, "越秀粤味酒家"));
		food.findViewById(R.id.merchline_button_nearby).performClick();
		final MerchlinNearby nearby = await(MerchlinNearby.class);
		await(() -> ((ListView) nearby.findViewById(R.id.merchline_listview_listfood)).getAdapter() != null);
		// The nearby list shows the same shop in the same tier.
		assertEquals(R.drawable.merchline_shop_star3, star(nearby, "北京路双皮奶"));
		nearby.onBackPressed();
		host.run(500);
		food.onBackPressed();
		host.run(500);
		ListView results = (ListView) search(searchInput(main), "云吞").findViewById(R.id.merchlin_searchresult_listview);
		// The search for 云吞 puts 北京路云吞面 first, in the same star2 tier as in the category list.
		assertEquals(R.drawable.merchline_shop_star2, resourceOf(results.getChildAt(0).findViewById(R.id.merchline_imageview_shopimg)));
	}
}
