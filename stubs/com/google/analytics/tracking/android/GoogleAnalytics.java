// Stand-in for Google Analytics v2, which no registry serves: it sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	/**
	 * Empty here; in Google Analytics v2 it turns on debug logging.
	 */
	public void setDebug(boolean debug) {
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
