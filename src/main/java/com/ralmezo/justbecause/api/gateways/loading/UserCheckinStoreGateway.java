/*
 * Checks the user in at a store by posting the session token, the user's server id and the store
 * id to "checkin" through PostRequest. The reply is parsed into a CheckInResponse. The server id
 * is read from userData when prepareRequest runs, so userData must be non-null then.
 */
package com.ralmezo.justbecause.api.gateways.loading;

import com.api.connection.httpgateway.request.PostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.connection.httpgateway.request.params.BaseParam;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.CheckInResponse;
import com.ralmezo.justbecause.dal.UserInfoData;

public class UserCheckinStoreGateway extends RalmezoSingleResultGateway<CheckInResponse>{
	
	private final String sessionToken;
	private UserInfoData userData;

	private long storeId;

	
	public UserCheckinStoreGateway(UserInfoData userData, String sessionToken, long storeId) {
		this.userData = userData;

		this.storeId = storeId;
		this.sessionToken = sessionToken;
	}

	
	@Override
	protected CheckInResponse prepareObject(DataReader datareader) {
		return new CheckInResponse(datareader);
	}

	@Override
	protected Request prepareRequest() {

		PostRequest request = new PostRequest("checkin", new BaseParam("session_token", sessionToken), 
				new BaseParam("user_id", userData.getServerId()), new BaseParam("store_id", storeId));


		return request;
	}
}
