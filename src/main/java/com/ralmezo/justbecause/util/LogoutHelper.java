/*
 * Signs the user out by clearing stored login data and the cached profile, then restarts the app
 * at LaunchActivity in a fresh task.
 */
package com.ralmezo.justbecause.util;

import android.content.Intent;

import com.ralmezo.justbecause.JustBecauseApp;
import com.ralmezo.justbecause.LaunchActivity;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;

public class LogoutHelper {

    public static void logout(IAppSettings activityAppSettings) {
        if (activityAppSettings != null) {

            // Runs before the clear, while the current login info is still present.
            activityAppSettings.saveLastLoginUserId();
            activityAppSettings.clearTotalLoginInfo();
            UserInfoDataProvider.getInstance().clearUserInfo();
        }

        // Started from the application context, which requires NEW_TASK, while CLEAR_TASK drops
        // every screen of the signed-out session. Navigation happens even when the settings
        // argument is null.
        Intent intent = new Intent(JustBecauseApp.getAppContext(), LaunchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        JustBecauseApp.getAppContext().startActivity(intent);
    }
}
