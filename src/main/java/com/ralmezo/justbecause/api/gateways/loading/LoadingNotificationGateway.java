/*
 * Loads notifications by posting the session token, the logged-in user id and an include_read flag
 * to "notifications/all". The user id comes from app settings, and the reply is wrapped in a
 * NotificationsResponse. The user id is read when prepareRequest runs, not when the gateway is
 * built, so it reflects the settings at request time.
 */
package com.ralmezo.justbecause.api.gateways.loading;

import com.api.connection.httpgateway.request.JSONPostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.NotificationsResponse;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class LoadingNotificationGateway extends RalmezoSingleResultGateway<NotificationsResponse> {
	
	private final String sessionToken;
	/**
	 * Must be non-null by the time prepareRequest runs, since getLoggedUserId is called on it
	 * there.
	 */
	private IAppSettings settingsData;
	private boolean shouldIncludeRead;
	
	public LoadingNotificationGateway(IAppSettings settingsData, String sessionToken, boolean shouldIncludeRead) {
		this.settingsData = settingsData;
		this.sessionToken = sessionToken;
		this.shouldIncludeRead = shouldIncludeRead;
	}
	
	@Override
	protected NotificationsResponse prepareObject(DataReader datareader) {
		return new NotificationsResponse(datareader);
	}

	@Override
	protected Request prepareRequest() {
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("session_token", sessionToken);
		params.put("user_id", settingsData.getLoggedUserId());
		// The flag goes out as the string "true" or "false" rather than as a JSON boolean.
		params.put("include_read", Boolean.toString(shouldIncludeRead));
		
		JSONPostRequest request = new JSONPostRequest("notifications/all", JsonUtils.constructPostData(params));
		
		return request;
	}

}
