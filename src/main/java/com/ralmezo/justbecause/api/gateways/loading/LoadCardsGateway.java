/*
 * Requests the card list by posting an empty JSON parameter map to the "cards" endpoint. The reply
 * is parsed into a CardsResponse. prepareRequest builds the request and prepareObject turns the
 * reply's DataReader into the result, both overriding hooks of RalmezoSingleResultGateway.
 */
package com.ralmezo.justbecause.api.gateways.loading;

import com.api.connection.httpgateway.request.JSONPostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.CardsResponse;
import com.ralmezo.justbecause.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class LoadCardsGateway extends RalmezoSingleResultGateway<CardsResponse> 
{
	@Override
	protected CardsResponse prepareObject(DataReader datareader) 
	{
		return new CardsResponse(datareader);
	}

	@Override
	protected Request prepareRequest() 
	{
		// No parameters are added, so no session token or user id goes with this request.
		Map<String, Object> params = new HashMap<String, Object>();
		
		JSONPostRequest request = new JSONPostRequest("cards", JsonUtils.constructPostData(params));
		
		return request;
	}

}
