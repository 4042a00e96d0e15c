/*
 * Runs the sign-in screen. The user enters an email or a phone number plus a password, and the
 * input is checked locally. When the checks pass and Reachability reports a connection, a
 * LoginGateway request is sent asynchronously. Focus listeners hide the email or phone field while
 * the other is in use, and the password field brings both back when both are empty. The activity
 * registers itself as a TextWatcher on all three fields, so the sign-in button fades in once an
 * identifier and a password are present. The gateway callback then hands a good result to
 * LoginHelper, shows a connection message, or flags the password and offers a retry-or-register
 * dialog.
 */
package com.ralmezo.justbecause;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.api.gateways.auth.LoginGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.UserDataResponse;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.common.Const;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.controls.RalmezoAutoCompleteTextView;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.RalmezoEditText;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.util.LoginHelper;
import com.ralmezo.justbecause.util.Reachability;
import com.ralmezo.justbecause.util.TextWatcher.CleanErrorTextWatcher;
import com.ralmezo.justbecause.util.TextWatcher.LinkedEditTextWatcher;
import com.ralmezo.justbecause.util.TextWatcher.RalmezoPhoneNumberFormattingTextWatcher;

import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_login)
public class LoginActivity extends WaitableActivity implements Animation.AnimationListener, TextWatcher {
    @InjectView(R.id.email)
    RalmezoAutoCompleteTextView mEmailView;
    @InjectView(R.id.phone)
    RalmezoEditText mPhoneView;
    @InjectView(R.id.password)
    RalmezoEditText mPasswordView;
    @InjectView(R.id.llLoginContent)
    LinearLayout llLoginContent;
    @InjectView(R.id.email_sign_in_button)
    RalmezoButton btnSignIn;
    @InjectView(R.id.imageLoginBackground)
    ImageView imageBackgroung;
    @InjectView(R.id.txtOr)
    RalmezoTextView txtOr;

    @Inject
    IAppSettings appSettings;

    @InjectView(R.id.login_progress)
    RalmezoWaitView mProgressView;

    /**
     * Exact length, in characters, that isPhoneValid requires of the trimmed phone text,
     * formatting characters included; for example "(555) 123-4567" has 14 characters. Non-digits
     * are stripped out only later, in login.
     */
    public static final int PHONE_NUMBER_LENGTH = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();

        // The content fade-in and the background zoom both start here, so they run at the same
        // time when the screen is created.
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_login_main_content);
        llLoginContent.startAnimation(fadeIn);
        llLoginContent.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_login_background);
        // setFillAfter keeps the background at the last frame of the zoom, so it does not snap
        // back to its starting scale when the animation ends.
        anim.setFillAfter(true);
        imageBackgroung.startAnimation(anim);
        imageBackgroung.setVisibility(View.VISIBLE);
    }

    private void initialize() {
        initializeEmail();
        initializePhone();
        initializePassword();
    }

    private void initializeEmail() {
        mEmailView.addTextChangedListener(new LinkedEditTextWatcher(mEmailView, mPhoneView));
        mEmailView.addTextChangedListener(this);
        // Focusing the email field hides the phone field and the "or" label, leaving one
        // identifier input on screen.
        mEmailView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPhoneView.setVisibility(View.GONE);
                    txtOr.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initializePhone() {
        mPhoneView.addTextChangedListener(new LinkedEditTextWatcher(mPhoneView, mEmailView));
        mPhoneView.addTextChangedListener(new RalmezoPhoneNumberFormattingTextWatcher());
        mPhoneView.addTextChangedListener(this);
        // Focusing the phone field hides the email field and the label, just as focusing the email
        // field hides the phone field.
        mPhoneView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEmailView.setVisibility(View.GONE);
                    txtOr.setVisibility(View.GONE);
                }
            }
        });

    }

    private void initializePassword() {
        mPasswordView.addTextChangedListener(new CleanErrorTextWatcher(mPasswordView));
        mPasswordView.addTextChangedListener(this);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Handles the IME login action or IME_NULL: the keyboard's action comes with no
                // keyEvent, the Enter key with a key event, of which only ACTION_DOWN logs in.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        attemptLogin();
                        return true;
                    }
                }
                return false;
            }
        });
        // Both identifier fields and the label come back only when both are empty, so an
        // identifier the user has started stays the only one shown.
        mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String email = mEmailView.getText().toString();
                    String phone = mPhoneView.getText().toString();
                    if (email.isEmpty() && phone.isEmpty()) {
                        mPhoneView.setVisibility(View.VISIBLE);
                        mEmailView.setVisibility(View.VISIBLE);
                        txtOr.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public void onRegisterClick(View view) {
        StartActivity(RegisterCardNoOrCustomerIdActivity.class);
    }

    public void onLoginClick(View view) {
        attemptLogin();
    }

    public void onForgotPasswordClick(View sender) {
        StartActivity(ForgotPasswordActivity.class);
    }

    /**
     * Validates the trimmed fields. It then either focuses a field with an error or, when every
     * check passes and Reachability.checkIntenernet returns true, starts login. Each later check
     * that fails overwrites focusView, so an email error takes focus over a phone error, and a
     * phone error over a password error.
     */
    public void attemptLogin() {
        // Reset errors.
        mEmailView.setError(null);
        mPhoneView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String phone = mPhoneView.getText().toString();
        String password = mPasswordView.getText().toString();

        email = email.trim();
        phone = phone.trim();
        password = password.trim();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password.
        if (!isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        if (!isPhoneValid(phone)) {
            // An invalid phone only matters when no email was entered
            if (TextUtils.isEmpty(email)) {
                mPhoneView.setError(getString(R.string.error_invalid_phone));
                focusView = mPhoneView;
                cancel = true;
            }
        }

        // Both fields empty gives the required-field error. An invalid email is flagged only when
        // no phone was typed, so with both fields filled neither identifier is flagged and only
        // the password check can cancel. Example: email "abc" with an empty phone gives
        // error_invalid_email.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(email)) {
            if (TextUtils.isEmpty(phone)) {
                mEmailView.setError(getString(R.string.error_invalid_email));
                focusView = mEmailView;
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // When the check returns false, this method does nothing more.
            if (Reachability.checkIntenernet(this)) {
                login(email, phone, password);
            }
        }
    }

    /**
     * Shows the wait view, sends the credentials through LoginGateway, and hides the wait view
     * first thing in the callback, before any branch. Non-digits are stripped from the phone, so
     * "(555) 123-4567" is sent as "5551234567". Email and password are sent as trimmed in
     * attemptLogin.
     */
    private void login(final String email, final String phone, final String password) {
        showProgress(true);
        LoginGateway loginGateway = new LoginGateway(email, phone.replaceAll("\\D+", ""), password);
        loginGateway.executeAsync(new DomainGatewayHandler<UserDataResponse>() {
            @Override
            public void handleDomainGatewayResult(DomainGatewayResult<UserDataResponse> result) {
                showProgress(false);
                // A gateway error, with or without a payload, shows a connection message. Otherwise
                // a null result, a null payload or isSuccess() false all count as wrong credentials.
                boolean isLoginSuccessfull = (result != null && result.getResult() != null && result.getResult().isSuccess());
                if (isLoginSuccessfull || (result != null && result.getGatewayError() != null)) {
                    if (result.getGatewayError() != null) {
                        showMessage(getString(R.string.connecting_problem));
                    } else {
                        // If validateApiResponse rejects the payload, the callback ends without
                        // calling LoginHelper; the login_failed string is passed to it for that
                        // case.
                        if (validateApiResponse(result.getResult(), R.string.login_failed)) {
                            LoginHelper.manageSuccessLogin(LoginActivity.this, result, email, password);
                        } else
                            return;
                    }
                } else {
                    // Wrong-credentials path: the password gets the error, and focus moves to
                    // whichever identifier was entered, email first.
                    mPasswordView.setError(getString(R.string.error_incorrect_password));
                    if (!TextUtils.isEmpty(email)) {
                        mEmailView.requestFocus();
                    } else if (!TextUtils.isEmpty(phone)) {
                        mPhoneView.requestFocus();
                    }
                    showFailLoginDialogMessage();
                }
            }
        });
    }

    /**
     * Offers registration or a retry. The dialog is built on every call but shown only while
     * isActivityVisible returns true.
     */
    private void showFailLoginDialogMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(getString(R.string.sorry));
        builder.setMessage(getString(R.string.wrong_email_password));
        builder.setNegativeButton(getString(R.string.register_caps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StartActivity(RegisterCardNoOrCustomerIdActivity.class);
            }
        });
        builder.setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (isActivityVisible())
            builder.show();
    }

    private boolean isPhoneValid(String phone) {
        // Needs non-empty text that matches Patterns.PHONE and is exactly PHONE_NUMBER_LENGTH
        // characters long.
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches() && phone.length() == PHONE_NUMBER_LENGTH;
    }

    private boolean isEmailValid(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean isPasswordValid(String password) {
        // Length is measured after attemptLogin trims the text, so surrounding spaces do not count
        // toward Const.MinimumPasswordLength.
        return password.length() >= Const.MinimumPasswordLength;
    }

    @Override
    protected RalmezoWaitView getWaitView() {
        return mProgressView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Runs after every edit to any of the three fields, since this activity watches each one. The
     * button fades in when a phone or an email is present and the password is not empty. The
     * animation restarts on each such edit, and nothing here hides the button again.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String phone = mPhoneView.getText().toString();
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        if ((!phone.isEmpty() || !email.isEmpty()) && !password.isEmpty()) {
            Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_login_button);
            btnSignIn.startAnimation(fadeIn);
            btnSignIn.setVisibility(View.VISIBLE);
        }
    }
}
