/*
 * Checks Home's dashboard and the screens around it against the loyalty server: the tier, counters
 * and progress wheel with their count-up, the coach marks on a first visit, the navigation drawer,
 * the rewards card with its downloaded barcode, About, and the in-app web pages. Tests log in a
 * seeded member through AppTestBase, build activities with Robolectric, and use waitForFrames
 * wherever a value moves only while the window is drawn. Started screens are checked by short
 * class name from the intents Robolectric records. Some tests change state mid-test (a direct
 * check-in, a stopped server, a cleared tier) to reach later cases.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralmezo.justbecause.api.gateways.loading.UserCheckinStoreGateway;
import com.ralmezo.justbecause.common.Enums.RewardsLevel;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.controls.ProgressWheel;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.stubserver.LoyaltyStubServer;
import com.ralmezo.justbecause.util.RewardsLevelHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** J15-J18, J38, J39: the dashboard, its coach marks, the drawer, the rewards card, About and web pages. */
public class DashboardTest extends AppTestBase {

    private static String tier(Activity a) {
        return ((TextView) a.findViewById(R.id.tvCurrentLoyaltyTierName)).getText().toString();
    }

    @Test
    public void homeShowsTierPointsAndBadgeAndItsButtonsOpenTheirScreens() {
        logIn("ana@example.com", "sparkle1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Waits on the last counter to finish: 20 is the 500 points of the next tier less the
        // member's 480, and the other counters are read once it is done.
        waitForFrames(home, () -> stat(home, R.id.tvToNextLevel).equals("20"));
        assertEquals("Shimmer", tier(home));
        assertEquals("480", stat(home, R.id.tvTotalPoints));
        assertEquals("120", stat(home, R.id.tvThisMonth));
        assertEquals("6", stat(home, R.id.tvCheckIns));
        assertEquals("to Shine", ((TextView) home.findViewById(R.id.tvToNextLevel).findViewById(R.id.tvStatisticText)).getText().toString());
        // 480 of the 500 points Shine needs: 360 / 500 * 480 degrees of the wheel.
        assertEquals(345, ((ProgressWheel) home.findViewById(R.id.circle)).getProgress(), 1);
        assertEquals("2", ((TextView) home.findViewById(R.id.tvNotificationCount)).getText().toString());
        assertTrue(home.findViewById(R.id.tvNotificationCount).isShown());

        // A return that loads nothing new counts nothing up again.
        AtomicInteger counted = new AtomicInteger();
        ((TextView) home.findViewById(R.id.tvToNextLevel).findViewById(R.id.tvStatisticValue)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Every text change on the to-next value is counted, so any count means the count-up
            // ran again.
            public void onTextChanged(CharSequence s, int start, int before, int count) { counted.incrementAndGet(); }
            public void afterTextChanged(Editable s) {}
        });
        UserInfoData shown = UserInfoDataProvider.getInstance().getLastKnownUserInfo();
        // Pause and resume make Home load the member again.
        controller.pause().resume();
        // A new UserInfoData instance shows the reload has arrived before the counter is watched.
        waitFor(() -> UserInfoDataProvider.getInstance().getLastKnownUserInfo() != shown);
        long end = System.currentTimeMillis() + 3000;
        // The watch ends at the first change or after three seconds of real time, and no change
        // may have occurred.
        waitForFrames(home, () -> counted.get() > 0 || System.currentTimeMillis() > end);
        assertEquals(0, counted.get());

        // Each started call consumes its intent, so every assertion sees only what the click just
        // before it started.
        home.getActionBar().getCustomView().findViewById(R.id.btnHomeTitleBar).performClick();
        assertEquals(".MyRewardsCard", started(home));
        home.findViewById(R.id.llMyRewardsLayout).performClick();
        assertEquals(".MyRewardsCard", started(home));
        ((View) home.findViewById(R.id.sncNotifications).getParent()).performClick();
        assertEquals(".NotificationsActivity", started(home));
        home.findViewById(R.id.btnReferFriend).performClick();
        assertEquals(".ReferFriendActivity", started(home));
        home.findViewById(R.id.btnExploreSparklisms).performClick();
        assertEquals(".SparklismsActivity", started(home));
    }

    @Test
    public void reloadBringingANewTierPlaysTheTierChangeAndCountsFromTheNewTier() {
        UserInfoData ana = logIn("ana@example.com", "sparkle1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        waitForFrames(home, () -> stat(home, R.id.tvToNextLevel).equals("20"));

        // A visit at the till: 50 points take Ana to 530, past Shine's 500.
        AtomicReference<Object> checkin = new AtomicReference<>();
        // The gateway is called directly with the member and session token; its result is only
        // waited for, not read.
        new UserCheckinStoreGateway(ana, settings.getLoggedUserSessionToken(), 1).executeAsync(checkin::set);
        waitFor(() -> checkin.get() != null);
        // Pause and resume make Home reload the member with the new points.
        controller.pause().resume();
        // The old wheel first fills up to Shine's 500 points, then Shine counts towards Sparkle.
        waitForFrames(home, () -> stat(home, R.id.tvTotalPoints).equals("500"));
        // The new tier counts from 530 towards 1500: 1500 minus 530 leaves 970.
        waitForFrames(home, () -> stat(home, R.id.tvToNextLevel).equals("970"));
        assertEquals("Shine", tier(home));
        assertEquals("530", stat(home, R.id.tvTotalPoints));
        // 360 * 530 / 1500 = 127.2, checked to within 1.
        assertEquals(127, ((ProgressWheel) home.findViewById(R.id.circle)).getProgress(), 1);
    }

    @Test
    public void tierNamesMapToLevels() {
        RewardsLevelHelper levels = RewardsLevelHelper.getInstance();
        // Names match regardless of case; only the full name gives PRESTIGE, while the bare word
        // gives SHIMMER.
        assertEquals(RewardsLevel.SHINE, levels.getLevel("shine"));
        assertEquals(RewardsLevel.SPARKLE, levels.getLevel("Sparkle"));
        assertEquals(RewardsLevel.PRESTIGE, levels.getLevel("Ralmezo Prestige"));
        assertEquals(RewardsLevel.SHIMMER, levels.getLevel("Prestige"));
    }

    @Test
    public void coachMarksShowOverABlurredHomeOnTheFirstVisitOnly() {
        logIn("ben@example.com", "sparkle2");
        // Sets Home's first-run flag again after logIn cleared every flag.
        settings.setFirstRun("isFirstRunHome", true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Home starts the coach marks for a result and passes a blurred image of itself as a byte
        // array inside a bundle extra.
        ShadowActivity.IntentForResult coachIntent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(".CoachMarksHomeActivity", coachIntent.intent.getComponent().getShortClassName());
        assertNotNull(coachIntent.intent.getBundleExtra("BLURED_BACKGROUND").getByteArray("BLURED_BACKGROUND"));

        Activity coach = startIntent(coachIntent.intent);
        // The coach screen shows the member's own figures, the same 820 and 680 that Home shows.
        assertEquals("820", stat(coach, R.id.tvTotalPoints));
        assertEquals("680", stat(coach, R.id.tvToNextLevel));
        // The marks keep their places when the window loses its focus to the notification shade.
        coach.onWindowFocusChanged(true);
        View close = coach.findViewById(R.id.btnHomeClose);
        View bottom = coach.findViewById(R.id.llCoachBottom);
        float closeX = close.getTranslationX(), closeY = close.getTranslationY(), bottomY = bottom.getTranslationY();
        // Losing focus must leave every translation exactly where gaining it put them, with a
        // tolerance of 0.
        coach.onWindowFocusChanged(false);
        assertEquals(closeX, close.getTranslationX(), 0);
        assertEquals(closeY, close.getTranslationY(), 0);
        assertEquals(bottomY, bottom.getTranslationY(), 0);
        // Tapping anywhere on the coach layout finishes it.
        coach.findViewById(R.id.llCoachLayout).performClick();
        assertTrue(coach.isFinishing());

        // Back on Home: the flag is cleared and the member's figures count up.
        controller.pause();
        // The result is delivered while Home is paused, then resume and window focus run Home's
        // return path.
        shadowOf(home).receiveResult(coachIntent.intent, Activity.RESULT_CANCELED, null);
        controller.resume().windowFocusChanged(true);
        // The return path clears the flag, so later visits skip the marks.
        assertFalse(settings.isFirstRun("isFirstRunHome"));
        waitForFrames(home, () -> stat(home, R.id.tvToNextLevel).equals("680"));
        assertEquals("Shine", tier(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvCurrentLoyaltyTierName).getVisibility());
        assertEquals("820", stat(home, R.id.tvTotalPoints));

        HomeActivity again = start(HomeActivity.class);
        // A fresh Home with the flag cleared starts nothing for a result.
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void drawerItemsOpenTheirScreensButNotTheCurrentOne() {
        logIn("ben@example.com", "sparkle2");
        DetailsActivity about = start(DetailsActivity.class);
        DrawerLayout drawer = about.findViewById(R.id.drawer_layout);
        ListView menu = about.findViewById(R.id.left_drawer);
        // One entry per drawer row in order; index 5 is this screen, so tapping it starts nothing.
        String[] screens = {".HomeActivity", ".MyRewardsCard", ".SparklismsActivity", ".FindStoreActivity",
                ".EventsActivity", null, ".MyAccountActivity"};
        for (int i = 0; i < screens.length; i++) {
            // Clicking the home action item opens the drawer.
            shadowOf(about).clickMenuItem(android.R.id.home);
            // Waits for the drawer to be open with all seven rows laid out before clicking row i.
            waitForFrames(about, () -> drawer.isDrawerOpen(Gravity.START) && menu.getChildCount() == 7);
            menu.performItemClick(menu.getChildAt(i), i, i);
            waitForFrames(about, () -> !drawer.isDrawerOpen(Gravity.START));
            // The started intent is read only after the drawer has closed and the list's adapter
            // is null.
            waitForFrames(about, () -> menu.getAdapter() == null);
            assertEquals(screens[i], started(about));
        }
    }

    @Test
    public void rewardsCardShowsTheMemberAndFlipsToTheDownloadedBarcode() {
        logIn("ben@example.com", "sparkle2");
        MyRewardsCard card = start(MyRewardsCard.class);
        assertEquals("Ben Carter", ((TextView) card.findViewById(R.id.tv_first_last_name)).getText().toString());
        assertEquals("SHINE", ((TextView) card.findViewById(R.id.tv_rewards_tier)).getText().toString());
        assertEquals(card.getString(R.string.shine_tier_text), ((TextView) card.findViewById(R.id.txtTierMainText)).getText().toString());
        // The text gives Sparkle's full 1500-point mark, not the 680 left that Home shows for this
        // member.
        assertEquals("Earn 1500 points to reach Sparkle", ((TextView) card.findViewById(R.id.txtTierAdditionalText)).getText().toString());
        waitFor(() -> ((ImageView) card.findViewById(R.id.iv_barcode)).getDrawable() != null);
        // Once drawn, the barcode is also saved in the app's files directory as 400102.png.
        assertTrue(new File(card.getFilesDir(), "400102.png").isFile());
        ViewFlipper flipper = card.findViewById(R.id.viewFlipper);
        assertEquals(0, flipper.getDisplayedChild());
        // Starts on the first face and turns to the barcode by itself while frames are drawn.
        waitForFrames(card, () -> flipper.getDisplayedChild() == 1);
        card.findViewById(R.id.show_all_rewards).performClick();
        assertEquals(".EarnedRewardsActivity", started(card));
    }

    @Test
    public void aMemberWithoutATierStillGetsTheBarcodeAndTheFlip() {
        // The card then shows an empty tier, so the screens read the very object logIn returned.
        logIn("ben@example.com", "sparkle2").setCurrentLoyaltyTier(null);
        MyRewardsCard card = start(MyRewardsCard.class);
        assertEquals("", ((TextView) card.findViewById(R.id.tv_rewards_tier)).getText().toString());
        waitFor(() -> ((ImageView) card.findViewById(R.id.iv_barcode)).getDrawable() != null);
        ViewFlipper flipper = card.findViewById(R.id.viewFlipper);
        waitForFrames(card, () -> flipper.getDisplayedChild() == 1);

        // Home's first visit opens its coach marks for such a member too.
        settings.setFirstRun("isFirstRunHome", true);
        HomeActivity home = start(HomeActivity.class);
        assertEquals(".CoachMarksHomeActivity", shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getShortClassName());
    }

    @Test
    public void firstTierCardHasNoShowAllAndTheCachedBarcodeServesWithoutTheServer() {
        logIn("ana@example.com", "sparkle1");
        MyRewardsCard first = start(MyRewardsCard.class);
        waitFor(() -> ((ImageView) first.findViewById(R.id.iv_barcode)).getDrawable() != null);
        // A first-tier card hides the button that lists all rewards.
        assertEquals(View.GONE, first.findViewById(R.id.show_all_rewards).getVisibility());
        assertEquals(first.getString(R.string.shimmer_tier_text), ((TextView) first.findViewById(R.id.txtTierMainText)).getText().toString());

        server.stop();
        MyRewardsCard second = start(MyRewardsCard.class);
        // With the server down, the barcode is there at once, without waiting, from the file the
        // first card saved.
        assertNotNull(((ImageView) second.findViewById(R.id.iv_barcode)).getDrawable());
        // A new server must be started and the settings pointed at it, since stopServer stops
        // whatever this field holds.
        server = LoyaltyStubServer.start();
        settings.setServerUrl(server.baseUrl());

        // the next member on this device gets a barcode of their own, not the cached one
        logIn("ben@example.com", "sparkle2");
        MyRewardsCard ben = start(MyRewardsCard.class);
        // The card waits for a download of its own, and the file checked is 400102.png, the same
        // name as in the earlier card test.
        waitFor(() -> ((ImageView) ben.findViewById(R.id.iv_barcode)).getDrawable() != null);
        assertTrue(new File(ben.getFilesDir(), "400102.png").isFile());
    }

    @Test
    public void aboutReplaysTheIntroAndLearnMoreOpensTheSiteInTheApp() {
        logIn("ben@example.com", "sparkle2");
        DetailsActivity about = start(DetailsActivity.class);
        // Replaying the walkthrough sets the app, Home and Sparklisms first-run flags that logIn
        // cleared, and starts WelcomeActivity.
        click(about, R.string.view_walkthrough);
        Intent welcome = shadowOf(about).getNextStartedActivity();
        assertEquals(".WelcomeActivity", welcome.getComponent().getShortClassName());
        assertTrue(settings.isFirstRun("isFirstRunApp"));
        assertTrue(settings.isFirstRun("isFirstRunHome"));
        assertTrue(settings.isFirstRun("isFirstRunSparklisms"));

        click(about, R.string.learn_more);
        // next builds the started activity, so its onCreate runs and its WebView load is recorded.
        Activity web = next(about);
        assertEquals(WebLinkActivity.class, web.getClass());
        assertEquals("http://loyalty.example/", shadowOf((WebView) web.findViewById(R.id.webLinkView)).getLastLoadedUrl());
    }

    @Test
    public void webPagesShowTheirLinkAndCaptionAndKeepFollowedLinks() {
        // Link and caption are passed as extras under the activity's own key constants.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebLinkActivity.class)
                .putExtra(WebLinkActivity.EXTENT_WEB_LINK, "http://loyalty.example/terms")
                .putExtra(WebLinkActivity.EXTENT_CAPTION, "Terms");
        WebLinkActivity web = start(WebLinkActivity.class, intent);
        assertEquals("Terms", web.getActionBar().getTitle().toString());
        WebView view = web.findViewById(R.id.webLinkView);
        assertEquals("http://loyalty.example/terms", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The client loads a followed link in the same view, so that link becomes the last loaded
        // URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://loyalty.example/privacy");
        assertEquals("http://loyalty.example/privacy", shadowOf(view).getLastLoadedUrl());
        // A row at position 6 shows that this page has the drawer menu.
        assertNotNull(web.getDrawerMenuItemAtPosition(6));

        RegisterActivity register = start(RegisterActivity.class);
        // Tapping the agreement text opens the full-screen web page with the terms URL from
        // resources.
        register.findViewById(R.id.txtAgree).performClick();
        Activity full = next(register);
        assertEquals(WebLinkFullScreenActivity.class, full.getClass());
        assertEquals(register.getString(R.string.term_and_condititons_url), shadowOf((WebView) full.findViewById(R.id.webLinkView)).getLastLoadedUrl());
        // The full-screen page has no web_left_drawer, unlike WebLinkActivity.
        assertNull(full.findViewById(R.id.web_left_drawer));
    }
}
