/*
 * Shows the signed-in user's notifications in a pull-to-refresh list and opens the earned-rewards
 * screen from them. Each start loads notifications and rewards with two independent async gateway
 * calls that use the stored session token. The notification result sets the action bar title to an
 * unread count and fills the list adapter. The rewards result is kept in a field that item clicks
 * read. When the screen pauses, the ids of items still unread in the current adapter go to a
 * mark-read gateway, and a swipe refresh repeats the load without the wait view.
 */
package com.ralmezo.justbecause;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.google.inject.Inject;
import com.ralmezo.justbecause.adapters.NotificationListAdapter;
import com.ralmezo.justbecause.api.gateways.json_dal.NotificationMarkReadResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.NotificationResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.NotificationsResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.RewardResponse;
import com.ralmezo.justbecause.api.gateways.json_dal.RewardsResponse;
import com.ralmezo.justbecause.api.gateways.loading.LoadingNotificationGateway;
import com.ralmezo.justbecause.api.gateways.notifications.NotificationMarkReadGateway;
import com.ralmezo.justbecause.api.gateways.rewards.LoadRewardsGateway;
import com.ralmezo.justbecause.base.NavigationDrawerActivity;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.controls.CommonAlertDialog;
import com.ralmezo.justbecause.controls.RalmezoWaitView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_notifications)
public class NotificationsActivity extends NavigationDrawerActivity implements AdapterView.OnItemClickListener {
    @InjectView(R.id.earned_drawer_layout)
    private DrawerLayout drawerLayout;

    @InjectView(R.id.left_drawer)
    private ListView drawerListView;

    @InjectView(R.id.notification_list)
    private ListView notificationList;

    @InjectView(R.id.notificationRefresh)
    SwipeRefreshLayout notificationRefresh;

    @InjectView(R.id.earned_reward_progress)
    private RalmezoWaitView waitView;

    /**
     * Set only by the rewards callback in loadNotifications and replaced whole each time; it stays
     * null until that call succeeds, and item taps do nothing while it is null or empty.
     */
    private List<RewardResponse> rewards;


    @Inject
    IAppSettings settingsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity handles list taps itself; see onItemClick.
        notificationList.setOnItemClickListener(this);

        // A swipe reloads without the wait view; the notification callback's finally block turns
        // the refresh spinner off again.
        notificationRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String sessionToken = settingsData.getLoggedUserSessionToken();
                loadNotifications(sessionToken, false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate means each return to the screen fetches the list
        // and the rewards again.
        initialize();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Nothing is marked when no adapter has been set yet, which happens when no load has
        // produced a non-empty list.
        NotificationListAdapter adapter = (NotificationListAdapter) notificationList.getAdapter();
        if(adapter == null) {
            return;
        }

        List<NotificationResponse> items = adapter.getItems();

        if(items == null || items.size() == 0) {
            return;
        }

        // Ids are narrowed from long to int for the gateway; items with ids 5 (unread), 7 (read)
        // and 9 (unread) give [5, 9].
        List<Integer> listIds = new ArrayList<>();

        for(NotificationResponse notification : items) {
            if(!notification.isRead()) {
                listIds.add((int) notification.getId());
            }
        }

        if(listIds.isEmpty()) {
            return;
        }

        // The result may arrive after the activity is paused, so an error only shows a short
        // toast.
        NotificationMarkReadGateway markReadGateway = new NotificationMarkReadGateway(settingsData, listIds);
        markReadGateway.executeAsync(new DomainGatewayHandler<NotificationMarkReadResponse>() {
            @Override
            public void handleDomainGatewayResult(DomainGatewayResult<NotificationMarkReadResponse> result) {
                try {
                    NotificationMarkReadResponse response = result.getResult();

                    if (response.getErrors() != null && !"".equals(response.getErrors())) {
                        Toast.makeText(NotificationsActivity.this, "Error: " + response.getErrors(), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    // A null response throws at getErrors and ends up here, where it is only
                    // logged.
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    protected ListView getDrawerMenu() {
        return drawerListView;
    }

    @Override
    protected RalmezoWaitView getWaitView() {
        return waitView;
    }

    private void initialize() {
        UserInfoDataProvider.getInstance().getLastKnownUserInfo();

        String sessionToken = settingsData.getLoggedUserSessionToken();

        loadNotifications(sessionToken, true);
    }

    private void loadNotifications(String sessionToken, boolean showProgress) {
        LoadingNotificationGateway notificationGateway = new LoadingNotificationGateway(settingsData, sessionToken, true);
        // Both calls below run at the same time, and each hides the wait view in its own finally
        // block, so the first to finish hides it while the other may still be running.
        showProgress(showProgress);
        notificationGateway.executeAsync(new DomainGatewayHandler<NotificationsResponse>() {
            @Override
            public void handleDomainGatewayResult(DomainGatewayResult<NotificationsResponse> result) {
                try {
                    NotificationsResponse response = result.getResult();

                    if (response.getErrors() != null && !"".equals(response.getErrors())) {
                        // A non-empty error string wins, so the list and title keep their previous
                        // contents.
                        CommonAlertDialog.showAlertDialog(NotificationsActivity.this, "Error", response.getErrors());
                    } else {

                        List<NotificationResponse> notifications = response.getNotifications();
                        if (notifications != null) {
                            int countUnRead = getUnreadCount(notifications);

                            // The title counts the unread items. With zero unread, the screen's
                            // own title comes back.
                            if(countUnRead > 0) {
                                // With 3 unread items, the format resource gets 3 as its argument.
                                String newTitle = String.format(getString(R.string.earned_notifications_count_title), countUnRead);
                                getActionBar().setTitle(newTitle);
                            } else {
                                getActionBar().setTitle(getTitle());
                            }

                            // An empty list leaves the previous adapter in place; see
                            // populateList.
                            populateList(notifications);
                        }
                    }
                } finally {
                    // These run even when reading the response throws, so both spinners are
                    // cleared.
                    showProgress(false);
                    notificationRefresh.setRefreshing(false);
                }
            }
        });

        // Uses the base class settings rather than the injected field.
        LoadRewardsGateway gateway = new LoadRewardsGateway(getAppSettings());

        showProgress(showProgress);
        gateway.executeAsync(new DomainGatewayHandler<RewardsResponse>() {

            public void handleDomainGatewayResult(DomainGatewayResult<RewardsResponse> result) {
                try {
                    RewardsResponse response = result.getResult();

                    if (response.getErrors() != null && !"".equals(response.getErrors())) {

                        CommonAlertDialog.showAlertDialog(NotificationsActivity.this, "Error",
                                response.getErrors());
                    } else {
                        rewards = response.getRewards();
                    }
                } finally {
                    showProgress(false);
                }
            }
        });

    }

    /**
     * A null or empty result keeps the old adapter, so a reload that returns nothing does not
     * clear the screen.
     */
    private void populateList(List<NotificationResponse> list) {
        if(list == null || list.size() == 0) {
            return;
        }

        NotificationListAdapter adapter = new NotificationListAdapter(this, list);
        notificationList.setAdapter(adapter);
    }

    /**
     * Counts items whose read flag is false; [unread, read, unread] gives 2.
     */
    private int getUnreadCount(List<NotificationResponse> list) {
        int count = 0;

        for(NotificationResponse response : list) {
            if(!response.isRead()) {
                count++;
            }
        }

        return count;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final NotificationListAdapter adapter = (NotificationListAdapter) notificationList.getAdapter();
        if (adapter != null) {

            NotificationResponse obj = adapter.getItem(position);

            if (obj != null){

                // No screen opens until the rewards call has returned at least one reward.
                if (rewards == null || rewards.size() == 0){
                    return;
                }

                // Unread items, and level-up items whether read or not, open the rewards screen;
                // other read items do nothing.
                if (!obj.isRead() || obj.getCategoryType() == Enums.NotificationType.LevelingUp){

                    Intent i = new Intent(NotificationsActivity.this, EarnedRewardsActivity.class);
                    // The rewards list goes into the intent under the key the target activity
                    // defines, cast to Serializable.
                    i.putExtra(EarnedRewardsActivity.REWARDS_LIST, (Serializable) rewards);
                    startActivity(i);
                }
            }
        }
    }
}
