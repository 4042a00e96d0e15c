/*
 * Fetches a user's profile by sending the session token and user id as BaseParam values through
 * PostRequest, not JSONPostRequest. isExtended picks "user/show_extended" over "user/show". The
 * reply is parsed into a UserInfoResponse.
 */
package com.ralmezo.justbecause.api.gateways.loading;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.UserInfoResponse;

public class LoadUserInfoGateway extends RalmezoSingleResultGateway<UserInfoResponse>{
	
	private final String sessionToken;
	private final int userId;
	private final boolean isExtended;


	public LoadUserInfoGateway(String sessionToken, int userId, boolean isExtended) {
		this.sessionToken = sessionToken;
		this.userId = userId;
		this.isExtended = isExtended;
	}

	/**
	 * Delegates with isExtended false, so this form always hits "user/show".
	 */
	public LoadUserInfoGateway(String sessionToken, int userId) {
		this(sessionToken, userId, false);
	}
	
	@Override
	protected UserInfoResponse prepareObject(DataReader datareader) {
		return new UserInfoResponse(datareader);
	}

	@Override
	protected Request prepareRequest() {
		PostRequest request = new PostRequest(isExtended ? "user/show_extended" : "user/show", new BaseParam("session_token", sessionToken), 
				new BaseParam("id", userId));
		return request;
	}
}
