/*
 * Tests the splash screen without the stub service: its image and title, the two-second delay
 * before main opens, the daily alarm, and the notification that alarm posts. Time is advanced only
 * on the main looper's clock, so the delay can be checked to the millisecond.
 */
package com.example.hdwallpapersproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.hdwallpaper.hdwallpapersproject.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	/**
	 * This class does not extend AppTestBase, so no stub service is started here.
	 */
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void showsImageUnderTheBarThenOpensMainAndFinishes() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals("Hd Wallpaper", splash.getActionBar().getTitle());
		assertNotNull(((ImageView) splash.findViewById(R.id.splashscreenimg)).getDrawable());

		// At 1900 ms nothing has been started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// At exactly 2000 ms main opens and the splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void opensMainEvenUnderAThemeWithoutTheFrameworkBar() {
		ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class);
		// The theme is set before setup, so the activity has no framework action bar at all.
		controller.get().setTheme(R.style.Theme_AppCompat_NoActionBar);
		SplashScreen splash = controller.setup().get();
		// With the bar null, the splash must still open main without failing.
		assertNull(splash.getActionBar());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void setsTheDailyAlarmOnceAcrossTwoLaunches() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		// A second launch must find the first launch's alarm and leave it as it is.
		Robolectric.buildActivity(SplashScreen.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).interval);
		// The second launch logs that it found the alarm already set.
		assertTrue(ShadowLog.getLogsForTag("Alarm").stream().anyMatch(l -> l.msg.equals("Alarm Already Active")));
	}

	@Test
	public void alarmPostsANotificationThatOpensTheApp() {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		// The receiver is registered while the activity is resumed and removed on pause.
		assertTrue(receiverRegistered());
		splash.pause();
		assertFalse(receiverRegistered());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The alarm fires after pause, and a notification is still posted.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Hd Wallpaper", notification.extras.getString(Notification.EXTRA_TITLE));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// Tapping the notification starts the app again at the splash.
		assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
	}

	boolean receiverRegistered() {
		// Receivers are matched by the action string in their filter.
		return shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(w -> w.intentFilter.hasAction("com.example.hdwallpapersproject.MyReceiverNotificationOne"));
	}
}
