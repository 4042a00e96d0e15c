/*
 * Offers three exits: closing to go back, opening login and closing, or opening password recovery
 * while staying on the back stack.
 */
package com.ralmezo.justbecause;

import android.view.View;

import com.ralmezo.justbecause.base.BaseActivity;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_register_try_another_combo)
public class TryAnotherComboActivity extends BaseActivity {
	
	public void onTryAnotherComboClick(View view){
		finish();
	}
	
	public void onLoginClick(View view) {
		StartActivity(LoginActivity.class);
		
		finish();
	}

	public void onForgotPasswordClick(View sender) {
		StartActivity(ForgotPasswordActivity.class);
	}
}
