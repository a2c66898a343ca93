/*
 * Tests the Categories tab of the main screen, using the five categories the stub service returns.
 * Its two helpers are shared with CategoriesActivityForAllTest: one opens the tab, the other taps
 * a row and returns the intent the tap starts.
 */
package com.example.hdwallpapersproject;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hdwallpaper.hdwallpapersproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubservice.WallpaperService;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTabTest extends AppTestBase {
	/**
	 * Selecting the third tab moves the pager there, and the list then fills from the service.
	 */
	static MainActivity showCategories() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = main.getActionBar();
		bar.selectTab(bar.getTabAt(2));
		waitFor(() -> count(main, R.id.categorieslv) == 5);
		return main;
	}

	/** Taps the row of this position, as a user does, and gives what that starts. */
	static Intent tapCategory(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.categorieslv);
		// No row view is passed, and the id given equals the position.
		list.performItemClick(null, position, position);
		// getNextStartedActivity removes the intent it returns, so each tap's intent can be read
		// once.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void listsCategoriesAndOpensOne() throws Exception {
		MainActivity main = showCategories();
		ListView list = (ListView) main.findViewById(R.id.categorieslv);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Nature", ((TextView) row.findViewById(R.id.listtitle)).getText().toString());
		// The row's count label is the number of wallpapers in parentheses.
		assertEquals("(60)", ((TextView) row.findViewById(R.id.listcount)).getText().toString());

		shadowOf(main).clickMenuItem(R.id.action_refresh_category);
		// Two category requests means the one made on first display plus the refresh. The count
		// check waits for the list to be filled again.
		waitFor(() -> WallpaperService.requests.stream().filter(r -> r.startsWith("GetWallpapersCategoryJSON")).count() == 2
				&& count(main, R.id.categorieslv) == 5);

		Intent open = tapCategory(main, 1);
		assertEquals(CategoriesActivityForAll.class.getName(), open.getComponent().getClassName());
		// Row 1 is "Animal", and its whole item travels under "KEY".
		assertEquals("Animal", ((CategoriesItems) open.getSerializableExtra("KEY")).getTitle());
	}
}
