/*
 * Stand-in for Google Play services (com.google.android.gms.*): a plain replacement written for
 * this project from the app's own callers, so that its code runs without the outside library.
 */
package com.google.android.gms.analytics;

import java.util.Map;

/** Analytics stand-in: accepts screen names and hits, keeps and sends nothing. */
public class Tracker {

	Tracker() {
	}

	/**
	 * Ignored; Play services adds it to hits.
	 */
	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> hit) {
	}
}
