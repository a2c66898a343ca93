/*
 * Tests the full-image viewer by opening it from a tap on the Recent grid. It tells the full image
 * apart from placeholders by its height, and which wallpaper is shown by the colour of one pixel.
 */
package com.example.hdwallpapersproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.hdwallpaper.hdwallpapersproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest extends AppTestBase {
	/** The full image the viewer shows (400 pixels high), not a placeholder or thumbnail. */
	static Bitmap fullImage(ImageView view) {
		Drawable shown = view.getDrawable();
		// Only a bitmap 400 pixels high counts as the full image, so the loading drawable and
		// thumbnail-sized bitmaps give null.
		if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getHeight() == 400) {
			return ((BitmapDrawable) shown).getBitmap();
		}
		return null;
	}

	@Test
	public void showsTheTappedWallpaperAndTheStrip() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> count(main, R.id.recentgridview) == 50);
		GridView grid = (GridView) main.findViewById(R.id.recentgridview);
		// The third argument is the item id, here set to the position.
		grid.performItemClick(null, 3, 3);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(3, open.getIntExtra("Current_Index", -1));
		assertEquals(grid.getAdapter().getItem(3), open.getSerializableExtra("KEY"));

		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, open).setup().get();
		ImageView image = (ImageView) viewer.findViewById(R.id.fullimage);
		Gallery strip = (Gallery) viewer.findViewById(R.id.horizentallist);
		// The strip holds the same 50 items that were on the grid.
		assertEquals(50, strip.getAdapter().getCount());
		// The strip selection follows "Current_Index" from the intent.
		assertEquals(3, strip.getSelectedItemPosition());
		waitFor(() -> fullImage(image) != null);
		// The top-left pixel serves as a fingerprint of the image now shown.
		int third = fullImage(image).getPixel(0, 0);

		strip.performItemClick(null, 0, 0);
		// Loading is asynchronous, so the test waits until the pixel changes. This relies on items
		// 0 and 3 differing at that pixel.
		waitFor(() -> fullImage(image) != null && fullImage(image).getPixel(0, 0) != third);
		assertNotEquals(third, fullImage(image).getPixel(0, 0));
	}
}
