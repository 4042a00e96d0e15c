/*
 * Adds a wait view and a common check of API answers to BaseActivity, and tracks whether the
 * screen is between onResume and onPause. The public call methods expose the protected settings,
 * progress and validation helpers, so objects outside the activity can drive them.
 */
package com.ralmezo.justbecause.base;

import android.text.TextUtils;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoWaitView;

/**
 * Screen with a wait view shown while a request runs, and the common check of API answers.
 */
public abstract class WaitableActivity extends BaseActivity {

    /**
     * False before the first onResume, so a screen not yet shown reports itself as hidden.
     */
    private boolean isActivityVisible = false;

    /**
     * May return null for a screen without a wait view; showProgress then does nothing.
     */
    protected abstract RalmezoWaitView getWaitView();

    protected void showProgress(boolean showProgress) {
        RalmezoWaitView waitView = getWaitView();
        if (waitView != null) {
            waitView.showProgress(showProgress);
        }
    }

    /**
     * A missing answer or one without error text shows the default message; the server's own
     * error text is shown in a dialog.
     */
    protected boolean validateApiResponse(JsonEntity response, int defaultErrorResId) {
        // For example, a failed answer with the errors "Bad code" shows a dialog and returns
        // false, and one with empty errors shows the default toast; only a successful answer
        // returns true.
        if (response == null) {
            showMessage(defaultErrorResId);
        } else if (response.isSuccess()) {
            return true;
        } else if (TextUtils.isEmpty(response.getErrors())) {
            showMessage(defaultErrorResId);
        } else {
            showDialogMessage(response.getErrors());
        }
        return false;
    }

    protected void showDialogMessage(String message) {
        // Titled with the app's error string; the dialog has a single OK button.
        CommonAlertDialog.showAlertDialog(this, getString(R.string.error), message);
    }

    protected boolean isActivityVisible() {
        return isActivityVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so code running during the pause already sees the screen
        // as hidden.
        isActivityVisible = false;
        super.onPause();
    }

    public IAppSettings callGetAppSettings() {
        return getAppSettings();
    }

    public void callShowProgress(boolean showProgress) {
        showProgress(showProgress);
    }

    public boolean callValidateApiResponse(JsonEntity response, int defaultErrorResId) {
        return validateApiResponse(response, defaultErrorResId);
    }
}
