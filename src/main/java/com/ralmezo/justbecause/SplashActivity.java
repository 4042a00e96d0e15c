package com.ralmezo.justbecause;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralmezo.justbecause.base.BaseActivity;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;

import javax.inject.Inject;

import roboguice.inject.ContentView;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

	// Splash screen timer
	private static int SPLASH_TIME_OUT = 1000;
	private final Handler handler = new Handler();

	@Inject
	IAppSettings appSettings;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no session token, this goes straight to launch. The delayed task in onResume then
		// starts nothing and only finishes again.
		if (!appSettings.hasSessionToken()) {
			StartActivity(LaunchActivity.class);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// After 1000 ms with a token, the first app run opens welcome marked as after login, and
		// later runs open home. The splash always closes. A pause cancels it; the next resume posts it again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (appSettings.hasSessionToken() ) {
					if (appSettings.isFirstRun("isFirstRunApp")) {
						Intent i = new Intent(SplashActivity.this, WelcomeActivity.class);
						i.putExtra("WelcomeActivityAfterLogin",true);
						startActivity(i);
					}else{
						StartActivity(HomeActivity.class);

					}					
				}
				// close this activity
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
	}	
}
