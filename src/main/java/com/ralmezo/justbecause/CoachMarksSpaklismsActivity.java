/*
 * Shows the sparklisms layout as a translucent coach-mark overlay: the root is padded down by the
 * action bar height from the intent, and the coach panel is made visible. Tapping the panel
 * finishes the activity, and every pause stores the sparklisms first-run flag as false.
 */
package com.ralmezo.justbecause;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmezo.justbecause.base.BaseActivity;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;

import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_sparklisms)
public class CoachMarksSpaklismsActivity extends BaseActivity {

	@Inject
	private IAppSettings appSettings;

	@InjectView(R.id.llCoachLayoutForSparklisms)
	private LinearLayout llCoachLayoutForSparklisms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.rlRootLayout).setBackground(null);
		findViewById(android.R.id.content).setBackgroundColor(0xcc000000);

		int actionBarHeight = this.getIntent().getIntExtra("ACTION_BAR_HEIGHT", 0);
		hideNotUsedElements(actionBarHeight);
		llCoachLayoutForSparklisms.setOnClickListener(getFinishActivityClickListener());
	}

	private void hideNotUsedElements(int actionBarHeight) {
		RelativeLayout rlRootLayout = (RelativeLayout)findViewById(R.id.rlRootLayout);
		// Adds the action bar height to the existing top padding; requestLayout applies the
		// change.
		rlRootLayout.setPadding(rlRootLayout.getPaddingLeft(), rlRootLayout.getPaddingTop() + actionBarHeight, rlRootLayout.getPaddingRight(), rlRootLayout.getPaddingBottom());
		rlRootLayout.requestLayout();
		llCoachLayoutForSparklisms.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		// Cleared on any pause, whether the user tapped to dismiss or left the screen another way.
		appSettings.setFirstRun("isFirstRunSparklisms", false);
		super.onPause();
	}

	private View.OnClickListener getFinishActivityClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CoachMarksSpaklismsActivity.this.finish();
			}
		};
	}}
