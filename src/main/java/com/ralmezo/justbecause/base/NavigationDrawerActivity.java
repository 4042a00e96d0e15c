/*
 * Builds the navigation drawer after onCreate: onPostCreate asks the subclass for its drawer
 * layout and list, fills the list with seven fixed menu rows, and gives one
 * NavigationDrawerListener the drawer events, the row taps, the action bar home button and
 * configuration changes. Every drawer call is skipped while no listener exists, which is what lets
 * a screen without a drawer use the class. The listener reads the list and rows back through the
 * public getters.
 */
package com.ralmezo.justbecause.base;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.ListView;

import com.ralmezo.justbecause.R;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.menu.NavigationDrawerListener;
import com.ralmezo.justbecause.menu.NavigationDrawerMenuItem;
import com.ralmezo.justbecause.menu.NavigationDrawerMenuItem.WelcomeMenuItems;
import com.ralmezo.justbecause.menu.WelcomeMenuAdapter;

import java.util.ArrayList;

/**
 * Screen with the navigation drawer. Subclasses hand over their drawer layout and menu list; the
 * menu, its adapter and the toggle are built here once the content view is injected. Screens that
 * hand over null (the coach marks) get no drawer.
 */
public abstract class NavigationDrawerActivity extends BaseFragmentActivity {

    /**
     * Null until initDrawer finds both views; each override below checks it before use.
     */
    private NavigationDrawerListener drawerListener;
    /**
     * The menu rows in display order; an index here is a list position.
     */
    private ArrayList<NavigationDrawerMenuItem> menuItems;

    protected abstract DrawerLayout getDrawerLayout();

    protected abstract ListView getDrawerMenu();

    /**
     * May return null for a screen without a wait view; showProgress then does nothing.
     */
    protected abstract RalmezoWaitView getWaitView();

    protected void showProgress(boolean showProgress) {
        RalmezoWaitView waitView = getWaitView();
        if (waitView != null) {
            waitView.showProgress(showProgress);
        }
    }

    /**
     * The injected views exist only after the content view is set in onCreate, so the drawer is
     * built here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initDrawer();
        if (drawerListener != null) {
            drawerListener.syncState();
        }
    }

    private void initDrawer() {
        DrawerLayout drawerLayout = getDrawerLayout();
        ListView drawerMenu = getDrawerMenu();
        // Either view missing means no drawer: both fields stay null and the action bar is left as
        // it is.
        if (drawerLayout == null || drawerMenu == null) {
            return;
        }

        // A new list on each call, so rows are never added twice; position 0 is HOME and position
        // 6 is MY_ACCOUNT, which getDrawerMenuItemAtPosition relies on.
        menuItems = new ArrayList<>();
        menuItems.add(new NavigationDrawerMenuItem(WelcomeMenuItems.HOME, R.drawable.ic_menu_home, R.string.menu_home, false));
        menuItems.add(new NavigationDrawerMenuItem(WelcomeMenuItems.MY_REWARDS_CARD, R.drawable.ic_menu_rewards_card, R.string.menu_my_rewards_card, false));
        menuItems.add(new NavigationDrawerMenuItem(WelcomeMenuItems.EXPLORE_SPARKLISMS, R.drawable.ic_menu_sparklisms, R.string.menu_explore_sparklisms, false));
        menuItems.add(new NavigationDrawerMenuItem(WelcomeMenuItems.FIND_STORE, R.drawable.ic_menu_find_store, R.string.menu_find_store, false));
        menuItems.add(new NavigationDrawerMenuItem(WelcomeMenuItems.EVENTS, R.drawable.ic_menu_events, R.string.menu_events, false));
        menuItems.add(new NavigationDrawerMenuItem(WelcomeMenuItems.ABOUT, R.drawable.ic_menu_about, R.string.menu_about, false));
        menuItems.add(new NavigationDrawerMenuItem(WelcomeMenuItems.MY_ACCOUNT, R.drawable.ic_menu_my_account, R.string.menu_my_account, false));

        // initMenuItems takes the adapter already set on the list, so it is set first.
        drawerMenu.setAdapter(new WelcomeMenuAdapter(this, menuItems));
        drawerListener = new NavigationDrawerListener(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
        drawerListener.initMenuItems();
        // The one listener gets the drawer's open and close events as well as the row taps.
        drawerLayout.setDrawerListener(drawerListener);
        drawerMenu.setOnItemClickListener(drawerListener);

        // Null when the theme has no action bar; otherwise the home icon is made tappable so its
        // taps reach onOptionsItemSelected.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerListener != null) {
            drawerListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the drawer listener handles the item, the default handling is skipped.
        if (drawerListener != null && drawerListener.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The list NavigationDrawerListener shows the menu in.
     */
    public ListView getDrawerListView() {
        return getDrawerMenu();
    }

    /**
     * Needs a screen that has a drawer; both getters are used without a null check.
     */
    public void closeDrawer() {
        getDrawerLayout().closeDrawer(getDrawerMenu());
    }

    /**
     * Positions follow the menuItems order; valid only once the drawer was built, from 0 to 6.
     */
    public NavigationDrawerMenuItem getDrawerMenuItemAtPosition(int position) {
        return menuItems.get(position);
    }
}
