/*
 * Screen where the logged-in user replaces their password. onSaveClick checks the three fields
 * against each other and against the password held in IAppSettings, marks every field that fails
 * and focuses one of them. When all checks pass, it sends the change through UpdateUserInfoGateway
 * without blocking. On a successful reply it rewrites the stored login options with the new
 * password, keeps the other session values, and closes the screen. validateApiResponse decides
 * which replies count as success and shows a message for the rest.
 */
package com.ralmezo.justbecause;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.api.gateways.auth.UpdateUserInfoGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.common.Const;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.controls.RalmezoEditText;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.util.TextWatcher.StringUtils;

import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends WaitableActivity {

    // <editor-fold desc="Injectable Variables">

    @InjectView(R.id.etCurrentPassword)
    RalmezoEditText etCurrentPassword;

    @InjectView(R.id.etNewPassword)
    RalmezoEditText etNewPassword;

    @InjectView(R.id.etConfirmPassword)
    RalmezoEditText etConfirmPassword;

    /**
     * Supplies the stored password and session values, which are read before the request and
     * written back after it.
     */
    @Inject
    IAppSettings appSettings;
    // </editor-fold>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The checks do not stop at the first failure, and each one overwrites focusView, so focus
     * lands on the last failing field. For example, a wrong current password plus an empty
     * confirmation focuses the confirmation field.
     */
    public void onSaveClick(View sender){
        // Removes error marks left from an earlier tap, so only this attempt's failures are shown.
        clearErrors();

        String currentPassword = null;
        String password = null;
        String confirmation = null;

        View focusView = null;
        boolean cancel = false;

        currentPassword = etCurrentPassword.getText().toString();
        password = etNewPassword.getText().toString();
        confirmation = etConfirmPassword.getText().toString();

        boolean currentPasswordMissed = TextUtils.isEmpty(currentPassword);
        if (currentPasswordMissed) {
            etCurrentPassword.setError(
                    StringUtils.getFormatedRequiredMessage(R.string.promt_current_password));

            focusView = etCurrentPassword;
            cancel = true;
        }

        // Compared with the password stored at login. This runs even after the empty check, so an
        // empty field that also mismatches shows this message in place of the required-field one.
        if (!currentPassword.equals(appSettings.getLoggedUserPass())) {
            etCurrentPassword.setError(
                    getString(R.string.promt_iccorect_current_password));

            focusView = etCurrentPassword;
            cancel = true;
        }

        boolean passwordMissed = TextUtils.isEmpty(password);
        boolean confirmationMissed = TextUtils.isEmpty(confirmation);

        // The length and match checks run only when both new-password fields have text.
        if (passwordMissed || confirmationMissed) {
            if (passwordMissed) {
                etNewPassword.setError(
                        StringUtils.getFormatedRequiredMessage(R.string.promt_new_password));

                focusView = etNewPassword;
                cancel = true;
            }

            if (confirmationMissed) {
                etConfirmPassword.setError(
                        StringUtils.getFormatedRequiredMessage(R.string.promt_confirm_password));

                focusView = etConfirmPassword;
                cancel = true;
            }
        }else{
            // A password that is too short empties both new fields, so the user retypes the whole
            // pair.
            if(password.length() < Const.MinimumPasswordLength){
                etNewPassword.setError(getString(R.string.password_too_short));
                etNewPassword.setText("");
                etConfirmPassword.setText("");
                focusView = etNewPassword;
                cancel = true;
            }

            // When the password is both too short and unmatched, this message replaces the length
            // message on the same field.
            if(!password.equals(confirmation)){
                etNewPassword.setError(getString(R.string.password_do_not_match));
                etNewPassword.setText("");
                etConfirmPassword.setText("");
                focusView = etNewPassword;
                cancel = true;
            }
        }

        // focusView is set every time cancel is set, so the else branch is reached only when every
        // check passed.
        if (cancel && focusView != null) {
            focusView.requestFocus();
        } else {
            // The request combines the last known user info, the session token, and the current
            // and new passwords, in change-password mode.
            UserInfoData userData = UserInfoDataProvider.getInstance().getLastKnownUserInfo();
            // Copied to a final local so the callback can store it once the reply arrives.
            final String newPassword = password;
            UpdateUserInfoGateway gateway = new UpdateUserInfoGateway(userData, appSettings.getLoggedUserSessionToken(), currentPassword, password, UpdateUserInfoGateway.UpdateMode.CHANGE_PASSWORD);

            // Progress stays visible until the callback, which hides it first, whatever the
            // outcome.
            showProgress(true);
            gateway.executeAsync(new DomainGatewayHandler<JsonEntity>() {

                @Override
                public void handleDomainGatewayResult(
                        DomainGatewayResult<JsonEntity> result) {
                    showProgress(false);

                    // An error is checked first, then a gateway error, then the API result; only
                    // the last path saves anything.
                    if (result.getError() != null) {
                        showMessage(result.getError().getMessage());
                    } else if (result.getGatewayError() != null) {
                        showMessage(result.getGatewayError().getErrorMessage());
                    } else {
                        if (validateApiResponse(result.getResult(), R.string.error)) {
                            // Rewrites the login options with only the password changed, so later
                            // checks on this screen compare against the new value.
                            appSettings.setLoggedOptions(appSettings.getLoggedUserId(), appSettings.getLoggedUserEmail(), newPassword,
                                    appSettings.getLoggedUserSessionToken(), appSettings.getLoggedUserSessionRenewalToken(),
                                    appSettings.getLoggedUserSessionTokenDateExpiration());
                            showMessage(getString(R.string.changes_has_been_saved));
                            // Closes only on success; after any failure the screen stays open with
                            // its fields so the user can try again.
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected boolean validateApiResponse(JsonEntity response, int defaultErrorMsgResId) {
        boolean isValidResult = false;

        // A null response or a failed one with no error text shows the default message. A failed
        // one with error text shows that text in a dialog. Only isSuccess() makes the result true.
        if (response == null) {
            showMessage(getString(defaultErrorMsgResId));
        } else {
            if (response.isSuccess()) {
                isValidResult = true;
            } else if (response.getErrors() == null || "".equals(response.getErrors())) {
                showMessage(getString(defaultErrorMsgResId));
            } else {
                showDialogMessage(response.getErrors());
            }
        }

        return isValidResult;
    }

    @Override
    protected RalmezoWaitView getWaitView() {
        return null;
    }

    /**
     * Resets the error marks on all three fields.
     */
    private void clearErrors(){
        etCurrentPassword.setError(null);
        etNewPassword.setError(null);
        etConfirmPassword.setError(null);
    }
}
