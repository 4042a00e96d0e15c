/*
 * Collects an email and phone number for registration, validates them, asks the user to confirm
 * the email, and then routes onward according to the registration flow passed in the extras. In
 * the card-number/customer-id flow, the typed values are written into the UserInfoData received
 * from the previous screen and forwarded to RegisterActivity with no network call. In any other
 * flow, the email and a digits-only phone are sent through RegisterEmailGateway.
 * manageRegisterEmail then picks the next screen from the flags in the response, first loading
 * full user info when a loyalty profile exists but its account is not completed. showProgress
 * brackets only the first asynchronous call, and getWaitView hands the injected wait view to the
 * WaitableActivity base.
 */
package com.ralmezo.justbecause;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.api.gateways.auth.RegisterEmailGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.CheckEmailDataResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.UserInfoResponse;
import com.ralmezo.justbecause.api.gateways.loading.LoadUserInfoGateway;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoEditText;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.util.Reachability;
import com.ralmezo.justbecause.util.TextWatcher.RalmezoPhoneNumberFormattingTextWatcher;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_register_email)
public class RegisterEmailActivity extends WaitableActivity {

    /**
     * Key under which a serialized UserInfoData travels between registration screens;
     * RegisterLoyaltyMemberActivity and RegisterNameActivity read it under this same key.
     */
    public static final String EXTRA_REGISTER_EMAIL_DATA = "EXTRA_REGISTER_EMAIL_DATA";

    /**
     * Key for the RegistrationFlow value; when it is absent, readExtras leaves registrationFlow
     * null, and every check here then takes the non-card branch.
     */
    public static final String EXTRA_REGISTRATION_FLOW = "EXTRA_REGISTRATION_FLOW";

    /**
     * Only CARD_NO_OR_CUSTOMER_ID is tested by name; EMAIL_AND_PHONE and a null flow both go
     * through the gateway path in registerEmail.
     */
    public enum  RegistrationFlow {
        CARD_NO_OR_CUSTOMER_ID,
        EMAIL_AND_PHONE
    }

    @InjectView(R.id.tvTitle) RalmezoTextView tvTitle;

    @InjectView(R.id.etEmail) RalmezoEditText etEmail;
    @InjectView(R.id.etPhone) RalmezoEditText etPhone;

    @InjectView(R.id.swvWaitView) RalmezoWaitView swvWaitView;

    private RegistrationFlow registrationFlow;
    /**
     * Set only from the extras; in the card flow, readExtras and registerEmail dereference it, so
     * that flow needs the previous screen to have supplied it.
     */
    private UserInfoData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners are attached before readExtras, so the pre-filled phone set there already
        // passes through the formatting watcher.
        initialize();
        readExtras();
    }

    private void readExtras() {
        Bundle data = getIntent().getExtras();

        if(data != null) {
            registrationFlow = (RegistrationFlow)data.getSerializable(EXTRA_REGISTRATION_FLOW);
            userData = (UserInfoData) data.getSerializable(EXTRA_REGISTER_EMAIL_DATA);

            // In the card flow, the fields are pre-filled from the carried data so the user edits
            // values already known rather than typing them again.
            if(registrationFlow==RegistrationFlow.CARD_NO_OR_CUSTOMER_ID) {
                tvTitle.setText(R.string.register_2_3_title);
                etPhone.setText(userData.getPhone());
                etEmail.setText(userData.getEmail());
            } else {
                tvTitle.setText(R.string.register_1_4_title);
            }
        }
    }

    private void initialize() {
        initializeEmail();
        initializePhone();
    }

    private void initializeEmail() {
        // Any edit clears the field's error, so a stale validation message disappears as soon as
        // the user starts correcting it.
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                etEmail.setError(null);
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }

    private void initializePhone() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                etPhone.setError(null);
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Formats the phone as it is typed; this is why registerEmail strips non-digits before
        // sending, and why isPhoneValid's length check counts the formatter's characters too.
        etPhone.addTextChangedListener(new RalmezoPhoneNumberFormattingTextWatcher());

        etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Done on the keyboard runs the same path as the Continue button; other actions
                // return false and keep the default handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    register();
                    return true;
                }
                return false;
            }
        });
    }

    public void onContinueClick(View sender) {
        register();
    }

    /**
     * Input is trimmed and validated first; the confirmation dialog shows the email inside the
     * formatted message. Only the positive button proceeds to registerEmail, while the negative
     * one just closes the dialog so the user can edit.
     */
    private void register()  {
        final String phone = etPhone.getText().toString().trim();
        final String email = etEmail.getText().toString().trim();

        if (isValid(email, phone)) {
            CommonAlertDialog.showAlertDialog(this,
                    getString(R.string.hint_email),
                    String.format(getString(R.string.register_comfirmation_email), email),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            registerEmail(email, phone);
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    private void registerEmail(final String email, final String phone) {
        // The card flow needs no server check: it updates the carried object and passes both it
        // and the flow on, so RegisterActivity still knows which flow it is in.
        if(registrationFlow == RegistrationFlow.CARD_NO_OR_CUSTOMER_ID) {
            userData.setPhone(phone);
            userData.setEmail(email);

            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra(EXTRA_REGISTER_EMAIL_DATA, userData);
            intent.putExtra(EXTRA_REGISTRATION_FLOW, registrationFlow);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        } else {
            // When checkIntenernet returns false, this method starts no request and shows no
            // progress.
            if(Reachability.checkIntenernet(this)) {
                showProgress(true);
                // The phone is reduced to digits only, e.g. "(555) 123-4567" becomes "5551234567";
                // the email is sent as trimmed.
                RegisterEmailGateway gateway = new RegisterEmailGateway(email, phone.replaceAll("\\D+",""));
                gateway.executeAsync(new DomainGatewayHandler<CheckEmailDataResponse>() {
                    @Override
                    public void handleDomainGatewayResult(DomainGatewayResult<CheckEmailDataResponse> result) {
                        // Progress is hidden before any branch, so the wait view never stays up
                        // after an error.
                        showProgress(false);

                        // A transport error is checked first, then a gateway error; the result
                        // reaches manageRegisterEmail only when neither is set.
                        if (result.getError() != null)
                            showMessage(result.getError().getMessage());
                        else if (result.getGatewayError() != null) {
                            showMessage(result.getGatewayError().getErrorMessage());
                        } else {
                            manageRegisterEmail(email, phone, result.getResult());
                        }
                    }
                });
            }
        }
    }

    @Override
    protected RalmezoWaitView getWaitView() {
        return this.swvWaitView;
    }

    /**
     * Decision table: a loyalty profile that is not completed loads user info and goes to the
     * thanks screen. A completed one goes to TryAnotherComboActivity. No loyalty profile but a POS
     * profile asks the user to confirm identity. Neither profile goes to RegisterNameActivity.
     */
    private void manageRegisterEmail(final String email, final String phone, final CheckEmailDataResponse result) {
        if(!validateApiResponse(result, R.string.registration_failed))
            return;

        Intent intent;
        if(result.isLoyaltyProfileFound()) {
            if(!result.isAccountCompleted()) {
                // Uses the session token and id from the check response; no progress indicator is
                // shown during this second call.
                LoadUserInfoGateway userInfoGateway = new LoadUserInfoGateway(result.getSessionToken(), result.getId());
                userInfoGateway.executeAsync(new DomainGatewayHandler<UserInfoResponse>() {

                    @Override
                    public void handleDomainGatewayResult(DomainGatewayResult<UserInfoResponse> localresult) {

                        // Any of the four failure conditions shows a toast and leaves the user on
                        // this screen with nothing started.
                        if (localresult.getError() != null || localresult.getGatewayError() != null || localresult.getResult() == null || !localresult.getResult().isSuccess()) {
                            Toast.makeText(RegisterEmailActivity.this, getString(R.string.error_load_data), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        UserInfoResponse data = localresult.getResult();
                        UserInfoData userInfo = new UserInfoData(data);
                        showThanksScreen(userInfo, result.getSessionToken(), data.getPassword());
                        // Finishing removes this screen, so Back from the thanks screen does not
                        // return to the email form.
                        RegisterEmailActivity.this.finish();
                    }
                });

                // The return is required because intent stays unassigned on this path; the shared
                // code below would otherwise also start an activity.
                return;
            } else {
                intent = new Intent(this, TryAnotherComboActivity.class);
            }
        } else{
            if (result.isPosProfileFound()) {
                intent = new Intent(this, RegisterLoyaltyMemberActivity.class);
                intent.putExtra(RegisterLoyaltyMemberActivity.MESSAG_EXTRA, getString(R.string.loyalty_member));
                // The target classes travel as Serializable extras; RegisterLoyaltyMemberActivity
                // starts the first after a yes answer and the second after a no.
                intent.putExtra(RegisterLoyaltyMemberActivity.POSITIVE_FLOW_EXTRA, RegisterActivity.class);
                intent.putExtra(RegisterLoyaltyMemberActivity.NEGATIVE_FLOW_EXTRA, RegisterNameActivity.class);
            }
            else
                intent = new Intent(this, RegisterNameActivity.class);
        }

        // The local userData shadows the field. It is built fresh from the response plus the typed
        // email and the phone as typed, with its formatting. No registration flow extra is added,
        // so the next screen reads a null flow.
        UserInfoData userData = new UserInfoData();
        userData.setId(result.getId());
        userData.setFirstName(result.getFirstName());
        userData.setLastName(result.getLastName());
        userData.setEmail(email);
        userData.setPhone(phone);
        userData.setSessionToken(result.getSessionToken());

        intent.putExtra(EXTRA_REGISTER_EMAIL_DATA, userData);
        startActivity(intent);
    }

    /**
     * Extras use literal keys that ThanksActivity must match; the user id comes from getServerId,
     * and the password comes from the loaded user info.
     */
    private void showThanksScreen(UserInfoData userInfo, String sessionToken, String password){
        Intent intent = new Intent(this, ThanksActivity.class);
        intent.putExtra("session_token", sessionToken);
        intent.putExtra("user_id", userInfo.getServerId());
        intent.putExtra("USER_EMAIL_EXTRA", userInfo.getEmail());
        intent.putExtra("USER_PHONE_EXTRA", userInfo.getPhone());
        intent.putExtra("USER_PASSWORD_EXTRA", password);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void showUnverifiedUserDialog(final int userId, final String sessionToken) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        dialogBuilder.setTitle(getString(R.string.sorry));
        dialogBuilder.setMessage(getString(R.string.resend_email_text));
        dialogBuilder.setNegativeButton(getString(R.string.resend_email).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(RegisterEmailActivity.this, ThanksActivity.class);
                intent.putExtra("session_token", sessionToken);
                intent.putExtra("user_id", userId);
                intent.putExtra("FORCE_SEND_EMAIL_EXTRA", true);
                startActivity(intent);
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.setPositiveButton(getString(R.string.register_caps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Phone and email are both checked, so both fields can show errors in one pass. Focus goes to
     * the last failing field: if both fail, the email field gets focus.
     */
    private boolean isValid(String email, String phone) {
        boolean cancel = false;
        View focusView = null;

        // check phone
        if (TextUtils.isEmpty(phone)) {
            etPhone.setError(getString(R.string.error_field_required));
            focusView = etPhone;
            cancel = true;
        } else if (!isPhoneValid(phone)) {
            etPhone.setError(getString(R.string.error_invalid_phone));
            focusView = etPhone;
            cancel = true;
        }

        // check email
        if (TextUtils.isEmpty(email)) {
            etEmail.setError(getString(R.string.error_field_required));
            focusView = etEmail;
            cancel = true;
        } else if (!isEmailValid(email)) {
            etEmail.setError(getString(R.string.error_invalid_email));
            focusView = etEmail;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
            return false;
        }

        return true;
    }

    private boolean isPhoneValid(String phone) {
        // All conditions must hold: the text must match Android's phone pattern and its length
        // must equal LoginActivity.PHONE_NUMBER_LENGTH exactly.
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches() && phone.length() == LoginActivity.PHONE_NUMBER_LENGTH;
    }

    private boolean isEmailValid(String email) {
        if(TextUtils.isEmpty(email))
            return false;

        // Uses Android's built-in email address pattern, matched against the whole string.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
