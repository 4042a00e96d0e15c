/*
 * Builds and shows alert dialogs in the Holo dark theme, from strings or string resources, with
 * either one OK button or two buttons and a listener for each. No method returns the dialog, so
 * callers cannot keep or dismiss it.
 */
package com.ralmezo.justbecause.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralmezo.justbecause.R;

/**
 * The app's message dialogs, in the dark theme its other dialogs use.
 */
public class CommonAlertDialog {

    private CommonAlertDialog() {
    }

    /**
     * A message with a single OK button that closes it.
     */
    public static void showAlertDialog(Context context, String title, String message) {
        // A null listener still closes the dialog when OK is tapped.
        new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.okay, null)
                .show();
    }

    /**
     * Both ids are resolved with the given context before the string version is called.
     */
    public static void showAlertDialog(Context context, int titleResId, int messageResId) {
        showAlertDialog(context, context.getString(titleResId), context.getString(messageResId));
    }

    /**
     * A question answered with OK or Cancel.
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       DialogInterface.OnClickListener positiveListener,
                                       DialogInterface.OnClickListener negativeListener) {
        // Uses the okay and cancel strings as button labels; either listener may be null, and that
        // button then just closes the dialog.
        showAlertDialog(context, title, message, R.string.okay, R.string.alert_dialog_cancel,
                positiveListener, negativeListener);
    }

    public static void showAlertDialog(Context context, String title, String message,
                                       int positiveButtonResId, int negativeButtonResId,
                                       DialogInterface.OnClickListener positiveListener,
                                       DialogInterface.OnClickListener negativeListener) {
        // Needs a context that can show windows, such as an activity.
        new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonResId, positiveListener)
                .setNegativeButton(negativeButtonResId, negativeListener)
                .show();
    }
}
