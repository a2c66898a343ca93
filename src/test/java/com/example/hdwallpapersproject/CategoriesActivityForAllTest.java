/*
 * Tests the screen for one category, reached the way a user reaches it: through the Categories
 * tab's row click. With the stub service, the first category, "Nature", has 60 wallpapers. The
 * screen fetches them in pages of 50, and the test checks the requests it sends, the grid count
 * and the error alerts.
 */
package com.example.hdwallpapersproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.hdwallpaper.hdwallpapersproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import stubservice.WallpaperService;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityForAllTest extends AppTestBase {
	@Test
	public void showsTheTappedCategoryPagesAndGoesUp() throws Exception {
		// Opens the main screen on the Categories tab and waits for its five rows.
		MainActivity main = CategoriesTabTest.showCategories();
		CategoriesActivityForAll screen = Robolectric
				.buildActivity(CategoriesActivityForAll.class, CategoriesTabTest.tapCategory(main, 0)).setup().get();
		GridView grid = (GridView) screen.findViewById(R.id.catactivitygridview);
		View empty = screen.findViewById(android.R.id.empty);
		// The grid uses the layout's empty view, which must be hidden once items arrive.
		assertEquals(empty, grid.getEmptyView());
		waitFor(() -> count(screen, R.id.catactivitygridview) == 50);
		assertEquals(View.GONE, empty.getVisibility());
		assertTrue(WallpaperService.requests.contains(
				"GetLimitedCategoriesWallpaperJSON {\"startlimit\":0,\"endlimit\":50,\"categoryname\":\"Nature\"}"));
		for (int i = 0; i < 50; i++) {
			assertEquals("Nature", ((WallpaperItem) grid.getAdapter().getItem(i)).getCategoryName());
		}

		// Selecting the last of the 50 items asks for the next page, 50 to 100. Only 10 are left,
		// so the grid grows to 60.
		grid.setSelection(49);
		waitFor(() -> count(screen, R.id.catactivitygridview) == 60);
		assertEquals("GetLimitedCategoriesWallpaperJSON {\"startlimit\":50,\"endlimit\":100,\"categoryname\":\"Nature\"}",
				WallpaperService.requests.get(WallpaperService.requests.size() - 1));
		Set<Integer> ids = new HashSet<>();
		for (int i = 0; i < 60; i++) {
			// HashSet.add returns false on a repeat, so no wallpaper appears on both pages.
			assertTrue(ids.add(((WallpaperItem) grid.getAdapter().getItem(i)).getId()));
		}
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noNetworkAsksToTryAgain() throws Exception {
		// A category built by hand, with only a title, is enough to open the screen.
		CategoriesItems category = new CategoriesItems();
		category.setTitle("Space");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CategoriesActivityForAll.class).putExtra("KEY", category);
		setNetwork(false);
		Robolectric.buildActivity(CategoriesActivityForAll.class, open).setup();
		// The network check runs during setup, so the alert is already up without waiting.
		assertEquals("Network Error", alertTitle());
		setNetwork(true);
		press(DialogInterface.BUTTON_POSITIVE);
		// After the retry exactly one request goes out, for the category taken from the intent.
		waitFor(() -> WallpaperService.requests.size() == 1);
		assertTrue(WallpaperService.requests.get(0).endsWith("\"categoryname\":\"Space\"}"));
	}

	@Test
	public void withoutTheCategoryShowsUnknownError() throws Exception {
		// No "KEY" extra at all, so the screen has no category to load.
		CategoriesActivityForAll screen = Robolectric.buildActivity(CategoriesActivityForAll.class).setup().get();
		assertTrue(waitForAlert("Error").startsWith("Unknown error occured"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}
}
