package com.ralmezo.justbecause.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApplicationPackageHelper {

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which is the
     * "not installed" answer.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
