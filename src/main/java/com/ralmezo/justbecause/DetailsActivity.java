/*
 * Shows the about screen inside the navigation drawer shell, with a message whose middle part is
 * in bold, a button to replay the welcome walkthrough and a link opened in the app's web view.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.controls.RalmezoTextView;
import com.ralmezo.justbecause.controls.RalmezoWaitView;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_about)
public class DetailsActivity extends NavigationDrawerActivity {

	@InjectView(R.id.drawer_layout)
	private DrawerLayout drawerLayout;

	@InjectView(R.id.left_drawer)
	private ListView drawerListView;

	@InjectView(R.id.txtOnceStart)
	private RalmezoTextView txtOnceStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		String once1 = getString(R.string.about_once_you_start);
		String once2 = getString(R.string.about_once_you_start_2);
		String once3 = getString(R.string.about_once_you_start_3);

		// Gives once1, then a space and once2 in bold, then a space and once3, with the bold tag
		// placed after the string joins.
		String onceAll = once1 + "<b> " + once2 + "</b> " + once3;

		txtOnceStart.setText(Html.fromHtml(onceAll));
	}

	public void onViewWalkClick(View view) {
		// Sets every first-run flag back to true, so coach marks such as the customize screen's
		// appear again after the walkthrough.
		getAppSettings().setAllFirstRun(true);
		Intent i = new Intent(this, WelcomeActivity.class);

		i.putExtra("WelcomeActivityAfterLogin", true);
		startActivity(i);
	}

	public void onLearnMore(View view) {
		goToUrl("http://loyalty.example/");
	}

	/**
	 * Opens the page in the in-app web screen rather than an external browser.
	 */
	private void goToUrl(String url) {
		Intent intent = new Intent(this, WebLinkActivity.class);

		intent.putExtra(WebLinkActivity.EXTENT_WEB_LINK, url);
		startActivity(intent);
	}

	@Override
	protected RalmezoWaitView getWaitView() {
		return null;
	}

	@Override
	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	@Override
	public ListView getDrawerMenu() {
		return drawerListView;
	}
}
