/*
 * Checks that the action bar shows three tabs and that the tabs and the pager stay in step,
 * whichever one is moved.
 */
package com.example.hdwallpapersproject;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

import com.hdwallpaper.hdwallpapersproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {
	@Test
	public void showsThreeTabsAndSwitchesBetweenThem() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = main.getActionBar();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(3, bar.getTabCount());
		assertEquals("Recent", bar.getTabAt(0).getText());
		assertEquals("Popular", bar.getTabAt(1).getText());
		assertEquals("Categories", bar.getTabAt(2).getText());

		// Selecting a tab moves the pager at once, with no looper run needed.
		bar.selectTab(bar.getTabAt(2));
		assertEquals(2, pager.getCurrentItem());
		waitFor(() -> count(main, R.id.categorieslv) == 5);
		// Moving the pager selects the matching tab through the page-change listener.
		pager.setCurrentItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());
		// The popular grid then fills, showing the page was really shown.
		waitFor(() -> count(main, R.id.populargridview) == 50);
	}
}
