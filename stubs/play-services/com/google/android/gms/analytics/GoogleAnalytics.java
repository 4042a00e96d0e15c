/*
 * Stand-in for Google Play services (com.google.android.gms.*): a plain replacement written for
 * this project from the app's own callers, so that its code runs without the outside library.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/** Analytics stand-in: hands out trackers that keep and send nothing. */
public class GoogleAnalytics {

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		// New object per call; Play services returns a singleton.
		return new GoogleAnalytics();
	}

	/** The configuration resource is not read. */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
