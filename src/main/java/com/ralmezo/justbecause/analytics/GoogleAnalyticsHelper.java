/*
 * Sends screen views and events to Google Analytics through one tracker. The tracker is created
 * lazily from the app context and the R.xml.app_tracker configuration, then shared by every send
 * method. The resource-id overloads resolve their strings first and then hand them to the
 * string-based sends.
 */
package com.ralmezo.justbecause.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralmezo.justbecause.JustBecauseApp;
import com.ralmezo.justbecause.R;

public class GoogleAnalyticsHelper {

	private static Tracker tracker = null;

	/**
	 * Synchronized so that two first calls cannot each build a tracker; every later call returns
	 * the cached instance.
	 */
	public static synchronized Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(JustBecauseApp.getAppContext());
            tracker = analytics.newTracker(R.xml.app_tracker);  
		}
		return tracker;
	}
	
	public static void sendScreenName(int screenNameTextId) {
		String screenName = JustBecauseApp.getAppContext().getString(screenNameTextId);
		sendScreenName(screenName);
	}
	
	public static void sendScreenName(String screenName) {
		Tracker tracker = getTracker();
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	public static void sendEvent(int categoryRes, int actionRes, int labelRes){
		String category = JustBecauseApp.getAppContext().getString(categoryRes);
		String action = JustBecauseApp.getAppContext().getString(actionRes);
		String label = JustBecauseApp.getAppContext().getString(labelRes);
		Tracker tracker = getTracker();

		// For example, label "Share" and action "Tap" give "Share - Tap", which is sent as both
		// the event action and the event label.
		String clearAction = label + " - " + action;
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(clearAction).setLabel(clearAction).build());
	}
}
