package com.ralmezo.justbecause.common.interfaces;

import android.content.Context;

import java.util.Date;

/**
 * Stores login credentials, session tokens, the server URL and first-run flags kept per key.
 */
public interface IAppSettings
{
	void initialize(Context context);

    // last used email address for login
    String getLoggedUserEmail();

    // last used password for login
    String getLoggedUserPass();

    void saveLastLoginUserId();
    int getLastLoggedUserId();

    void clearTotalLoginInfo();

    String getLoggedUserSessionRenewalToken();

    // last saved session token
	String getLoggedUserSessionToken();

    // last saved session token expiration
    Date getLoggedUserSessionTokenDateExpiration();

	String getServerUrl();

    String getServerAPIHost();

    // sets server URL string value
	void setServerUrl(String url);

    // returns first time flag for given key
	boolean isFirstRun(String key);

    // set first time for marker by key
	void setFirstRun(String firstRunKey, boolean state);

    // sets all first time flags to state value
	void setAllFirstRun(boolean state);

    /**
     * Returns a boxed Boolean, so callers that unbox it should allow for null.
     */
    Boolean hasSessionToken();

    // return true if there was not problem with clearing
	boolean clearSessionToken();

	boolean isLogged();

	void setIsLogged(Boolean newVal);

	/**
	 * Updates only the session tokens for userId; setLoggedOptions also takes the username and
	 * password.
	 */
	void setSessionTokensOptions(int userId, String sessionToken, String renewalToken, Date tokenExpiration);

	int getLoggedUserId();

	void setLoggedOptions(int userId, String username, String password, String sessionToken, String renewalToken, Date tokenExpiration);

	void clearCurrentUserLoginInfo();
	}
