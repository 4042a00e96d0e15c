/*
 * Runs the check-in panel on HomeActivity end to end against the loyalty server: each test logs in
 * a seeded member, places the GPS with standAt, opens Home and taps through the panel's steps. The
 * panel is the fragment held in flCheckInContainer, and tap waits until that fragment has the
 * expected class, so each step shows which screen the flow reached. Moving the device between taps
 * plays out staying outside a store, walking out before checking in, changing store and checking
 * in twice, and the last test switches GPS and the network off to reach the refusals.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.fragments.checkin.CheckInFaultResultFragment;
import com.ralmezo.justbecause.fragments.checkin.CheckInResultsFragment;
import com.ralmezo.justbecause.fragments.checkin.FindMoreFragment;
import com.ralmezo.justbecause.fragments.checkin.FindMyLocationFragment;
import com.ralmezo.justbecause.fragments.checkin.MaxCheckInsFragment;
import com.ralmezo.justbecause.fragments.checkin.WelcomeToBoutiqueFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J32: check in at a nearby boutique from the Home check-in panel. */
public class CheckInTest extends AppTestBase {

    private HomeActivity openHome(double latitude, double longitude) {
        // The fix is given before Home starts, and five seconds of looper time then let Home's
        // start-up work settle.
        standAt(latitude, longitude);
        HomeActivity home = start(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return home;
    }

    private static Fragment panel(HomeActivity home) {
        // Null until a fragment is attached to the container, so instanceof checks on it keep
        // waiting.
        return home.getSupportFragmentManager().findFragmentById(R.id.flCheckInContainer);
    }

    /** Taps a view of the check-in panel and waits until the panel shows the expected step. */
    private static void tap(HomeActivity home, int id, Class<?> expected) {
        // The click itself is synchronous; the wait covers the server answer delivered later on
        // the main looper.
        home.findViewById(id).performClick();
        // If the panel already shows the expected class, the wait ends at once, so a tap that
        // keeps the same step proves only that the step was not left.
        waitFor(() -> expected.isInstance(panel(home)));
    }

    private static String text(HomeActivity home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null before any dialog has appeared, so waitFor conditions can compare against it safely
        // from the start.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void memberAtStoreChecksInAndSeesTheResult() {
        logIn("ben@example.com", "sparkle2");
        HomeActivity home = openHome(41.8916, -87.6245);
        // Read before any tap, so the change checked at the end comes from this check-in.
        countersShow(home, "12", "820", "680");
        assertTrue(home.findViewById(R.id.btnFindMyLocation).isShown());
        tap(home, R.id.btnFindMyLocation, WelcomeToBoutiqueFragment.class);
        assertEquals("Michigan Avenue boutique", text(home, R.id.tvBoutique));
        tap(home, R.id.btnCheckIn, CheckInResultsFragment.class);
        assertTrue(home.findViewById(R.id.rlCheckinSuccessDialog).isShown());
        assertTrue(text(home, R.id.tvCheckinSuccessMessage).contains("Michigan Avenue"));
        // One check-in adds one visit and 50 points: 12 becomes 13, 820 becomes 870, and 680 minus
        // 50 leaves 630 to the next tier.
        countersShow(home, "13", "870", "630");
    }

    @Test
    public void checkInIsOfferedOnlyInsideAStore() {
        logIn("ana@example.com", "sparkle1");
        HomeActivity home = openHome(40.7829, -73.9654);
        // The nearest boutique is found, but at this position the panel goes to FindMoreFragment
        // instead of the welcome step.
        tap(home, R.id.btnFindMyLocation, FindMoreFragment.class);
        assertEquals("Fifth Avenue boutique", text(home, R.id.tvBoutique));
        // still outside: back to the first step, and the store finder opens
        tap(home, R.id.btnFindMore, FindMyLocationFragment.class);
        // Besides resetting the panel, Find more opens the store finder, read here from the intent
        // Home started.
        assertEquals(FindStoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(home, R.id.btnFindMyLocation, FindMoreFragment.class);
        standAt(40.7618, -73.9753);
        // From the new position a second Find more reaches the welcome step.
        tap(home, R.id.btnFindMore, WelcomeToBoutiqueFragment.class);
        // walked out before tapping Check in
        standAt(40.7829, -73.9654);
        tap(home, R.id.btnCheckIn, FindMyLocationFragment.class);
        // The refusal arrives as a dialog and the panel is back at its first step.
        assertEquals(home.getString(R.string.no_not_in_store_anymore), dialogMessage());
        // Unchanged at 6, the count Home shows for this member in DashboardTest, so the refused
        // check-in counted nothing.
        assertEquals(6, UserInfoDataProvider.getInstance().getLastKnownUserInfo().getTotalCheckins());
    }

    @Test
    public void leavingHomeWhileTheStoreIsSoughtAgainEndsTheCheckInQuietly() {
        logIn("ana@example.com", "sparkle1");
        standAt(40.7618, -73.9753);
        // The controller is kept so Home can be paused, stopped and destroyed below.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        tap(home, R.id.btnFindMyLocation, WelcomeToBoutiqueFragment.class);
        // walked out, tapped Check in and left Home before the answer came
        standAt(40.7829, -73.9654);
        home.findViewById(R.id.btnCheckIn).performClick();
        // Home is destroyed while the check-in request is still out.
        controller.pause().stop().destroy();
        // Passes only if, after the late answer, the progress view is set to GONE with nothing
        // thrown on the destroyed activity.
        waitFor(() -> home.findViewById(R.id.swvCheckinProcess).getVisibility() == View.GONE);
    }

    @Test
    public void storeChangedAsksAgainAndASecondCheckInIsRefusedAsDone() {
        logIn("ana@example.com", "sparkle1");
        HomeActivity home = openHome(40.7618, -73.9753);
        tap(home, R.id.btnFindMyLocation, WelcomeToBoutiqueFragment.class);
        // The device moves to another store between the welcome step and Check in.
        standAt(40.7252, -73.999);
        home.findViewById(R.id.btnCheckIn).performClick();
        // Both waits are needed because the store-changed dialog and the new welcome step appear
        // only after the server answers.
        waitFor(() -> home.getString(R.string.store_was_changed).equals(dialogMessage()));
        waitFor(() -> panel(home) instanceof WelcomeToBoutiqueFragment && "SoHo boutique".equals(text(home, R.id.tvBoutique)));
        tap(home, R.id.btnCheckIn, CheckInResultsFragment.class);
        assertEquals("SoHo boutique", text(home, R.id.tvBoutique));
        // Tapping the success overlay hides it without leaving the results step.
        tap(home, R.id.rlCheckinSuccessDialog, CheckInResultsFragment.class);
        assertTrue(!home.findViewById(R.id.rlCheckinSuccessDialog).isShown());
        // Tapping the main container closes the results and goes back to the first step.
        tap(home, R.id.llMainContainer, FindMyLocationFragment.class);
        tap(home, R.id.btnFindMyLocation, WelcomeToBoutiqueFragment.class);
        // A second check-in at the same store reaches MaxCheckInsFragment.
        tap(home, R.id.btnCheckIn, MaxCheckInsFragment.class);
        tap(home, R.id.llMainContainer, FindMyLocationFragment.class);
        // Ends at 7, one more than the member's 6, so the refused second attempt counted nothing.
        waitFor(() -> UserInfoDataProvider.getInstance().getLastKnownUserInfo().getTotalCheckins() == 7);
    }

    @Test
    public void gpsOffNoNetworkAndARefusalAreShown() {
        logIn("cara@example.com", "sparkle3");
        HomeActivity home = openHome(40.7618, -73.9753);
        // With GPS disabled the tap shows a toast straight away, so the toast is checked without
        // waiting.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.findViewById(R.id.btnFindMyLocation).performClick();
        assertEquals(home.getString(R.string.gps_status_off), ShadowToast.getTextOfLatestToast());
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so the very same NetworkInfo object can be put back later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.findViewById(R.id.btnFindMyLocation).performClick();
        assertEquals(home.getString(R.string.internet_connection_required_text), dialogMessage());
        // After the connection dialog the panel stays on its first step.
        assertTrue(panel(home) instanceof FindMyLocationFragment);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        tap(home, R.id.btnFindMyLocation, WelcomeToBoutiqueFragment.class);
        // The server refuses this member's check-in, and the fault step shows the refusal text.
        tap(home, R.id.btnCheckIn, CheckInFaultResultFragment.class);
        assertEquals("Please finish your registration first.", text(home, R.id.tvMessage));
        tap(home, R.id.llMainContainer, FindMyLocationFragment.class);
    }
}
