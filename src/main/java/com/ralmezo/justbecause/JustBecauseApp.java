/*
 * Runs at process start: it stores the application context in a static field, initializes the
 * database singleton and opens it for writing, installs the Picasso singleton, and obtains the
 * analytics tracker.
 */
package com.ralmezo.justbecause;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.ralmezo.justbecause.analytics.GoogleAnalyticsHelper;
import com.ralmezo.justbecause.db.JustBecauseDatabase;

public class JustBecauseApp extends Application {
	private static Context context;
	private Tracker tracker;
	@Override
	public void onCreate() {
		super.onCreate();
		// Must run first, because the next calls read getAppContext(). The static stays null until
		// this point.
		context = getApplicationContext();
		JustBecauseDatabase.initialize(getAppContext());
	    JustBecauseDatabase.getInstance().getWritableDatabase();
		Picasso.setSingletonInstance(new Picasso.Builder(getAppContext()).build());
		GoogleAnalyticsHelper.getTracker();

	}

	public static Context getAppContext() {
		return context;
	}
}
