/*
 * Builds the POST for the "rewards" path with the member's session token and id as its JSON body,
 * and reads the answer into a RewardsResponse through prepareObject.
 */
package com.ralmezo.justbecause.api.gateways.rewards;

import com.api.connection.httpgateway.request.JSONPostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.RewardsResponse;
import com.ralmezo.justbecause.common.interfaces.IAppSettings;
import com.ralmezo.justbecause.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the rewards the logged-in member has earned.
 */
public class LoadRewardsGateway extends RalmezoSingleResultGateway<RewardsResponse> {

	/**
	 * Only read here; the gateway never changes the stored member or tokens.
	 */
	private IAppSettings settingsData;

	public LoadRewardsGateway(IAppSettings settingsData) {
		this.settingsData = settingsData;
	}

	@Override
	protected RewardsResponse prepareObject(DataReader datareader) {
		return new RewardsResponse(datareader);
	}

	@Override
	protected Request prepareRequest() {

		Map<String, Object> params = new HashMap<String, Object>();

		// The member is taken from the settings when the request is prepared.
		params.put("session_token", settingsData.getLoggedUserSessionToken());
		params.put("user_id", settingsData.getLoggedUserId());

		// The path is relative and is joined to the server URI; the body is the two-entry map,
		// which JsonUtils turns into JSON.
		JSONPostRequest request = new JSONPostRequest("rewards", JsonUtils.constructPostData(params));

		return request;
	}

}
