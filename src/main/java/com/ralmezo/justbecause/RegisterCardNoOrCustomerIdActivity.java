/*
 * Lets a user register with either a key fob number or a customer ID, never both. Typing in one
 * field hides the other, and the continue button is shown only while exactly one field has text.
 * Continue sends the value through RegisterCardNoOrCustomerIdGateway asynchronously. The response
 * then selects a path: report an already complete account, load user info and go to ThanksActivity
 * for an incomplete loyalty account, or open RegisterLoyaltyMemberActivity with pre-filled details
 * when a POS profile is found. Failures show a message, or a dialog that offers email registration
 * instead.
 */
package com.ralmezo.justbecause;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.api.gateways.auth.RegisterCardNoOrCustomerIdGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.api.gateways.json_dal.RegisterCardNoOrCustomerIdResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.UserInfoResponse;
import com.ralmezo.justbecause.api.gateways.loading.LoadUserInfoGateway;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.RalmezoEditText;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.util.Reachability;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_register_cardno_or_customerid)
public class RegisterCardNoOrCustomerIdActivity extends WaitableActivity {

	@InjectView(R.id.tvOr) RalmezoTextView tvOr;
	@InjectView(R.id.etCustomerId) RalmezoEditText etCustomerId;
	@InjectView(R.id.tvCustomerIdLabel) RalmezoTextView tvCustomerIdLabel;
	@InjectView(R.id.tvKeyFobLabel) RalmezoTextView tvKeyFobLabel;
	@InjectView(R.id.etKeyFob) RalmezoEditText etKeyFob;
	@InjectView(R.id.btnContinue) RalmezoButton btnContinue;
	@InjectView(R.id.llLoginContent) LinearLayout llLoginContent;
	@InjectView(R.id.btnRegisterByEmail) RalmezoButton btnRegisterByEmail;
	@InjectView(R.id.swvWaitView) RalmezoWaitView swvWaitView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initialize();
		
		// The content starts hidden and fades in once on creation, not on every resume.
		final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_login_main_content);			
		llLoginContent.startAnimation(anim);
		llLoginContent.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initialize() {		
		etKeyFob.addTextChangedListener(new TextWatcher(){			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				etKeyFob.setError(null);				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The "or" label and the customer ID field stay visible only while the key fob
				// field is empty, so both values cannot be entered at once.
				int visibility = View.GONE;
				if(etKeyFob.getText().toString().isEmpty()){
					visibility = View.VISIBLE;
				}				
				tvOr.setVisibility(visibility);
				tvCustomerIdLabel.setVisibility(visibility);
				etCustomerId.setVisibility(visibility);
				updateContinueButtonVisibility();				
			}
			@Override
			public void afterTextChanged(Editable s) {				
			}		
		});
		
		etCustomerId.addTextChangedListener(new TextWatcher(){			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {	
				etCustomerId.setError(null);			
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
				// Mirrors the key fob watcher: any customer ID text hides the key fob label, the
				// key fob field and the "or" label.
				int visibility = View.GONE;
				if(etCustomerId.getText().toString().isEmpty()){
					visibility = View.VISIBLE;
				}				
				tvKeyFobLabel.setVisibility(visibility);
				etKeyFob.setVisibility(visibility);
				tvOr.setVisibility(visibility);	
				updateContinueButtonVisibility();				
			}
			@Override
			public void afterTextChanged(Editable s) {				
			}		
		});	
		
		btnContinue.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				register();
			}	
		});
		
		btnRegisterByEmail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				goToRegisterByEmailActivity();
			}	
		});
	}
	
	/**
	 * Visibility is changed only when it differs from the target state, so repeated keystrokes
	 * leave the button untouched when nothing changes.
	 */
	private void updateContinueButtonVisibility() {
		String keyFob = etKeyFob.getText().toString();
		String customerId = etCustomerId.getText().toString();
		
		if (isValid(keyFob, customerId)) {
			if (btnContinue.getVisibility() != View.VISIBLE) {
				btnContinue.setVisibility(View.VISIBLE);
			}
		} else {
			if (btnContinue.getVisibility() != View.GONE) {
				btnContinue.setVisibility(View.GONE);
			}
		}
	}
	
	private void register() {
		// Connectivity is checked before reading the fields, so offline users get the connection
		// message even when the input is invalid.
		if (!Reachability.checkIntenernet(this)) {
			showMessage(getString(R.string.internet_connection_required_text));
			return;
		}
		
		String keyFob = etKeyFob.getText().toString().trim();
		String customerId = etCustomerId.getText().toString().trim();
		
		if (!isValid(keyFob, customerId) && Reachability.checkIntenernet(this)){
			showMessage(getString(R.string.customer_id_or_fob_required));
		} else {
			register(keyFob, customerId);
		}
	}
	
	/**
	 * Exclusive-or on emptiness. For example, keyFob "A1" with customerId "" returns true, while
	 * both empty or both filled returns false. The trimmed values passed by register() can
	 * therefore differ from the untrimmed ones used for the button.
	 */
	public boolean isValid(String keyFob, String customerId) {
		boolean isKeyFobEmpty = TextUtils.isEmpty(keyFob);
		boolean isCustomerIdEmpty = TextUtils.isEmpty(customerId);
		return (isKeyFobEmpty && !isCustomerIdEmpty) || (!isKeyFobEmpty && isCustomerIdEmpty);
	}
	
	public void register(String keyFob, String customerId) {
		// The progress view is shown before the async call and hidden first thing in the callback,
		// whatever the outcome.
		showProgress(true);
		RegisterCardNoOrCustomerIdGateway gateway = new RegisterCardNoOrCustomerIdGateway(keyFob, customerId);
		gateway.executeAsync(new DomainGatewayHandler<RegisterCardNoOrCustomerIdResponse>() {
			@Override
			public void handleDomainGatewayResult(DomainGatewayResult<RegisterCardNoOrCustomerIdResponse> result) {
				showProgress(false);
				// A thrown error takes precedence over a gateway error, and only when neither
				// exists is the parsed result validated and acted on.
				if(result.getError() != null || result.getGatewayError() != null){
					if(result.getError() != null){
						showMessage(result.getError().getMessage());
					} else if(result.getGatewayError() != null){
						showMessage(result.getGatewayError().getErrorMessage());
					}
				} else if(validateApiResponse(result.getResult(), R.string.connecting_problem)) {
					manageCustomerRegistration(result.getResult());
				}	
			}
		});
	}
	
	@Override
	protected boolean validateApiResponse(JsonEntity response, int defaultErrorMsgResId) {
		boolean isResponseSuccess = false;
		if(response == null){
			showMessage(getString(defaultErrorMsgResId));
		} else {
			if(response.isSuccess()){
				isResponseSuccess = true;
			}else{
				if(TextUtils.isEmpty(response.getErrors())){
					showMessage(getString(defaultErrorMsgResId));
				}else{
					String message = response.getErrors();
					showFailRegistrationMessage(message);		
				}
			}
		}
		
		return isResponseSuccess;
	}

	private void showFailRegistrationMessage(String message) {
		// The negative button goes to email registration; the positive button only dismisses the
		// dialog, so the user can edit and retry.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);		
		builder.setTitle(getString(R.string.sorry));
		builder.setMessage(message);		
		builder.setNegativeButton(getString(R.string.register_with_email_caps), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				StartActivity(RegisterEmailActivity.class);
			}
		});
		builder.setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {	
				dialog.dismiss();
			}
		});
		// The dialog is built in every case but shown only while isActivityVisible() reports true,
		// so a late async response is dropped when the screen is gone.
		if (isActivityVisible()){
			builder.show();
		}
	}
	
	private void manageCustomerRegistration(final RegisterCardNoOrCustomerIdResponse result) {
		// A loyalty profile is checked before a POS profile. So a response with both flags set
		// follows the loyalty branch, and a response with neither shows customer_id_not_found.
		if (result.isLoyaltyProfileFound()) {
			if (result.isAccountCompleted()) {
				showMessage(R.string.customer_id_already_registered);
			} else {
				// Load user info & move to Thanks screen
				manageNotCompletedLoyaltyAccount(result);
			}
		} else if (result.isPosProfileFound()) {
			// The intent carries a success message and RegisterEmailActivity as the next screen,
			// along with the partially filled user data.
			Intent showRegisterLoyaltyMemberActivity = new Intent(this, RegisterLoyaltyMemberActivity.class);
			showRegisterLoyaltyMemberActivity.putExtra("message_extra", getString(R.string.great_we_found_your_info));
			showRegisterLoyaltyMemberActivity.putExtra("positive_flow", RegisterEmailActivity.class);
			String customerEmail = result.getEmail();
    		String customerPhone = result.getPhone();
    		
    		// Only identity, contact details and the session token are copied from the response.
    		// Address fields stay unset for later steps of the flow.
    		UserInfoData userData = new UserInfoData();
			userData.setId(result.getId());
			userData.setFirstName(result.getFirstName());
			userData.setLastName(result.getLastName());
			userData.setEmail(customerEmail);
			userData.setPhone(customerPhone);
			userData.setSessionToken(result.getSessionToken());

    		showRegisterLoyaltyMemberActivity.putExtra("EXTRA_REGISTER_EMAIL_DATA", userData);
    		// Marks the flow so later screens know registration started from a card number or
    		// customer ID rather than email.
    		showRegisterLoyaltyMemberActivity.putExtra("EXTRA_REGISTRATION_FLOW", RegisterEmailActivity.RegistrationFlow.CARD_NO_OR_CUSTOMER_ID);
    		startActivity(showRegisterLoyaltyMemberActivity);
		} else {
			showMessage(R.string.customer_id_not_found);
		}	
	}
	
	private void manageNotCompletedLoyaltyAccount(final RegisterCardNoOrCustomerIdResponse result) {
		// Reuses the session token and ID from the registration response to fetch the full user
		// profile.
		LoadUserInfoGateway userInfoGateway = new LoadUserInfoGateway(result.getSessionToken(), result.getId());
		userInfoGateway.executeAsync(new DomainGatewayHandler<UserInfoResponse>() {
			@Override
			public void handleDomainGatewayResult(DomainGatewayResult<UserInfoResponse> localresult) {
				// An error, a gateway error, a null result or an unsuccessful result all lead to
				// the same generic load-error message.
				if (localresult.getError() != null || localresult.getGatewayError() != null
					|| localresult.getResult() == null || !localresult.getResult().isSuccess()) {
					showMessage(getString(R.string.error_load_data));
				} else {
					UserInfoResponse data = localresult.getResult();
					UserInfoData userInfo = new UserInfoData(data);
					showThanksScreen(userInfo, result.getSessionToken(), data.getPassword());
					// This activity finishes after starting ThanksActivity, so back navigation
					// does not return to the card number or customer ID form.
					finish();
				}
			}
		});
	}
	
	private void showThanksScreen(UserInfoData userInfo, String sessionToken, String password) {		
		final Intent showThanks = new Intent(this, ThanksActivity.class);
		// ThanksActivity receives the session token, the server-side user ID, email, phone and
		// password as separate string extras.
		showThanks.putExtra("session_token", sessionToken);
		showThanks.putExtra("user_id", userInfo.getServerId());
    	showThanks.putExtra("USER_EMAIL_EXTRA", userInfo.getEmail());
    	showThanks.putExtra("USER_PHONE_EXTRA", userInfo.getPhone());
    	showThanks.putExtra("USER_PASSWORD_EXTRA", password);
    	showThanks.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	startActivity(showThanks);
	}
	
	private void goToRegisterByEmailActivity() {
		// Used by both the email button and the failure dialog's negative button, so both paths
		// open the same email registration screen.
		StartActivity(RegisterEmailActivity.class);
	}
	
	@Override
	protected RalmezoWaitView getWaitView() {
		return swvWaitView;
	}
}
