/*
 * Runs each of the three top-level loaders directly against the stub service, checking what each
 * one stores on the application and what it reports back. SplashScreen serves as the TaskCallback
 * in the success cases. In the failure case a recording callback is used instead, so any callback
 * that fires would show up.
 */
package com.example.hdwallpapersproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;

import com.hdwallpaper.hdwallpapersproject.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubservice.WallpaperService;

/** The top-level loaders, with SplashScreen as their TaskCallback. */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest extends AppTestBase {
	/**
	 * The loaders get a full URL. Its last path segment names the endpoint that the stub logs.
	 */
	static final String SERVICE = "http://wallpaper-feed.example/wcfservice/MyDramaService.svc/";
	SplashScreen splash;
	ProgressBar pb;
	GlobalVariables global;

	@Before
	public void openSplash() {
		splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		pb = (ProgressBar) splash.findViewById(R.id.progressbar);
		// The application object is where the loaders leave the adapters they build.
		global = (GlobalVariables) splash.getApplication();
	}

	@Test
	public void wallpapersLoaderPublishesItsAdapterAndOpensMain() throws Exception {
		long start = SystemClock.uptimeMillis();
		new AsyncForWallpapers(splash, pb, splash).execute(SERVICE + "GetLimitedDramasJSON");
		waitFor(() -> global.getGridAdapter() != null);
		// Main is already open well before the splash's own 2000 ms timer, so the loader's
		// callback is what opened it.
		assertTrue("before the splash's own timer", SystemClock.uptimeMillis() - start < 2000);
		assertEquals(50, global.getGridAdapter().getCount());
		// This loader asks for 50 items, while the Recent tab's own loads send 0.
		assertEquals("GetLimitedDramasJSON {\"mylimit\":50}", WallpaperService.requests.get(0));
		assertEquals(View.INVISIBLE, pb.getVisibility());
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void popularLoaderPublishesItsAdapter() throws Exception {
		new AsyncForPopularTab(splash, pb, splash).execute(SERVICE + "GetAllPopularWallpaperJSON");
		waitFor(() -> global.getPopulartabadapter() != null);
		assertEquals(50, global.getPopulartabadapter().getCount());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void failedLoadsDoNotReportDone() throws Exception {
		WallpaperService.stop();
		List<String> calls = new ArrayList<>();
		TaskCallback callback = new TaskCallback() {
			public void done() {
				calls.add("done");
			}

			public void DoneAsyncWallpapers() {
				calls.add("DoneAsyncWallpapers");
			}
		};
		// All three loaders share one progress bar and the same recording callback.
		List<AsyncTask<String, Void, String>> tasks = Arrays.asList(new AsyncForWallpapers(splash, pb, callback),
				new AsyncForPopularTab(splash, pb, callback), new AsyncForCategories(splash, pb, callback));
		for (AsyncTask<String, Void, String> task : tasks) {
			// The endpoint name hardly matters here because the service is stopped, so every load
			// fails.
			task.execute(SERVICE + "GetLimitedDramasJSON");
			// Each task finishes before the next starts, so one task's failure can't hide
			// another's.
			waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		}
		assertEquals(Collections.emptyList(), calls);
		// The progress bar is hidden on failure as well as on success.
		assertEquals(View.INVISIBLE, pb.getVisibility());
	}

	@Test
	public void categoriesLoaderPublishesItsAdapter() throws Exception {
		new AsyncForCategories(splash, pb, splash).execute(SERVICE + "GetWallpapersCategoryJSON");
		waitFor(() -> global.getDataAdapter() != null);
		assertEquals(5, global.getDataAdapter().getCount());
		// Categories keep the stub's order, and "Nature" comes first.
		assertEquals("Nature", ((CategoriesItems) global.getDataAdapter().getItem(0)).getTitle());
		assertEquals(View.INVISIBLE, pb.getVisibility());
	}
}
