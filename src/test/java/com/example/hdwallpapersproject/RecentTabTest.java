/*
 * Tests the Recent tab, which loads first when the main screen opens. It covers its menu actions,
 * its 50-item paging against the stub's 160 wallpapers, and the three error paths: no network,
 * service down, and a reply that is not JSON. The error alerts' buttons either retry or close the
 * screen.
 */
package com.example.hdwallpapersproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.hdwallpaper.hdwallpapersproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubservice.WallpaperService;

@RunWith(RobolectricTestRunner.class)
public class RecentTabTest extends AppTestBase {
	/**
	 * The request the tab sends on open and on refresh: the newest wallpapers from offset 0.
	 */
	static final String RECENT = "GetLimitedDramasJSON {\"mylimit\":0}";

	@Test
	public void loadsNewestWallpapersAdAndMenu() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> count(main, R.id.recentgridview) == 50);
		// Opening the main screen fetches only this tab; the other tabs send nothing yet.
		assertEquals(Arrays.asList(RECENT), WallpaperService.requests);
		GridView grid = (GridView) main.findViewById(R.id.recentgridview);
		WallpaperItem first = (WallpaperItem) grid.getAdapter().getItem(0);
		WallpaperItem last = (WallpaperItem) grid.getAdapter().getItem(49);
		// Newest first, so dates only fall down the grid.
		assertTrue(first.getDate().compareTo(last.getDate()) >= 0);
		TextView downloads = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.idlbl);
		// Each cell's label shows the wallpaper's download count.
		assertEquals(String.valueOf(first.getDownload()), downloads.getText().toString());
		assertNotNull(main.findViewById(R.id.adView).getBackground());

		shadowOf(main).clickMenuItem(R.id.action_shuffle);
		// Shuffle replaces the grid with another 50 from its own endpoint.
		waitFor(() -> WallpaperService.requests.size() == 2 && count(main, R.id.recentgridview) == 50);
		assertEquals("GetShuffleWallpapersJSON {\"mylimit\":0}", WallpaperService.requests.get(1));
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		waitFor(() -> WallpaperService.requests.size() == 3 && count(main, R.id.recentgridview) == 50);
		assertEquals(RECENT, WallpaperService.requests.get(2));

		// Sharing goes through a chooser that wraps a text intent.
		shadowOf(main).clickMenuItem(R.id.action_shareapp);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download beautiful wallpapers"));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilOneIsShort() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.recentgridview);
		waitFor(() -> count(main, R.id.recentgridview) == 50);
		WallpaperItem first = (WallpaperItem) grid.getAdapter().getItem(0);
		// Item 20 is far from the end, so no page is requested; settle lets any stray request show
		// up before the count is checked.
		grid.setSelection(20);
		settle();
		assertEquals(1, WallpaperService.requests.size());

		// Selecting the last item asks for the next page at offset 50, and the new items are added
		// after the old ones.
		grid.setSelection(49);
		waitFor(() -> count(main, R.id.recentgridview) == 100);
		assertEquals("GetLimitedDramasJSON {\"mylimit\":50}", WallpaperService.requests.get(1));
		assertEquals(first, grid.getAdapter().getItem(0));
		grid.setSelection(99);
		waitFor(() -> count(main, R.id.recentgridview) == 150);
		grid.setSelection(149);
		// The fourth page holds only 10, which brings the total to 160.
		waitFor(() -> count(main, R.id.recentgridview) == 160);
		grid.setSelection(159);
		// After a page shorter than 50 no more are requested, so the count stays at 4.
		settle();
		assertEquals(4, WallpaperService.requests.size());
	}

	@Test
	public void noNetworkAsksToTryAgain() throws Exception {
		setNetwork(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Network Error", alertTitle());
		// Retrying while still offline brings the same alert back.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Network Error", alertTitle());
		setNetwork(true);
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> count(main, R.id.recentgridview) == 50);

		setNetwork(false);
		// Refresh checks the network again before loading.
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		assertEquals("Network Error", alertTitle());
		// The negative button closes the screen.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void serviceDownShowsAnErrorWhoseOkClosesTheScreen() throws Exception {
		WallpaperService.stop();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the service stopped, the download step fails and its error is shown.
		assertTrue(waitForAlert("Error").startsWith("Error in Downloading data"));
		// No progress dialog is left showing behind the alert.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void replyThatIsNotJsonShowsAnErrorWhoseOkClosesTheScreen() throws Exception {
		replaceService("<html>Service Unavailable</html>");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(waitForAlert("Error").startsWith("Error in data parsing"));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
