/*
 * Keeps login state, session tokens, the server URL, first-run flags and Twitter credentials in
 * one private preferences file. Reads give defaults when a key is absent, so a fresh install looks
 * logged out, with user id 0 and every first-run flag true. Writes go through an editor and apply,
 * except in clearSessionToken, which commits and reports whether the write succeeded. Logging in
 * sets the id, email, password, tokens and logged flag together; logging out removes them at two
 * levels, the current user first and then the remembered email.
 */
package com.ralmezo.justbecause.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralmezo.justbecause.common.interfaces.IAppSettings;

import java.util.Date;

/**
 * Settings kept in the app's shared preferences. Several instances are created side by side, so
 * every value is read from and written to the preferences, never cached here.
 */
public class AppSettings implements IAppSettings {

	/**
	 * Name of the private preferences file; every instance opens the same file, so all of them see
	 * the same values.
	 */
	private static final String PREFERENCES_NAME = "app_settings";

	// the app talks to this machine until a server address is set
	private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";

	private static final String KEY_SERVER_URL = "server_url";
	private static final String KEY_USER_EMAIL = "logged_user_email";
	private static final String KEY_USER_PASS = "logged_user_pass";
	private static final String KEY_USER_ID = "logged_user_id";
	/**
	 * Survives logout, unlike the current user id.
	 */
	private static final String KEY_LAST_USER_ID = "last_logged_user_id";
	private static final String KEY_SESSION_TOKEN = "session_token";
	private static final String KEY_RENEWAL_TOKEN = "session_renewal_token";
	private static final String KEY_TOKEN_EXPIRATION = "session_token_expiration";
	private static final String KEY_IS_LOGGED = "is_logged";
	private static final String KEY_TWITTER_TOKEN = "twitter_token";
	private static final String KEY_TWITTER_TOKEN_SECRET = "twitter_token_secret";

	// every first-run flag the screens use; setAllFirstRun sets them all
	private static final String[] FIRST_RUN_KEYS = {
			"isFirstRunApp", "isFirstRunHome", "isFirstRunSparklisms", "isFirstRuncCustomizeSparklism" };

	private SharedPreferences preferences;

	public AppSettings(Context context) {
		initialize(context);
	}

	/**
	 * Called by the constructor; calling it again reopens the file through the given context.
	 */
	@Override
	public void initialize(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public String getLoggedUserEmail() {
		return preferences.getString(KEY_USER_EMAIL, null);
	}

	@Override
	public String getLoggedUserPass() {
		return preferences.getString(KEY_USER_PASS, null);
	}

	@Override
	public void saveLastLoginUserId() {
		// Copies the current id; with no one logged in it stores 0.
		preferences.edit().putInt(KEY_LAST_USER_ID, getLoggedUserId()).apply();
	}

	@Override
	public int getLastLoggedUserId() {
		return preferences.getInt(KEY_LAST_USER_ID, 0);
	}

	/**
	 * Forgets the current login and also the last used email address.
	 */
	@Override
	public void clearTotalLoginInfo() {
		clearCurrentUserLoginInfo();
		preferences.edit().remove(KEY_USER_EMAIL).apply();
	}

	@Override
	public String getLoggedUserSessionRenewalToken() {
		return preferences.getString(KEY_RENEWAL_TOKEN, null);
	}

	@Override
	public String getLoggedUserSessionToken() {
		return preferences.getString(KEY_SESSION_TOKEN, null);
	}

	@Override
	public Date getLoggedUserSessionTokenDateExpiration() {
		// A missing key gives null rather than a Date built from the default 0.
		if (!preferences.contains(KEY_TOKEN_EXPIRATION)) {
			return null;
		}
		return new Date(preferences.getLong(KEY_TOKEN_EXPIRATION, 0));
	}

	@Override
	public String getServerUrl() {
		return preferences.getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
	}

	/**
	 * The base URI the gateways join their relative paths to: the server URL itself.
	 */
	@Override
	public String getServerAPIHost() {
		return getServerUrl();
	}

	@Override
	public void setServerUrl(String url) {
		preferences.edit().putString(KEY_SERVER_URL, url).apply();
	}

	/**
	 * A flag that was never set counts as a first run.
	 */
	@Override
	public boolean isFirstRun(String key) {
		return preferences.getBoolean(key, true);
	}

	@Override
	public void setFirstRun(String firstRunKey, boolean state) {
		preferences.edit().putBoolean(firstRunKey, state).apply();
	}

	@Override
	public void setAllFirstRun(boolean state) {
		// One editor, so all four flags are written in a single apply.
		SharedPreferences.Editor editor = preferences.edit();
		for (String key : FIRST_RUN_KEYS) {
			editor.putBoolean(key, state);
		}
		editor.apply();
	}

	@Override
	public Boolean hasSessionToken() {
		// An empty stored token counts as no token.
		return !TextUtils.isEmpty(getLoggedUserSessionToken());
	}

	@Override
	public boolean clearSessionToken() {
		// commit writes at once and returns false if the write failed, so callers can check the
		// result.
		return preferences.edit().remove(KEY_SESSION_TOKEN).remove(KEY_RENEWAL_TOKEN)
				.remove(KEY_TOKEN_EXPIRATION).commit();
	}

	@Override
	public boolean isLogged() {
		// False until a login sets it.
		return preferences.getBoolean(KEY_IS_LOGGED, false);
	}

	@Override
	public void setIsLogged(Boolean newVal) {
		preferences.edit().putBoolean(KEY_IS_LOGGED, newVal).apply();
	}

	@Override
	public void setSessionTokensOptions(int userId, String sessionToken, String renewalToken, Date tokenExpiration) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(KEY_USER_ID, userId);
		putSessionTokens(editor, sessionToken, renewalToken, tokenExpiration);
		editor.apply();
	}

	@Override
	public int getLoggedUserId() {
		// 0 when no id is stored, and the gateways then send 0 as the user id.
		return preferences.getInt(KEY_USER_ID, 0);
	}

	@Override
	public void setLoggedOptions(int userId, String username, String password, String sessionToken, String renewalToken, Date tokenExpiration) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(KEY_USER_ID, userId);
		editor.putString(KEY_USER_EMAIL, username);
		editor.putString(KEY_USER_PASS, password);
		putSessionTokens(editor, sessionToken, renewalToken, tokenExpiration);
		// Set in the same apply as the credentials.
		editor.putBoolean(KEY_IS_LOGGED, true);
		editor.apply();
	}

	/**
	 * Ends the current user's session: id, password, tokens and the logged flag are removed. The
	 * last used email address stays.
	 */
	@Override
	public void clearCurrentUserLoginInfo() {
		// The tokens are cleared with commit before the other keys go in a separate apply; the
		// Twitter credentials and the last user id are kept.
		clearSessionToken();
		preferences.edit().remove(KEY_USER_ID).remove(KEY_USER_PASS).remove(KEY_IS_LOGGED).apply();
	}

	/**
	 * Keeps the Twitter access token and its secret after the OAuth exchange.
	 */
	public void setTwitterToken(String token, String tokenSecret) {
		// Neither clear method removes these, so they survive logout.
		preferences.edit().putString(KEY_TWITTER_TOKEN, token).putString(KEY_TWITTER_TOKEN_SECRET, tokenSecret).apply();
	}

	private static void putSessionTokens(SharedPreferences.Editor editor, String sessionToken, String renewalToken,
			Date tokenExpiration) {
		editor.putString(KEY_SESSION_TOKEN, sessionToken);
		editor.putString(KEY_RENEWAL_TOKEN, renewalToken);
		// A null expiry removes the key, so the getter then returns null instead of an old time.
		if (tokenExpiration != null) {
			editor.putLong(KEY_TOKEN_EXPIRATION, tokenExpiration.getTime());
		} else {
			editor.remove(KEY_TOKEN_EXPIRATION);
		}
	}
}
