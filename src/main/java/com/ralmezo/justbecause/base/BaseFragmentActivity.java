/*
 * Repeats BaseActivity's settings, screen start, toast and analytics helpers for
 * RoboFragmentActivity screens, without the string-resource toast or the public callShowText
 * wrappers.
 */
package com.ralmezo.justbecause.base;

import android.content.Intent;
import android.widget.Toast;

import com.google.inject.Inject;
import com.ralmezo.justbecause.analytics.GoogleAnalyticsHelper;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;

import roboguice.activity.RoboFragmentActivity;

/**
 * Support-fragment counterpart of BaseActivity, with the members its drawer screens use.
 */
public abstract class BaseFragmentActivity extends RoboFragmentActivity {

    /**
     * Injected by RoboGuice during onCreate; subclasses read it through getAppSettings.
     */
    @Inject
    IAppSettings appSettings;

    protected IAppSettings getAppSettings() {
        return appSettings;
    }

    protected void StartActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    protected void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each argument is a string resource id, for the event's category, action and label.
     */
    protected void sendEvent(int categoryRes, int actionRes, int labelRes) {
        GoogleAnalyticsHelper.sendEvent(categoryRes, actionRes, labelRes);
    }
}
