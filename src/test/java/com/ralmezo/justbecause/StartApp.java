/*
 * Starts a local loyalty stub server, points the app's stored server URL at it, builds the splash
 * activity under Robolectric and advances the main looper until the splash has asked for its next
 * screen. That screen is started from the recorded intent, its decor view is drawn into a bitmap
 * frame by frame, and the result is written as a PNG. The server is stopped however the test ends.
 */
package com.ralmezo.justbecause;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralmezo.justbecause.common.AppSettings;
import com.ralmezo.justbecause.stubserver.LoyaltyStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start: `mvn -q test -Dtest=StartApp` runs the app from its launcher and saves the screen it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        LoyaltyStubServer server = LoyaltyStubServer.start();
        try {
            // Set before any activity is built, so the URL is already stored when the splash and
            // the following screen are created.
            new AppSettings(RuntimeEnvironment.getApplication()).setServerUrl(server.baseUrl());
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Robolectric's main looper runs delayed work only when its clock is advanced, so 1100
            // ms are let pass for the splash's delayed work up to that length.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // Robolectric records started intents instead of launching them, so the next screen
            // has to be started by hand from this intent.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity shown = AppTestBase.startIntent(next);
            View root = shown.getWindow().getDecorView();
            // Math.max keeps both sides at least 1, because createBitmap throws on a zero width or
            // height, which a view not yet laid out reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            // View animations advance only as frames are drawn: draw until the screen's own ones are done.
            for (int frame = 0; frame < 60; frame++) {
                // Sixty rounds of 100 ms advance the clock by 6 seconds in all.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                root.draw(new Canvas(bitmap));
            }
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen shown: " + shown.getClass().getSimpleName() + " (saved to target/start.png)");
        } finally {
            // In finally, so a failing step does not leave the stub server running.
            server.stop();
        }
    }
}
