package com.ralmezo.justbecause;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Runs each test against a fresh in-process loyalty server stand-in, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected LoyaltyStubServer server;
    protected AppSettings settings;

    @Before
    public void startServer() {
        server = LoyaltyStubServer.start();
        settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.setServerUrl(server.baseUrl());
        // As on a device without Play services, where the app is granted INTERNET on install (the
        // Facebook SDK checks both).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Logs a seeded member in as LoginHelper does (tokens stored, member loaded and stored), with
     * the first-run screens already seen, and returns the stored member.
     */
    protected UserInfoData logIn(String email, String password) {
        AtomicReference<DomainGatewayResult<UserDataResponse>> login = new AtomicReference<>();
        new LoginGateway(email, null, password).executeAsync(login::set);
        waitFor(() -> login.get() != null);
        UserDataResponse user = login.get().getResult();
        settings.setLoggedOptions(user.getId(), email, password, user.getSessionToken(), user.getRenewalToken(),
                user.getSessionExpiration());
        settings.setAllFirstRun(false);
        AtomicReference<UserInfoData> loaded = new AtomicReference<>();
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

    /** Lets the gateways' worker threads finish and delivers their results on the main looper. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the given one started last, built and shown as Android would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        return startIntent(intent);
    }

    @SuppressWarnings("unchecked")
    protected static Activity startIntent(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
