package com.ralmezo.justbecause;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

/** J1, J2: with no session the app opens on the intro; its buttons lead to log in and register. */
public class LaunchTest extends AppTestBase {

    private LaunchActivity openIntro() {
        Activity splash = start(SplashActivity.class);
        Activity intro = next(splash);
        assertEquals(LaunchActivity.class, intro.getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return (LaunchActivity) intro;
    }

    @Test
    public void introShowsThreeSlidesAndLogInOpensLogin() {
        LaunchActivity intro = openIntro();
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.vpWelkomeSlides)).getAdapter().getCount());
        View login = intro.findViewById(R.id.btnLogin);
        assertEquals(View.VISIBLE, ((View) login.getParent()).getVisibility());
        login.performClick();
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
