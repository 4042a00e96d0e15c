/*
 * Shows the account menu inside the navigation drawer frame. Each tapped menu item is routed to
 * another screen, a web page or the logout prompt. Logging out takes two steps: the logout item
 * only reveals an inline yes/no panel, and the yes button hides it, passes the app settings to
 * LogoutHelper and finishes this activity.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.controls.RalmezoButton;
import com.ralmezo.justbecause.controls.RalmezoListItem;
import com.ralmezo.justbecause.controls.RalmezoWaitView;
import com.ralmezo.justbecause.util.LogoutHelper;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_my_account)
public class MyAccountActivity extends NavigationDrawerActivity {
    @InjectView(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    @InjectView(R.id.left_drawer)
    private ListView drawerListView;

    @InjectView(R.id.rlLogOutQuestion)
    RelativeLayout rlLogOutQuestion;
    @InjectView(R.id.btnLogoutYes)
    RalmezoButton btnLogoutYes;
    @InjectView(R.id.btnLogoutNo)
    RalmezoButton btnLogoutNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initButtons();
    }

    private void initButtons() {
        // Both answers hide the question panel; only yes goes on to log out.
        btnLogoutYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlLogOutQuestion.setVisibility(View.GONE);
                logout();
            }
        });
        btnLogoutNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlLogOutQuestion.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This screen uses no wait view, so null is returned to the base class.
     */
    @Override
    protected RalmezoWaitView getWaitView() {
        return null;
    }

    @Override
    protected DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    protected ListView getDrawerMenu() {
        return drawerListView;
    }

    /**
     * Dispatches on the clicked view's id. Any id not listed must belong to a RalmezoListItem,
     * because the default branch casts to it to read its text.
     */
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.liPersonalInfo:
                StartActivity(PersonalInfoActivity.class);
                break;
            case R.id.liReferAFriend:
                StartActivity(ReferFriendActivity.class);
                break;
            case R.id.liChangePassword:
                StartActivity(ChangePasswordActivity.class);
                break;
            case R.id.liHelp:
                StartActivity(HelpActivity.class);
                break;
            case R.id.liTermsAndConditions:
                // Each legal item opens WebLinkActivity with a URL and a caption taken from string
                // resources.
                showWebLink(getString(R.string.term_and_condititons_url), getString(R.string.terms_and_conditions));
                break;
            case R.id.liTermsOfUse:
                showWebLink(getString(R.string.term_of_use_url), getString(R.string.terms_of_use));
                break;
            case R.id.liPrivacyPolicy:
                showWebLink(getString(R.string.private_policy_url), getString(R.string.privacy_policy));
                break;
            case R.id.liLogout:
                // Only reveals the confirmation panel; the actual logout waits for the yes button.
                rlLogOutQuestion.setVisibility(View.VISIBLE);
                break;
            default:
                String text = ((RalmezoListItem) sender).getText();
                // Fallback for list items without a case: their own text is shown in a
                // not-implemented message.
                showMessage(String.format("Item %s not implemented yet.", text));
                break;
        }
    }

    /**
     * Passes the app settings to LogoutHelper.logout, then finish closes this screen.
     */
    private void logout() {
        LogoutHelper.logout(getAppSettings());
        finish();
    }

    /**
     * The extra keys are plain strings, so the receiving activity must read exactly
     * EXTENT_WEB_LINK and EXTENT_CAPTION to get the link and the caption.
     */
    private void showWebLink(String link, String caption) {
        Intent intent = new Intent(this, WebLinkActivity.class);
        intent.putExtra("EXTENT_WEB_LINK", link);
        intent.putExtra("EXTENT_CAPTION", caption);
        startActivity(intent);
    }

}
