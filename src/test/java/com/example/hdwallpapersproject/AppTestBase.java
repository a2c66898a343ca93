package com.example.hdwallpapersproject;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.AbsListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubservice.WallpaperService;

/** Starts the stub service and runs the main looper while the app's tasks go to it. */
abstract class AppTestBase {
	HttpServer replacement;

	@Before
	public void startService() throws Exception {
		WallpaperService.start();
		WallpaperService.requests.clear();
	}

	@After
	public void stopReplacement() {
		if (replacement != null) {
			replacement.stop(0);
		}
	}

	/** Puts a server that answers every request with this text in the stub service's place. */
	void replaceService(String reply) throws Exception {
		WallpaperService.stop();
		replacement = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		replacement.createContext("/", exchange -> {
			byte[] data = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		replacement.start();
	}

	/** Lets time pass, on the clock and for real, until done or 9 s have passed. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(30);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Runs the looper a while longer, for what must not happen. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	static int count(Activity activity, int id) {
		AbsListView list = (AbsListView) activity.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static AlertDialog alert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String alertTitle() {
		return String.valueOf(shadowOf(alert()).getTitle());
	}

	/** Presses a button of the latest alert. */
	static void press(int which) {
		alert().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the latest dialog to be the alert of this title, and gives its message. */
	static String waitForAlert(String title) throws InterruptedException {
		waitFor(() -> alert() != null && alertTitle().equals(title));
		return shadowOf(alert()).getMessage().toString();
	}

	static void setNetwork(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
