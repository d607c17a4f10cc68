// Stand-in for Google Analytics v2, which no registry serves: each hit is written as one log
// line under the tag "GAv2" and sent nowhere.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public static final String TAG = "GAv2";
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	private void hit(String kind, String text) {
		Log.i(TAG, trackingId + " " + kind + ": " + text);
	}

	public void sendView(String screen) {
		hit("view", screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		hit("event", category + " | " + action + " | " + label + " | " + value);
	}

	public void sendTiming(String category, long millis, String name, String label) {
		hit("timing", category + " | " + millis + " | " + name + " | " + label);
	}

	public void sendSocial(String network, String action, String target) {
		hit("social", network + " | " + action + " | " + target);
	}
}
