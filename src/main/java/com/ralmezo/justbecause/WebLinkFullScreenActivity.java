/*
 * Shows the page whose address arrives in the WebLinkActivity.EXTENT_WEB_LINK extra in a
 * full-screen WebView with JavaScript on.
 */
package com.ralmezo.justbecause;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmezo.justbecause.base.BaseActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The page given in EXTENT_WEB_LINK over the whole screen, without the drawer. Reachable before
 * login.
 */
@ContentView(R.layout.activity_web_link_full_screen)
public class WebLinkFullScreenActivity extends BaseActivity {

	@InjectView(R.id.webLinkView)
	private WebView webLinkView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String link = getIntent().getStringExtra(WebLinkActivity.EXTENT_WEB_LINK);
		// Without the extra nothing is set up and the WebView stays blank.
		if (link != null) {
			// JavaScript is switched on before loading, so the page's scripts run.
			webLinkView.getSettings().setJavaScriptEnabled(true);
			// Followed links stay in this WebView.
			webLinkView.setWebViewClient(new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return false;
				}
			});
			webLinkView.loadUrl(link);
		}
	}
}
