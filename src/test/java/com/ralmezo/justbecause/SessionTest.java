/*
 * Checks the first-run welcome screen and session-token upkeep. Each test logs in, rewrites what
 * settings hold, and starts a screen. The token tests overwrite the stored token set with
 * setSessionTokensOptions and then poll while Home's background calls either renew the token or
 * log the member out.
 */
package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** J13 first-run welcome, J14 session upkeep: renewal near expiry, and logout on a 401. */
public class SessionTest extends AppTestBase {

    @Test
    public void welcomeShowsHowToEarnPointsOnceThenGoesHome() {
        logIn("ana@example.com", "sparkle1");
        settings.setFirstRun("isFirstRunApp", true);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // After ten seconds of looper time the welcome button is visible, and the first-run flag
        // has already been cleared by showing the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btnRegister).getVisibility());
        assertFalse(settings.isFirstRun("isFirstRunApp"));
        welcome.findViewById(R.id.btnRegister).performClick();
        assertEquals(HomeActivity.class, next(welcome).getClass());
    }

    @Test
    public void homeRenewsATokenThatExpiresWithinFifteenDays() {
        logIn("ana@example.com", "sparkle1");
        String token = settings.getLoggedUserSessionToken();
        // An expiry 15 days away is close enough for Home to renew: the new token lasts more than
        // 29 days and the user id stays 101.
        settings.setSessionTokensOptions(101, token, settings.getLoggedUserSessionRenewalToken(),
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(15)));
        start(HomeActivity.class);
        waitFor(() -> settings.hasSessionToken() && !token.equals(settings.getLoggedUserSessionToken()));
        waitFor(() -> true);
        assertTrue(settings.getLoggedUserSessionTokenDateExpiration().getTime() > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(29));
        assertEquals(101, settings.getLoggedUserId());
    }

    @Test
    public void anExpiredSessionLogsTheMemberOutToTheIntro() {
        logIn("ana@example.com", "sparkle1");
        // The server rejects these token strings even though the stored expiry is 20 days away, so
        // the logout comes from the server's reply, not from the local date.
        settings.setSessionTokensOptions(101, "expired", "expired", new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(20)));
        start(HomeActivity.class);
        // the gateway logs out on its own thread: wait for the intro to be started
        waitFor(() -> {
            Intent started;
            // Drains the application's queue of started intents, since other screens may be
            // started before the launch screen.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (LaunchActivity.class.getName().equals(started.getComponent().getClassName())) return true;
            }
            return false;
        });
        // The session token is removed, but the last logged user id is kept.
        assertFalse(settings.hasSessionToken());
        assertEquals(101, settings.getLastLoggedUserId());
    }
}
