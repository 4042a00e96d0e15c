/*
 * Keeps one provider per application context. It loads the member's info through
 * LoadUserInfoGateway, stores the tiers and the user in the database, and caches the result as the
 * last known info. A load reads the session token and id from the settings, runs the gateway
 * asynchronously, and on success stores the info before calling the listener. clearUserInfo wipes
 * both the cache and the stored rows, so getLastKnownUserInfo then falls back to the database and
 * finds nothing.
 */
package com.ralmezo.justbecause.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.api.connection.gateway.DomainGatewayResult;
import com.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.ralmezo.justbecause.JustBecauseApp;
import com.ralmezo.justbecause.api.gateways.json_dal.UserInfoResponse;
import com.ralmezo.justbecause.api.gateways.loading.LoadUserInfoGateway;
import com.ralmezo.justbecause.bll.interfaces.ILoyaltyTierController;
import com.ralmezo.justbecause.bll.interfaces.IUserInfoDataController;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.common.interfaces.IUserDataProviderListener;
import com.ralmezo.justbecause.dal.UserInfoData;

import javax.inject.Inject;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

/**
 * Loads the logged-in member's info from the server, stores it in the database and keeps the
 * last known copy. Listeners are called on the main thread.
 */
public class UserInfoDataProvider {

	private static final String TAG = "UserInfoDataProvider";

	/**
	 * Replaced when the application context changes; guarded by getInstance's lock.
	 */
	private static UserInfoDataProvider instance;

	@Inject IAppSettings appSettings;
	@Inject IUserInfoDataController userInfoDataController;
	@Inject ILoyaltyTierController loyaltyTierController;

	/**
	 * Compared by identity in getInstance to tell a new application from the old one.
	 */
	private final Context context;
	private UserInfoData lastKnownUserInfo;

	private UserInfoDataProvider() {
		context = JustBecauseApp.getAppContext();
		RoboInjector injector = RoboGuice.getInjector(context);
		// Fields are filled here, so the injected controllers exist before any method runs; views
		// are skipped, as the provider has none.
		injector.injectMembersWithoutViews(this);
	}

	/**
	 * One provider per application; a new application (and so a new database) gets a new one.
	 */
	public static synchronized UserInfoDataProvider getInstance() {
		if (instance == null || instance.context != JustBecauseApp.getAppContext()) {
			instance = new UserInfoDataProvider();
		}
		return instance;
	}

	/**
	 * The listener gets the loaded info, or null when the load failed.
	 */
	public void loadUserInfo(IUserDataProviderListener listener) {
		loadUserInfoWithRewardsLevelChanged(listener, false, null);
	}

	/**
	 * Loads as loadUserInfo does. When checkLevelChange is set and the member's tier now has
	 * another level than shownLevel, the listener hears onUserLoyaltyTierChanged with the new
	 * level instead of onUserInfoLoaded.
	 */
	public void loadUserInfoWithRewardsLevelChanged(final IUserDataProviderListener listener,
			final boolean checkLevelChange, final Enums.RewardsLevel shownLevel) {
		// The token and id are read at call time, so a load started after logout sends whatever
		// the settings then hold.
		LoadUserInfoGateway gateway = new LoadUserInfoGateway(appSettings.getLoggedUserSessionToken(),
				appSettings.getLoggedUserId());
		gateway.executeAsync(new DomainGatewayHandler<UserInfoResponse>() {
			@Override
			public void handleDomainGatewayResult(DomainGatewayResult<UserInfoResponse> result) {
				UserInfoResponse response = result.getResult();
				// A network error, a gateway error, a missing answer, an unsuccessful answer or
				// nonempty error text all end the same way: null for the listener and nothing
				// stored.
				if (result.getError() != null || result.getGatewayError() != null || response == null
						|| !response.isSuccess() || !TextUtils.isEmpty(response.getErrors())) {
					listener.onUserInfoLoaded(null);
					return;
				}

				UserInfoData userInfo = new UserInfoData(response);
				storeUserInfo(userInfo);

				// For example, shownLevel SHINE and a loaded tier at SPARKLE call
				// onUserLoyaltyTierChanged; a null tier or a tier with no name always goes to
				// onUserInfoLoaded.
				if (checkLevelChange && userInfo.getCurrentLoyaltyTier() != null
						&& userInfo.getCurrentLoyaltyTier().getName() != null
						&& userInfo.getCurrentLoyaltyTier().getLevel() != shownLevel) {
					listener.onUserLoyaltyTierChanged(userInfo, userInfo.getCurrentLoyaltyTier().getLevel());
				} else {
					listener.onUserInfoLoaded(userInfo);
				}
			}
		});
	}

	/**
	 * The info last loaded or stored, else the logged-in member's stored row; null when there is
	 * none.
	 */
	public UserInfoData getLastKnownUserInfo() {
		if (lastKnownUserInfo == null) {
			// Looked up once and then cached; only storeUserInfo or clearUserInfo changes the
			// cached copy afterwards.
			lastKnownUserInfo = userInfoDataController.loadByServerId(appSettings.getLoggedUserId());
		}
		return lastKnownUserInfo;
	}

	/**
	 * Stores the tiers, then the user (matched by server id), and makes it the last known info.
	 */
	public void storeUserInfo(UserInfoData userInfo) {
		try {
			if (userInfo.getCurrentLoyaltyTier() != null) {
				loyaltyTierController.upsertByServerId(userInfo.getCurrentLoyaltyTier());
			}
			if (userInfo.getNextLoyaltyTier() != null) {
				loyaltyTierController.upsertByServerId(userInfo.getNextLoyaltyTier());
			}
			userInfoDataController.upsertByServerId(userInfo);
		} catch (Exception e) {
			Log.e(TAG, "Can't store user info", e);
		}
		// Set even when storing threw, so the cache can hold info that is not in the database.
		lastKnownUserInfo = userInfo;
	}

	/**
	 * Forgets the last known info and deletes every stored user and tier.
	 */
	public void clearUserInfo() {
		// Cleared before the deletes, so a failed delete still leaves no cached info.
		lastKnownUserInfo = null;
		try {
			userInfoDataController.delete(userInfoDataController.loadAll());
			loyaltyTierController.delete(loyaltyTierController.loadAll());
		} catch (Exception e) {
			Log.e(TAG, "Can't clear user info", e);
		}
	}
}
