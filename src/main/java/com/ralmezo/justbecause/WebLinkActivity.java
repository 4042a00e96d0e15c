/*
 * Shows a web page inside the navigation-drawer screen. The caption and URL arrive as serializable
 * String extras. The caption becomes the action bar title, and the page loads with JavaScript on,
 * following links inside the same WebView. The overrides give the base class this layout's wait
 * view, drawer and menu.
 */
package com.ralmezo.justbecause;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.util.ActionBarHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_web_view)
public class WebLinkActivity extends NavigationDrawerActivity{
	
	public static final String EXTENT_WEB_LINK = "EXTENT_WEB_LINK"; 
	public static final String EXTENT_CAPTION = "EXTENT_CAPTION";

	@InjectView(R.id.webLinkView)
	private WebView webLinkView;

	@InjectView(R.id.web_progress)
	private RalmezoWaitView waitView;

	@InjectView(R.id.web_drawer_layout)
	private DrawerLayout drawerLayout;

	@InjectView(R.id.web_left_drawer)
	private ListView drawerListView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no extras, the WebView is left unloaded and the title unchanged.
		Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	// Both values are read with getSerializable, so callers must store them as Strings. A
	    	// value of another type fails this cast.
	    	String caption = (String) extras.getSerializable(EXTENT_CAPTION);
	    	if (caption != null){
	    		ActionBarHelper.setActionBarTitleWithFont(this.getActionBar(), getApplicationContext(), caption);
	    	}
	    		
	        String link = (String) extras.getSerializable(EXTENT_WEB_LINK);
	        
	        webLinkView.getSettings().setJavaScriptEnabled(true);
	        // Link clicks load back into this view rather than leaving the screen.
	        webLinkView.setWebViewClient(new WebViewClient(){
	        	  public boolean shouldOverrideUrlLoading(WebView view, String url)
	        	    {
	        	    	view.loadUrl(url);
	        	        return false;
	        	    }
			});
	        webLinkView.loadUrl(link);
	    }
	}

	@Override
	protected RalmezoWaitView getWaitView() {
		return waitView;
	}

	@Override
	protected DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	@Override
	protected ListView getDrawerMenu() {
		return drawerListView;
	}
}
