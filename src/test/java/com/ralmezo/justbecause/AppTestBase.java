/*
 * Gives the app's Robolectric tests a shared fixture: before each test a LoyaltyStubServer is
 * started and AppSettings is pointed at its base URL, and after each test that server is stopped.
 * Tests then drive the app on the main looper through static helpers. waitFor polls by idling the
 * looper until a condition holds or 15 seconds of real time pass, and logIn, dialogMessageAfter,
 * waitForFrames and countersShow are all built on it. Location, click and activity helpers let a
 * test act as a user would, and TestProvider is a base for content providers that answer only what
 * a subclass overrides.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.api.connection.gateway.DomainGatewayResult;
import com.ralmezo.justbecause.api.gateways.auth.LoginGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.UserDataResponse;
import com.ralmezo.justbecause.common.AppSettings;
import com.ralmezo.justbecause.common.UserInfoDataProvider;
import com.ralmezo.justbecause.common.interfaces.IUserDataProviderListener;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.stubserver.LoyaltyStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Runs each test against a fresh in-process loyalty server stand-in, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced on every startServer call; stopServer stops whatever this field holds, so a test
     * that swaps the server must store the new one here.
     */
    protected LoyaltyStubServer server;
    protected AppSettings settings;

    @Before
    public void startServer() {
        server = LoyaltyStubServer.start();
        // The server is started first because its base URL is written into these settings on the
        // next line.
        settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.setServerUrl(server.baseUrl());
        // As on a device without Play services, where the app is granted INTERNET on install (the
        // Facebook SDK checks both).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // Robolectric then refuses any bind to this action, so a bind made while activities start
        // is answered with a failure instead of waiting on a service.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @After
    public void stopServer() {
        // Runs after every test, failing ones included, so each test begins with a fresh server.
        server.stop();
    }

    /**
     * Logs a seeded member in as LoginHelper does (tokens stored, member loaded and stored), with
     * the first-run screens already seen, and returns the stored member.
     */
    protected UserInfoData logIn(String email, String password) {
        // LoginGateway calls back asynchronously; the result is caught in an AtomicReference, and
        // waitFor idles the main looper until it is set.
        AtomicReference<DomainGatewayResult<UserDataResponse>> login = new AtomicReference<>();
        new LoginGateway(email, null, password).executeAsync(login::set);
        waitFor(() -> login.get() != null);
        // The result is used without a failure check, so the email and password must belong to a
        // member the server knows.
        UserDataResponse user = login.get().getResult();
        // Tokens and credentials are stored before loadUserInfo runs, keeping the order the doc
        // comment gives: tokens first, member loaded afterwards.
        settings.setLoggedOptions(user.getId(), email, password, user.getSessionToken(), user.getRenewalToken(),
                user.getSessionExpiration());
        // Clears every first-run flag, so screens skip their intros; a test that wants one sets
        // its flag back with setFirstRun after logging in.
        settings.setAllFirstRun(false);
        AtomicReference<UserInfoData> loaded = new AtomicReference<>();
        // Only the loaded member is kept; tier-change callbacks during this load are ignored.
        UserInfoDataProvider.getInstance().loadUserInfo(new IUserDataProviderListener() {
            @Override
            public void onUserInfoLoaded(UserInfoData userData) {
                loaded.set(userData);
            }

            @Override
            public void onUserLoyaltyTierChanged(UserInfoData user, Enums.RewardsLevel level) {
            }
        });
        waitFor(() -> loaded.get() != null);
        return loaded.get();
    }

    protected static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device's GPS gives a new fix, five minutes after the last (Home asks for one at most every four). */
    protected static void standAt(double latitude, double longitude) {
        // Moving the looper clock on five minutes first makes this fix newer than the last one by
        // more than Home's four-minute interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Enabled on every call, so a test that switched GPS off earlier gets fixes again.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Wall time and elapsed realtime are both read after the clock jump, so the fix carries
        // the advanced times.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        // Runs the listeners queued on the main looper, so the fix has been delivered when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the gateways' worker threads finish and delivers their results on the main looper. */
    protected static void waitFor(BooleanSupplier condition) {
        // Real time, not looper time, because the gateways' worker threads run for real; the loop
        // sleeps 20 ms between polls and fails the test after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling before the check runs any posted callbacks, so a value they set is seen on
            // the same pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped so callers need not declare a checked exception.
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Clicks the view that shows the given text, as a user taps a button. */
    protected static void click(Activity activity, int textResId) {
        ArrayList<View> found = new ArrayList<>();
        String text = activity.getString(textResId);
        // FIND_VIEWS_WITH_TEXT matches substrings and ignores case, so the loop below keeps only a
        // view whose whole text equals the string, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // The first shown match in tree order is clicked; the cast assumes every match is a
            // TextView.
            if (view.isShown() && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
                view.performClick();
                return;
            }
        }
        fail("no view shows " + text);
    }

    /** Waits for a dialog other than the one given (null for any) and returns its message. */
    protected static String dialogMessageAfter(AlertDialog previous) {
        // Compared by identity with previous, so a test can wait past a dialog already on screen;
        // with null, any dialog at all ends the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous);
        // Reads the platform's message TextView of the latest dialog.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * As waitFor, while the clock runs on in 20 ms frames and the activity's window is drawn, as a
     * screen would draw it (view animations and drawer slides move only then).
     */
    protected static void waitForFrames(Activity activity, BooleanSupplier condition) {
        View root = activity.getWindow().getDecorView();
        // At least 1x1, so a root not yet measured (width or height 0) still yields a valid
        // bitmap; the size is fixed when the call starts.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            // Each poll moves the looper clock on 20 ms and then draws the whole window once;
            // waitFor still caps the loop at 15 seconds of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
            return condition.getAsBoolean();
        });
    }

    /** The value that the counter with the given id shows (Home, its coach marks). */
    protected static String stat(Activity a, int id) {
        // Finds the counter's container by id and then the shared tvStatisticValue inside it, so
        // one helper reads any statistic.
        return ((TextView) a.findViewById(id).findViewById(R.id.tvStatisticValue)).getText().toString();
    }

    /** Waits, as a user watches, until Home's counters (check-ins, points, to next tier) are done. */
    protected static void countersShow(Activity home, String... counts) {
        // counts must give at least three values in this order; any further values are ignored,
        // and fewer make counts[i] throw.
        int[] counters = {R.id.tvCheckIns, R.id.tvTotalPoints, R.id.tvToNextLevel};
        waitFor(() -> {
            // Each poll moves the clock on 100 ms so the count-up advances, and all three counters
            // must match on the same pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < counters.length; i++) {
                if (!counts[i].equals(stat(home, counters[i]))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The short class name (".HomeActivity") of the activity the given one started last, or null. */
    protected static String started(Activity a) {
        // getNextStartedActivity removes the intent from Robolectric's record, so repeated calls
        // step through started activities in order and end with null.
        Intent intent = shadowOf(a).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        // setup takes the activity through create, start, postCreate, resume and visible, so it is
        // on screen when returned.
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the given one started last, built and shown as Android would. */
    protected static Activity next(Activity from) {
        // Consumes the recorded intent just as started does, so do not call both for the same
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        return startIntent(intent);
    }

    @SuppressWarnings("unchecked")
    protected static Activity startIntent(Intent intent) {
        try {
            // The class is loaded by name from the intent's component, so the intent must name an
            // explicit component.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** A content provider a test stands in for a system one with: answers only what it overrides. */
    public abstract static class TestProvider extends ContentProvider {
        /**
         * onCreate reports success; the other overrides give empty answers (null type, null insert
         * URI, zero rows deleted or updated), leaving query, which ContentProvider declares
         * abstract, to the subclass.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
