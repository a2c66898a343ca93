/*
 * On each broadcast it posts one notification that opens SplashScreen when tapped and clears
 * itself afterwards.
 */
package com.example.hdwallpapersproject;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hdwallpaper.hdwallpapersproject.R;

/**
 * Receives the splash screen's daily alarm and posts a notification whose tap opens the app.
 */
public class MyReceiverNotificationOne extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Request code and flags are both 0, so every broadcast asks for the same kind of pending
		// intent.
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, SplashScreen.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Hd Wallpaper")
				.setContentText("New HD wallpapers are waiting for you.")
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 means a later alarm replaces the notification still showing instead of
		// adding a second one.
		nm.notify(1, notification);
	}
}
