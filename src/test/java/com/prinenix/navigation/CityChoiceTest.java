/*
 * Checks the city choice on the home screen. startIn sets a position and its geocoded city,
 * launches the welcome screen and runs the looper for three seconds. openChooser taps the city
 * button, and choose taps a row and waits until the chooser has left the top, when the city's data
 * has been downloaded or the download has failed. Each test then checks the city name on
 * MainActivity, the saved CurrentCity setting and the site directory opened from grid cell 0.
 */
package com.prinenix.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beem.project.beem.BeemApplication;
import com.prinenix.host.Host;
import com.prinenix.intl.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The city chosen on the home screen; its navigation data is downloaded and stored, the city saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class CityChoiceTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		// The server is static for the JVM; this makes it listen again if another test stopped it.
		Host.startServer();
		host = new Host();
	}

	private void startIn(String city, double lat, double lng) {
		Host.locate(lat, lng, "广东省" + city + "市示例路1号", city);
		host.launch(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
		host.run(3000);
	}

	/** Taps a row of the chooser on top and waits until the chooser has closed (download done or failed). */
	private void choose(int listId, int row) throws Exception {
		Activity chooser = host.top();
		((ListView) chooser.findViewById(listId)).performItemClick(null, row, row);
		// Waits up to 50 rounds of a real sleep and a looper run, about ten seconds, for the
		// chooser to close.
		for (int i = 0; i < 50 && host.top() == chooser; i++) {
			Thread.sleep(100);
			host.run(100);
		}
	}

	private void openChooser() {
		MainActivity.mainInstance.findViewById(R.id.choosecity).performClick();
		host.run(200);
	}

	/** Texts of the directory opened from grid cell 0, every group expanded. */
	static List<String> directory() {
		((GridView) MainActivity.mainInstance.findViewById(R.id.my_gridview)).performItemClick(null, 0, 0);
		return SiteDirectoryTest.expandedTexts();
	}

	@Test
	public void choosingASecondCityReplacesTheDirectoryWithThatCitysSites() throws Exception {
		startIn("广州", 23.1291, 113.2644);
		openChooser();
		choose(R.id.ListView_cities, 1);
		assertEquals("深圳", ((TextView) MainActivity.mainInstance.findViewById(R.id.now_cityname)).getText().toString());
		assertEquals("深圳", BeemApplication.settings.getString("CurrentCity", null));
		List<String> sites = directory();
		assertTrue(sites.contains("南山租房"));
		assertFalse(sites.contains("越秀租房"));
	}

	@Test
	public void aCityWithoutDataFromMoreCitiesFailsAndKeepsTheCityAndItsSites() throws Exception {
		startIn("广州", 23.1291, 113.2644);
		openChooser();
		// Row 4 opens the further-cities chooser instead of choosing a city.
		choose(R.id.ListView_cities, 4);
		assertTrue(host.top() instanceof ChooseMoreCity);
		choose(R.id.morecity_listview, 2);
		// A city without data gives the timeout hint, and the earlier city stays as it was.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hint2_timeout), ShadowToast.getTextOfLatestToast());
		assertEquals("广州", ((TextView) MainActivity.mainInstance.findViewById(R.id.now_cityname)).getText().toString());
		assertEquals("广州", BeemApplication.settings.getString("CurrentCity", null));
		assertTrue(directory().contains("越秀租房"));
	}

	@Test
	public void startingInACityWithoutDataKeepsTheDirectoryClosedUntilACityWithDataIsChosen() throws Exception {
		startIn("北京", 39.9042, 116.4074);
		// Starting in a city without data leaves the navigation data marked not ready, so grid
		// cell 0 shows the loading toast below.
		assertFalse(BeemApplication.NaviReady);
		((GridView) MainActivity.mainInstance.findViewById(R.id.my_gridview)).performItemClick(null, 0, 0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.navidata_loading), ShadowToast.getTextOfLatestToast());
		openChooser();
		choose(R.id.ListView_cities, 0);
		assertTrue(directory().contains("越秀租房"));
	}
}
