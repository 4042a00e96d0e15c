/*
 * Confirmation screen that tells the user to check their email after sign-up. onCreate reads the
 * user id, session token, email, phone, password and a force-send flag from the intent. It sends
 * the verification email at once if the flag asks for it, then animates the icon and text in. The
 * button handlers resend the email, log in with the stored credentials, or restart at the launch
 * screen with the task cleared.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.api.gateways.auth.LoginGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.UserDataResponse;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.util.LoginHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_thanks)
public class ThanksActivity extends WaitableActivity{

	public static final String USER_ID_EXTRA = "user_id";
	public static final String SESSION_TOKEN_EXTRA = "session_token";
	public static final String FORCE_SEND_EMAIL_EXTRA = "FORCE_SEND_EMAIL_EXTRA";

	public static final String USER_EMAIL_EXTRA = "USER_EMAIL_EXTRA";
	public static final String USER_PHONE_EXTRA = "USER_PHONE_EXTRA";
	public static final String USER_PASSWORD_EXTRA = "USER_PASSWORD_EXTRA";
	
	private int currentUserId;
	private String authToken;
	private boolean isForceSendEmail;
	
	private String currentUserEmail;
	private String currentUserPhone;
	private String currentUserPassword;
	
	@InjectView(R.id.swvWaitView)
	RalmezoWaitView swvWaitView;

	@InjectView(R.id.ivEmailIcon)
	ImageView ivEmailIcon;

	@InjectView(R.id.llThanksMainText)
	LinearLayout llThanksMainText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Gives -1 when the extra is absent, and the value is passed on as it is to the email
		// helper.
		currentUserId = getIntent().getIntExtra(USER_ID_EXTRA, -1);
		authToken = getIntent().getStringExtra(SESSION_TOKEN_EXTRA);
		isForceSendEmail = getIntent().getBooleanExtra(FORCE_SEND_EMAIL_EXTRA, false);
		
		currentUserEmail = getIntent().getStringExtra(USER_EMAIL_EXTRA);
		currentUserPassword = getIntent().getStringExtra(USER_PASSWORD_EXTRA);
		currentUserPhone = getIntent().getStringExtra(USER_PHONE_EXTRA);
		
		// The email is sent on creation only when this flag is set. Otherwise only the resend
		// button sends it.
		if(isForceSendEmail){
			LoginHelper.sendVerificationEmail(this, currentUserId, authToken, false);
		}
		
		// Apply zoom animation on email icon image view
		Animation animZoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_wellcom_email_icon);
		ivEmailIcon.startAnimation(animZoom);
		ivEmailIcon.setVisibility(View.VISIBLE);

		// Apply fade animation on main text linear layout
		Animation animFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_thanks_text);
		llThanksMainText.startAnimation(animFade);
		llThanksMainText.setVisibility(View.VISIBLE);
	}

	@Override
	protected RalmezoWaitView getWaitView() {
		return swvWaitView;
	}

	public void onResendEmailButtonClick(View view) {	
		LoginHelper.sendVerificationEmail(this, currentUserId, authToken, false);
	}

	public void onDoneButtonClick(View view) {
		showProgress(true);
		
		// The phone is reduced to digits, so "(555) 123-4567" becomes "5551234567". The phone
		// extra must be present, because replaceAll is called on it.
		final LoginGateway loginGateway = new LoginGateway(currentUserEmail, currentUserPhone.replaceAll("\\D+",""), currentUserPassword);
		loginGateway.executeAsync(new DomainGatewayHandler<UserDataResponse>() {

			@Override
			public void handleDomainGatewayResult(DomainGatewayResult<UserDataResponse> result) {
				// Hides progress first, so it is cleared on every path, including the early
				// return.
				showProgress(false);

				// Only a missing result stops here with a toast. A gateway error shows the connecting
				// problem; validateApiResponse reports a missing or unsuccessful payload.
				if(result == null){
					Toast.makeText(getApplicationContext(), "Oops", Toast.LENGTH_LONG).show();
					return;
				}

				if (result.getGatewayError() != null) {
					showMessage(getString(R.string.connecting_problem));
				} else if (validateApiResponse(result.getResult(), R.string.login_failed)) {
					// Passes the result along with the same email and password used for the
					// request.
					LoginHelper.manageSuccessLogin(ThanksActivity.this, result, currentUserEmail, currentUserPassword);
				}
			}
		});
	}

	public void onStartOverButtonClick(View view) {
		Intent i = new Intent(this, LaunchActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
		// return here or to earlier screens.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}
}
