/*
 * Guice module that tells the injector which concrete class to supply for each of the app's
 * interfaces. Settings are bound to one instance built here from the application context. The two
 * controllers and the events helper are bound by class, so the injector creates those objects
 * itself.
 */
package com.ralmezo.justbecause;

import android.app.Application;

import com.google.inject.AbstractModule;
import com.ralmezo.justbecause.bll.LoyaltyTierController;
import com.ralmezo.justbecause.bll.UserInfoDataController;
import com.ralmezo.justbecause.bll.interfaces.ILoyaltyTierController;
import com.ralmezo.justbecause.bll.interfaces.IUserInfoDataController;
import com.ralmezo.justbecause.common.AppSettings;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.common.interfaces.IEventsHelper;
import com.ralmezo.justbecause.util.EventsHelper;

public class BindingModule extends AbstractModule {
    /**
     * Kept only so configure() can reach the application context when it builds the settings
     * object.
     */
    private Application application;

    public BindingModule(Application application) {
        this.application = application;
    }

    @Override
    protected void configure() {
        // create AppSettings instance
        IAppSettings appSettings = new AppSettings(application.getApplicationContext());

        // bind IAppSettings
        bind(IAppSettings.class).toInstance(appSettings);

        //bind IUserInfoDataController
        bind(IUserInfoDataController.class).to(UserInfoDataController.class);

        //bind ILoyaltyTierController
        bind(ILoyaltyTierController.class).to(LoyaltyTierController.class);

        bind(IEventsHelper.class).to(EventsHelper.class);
    }
}
