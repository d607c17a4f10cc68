/*
 * Reports the game's screen views, load timings, events and social actions to a Google Analytics
 * tracker. instalizeAnalytics must run first: it creates the tracker and loads or creates a stored
 * user id, and until then mGATracker is null, so the view methods send nothing. All view senders
 * share LastScreen so the same view is never sent twice in a row. AnChangeScreen records the
 * current screen, which the minimize, resume and loading reports reuse. Every method except the
 * constructor catches and discards any Exception.
 */
package com.brimemex.balanceit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.DisplayMetrics;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.Random;

public class AnalyticsHelper{
	
	/**
	 * Never assigned in this class and null-checked at every use; while it is null, minimize
	 * reports plain "Minimized" and loading reports "Loading Start".
	 */
	Balance gameCore;
	Context mContext;
	final String SaveAnalyticsUID = "AnalyticsUID";
	static final String AnalyticsTrackerId = "UA-XXXXXXXX-X"; //Google Analytics 
	GoogleAnalytics mGAInstance;
	Tracker mGATracker;	
	
	long AnLoadStartTime, AnLoadCompletedTime;
	String preloadingScreen="";
	/**
	 * Keeps this marker text unless initialization reaches its last step.
	 */
	String AnUID="Instalize Failed";
	String LastScreen="";
	String preMinimizeScreen="";
	Boolean AnAppBeingClosed=false;
	
	
	public AnalyticsHelper(Context cont)
	{
		mContext=cont;

	}
	
	/**
	 * When sendEvent is true, sends a "Tracking Initialized" event labelled with the uid and the
	 * local time in RFC 3339 form.
	 */
	void instalizeAnalytics(boolean sendEvent) 
	{
		try
		{
			mGAInstance = GoogleAnalytics.getInstance(mContext);
			mGAInstance.setDebug(BuildConfig.DEBUG);
			mGATracker = mGAInstance.getTracker(AnalyticsTrackerId);
			// Queued hits are dispatched every 5 seconds.
			GAServiceManager.getInstance().setDispatchPeriod(5);
			
			SharedPreferences sharedPref = mContext.getSharedPreferences(Balance.class.getSimpleName(), Context.MODE_PRIVATE);
			String uid=sharedPref.getString(SaveAnalyticsUID, "");
			// An empty string is the default for a missing key, so a new id is built only on the
			// first run or if none was saved.
			if(uid.length()==0)//create
			{
			     //setup the UID
			    long time=SystemClock.uptimeMillis();
			    Random ran=new Random(time);
			    int id=Math.abs(ran.nextInt());
			    // The id is a random number seeded by uptime, then maker and model, for example
			    // "12345 maker model".
			    String nuid=Integer.toString(id)+" "+Build.MANUFACTURER+" "+Build.MODEL;
			    SharedPreferences.Editor edit=sharedPref.edit();
			    edit.putString(SaveAnalyticsUID, nuid);
			    // commit writes synchronously, so later launches read the same id.
			    edit.commit();
			    uid=nuid;
			}
			Time tim=new Time(Time.getCurrentTimezone());
			tim.setToNow();
		
			if(sendEvent)mGATracker.sendEvent("Tracking Initialized", uid, tim.format3339(false), 1L);
			// Reached only if every earlier step succeeded.
			AnUID=uid; //Instalize has succeeded
		}catch(Exception e){}
	}
	
	void AnMinimize()
	{
		try
		{
			String screenName;
			// Finishing takes priority over the avoidGLPause case, and both reuse the screen shown
			// before minimizing.
			if(gameCore!=null && gameCore.isFinishing()) screenName="Closed - "+preMinimizeScreen;
			else if(gameCore!=null && gameCore.avoidGLPause) screenName="Minimized - "+preMinimizeScreen+" - NO GL PAUSE";
			else screenName="Minimized - "+preMinimizeScreen;
			if(mGATracker!=null && !LastScreen.equals(screenName))
			{
				mGATracker.sendView(screenName);
				LastScreen=screenName;
			}
		}catch(Exception e){}
	}

	void AnResume()
	{
		try
		{
			// Re-reports the screen that was current before minimizing, unless it is already the
			// last one sent.
			if(mGATracker!=null && !LastScreen.equals(preMinimizeScreen))
			{
				mGATracker.sendView(preMinimizeScreen);
				LastScreen=preMinimizeScreen;
			}
		}catch(Exception e){}
	}
	
	void AnLoadingCompleted()
	{
		try
		{
			AnLoadCompletedTime=SystemClock.uptimeMillis();
			
			if(mGATracker!=null && !LastScreen.equals(preloadingScreen))
			{
				mGATracker.sendView(preloadingScreen);
				LastScreen=preloadingScreen;
			}

			// Loads of 100 ms or less send no timing; for example, a start at 1000 and a
			// completion at 1250 give 250 ms, which is sent.
			if(AnLoadCompletedTime-AnLoadStartTime>100)
			{
				String texType="Unknown";
				 //check display params to measure loading time by texture type
				int met = mContext.getResources().getDisplayMetrics().densityDpi;
				// Masking keeps only the size bits of screenLayout; unmatched sizes stay "unknown
				// size".
				int scrsz = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				String szType = "unknown size";
				switch(scrsz)
				{
				case Configuration.SCREENLAYOUT_SIZE_SMALL: szType="Small"; break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL: szType="Normal"; break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE: szType="Large"; break;
				case Configuration.SCREENLAYOUT_SIZE_XLARGE: szType="XLarge"; break;
				}
				switch(met)
				{
				case DisplayMetrics.DENSITY_LOW: texType="LDPI";break;
				case DisplayMetrics.DENSITY_HIGH: texType="HDPI";break;
				case DisplayMetrics.DENSITY_MEDIUM: texType="MDPI";break;
				case DisplayMetrics.DENSITY_TV: texType="TVDPI";break;
				case DisplayMetrics.DENSITY_XHIGH: texType="XDPI";break;
				case DisplayMetrics.DENSITY_XXHIGH: texType="XXDPI";break;
				}
				
				// When startup is false, an extra timing with the "StartUp" category is sent
				// before the general one.
				if(gameCore!=null && !gameCore.startup)
				{
					AnSendDuration("Loading Completed - StartUp", AnLoadCompletedTime-AnLoadStartTime, texType+" "+szType, Build.MANUFACTURER+" "+Build.MODEL);
				}
				AnSendDuration("Loading Completed", AnLoadCompletedTime-AnLoadStartTime, texType+" "+szType, Build.MANUFACTURER+" "+Build.MODEL);
			}
		}catch(Exception e){}
	}
	
	void AnLoadingScreen()
	{
		try
		{
			// Sets the start time that AnLoadingCompleted subtracts from.
			AnLoadStartTime=SystemClock.uptimeMillis();
			String screenName;
			if(gameCore!=null && gameCore.startup) screenName="Loading Resume - " + preloadingScreen;
			else screenName="Loading Start";
			if(mGATracker!=null && !LastScreen.equals(screenName))
			{
				mGATracker.sendView(screenName);
				LastScreen=screenName;
			}
		}catch(Exception e){}
		
	}

	public void AnChangeScreen(String screenName)
	{
		try
		{
			if(mGATracker!=null && !LastScreen.equals(screenName))
			{
				mGATracker.sendView(screenName);
				LastScreen=screenName;
				// Updated only when the screen actually changes.
				preloadingScreen=screenName;
				preMinimizeScreen=screenName;
			}
		}catch(Exception e){}
		
	}

	public void AnSendDuration(String Category, long milis, String name, String label)
	{
		try {
			 // Before initialization the tracker is null, so the call throws, the exception is
			 // caught and nothing is sent.
			 mGATracker.sendTiming(Category, milis, name, label);
		}catch(Exception e){}
	}

	public void AnSendEvent(String Category, String Action, String Label, long value)
	{
		try
		{
			mGATracker.sendEvent(Category, Action, Label, value);
		}catch(Exception e){}
	}
	
	public void AnSendSocial(String SN, String Action, String target)
	{
		try
		{
			mGATracker.sendSocial(SN, Action, target);
		}catch(Exception e){}
	}
	
}
