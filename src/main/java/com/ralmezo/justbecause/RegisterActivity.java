/*
 * Final registration step: it collects a password, its confirmation and optional friend and
 * employee referral codes, then registers the user carried in from the previous step through
 * UpdateUserInfoGateway in REGISTRATION mode. On resume the top area fades in and the form slides
 * in, and the create button area animates in once both password fields hold text. A successful
 * response hides the form and plays a sparkle animation. When that animation ends, ThanksActivity
 * starts with the user's session token, id, email, password and phone. The activity listens to its
 * own animations and tells them apart by identity.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.api.gateways.auth.UpdateUserInfoGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.common.Const;
import com.ralmezo.justbecause.controls.RalmezoEditText;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.util.Reachability;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends WaitableActivity implements Animation.AnimationListener {

    @InjectView(R.id.swvWaitView)
    RalmezoWaitView swvWaitView;
    @InjectView(R.id.etFriend_referral_code)
    RalmezoEditText etFriendReferralCodeView;
    @InjectView(R.id.etEmployee_referral_code)
    RalmezoEditText etEmployeeReferralCodeView;
    @InjectView(R.id.tvTitle)
    RalmezoTextView tvTitle;

    @InjectView(R.id.etPassword)
    RalmezoEditText etPasswordView;
    @InjectView(R.id.etConfirm_password)
    RalmezoEditText etConfirmPasswordView;

    @InjectView(R.id.llRegisterTopStep4)
    LinearLayout llRegisterTopStep4;
    @InjectView(R.id.llRegisterMainStep4)
    LinearLayout llRegisterMainStep4;
    @InjectView(R.id.llRegisterBottomStep4)
    LinearLayout llRegisterBottomStep4;
    @InjectView(R.id.llRegisterSparkle)
    LinearLayout llRegisterSparkle;

    /**
     * These references are kept so onAnimationEnd can tell which animation finished by comparing
     * identity.
     */
    private Animation showSparkle;
    private Animation slideLeftMain;
    private Animation showTop;
    /**
     * Set once the button animation has been started from a text change, so further typing does
     * not replay it.
     */
    private boolean suppressMultipleAnimation = false;

    private UserInfoData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();

        showSparkle = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.appearance_register_4_4_sparkle);
        showSparkle.setAnimationListener(this);

        final RalmezoTextView txtAgree = (RalmezoTextView) findViewById(R.id.txtAgree);
        txtAgree.setText(Html.fromHtml(getText(R.string.agree_terms_conditions).toString()));

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Animations are reloaded on each resume, so coming back to the screen replays the
        // entrance; the new slideLeftMain instance is the one onAnimationEnd compares against.
        showTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_register_4_4_top);
        showTop.setAnimationListener(this);
        llRegisterTopStep4.startAnimation(showTop);
        llRegisterTopStep4.setVisibility(View.VISIBLE);

        slideLeftMain = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_register_4_4);
        slideLeftMain.setAnimationListener(this);
        llRegisterMainStep4.startAnimation(slideLeftMain);
        llRegisterMainStep4.setVisibility(View.VISIBLE);
    }

    private void initialize() {

        // get data from previous activity
        final Bundle extra = getIntent().getExtras();
        if (extra != null) {

            // userData is set only when extras exist; register later writes into it, so this
            // screen expects to be launched with EXTRA_REGISTER_EMAIL_DATA.
            userData = (UserInfoData) extra.getSerializable("EXTRA_REGISTER_EMAIL_DATA");

            RegisterEmailActivity.RegistrationFlow flow =
                    (RegisterEmailActivity.RegistrationFlow) extra.getSerializable("EXTRA_REGISTRATION_FLOW");

            // The title resource is chosen by flow: CARD_NO_OR_CUSTOMER_ID gets
            // register_3_3_title, and any other flow, including null, gets register_4_4_title.
            if (flow == RegisterEmailActivity.RegistrationFlow.CARD_NO_OR_CUSTOMER_ID) {

                tvTitle.setText(R.string.register_3_3_title);
            } else {
                tvTitle.setText(R.string.register_4_4_title);
            }//else
        }

        initializePassword();

        etFriendReferralCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Pressing Done on the friend referral code field submits the form, just like the
                // submit button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    register();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initializePassword() {

        etPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // hide error if any
                etPasswordView.setError(null);
                // Clearing both errors as editing starts keeps a stale mismatch error from
                // lingering after the user corrects either field.
                etConfirmPasswordView.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-checks whether both fields are filled so the button area can be
                // revealed.
                showCreateButton();
            }
        });

        etConfirmPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // hide error if any
                etPasswordView.setError(null);
                etConfirmPasswordView.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCreateButton();
            }
        });
    }

    @Override
    protected RalmezoWaitView getWaitView() {
        return swvWaitView;
    }

    @SuppressWarnings("unused")
    public void onSubmitClick(final View v) {

        register();
    }

    /**
     * Attempts to create account.
     */
    private void register() {

        // Values are trimmed before validation, so a password made only of spaces counts as empty.
        final String password = this.etPasswordView.getText().toString().trim();
        final String confirmPassword = this.etConfirmPasswordView.getText().toString().trim();
        final String employeeRefererCode = this.etEmployeeReferralCodeView.getText().toString().trim();
        final String refererCode = this.etFriendReferralCodeView.getText().toString().trim();

        // Short-circuit order: an invalid form returns before the connectivity check runs, and the
        // request is sent only when both checks pass.
        if (!isValid(password, confirmPassword) || !Reachability.checkIntenernet(this)) {
            return;
        }//if

        this.userData.setPassword(password);
        this.userData.setConfirmPassword(confirmPassword);
        this.userData.setEmployeeReferrerCode(employeeRefererCode);
        this.userData.setFriendReferrerCode(refererCode);
        // Email opt-in is always sent as false from this screen.
        this.userData.setReceiveEmails(false);

        // register user
        final UpdateUserInfoGateway regGateway =
                new UpdateUserInfoGateway(this.userData, this.userData.getSessionToken(), password, UpdateUserInfoGateway.UpdateMode.REGISTRATION);
        // Progress is shown before the async call and hidden first thing in the handler, whatever
        // the outcome.
        showProgress(true);

        regGateway.executeAsync(new DomainGatewayHandler<JsonEntity>() {

            @Override
            public void handleDomainGatewayResult(DomainGatewayResult<JsonEntity> result) {

                showProgress(false);

                // Errors are checked in order: a thrown error first, then a gateway-reported
                // error, and only then is the response body checked by validateApiResponse.
                if (result.getError() != null) {
                    showMessage(result.getError().getMessage());
                } else if (result.getGatewayError() != null) {
                    showMessage(result.getGatewayError().getErrorMessage());
                } else {
                    // check response
                    if (validateApiResponse(result.getResult(), R.string.error)) {
                        // handle registration result
                        manageRegisterUser(result.getResult());
                    }//if
                }//else
            }
        });
    }

    private void manageRegisterUser(final JsonEntity response) {

        // Successfully registered
        if (response.isSuccess()) {

            // Hiding all three form sections leaves only the sparkle visible; its end triggers the
            // move to ThanksActivity in onAnimationEnd.
            llRegisterTopStep4.setVisibility(View.GONE);
            llRegisterMainStep4.setVisibility(View.GONE);
            llRegisterBottomStep4.setVisibility(View.GONE);
            llRegisterSparkle.startAnimation(showSparkle);
            llRegisterSparkle.setVisibility(View.VISIBLE);

        } else {

            Toast.makeText(RegisterActivity.this, "Can't register user.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates registration form fields.
     *
     * @param pass        password
     * @param confirmPass confirm password
     * @return true if all data is valid, false otherwise
     */
    private boolean isValid(final String pass, final String confirmPass) {
        boolean cancel = false;
        View focusView = null;

        // Every check runs even after one fails, so several fields can show errors at once, and
        // focusView ends on the last failing check; e.g. a short password with a mismatching
        // confirmation focuses the password field.
        if (!confirmPass.equals(pass)) {
            etConfirmPasswordView.setError(getString(R.string.error_incorrect_password));
            focusView = etConfirmPasswordView;
            cancel = true;
        }

        // Check for a valid password.
        if (TextUtils.isEmpty(confirmPass) && TextUtils.isEmpty(confirmPass)) {
            etConfirmPasswordView.setError(getString(R.string.error_field_required));
            focusView = etConfirmPasswordView;
            cancel = true;
        }
        // Check for a valid password.
        if (TextUtils.isEmpty(pass) && TextUtils.isEmpty(pass)) {
            etPasswordView.setError(getString(R.string.error_field_required));
            focusView = etPasswordView;
            cancel = true;
        }
        // Check for a valid password.
        if (pass.length() < Const.MinimumPasswordLength) {
            etPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = etPasswordView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt register and focus the first form field with an error.
            focusView.requestFocus();
            return false;
        }//if

        return true;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == slideLeftMain) {

            // If the slide-in ends with both fields already filled, the button animates in without
            // waiting for a text change; this path leaves suppressMultipleAnimation unset.
            if (isRequiredFieldsFilled())
                startButtonAnimation();
        }

        if (animation == showSparkle) {

            // Reached only after a successful registration, because manageRegisterUser is the one
            // place showSparkle is started.
            llRegisterSparkle.setVisibility(View.GONE);
            final Intent thanks = new Intent(this, ThanksActivity.class);
            // The session and credentials go to ThanksActivity under these keys, which must match
            // what that activity reads.
            thanks.putExtra("session_token", userData.getSessionToken());
            thanks.putExtra("user_id", userData.getId());
            thanks.putExtra("USER_EMAIL_EXTRA", userData.getEmail());
            thanks.putExtra("USER_PASSWORD_EXTRA", userData.getPassword());
            thanks.putExtra("USER_PHONE_EXTRA", userData.getPhone());
            // No transition animation is used, so the screen change follows the sparkle directly.
            thanks.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(thanks);
        }//if
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    private void showCreateButton() {
        if (isRequiredFieldsFilled() && !suppressMultipleAnimation)
        {
            startButtonAnimation();
            suppressMultipleAnimation = true;
        }
    }

    private void startButtonAnimation() {
        final Animation showBottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_register_4_4_bottom);
        llRegisterBottomStep4.startAnimation(showBottom);
        llRegisterBottomStep4.setVisibility(View.VISIBLE);
    }

    private boolean isRequiredFieldsFilled() {
        boolean result = false;
        if (etPasswordView != null && etConfirmPasswordView != null) {
            final String password = this.etPasswordView.getText().toString().trim();
            final String confirmPassword = this.etConfirmPasswordView.getText().toString().trim();

            // True only when both fields are non-empty after trimming; whether they match is left
            // to isValid.
            if (!password.isEmpty() && !confirmPassword.isEmpty())
                result = true;
        }
        return result;
    }

    //region Events

    @SuppressWarnings("unused")
    public void onTermConditionsClick(View v) {
        final Intent termsConditions = new Intent(this, WebLinkFullScreenActivity.class);
        // Opens the terms page in the full-screen web view under the EXTENT_WEB_LINK key.
        termsConditions.putExtra("EXTENT_WEB_LINK", getString(R.string.term_and_condititons_url));

        startActivity(termsConditions);
    }

    //endregion
}//class
