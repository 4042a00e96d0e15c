/*
 * Lets the user request a password reset by email address. Input is trimmed, checked against
 * Android's email pattern and, if the connectivity check passes, sent through ResetPasswordGateway
 * while the wait view shows progress. Submission comes from onSubmitClick or from the keyboard's
 * editor action, and both take the same path. The asynchronous callback hides progress first, then
 * shows whichever error is present or, on a validated response, a confirmation dialog naming the
 * address.
 */
package com.ralmezo.justbecause;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.api.gateways.auth.ResetPasswordGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.JsonEntity;
import com.ralmezo.justbecause.base.WaitableActivity;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoEditText;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.util.Reachability;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends WaitableActivity {
	/**
	 * Handed to the WaitableActivity base through getWaitView, so showProgress works on this view.
	 */
	@InjectView(R.id.wvWaiting) RalmezoWaitView wvWaiting;
    @InjectView(R.id.tvEmail) RalmezoEditText etEmail;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add TextWatcher to the email field to clean server errors if any
        etEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Remove server errors
				etEmail.setError(null);
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
        });
        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The action id is either the submit button's id, used as a custom IME action, or
                // IME_ACTION_DONE. Returning true consumes the event; any other action falls
                // through to default handling.
                if (id == R.id.btnSubmit || id == EditorInfo.IME_ACTION_DONE) {
                    resetPassword();
                    return true;
                }
                return false;
            }
        });

    }
	
	@Override
	protected RalmezoWaitView getWaitView() {
		return wvWaiting;
	}
	
	public void onSubmitClick(View sender) {
		resetPassword();
	}
	/**
	 * Validates before any network work. An invalid-address error stays on the field until the
	 * user edits it, when the watcher above clears it.
	 */
	private void resetPassword() {
        // Reset errors.
        etEmail.setError(null);

        String email = etEmail.getText().toString().trim();

        // Check for a valid email address.
        if (!isEmailValid(email)) {
            // An empty field also lands here, since isEmailValid rejects empty strings.
            etEmail.setError(getString(R.string.error_invalid_email));
            etEmail.requestFocus();

        } else {
            // Request the password reset only when a connection is available.
        	if (Reachability.checkIntenernet(this)){
        		// If the connectivity check returns false, nothing further happens in this method.
        		resetPassword(email);
        	}
        }
    }
	/**
	 * Keeps the email final so the callback can insert it into the confirmation text.
	 */
	private void resetPassword(final String email){
		showProgress(true);
	    ResetPasswordGateway resetPasswordGateway = new ResetPasswordGateway(email);
		resetPasswordGateway.executeAsync(new DomainGatewayHandler<JsonEntity>() {
	      @Override
	      public void handleDomainGatewayResult(DomainGatewayResult<JsonEntity> result) {
	        showProgress(false);
	        // Progress is hidden before this check, so the wait view is cleared even when the
	        // activity is finishing and no dialog is shown.
	        if(!isFinishing()) {
	          // Precedence: a result error first, then a gateway error, and only then the response
	          // is validated, with reset_password_failed passed as the failure message resource.
	          if(result.getError() != null) {
	            // Error occurred - its an expected result, show to User
	        	  showMessage(result.getError().getMessage());
	          } else if(result.getGatewayError() != null) { 
	            // Error occurred - its an expected result, show to User
	        	  showMessage(result.getGatewayError().getErrorMessage());
	          } else if (validateApiResponse(result.getResult(), R.string.reset_password_failed)) {
	            	String text = String.format(getString(R.string.email_reminder_sent_text), email);
	            	String title = getString(R.string.email_reminder_sent);
	            
	            	CommonAlertDialog.showAlertDialog(	ForgotPasswordActivity.this, 
		                								title ,                 					
		                								text
		                								);
	            }
	          } 
		    }
		});
	}
    private boolean isEmailValid(String email) {
		if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
	}
}
