/*
 * Gives each screen without a drawer its injected settings and short helpers: starting another
 * screen by class, short toasts from text or a string resource, and analytics events. The public
 * callShowText methods let objects outside the activity show a toast through it.
 */
package com.ralmezo.justbecause.base;

import android.content.Intent;
import android.widget.Toast;

import com.google.inject.Inject;
import com.ralmezo.justbecause.analytics.GoogleAnalyticsHelper;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;

import roboguice.activity.RoboActivity;

/**
 * Base of the screens without a drawer: settings, navigation, toast messages and analytics events.
 */
public abstract class BaseActivity extends RoboActivity {

    /**
     * Filled by RoboGuice while the activity is created, so it is null before then.
     */
    @Inject
    IAppSettings appSettings;

    protected IAppSettings getAppSettings() {
        return appSettings;
    }

    /**
     * Starts the screen with an explicit Intent that carries no extras or flags.
     */
    protected void StartActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    protected void showMessage(int messageResId) {
        showMessage(getString(messageResId));
    }

    /**
     * A toast, so the message stays on screen after the activity finishes.
     */
    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void callShowText(String text) {
        showMessage(text);
    }

    public void callShowText(int textResId) {
        showMessage(textResId);
    }

    protected void sendEvent(int categoryRes, int actionRes, int labelRes) {
        GoogleAnalyticsHelper.sendEvent(categoryRes, actionRes, labelRes);
    }
}
