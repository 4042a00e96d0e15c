/*
 * Checks where the splash screen leads and what the intro's buttons open. routeFromSplash starts
 * the splash, advances the main looper by 1100 ms, checks that the splash is finishing and returns
 * the activity it started. openIntro reaches the intro with no member logged in and waits for
 * drawn frames until the buttons row has shown and let go of its fade-in, so that clicks land on
 * visible buttons.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

/** J1, J2: the splash routes by login state; the intro's buttons lead to log in and register. */
public class LaunchTest extends AppTestBase {

    private Activity routeFromSplash() {
        Activity splash = start(SplashActivity.class);
        // 1100 ms of looper time lets the splash's delayed routing run; with less, the finishing
        // check fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void loggedInMemberSeesWelcomeOnFirstRunThenHome() {
        logIn("ana@example.com", "sparkle1");
        // With the first-run flag set, the first route leads to Welcome and the second to Home, so
        // the first visit clears the flag.
        settings.setFirstRun("isFirstRunApp", true);
        assertEquals(WelcomeActivity.class, routeFromSplash().getClass());
        assertEquals(HomeActivity.class, routeFromSplash().getClass());
    }

    private LaunchActivity openIntro() {
        Activity splash = start(SplashActivity.class);
        Activity intro = next(splash);
        assertEquals(LaunchActivity.class, intro.getClass());
        // The login button's parent is the buttons row whose fade-in openIntro waits on.
        View buttons = (View) intro.findViewById(R.id.btnLogin).getParent();
        // Drawn frames run the intro's chain; the buttons row lets go of its fade-in once it has shown it.
        waitForFrames(intro, () -> buttons.getVisibility() == View.VISIBLE && buttons.getAnimation() == null);
        return (LaunchActivity) intro;
    }

    @Test
    public void introShowsThreeSlidesAndLogInOpensLogin() {
        LaunchActivity intro = openIntro();
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.vpWelkomeSlides)).getAdapter().getCount());
        intro.findViewById(R.id.btnLogin).performClick();
        // The started activity is checked only after three seconds of main-looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerOpensCardOrCustomerIdScreen() {
        LaunchActivity intro = openIntro();
        intro.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterCardNoOrCustomerIdActivity.class, next(intro).getClass());
    }
}
