/*
 * Makes Picasso's static singleton field accessible by reflection and sets it to null, then hands
 * over to the app's own onCreate. If the field lookup fails, an IllegalStateException stops
 * startup.
 */
package com.ralmezo.justbecause;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * Robolectric creates the application anew for every test in one JVM, while Picasso's singleton is
 * static; this clears it before the app sets it again, as a fresh process would have it.
 */
public class TestJustBecauseApp extends JustBecauseApp {
    @Override
    public void onCreate() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
