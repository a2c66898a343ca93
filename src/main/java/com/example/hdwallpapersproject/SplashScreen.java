/*
 * Shows a logo for two seconds, then opens MainActivity and finishes itself, so Back does not
 * return here. During onCreate it also schedules a daily broadcast to MyReceiverNotificationOne
 * unless one is already pending. While resumed, it registers a receiver for that class's action
 * string. It implements TaskCallback, and DoneAsyncWallpapers takes the same route to MainActivity
 * as the timer.
 */
package com.example.hdwallpapersproject;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.hdwallpaper.hdwallpapersproject.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SplashScreen extends ActionBarActivity implements TaskCallback
{
	 AsyncForCategories asynctask;
	 AsyncForWallpapers atw;
	 AsyncForPopularTab atpt;
	 ProgressBar pb;
	 ProgressDialog progressDialog; 
	 ArrayList<CategoriesItems> itemList;
	 Context context;
	 public CustomAdapetForList listAdapter=null;
	 private static int SPLASH_TIME_OUT = 2000;
	 private ActionBar actionBar;
	 MyReceiverNotificationOne receiver;
	 @SuppressLint("NewApi")
	@Override
	    protected void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_splash_screen);
	        
	        // Setup errors are swallowed so that the delayed launch below is still posted, even if
	        // the action bar or views are missing.
	        try{
	        	
	            actionBar = getActionBar();
	            actionBar.setTitle("Hd Wallpaper");
	            actionBar.setIcon(R.drawable.applogo);
	            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#202020"));
	            actionBar.setBackgroundDrawable(colorDrawable);
	            ImageView imgview=(ImageView)findViewById(R.id.splashscreenimg);
	            imgview.setImageResource(R.drawable.splashscreenimage);
	            
	            
	            pb=(ProgressBar)findViewById(R.id.progressbar);
	             context=this;
	            
	             NotificationOne();
	        	}
	         catch(Exception ex)
	        {
	        	
	        }
	             
	             // A Handler created here posts to the UI thread, so the runnable starts the next
	             // activity after SPLASH_TIME_OUT, 2000 ms.
	             new Handler().postDelayed(new Runnable()
	             {
	 	            @Override
	 	            public void run() 
	 	            {
	 	            // Open the main screen once the splash delay has passed
	 	            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
	 	            startActivity(intent);
	 	            // close this activity
	 	            finish();
	 	            
	 	            
	 	            }
	 	        }, SPLASH_TIME_OUT);
            
            
	         
	    }
	  public void NotificationOne()
	  {
	  // FLAG_NO_CREATE returns null instead of creating an intent, so a non-null result means a
	  // broadcast with request code 0 for this receiver already exists, and the alarm is not set
	  // twice.
	  Boolean  alarmUp=(PendingIntent.getBroadcast(this, 0,
	  new Intent(this, MyReceiverNotificationOne.class), PendingIntent.FLAG_NO_CREATE) != null);				
	  
	  if (alarmUp)
	  {
	    Log.d("Alarm", "Alarm Already Active");
	                
	  }
	  else
	  {
		  Calendar calendar = Calendar.getInstance();     
		
	 	 // Only the hour and minute are set; the date, seconds and milliseconds stay from now, so
	 	 // the first trigger is today at 16:29 even if that time has already passed.
	 	 calendar.set(Calendar.HOUR_OF_DAY, 16); 
		 calendar.set(Calendar.MINUTE,29);
	  Intent notificationIntent=new Intent(this,MyReceiverNotificationOne.class);
	  notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
			  Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	  PendingIntent pi=PendingIntent.getBroadcast(getApplicationContext(),0, notificationIntent,
			  PendingIntent.FLAG_UPDATE_CURRENT);
	  AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);

	  // Inexact repeating with RTC_WAKEUP wakes the device and lets the system batch deliveries,
	  // roughly once per day from the first trigger.
	  am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
			 (AlarmManager.INTERVAL_DAY) , pi); //repeats daily
	                
	    }
	  }
	  
	  
	   @Override
	    protected void onResume() 
	    {
		  
		// create a filter 
	    IntentFilter filter=new IntentFilter();
	    filter.addAction("com.example.hdwallpapersproject.MyReceiverNotificationOne");
	    // Registered in onResume and unregistered in onPause, so each receiver registration is
	    // paired with one removal.
	    receiver=new MyReceiverNotificationOne();
	   // registerReceiver() for running time receiver and unregister it onPause
	    registerReceiver(receiver,filter);
        super.onResume(); 
	    
	    }
	    
	       
	  @Override
	    protected void onPause() { 
	    unregisterReceiver(receiver);
	  
	    super.onPause(); 
	
	    }
	  
	 @Override
	  public void done()
	  {
		  
	  }
	/**
	 * Same transition as the splash timer: open MainActivity and finish this screen.
	 */
	@Override
	public void DoneAsyncWallpapers() 
	{
		Intent intent = new Intent(SplashScreen.this, MainActivity.class);
        startActivity(intent);
        finish();
	}
}
