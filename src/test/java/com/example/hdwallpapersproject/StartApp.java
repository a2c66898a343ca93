package com.example.hdwallpapersproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.hdwallpaper.hdwallpapersproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as its users do, with Robolectric as the phone and the stub service started:
 * SplashScreen, whose timer opens MainActivity, then prints what the main screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		System.out.println("Splash screen under the bar \"" + splash.getActionBar().getTitle() + "\"");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor(() -> count(main, R.id.recentgridview) > 0);

		ActionBar bar = main.getActionBar();
		StringBuilder tabs = new StringBuilder();
		for (int i = 0; i < bar.getTabCount(); i++) {
			tabs.append(i == bar.getSelectedNavigationIndex() ? " [" + bar.getTabAt(i).getText() + "]" : " " + bar.getTabAt(i).getText());
		}
		System.out.println(main.getTitle() + ", tabs:" + tabs);
		GridView grid = (GridView) main.findViewById(R.id.recentgridview);
		System.out.println("Recent: " + grid.getAdapter().getCount() + " wallpapers, newest first:");
		for (int i = 0; i < 5; i++) {
			WallpaperItem item = (WallpaperItem) grid.getAdapter().getItem(i);
			System.out.println("  " + item.getTitle() + " (" + item.getCategoryName() + ", " + item.getDate() + ", "
					+ item.getDownload() + " downloads)");
		}
	}
}
