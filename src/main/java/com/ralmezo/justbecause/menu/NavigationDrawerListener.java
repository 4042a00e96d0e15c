/*
 * Drawer toggle that also handles clicks on the drawer's menu list and opens the chosen screen.
 * initMenuItems takes the adapter already set on the activity's drawer list, keeps it and empties
 * the list. The adapter is set again on each opening and cleared after each close or navigation. A
 * click only records a pending navigation and closes the drawer. onDrawerClosed posts that
 * navigation to the handler, so the new activity starts after the drawer has shut.
 */
package com.ralmezo.justbecause.menu;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmezo.justbecause.DetailsActivity;
import com.ralmezo.justbecause.EventsActivity;
import com.ralmezo.justbecause.FindStoreActivity;
import com.ralmezo.justbecause.HomeActivity;
import com.ralmezo.justbecause.MyAccountActivity;
import com.ralmezo.justbecause.MyRewardsCard;
import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.SparklismsActivity;
import com.ralmezo.justbecause.analytics.GoogleAnalyticsHelper;
import com.ralmezo.justbecause.base.NavigationDrawerActivity;

public class NavigationDrawerListener extends ActionBarDrawerToggle implements AdapterView.OnItemClickListener
{
	/**
	 * This adapter is captured by initMenuItems and stays null until then, in which case
	 * onDrawerOpened sets a null adapter.
	 */
	WelcomeMenuAdapter drawerAdapter;	
	private NavigationDrawerActivity drawerActivity;
	private ListView drawerListView;
	private Handler handler = new Handler();
	private Runnable pendingRunnable;

	public NavigationDrawerListener(NavigationDrawerActivity drawerActivity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) 
	{
		super(drawerActivity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);		
		
		this.drawerActivity = drawerActivity;
	}
	
	/**
	 * Initialize NavigationDrawer items. Override this method to init navigation drawers in other activities.
	 */
	public void initMenuItems()
	{
		drawerListView = drawerActivity.getDrawerListView();
		
		if(drawerListView != null)
		{
			// The cast throws ClassCastException if the list holds any other adapter type; a null
			// adapter is stored as null.
			drawerAdapter = (WelcomeMenuAdapter) drawerListView.getAdapter();
			
			drawerListView.setAdapter(null);
		}	        
	}
	
	@Override		    	
	public void onDrawerClosed(View view) 
	{		    		
		super.onDrawerClosed(view);
		
		// The pending navigation runs once and is then cleared, so a later close without a click
		// does not repeat it.
		if(pendingRunnable !=null)
		{
			handler.post(pendingRunnable);
			
			pendingRunnable = null;
		}		
		else
		{
			// When the drawer closes without a selection, the list is emptied so the next opening
			// rebuilds its rows.
			if(drawerListView!=null)
			{
				drawerListView.setAdapter(null);
			}			
		}		
	}
	
	@Override
	public void onDrawerOpened(View drawerView) 
	{		      
		super.onDrawerOpened(drawerView);
		
		if(drawerListView!=null)
		{
			// Clearing and then setting the adapter rebuilds every row, so WelcomeMenuAdapter's
			// staggered row animation plays on each opening.
			drawerListView.setAdapter(null);
			
			drawerListView.setAdapter(drawerAdapter);
		}		
		
		GoogleAnalyticsHelper.sendScreenName(R.string.analytics_label_menu);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) 
	{		
		
		// position is final so the runnable can capture it. A second click before the close
		// replaces the first pending navigation.
		pendingRunnable = new Runnable() {
			
			@Override
			public void run() {
				selectMenuItem(position);				
			}
		};		
		
		// Nothing navigates here; the pending runnable runs from onDrawerClosed.
		drawerActivity.closeDrawer();
		
		
	}
	
	private void selectMenuItem(int position)
	{
		NavigationDrawerMenuItem selectedMenuItem = drawerActivity.getDrawerMenuItemAtPosition(position);
		
		// NONE and any id without a case fall to default and navigate nowhere; the list is still
		// cleared below.
		switch (selectedMenuItem.getId()) 
		{
		case HOME:
			goToHome();
			break;
			
		case MY_REWARDS_CARD:
			goToMyRewards();
			break;
			
		case EXPLORE_SPARKLISMS:
			goToExploreSparklisms();
			break;
			
		case FIND_STORE:
			goToFindStore();
			break;
			
		case ABOUT:
			goToAbout();
			break;
			
		case MY_ACCOUNT:
			goToMyAccount();
			break;
		
		case EVENTS:
			goToEvents();
			break;

		default:
			break;
		}
		
		// The list is cleared after navigating, so it is empty if the user comes back to this
		// activity.
		if(drawerListView!=null)
		{
			drawerListView.setAdapter(null);
		}
	}
	
	private void goToHome()
	{
		StartActivity(HomeActivity.class);
	}
	
	private void goToMyRewards()
	{
		StartActivity(MyRewardsCard.class);
	}
	
	private void goToExploreSparklisms()
	{
		StartActivity(SparklismsActivity.class);
	}
	
	private void goToAbout()
	{
		StartActivity(DetailsActivity.class);
	}
	
	private void goToMyAccount()
	{
		StartActivity(MyAccountActivity.class);
	}
	
	private void goToFindStore()
	{
		StartActivity(FindStoreActivity.class);
	}
	
	private void goToEvents()
	{
		StartActivity(EventsActivity.class);
	}
	
	private void StartActivity(Class<?> activityClass)
	{
		// This compares exact runtime classes. Choosing the screen already shown, such as HOME
		// inside HomeActivity, starts nothing, but a subclass of the target still starts a new
		// one.
		if(!drawerActivity.getClass().equals(activityClass))
		{
			Intent i = new Intent(drawerActivity, activityClass);
	        
			drawerActivity.startActivity(i);
			
		}
	}	
}
