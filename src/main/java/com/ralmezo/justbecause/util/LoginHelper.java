/*
 * Handles the steps after a successful sign-in call and the email-verification flow.
 * manageSuccessLogin either stores the session in the activity's app settings and loads the user
 * profile, or, for an incomplete account, offers to resend the verification email. loadUserInfo
 * then routes to the welcome or home screen as a new task, or clears the stored login if loading
 * fails. Network work runs through asynchronous gateway and provider callbacks. The
 * WaitableActivity supplies settings, the progress indicator and message display.
 */
package com.ralmezo.justbecause.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.HomeActivity;
import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.WelcomeActivity;
import com.ralmezo.justbecause.api.gateways.auth.SendEmailVerificationGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.api.gateways.json_dal.UserDataResponse;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IUserDataProviderListener;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.dal.UserInfoData;

public class LoginHelper {

    public static void manageSuccessLogin(final WaitableActivity activity,
                                          final DomainGatewayResult<UserDataResponse> data, final String email, final String password) {
        UserDataResponse result = data.getResult();
        // Only a completed account has its id, credentials and tokens saved before the profile is
        // loaded; an incomplete one saves nothing.
        if (result.isAccountCompleted()) {
            activity.callGetAppSettings().setLoggedOptions(result.getId(), email, password, result.getSessionToken(),
                    result.getRenewalToken(), result.getSessionExpiration());
            loadUserInfo(activity);
        } else {
            // Id and session token are captured as finals so the dialog's click listener can send
            // the verification request after this method has returned.
            final int id = result.getId();
            final String token = result.getSessionToken();
            CommonAlertDialog.showAlertDialog(activity,
                    activity.getString(R.string.email_resend_title),
                    activity.getString(R.string.email_not_varified_message),
                    R.string.email_resend_mail_button, R.string.email_cancel_button,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendVerificationEmail(activity, id, token, true);
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Sends the verification request asynchronously, with progress shown until the callback runs.
     * Outcomes are checked in order: first a thrown error's message, then the gateway's error
     * message. Only if neither is present is the response passed to callValidateApiResponse
     * together with the email_sending_failed message.
     */
    public static void sendVerificationEmail(final WaitableActivity activity, int currentUserId,
                                             String token, final boolean showSuccessMessage) {
        final SendEmailVerificationGateway sendEmailVerificationGateway = new SendEmailVerificationGateway(
                currentUserId, token);
        activity.callShowProgress(true);
        sendEmailVerificationGateway.executeAsync(new DomainGatewayHandler<JsonEntity>() {

            @Override
            public void handleDomainGatewayResult(DomainGatewayResult<JsonEntity> data) {
                // Progress is hidden first, so every outcome, errors included, leaves the
                // indicator off.
                activity.callShowProgress(false);

                if (data.getError() != null) {
                    activity.callShowText(data.getError().getMessage());
                } else if (data.getGatewayError() != null) {
                    activity.callShowText(data.getGatewayError().getErrorMessage());
                } else {
                    JsonEntity result = data.getResult();
                    if (activity.callValidateApiResponse(result,
                            R.string.email_sending_failed) == true) {
                        if (showSuccessMessage) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the shared UserInfoDataProvider for the profile. A null result clears the stored login
     * info and shows a connection-problem toast, leaving the user on the current screen.
     */
    private static void loadUserInfo(final WaitableActivity activity) {
        UserInfoDataProvider.getInstance().loadUserInfo(new IUserDataProviderListener() {

            @Override
            public void onUserInfoLoaded(UserInfoData userData) {
                if (userData == null) {
                    activity.callGetAppSettings().clearCurrentUserLoginInfo();
                    Toast.makeText(activity, activity.getText(R.string.connecting_problem),
                            Toast.LENGTH_SHORT).show();
                } else {

                    boolean isFirstRun = activity.callGetAppSettings().isFirstRun("isFirstRunApp");
                    // The isFirstRunApp setting chooses the welcome screen on first run and the
                    // home screen otherwise.
                    Class<?> activityForRedirect = isFirstRun ? WelcomeActivity.class
                            : HomeActivity.class;
                    Intent intentForRedirect = new Intent(activity, activityForRedirect);
                    // Clearing the task and finishing this activity removes the login screens from
                    // the back stack, so Back cannot return to them.
                    intentForRedirect.setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The extra is set to true for both destinations.
                    intentForRedirect.putExtra("WelcomeActivityAfterLogin", true);
                    activity.startActivity(intentForRedirect);
                    activity.finish();
                }
            }

            @Override
            public void onUserLoyaltyTierChanged(UserInfoData user, Enums.RewardsLevel oldValue) {

            }
        });
    }
}
