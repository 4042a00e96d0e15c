/*
 * Builds the POST that marks a list of notifications as read. prepareRequest puts the session
 * token, the member id and the ids in a map, and JsonUtils turns that map into the JSON body for
 * the "notifications/read" path. prepareObject wraps the server's answer in a
 * NotificationMarkReadResponse. The token and id are read from the settings when the request is
 * prepared, not when the gateway is built.
 */
package com.ralmezo.justbecause.api.gateways.notifications;

import com.api.connection.httpgateway.request.JSONPostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.NotificationMarkReadResponse;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Marks the given notifications of the logged-in member as read.
 */
public class NotificationMarkReadGateway extends RalmezoSingleResultGateway<NotificationMarkReadResponse> {

	private IAppSettings settingsData;
	/**
	 * Kept by reference, so ids added to the list before the request is prepared are also sent.
	 */
	private List<Integer> notificationIds;

	public NotificationMarkReadGateway(IAppSettings settingsData, List<Integer> notificationIds) {
		this.settingsData = settingsData;
		this.notificationIds = notificationIds;
	}

	@Override
	protected NotificationMarkReadResponse prepareObject(DataReader datareader) {
		return new NotificationMarkReadResponse(datareader);
	}

	@Override
	protected Request prepareRequest() {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("session_token", settingsData.getLoggedUserSessionToken());
		params.put("user_id", settingsData.getLoggedUserId());
		// Wrapped so the ids go out as a JSON array rather than as the list's text.
		params.put("ids", new JSONArray(notificationIds));

		JSONPostRequest request = new JSONPostRequest("notifications/read", JsonUtils.constructPostData(params));

		return request;
	}

}
