/*
 * Checks the notification list, the earned-rewards list and the voucher redeem screen against the
 * test server. List rows are read through helpers that wait until the ListView has laid out one
 * child per adapter item, and are then addressed by position, so getChildAt and tap both depend on
 * every row being present. Two tests drive lifecycles by hand through ActivityController. This
 * checks that leaving a screen and coming back picks up read state from the server, and that the
 * Home badge follows it.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmezo.justbecause.api.gateways.json_dal.RewardResponse;
import com.ralmezo.justbecause.api.gateways.notifications.NotificationMarkReadGateway;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** J29-J31: notifications, earned rewards, redeem a voucher. */
public class RewardsTest extends AppTestBase {

    private static ListView loadedList(Activity a, int id) {
        ListView list = a.findViewById(id);
        // The wait ends only once the adapter is set and the number of laid-out rows equals the
        // item count.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row, int id) {
        // Returns the resource id the row's background drawable was created from, so icons are
        // compared as R.drawable ids rather than pixels.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static void tap(ListView list, int position) {
        // Passes the position as both position and id, so the list's item-click listener runs just
        // as it would for a touch.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void notificationsShowNewestFirstOpenRewardsAndAreReadOnceLeft() {
        logIn("ben@example.com", "sparkle2");
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        View badge = homeController.get().findViewById(R.id.tvNotificationCount);
        waitFor(badge::isShown);
        ((View) homeController.get().findViewById(R.id.sncNotifications).getParent()).performClick();
        // Home is paused by hand, and the notifications screen is built from Home's next started
        // intent, so both controllers can be resumed later in order.
        homeController.pause();
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(homeController.get()).getNextStartedActivity()).setup();
        NotificationsActivity notifications = controller.get();
        ListView list = loadedList(notifications, R.id.notification_list);
        // One of the three rows is unread, and the title counts only that one.
        assertEquals("Notifications (1 new)", notifications.getActionBar().getTitle().toString());
        // Rows are newest first. The unread row has the calendar icon and a relative date ending
        // in "ago", a read row uses the _read variant of its icon, and the update row shows the
        // small icon.
        View unread = list.getChildAt(0);
        assertEquals("Holiday hours at your boutique", text(unread, R.id.notificationText));
        assertEquals(R.drawable.ic_notification_calendar, icon(unread, R.id.notificationIcon));
        assertTrue(text(unread, R.id.notificationDate).endsWith("ago"));
        assertEquals("Happy birthday, Ben!", text(list.getChildAt(1), R.id.notificationText));
        assertEquals(R.drawable.ic_notification_diamond_read, icon(list.getChildAt(1), R.id.notificationIcon));
        assertEquals("A new version of the app is available", text(list.getChildAt(2), R.id.notificationText));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.notificationIconSmall).getVisibility());

        // Tapping the unread notification opens earned rewards, whose title counts 2 rewards.
        tap(list, 0);
        Activity earned = next(notifications);
        assertEquals(EarnedRewardsActivity.class, earned.getClass());
        assertEquals("Earned rewards (2)", earned.getActionBar().getTitle().toString());

        // Leaving marks the unread one read (asked afresh until the server has it); back on the
        // list the title no longer counts it, and back on Home the badge is gone.
        controller.pause().stop();
        // Each poll logs in again, so every try reads a fresh notification count from the server.
        waitFor(() -> logIn("ben@example.com", "sparkle2").getNotificationCount() == 0);
        controller.restart().resume();
        // With no unread notifications left, the title falls back to the app_name string.
        waitFor(() -> notifications.getString(R.string.app_name).equals(notifications.getActionBar().getTitle().toString()));
        homeController.resume();
        // Resumed Home hides its badge once the count has dropped to zero.
        waitFor(() -> !badge.isShown());
    }

    @Test
    public void readNotificationsOpenRewardsOnlyForLevelingUpAndRefreshShowsThemRead() throws Exception {
        logIn("ana@example.com", "sparkle1");
        NotificationsActivity notifications = start(NotificationsActivity.class);
        ListView list = loadedList(notifications, R.id.notification_list);
        assertEquals(R.drawable.ic_notification_money, icon(list.getChildAt(0), R.id.notificationIcon));

        // Read elsewhere, then pulled down: the rows come back read and the spinner stops.
        AtomicReference<Object> marked = new AtomicReference<>();
        // Marks two notifications read directly through the gateway, without the screen knowing.
        // The callback stores its result so the test can wait for the reply.
        new NotificationMarkReadGateway(settings, Arrays.asList(1, 2)).executeAsync(marked::set);
        waitFor(() -> marked.get() != null);
        SwipeRefreshLayout refresh = notifications.findViewById(R.id.notificationRefresh);
        // mListener is the listener SwipeRefreshLayout keeps privately. Reflection reaches the one
        // the screen set, and calling onRefresh stands in for a pull-down gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so the test can wait for the screen to turn it off when
        // the reload ends.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        loadedList(notifications, R.id.notification_list);
        assertEquals(R.drawable.ic_notification_money_read, icon(list.getChildAt(0), R.id.notificationIcon));
        // Read rows draw their text in gray.
        assertEquals(Color.GRAY, ((TextView) list.getChildAt(1).findViewById(R.id.notificationText)).getCurrentTextColor());

        // Tapping the third row starts nothing, but the second row opens earned rewards. started
        // reports the short class name of the intent, or null.
        tap(list, 2);
        assertNull(started(notifications));
        tap(list, 1);
        assertEquals(".EarnedRewardsActivity", started(notifications));

        // With nothing unread the title stays the screen's own.
        NotificationsActivity again = start(NotificationsActivity.class);
        loadedList(again, R.id.notification_list);
        assertEquals(again.getString(R.string.app_name), again.getActionBar().getTitle().toString());
    }

    @Test
    public void earnedRewardsLoadAndOnlyAVoucherOpensRedeem() {
        logIn("ana@example.com", "sparkle1");
        EarnedRewardsActivity earned = start(EarnedRewardsActivity.class);
        ListView list = loadedList(earned, R.id.listRewards);
        // Three rewards. Only a voucher gets the click_here_to_redeem text added to its header,
        // and tapping the other two rows starts nothing.
        assertEquals("Earned rewards (3)", earned.getActionBar().getTitle().toString());
        assertEquals("$20 off your next purchase. " + earned.getString(R.string.click_here_to_redeem),
                text(list.getChildAt(0), R.id.rewardHeader));
        assertEquals("100 bonus points", text(list.getChildAt(1), R.id.rewardHeader));
        tap(list, 1);
        tap(list, 2);
        assertNull(started(earned));
        tap(list, 0);
        assertEquals(".RedeemRewardActivity", started(earned));
    }

    @Test
    public void redeemShowsTheVoucherBarcodeAndItsDisclaimer() {
        logIn("ben@example.com", "sparkle2");
        EarnedRewardsActivity earned = start(EarnedRewardsActivity.class);
        ListView list = loadedList(earned, R.id.listRewards);
        // A reward with no name shows its description alone.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.rewardHeader).getVisibility());
        assertEquals("A welcome bonus from your boutique", text(list.getChildAt(1), R.id.rewardText));
        tap(list, 0);
        Activity redeem = next(earned);
        assertEquals("Free gift wrapping", text(redeem.getWindow().getDecorView(), R.id.tvRedeemRewardText));
        // The barcode URL travels inside the serialized reward extra, and the image loads
        // asynchronously, so the test waits for a drawable.
        assertTrue(((RewardResponse) redeem.getIntent().getSerializableExtra("REDEEM_REWARDS_CONTENT")).getBarcodeUrl().endsWith("/500004.png"));
        ImageView barcode = redeem.findViewById(R.id.ivRedeemRewardBarcode);
        waitFor(() -> barcode.getDrawable() != null);

        // Voucher details opens the web screen titled app_name and loads the disclaimer URL.
        click(redeem, R.string.voucher_details);
        Activity web = next(redeem);
        assertEquals(redeem.getString(R.string.app_name), web.getActionBar().getTitle().toString());
        assertEquals(redeem.getString(R.string.voucher_details_disclaimer_url),
                shadowOf((WebView) web.findViewById(R.id.webLinkView)).getLastLoadedUrl());
    }
}
