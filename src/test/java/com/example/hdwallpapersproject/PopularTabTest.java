/*
 * Tests the Popular tab: it loads only once it is first shown, pages on scroll, and reloads from
 * its menu items, each of which names its own endpoint. The @Before method opens the main screen,
 * so the Recent tab's initial request is always the first one logged.
 */
package com.example.hdwallpapersproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.widget.Adapter;
import android.widget.GridView;

import com.hdwallpaper.hdwallpapersproject.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubservice.WallpaperService;

@RunWith(RobolectricTestRunner.class)
public class PopularTabTest extends AppTestBase {
	MainActivity main;
	GridView grid;

	@Before
	public void openMain() {
		// Runs before each test, so every test starts with the Recent tab showing.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		grid = (GridView) main.findViewById(R.id.populargridview);
	}

	void showTab() {
		ActionBar bar = main.getActionBar();
		bar.selectTab(bar.getTabAt(1));
	}

	/** Picks a menu item and waits for the grid to be filled from the endpoint it names. */
	Adapter reloadFrom(int item, String endpoint) throws Exception {
		// Clearing the log first makes the menu's request the only entry.
		WallpaperService.requests.clear();
		shadowOf(main).clickMenuItem(item);
		waitFor(() -> WallpaperService.requests.size() == 1 && grid.getAdapter().getCount() > 0);
		// Every menu reload starts again from offset 0.
		assertEquals(endpoint + " {\"mylimit\":0}", WallpaperService.requests.get(0));
		return grid.getAdapter();
	}

	@Test
	public void loadsWhenFirstShownAndReloadsFromTheMenu() throws Exception {
		// This single request is the Recent tab's. The Popular grid is still empty until its tab
		// is shown.
		waitFor(() -> WallpaperService.requests.size() == 1);
		assertEquals(0, count(main, R.id.populargridview));
		showTab();
		waitFor(() -> count(main, R.id.populargridview) == 50);
		assertEquals("GetAllPopularWallpaperJSON {\"mylimit\":0}", WallpaperService.requests.get(1));
		WallpaperItem first = (WallpaperItem) grid.getAdapter().getItem(0);
		WallpaperItem last = (WallpaperItem) grid.getAdapter().getItem(49);
		// The grid is ordered by download count, highest first.
		assertTrue(first.getDownload() >= last.getDownload());
		grid.setSelection(49);
		// Reaching the last item fetches the next 50, starting at offset 50.
		waitFor(() -> count(main, R.id.populargridview) == 100);
		assertEquals("GetAllPopularWallpaperJSON {\"mylimit\":50}", WallpaperService.requests.get(2));

		Adapter daily = reloadFrom(R.id.action_daily_popular, "GetDailyPopularWallpaperJSON");
		for (int i = 0; i < daily.getCount(); i++) {
			// Every daily item carries the same date as the first.
			assertEquals(((WallpaperItem) daily.getItem(0)).getDate(), ((WallpaperItem) daily.getItem(i)).getDate());
		}
		reloadFrom(R.id.action_monthly_popular, "GetDailyMonthlyWallpaperJSON");
		reloadFrom(R.id.action_all_popular, "GetAllPopularWallpaperJSON");
		// Refresh goes back to the all-time list, so its first item matches the first load's.
		assertEquals(first.getId(), ((WallpaperItem) reloadFrom(R.id.action_refresh_popular, "GetAllPopularWallpaperJSON").getItem(0)).getId());
	}

	@Test
	public void noNetworkAsksToTryAgain() throws Exception {
		setNetwork(false);
		showTab();
		assertEquals("Network Error", alertTitle());
		setNetwork(true);
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> count(main, R.id.populargridview) == 50);
	}
}
