/*
 * Posts an empty JSON parameter map to the "faqs" endpoint and wraps the reply in a HelpResponse.
 * That response fills its faqs list only when the reply has a "faqs" field. prepareRequest and
 * prepareObject override the request-building and parsing hooks of RalmezoSingleResultGateway.
 */
package com.ralmezo.justbecause.api.gateways.loading;

import com.api.connection.httpgateway.request.JSONPostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.HelpResponse;
import com.ralmezo.justbecause.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class LoadFaqGateway extends RalmezoSingleResultGateway<HelpResponse> {

	@Override
	protected HelpResponse prepareObject(DataReader datareader) 
	{
		return new HelpResponse(datareader);
	}

	@Override
	protected Request prepareRequest() 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		
		JSONPostRequest request = new JSONPostRequest("faqs", JsonUtils.constructPostData(params));
		
		return request;
	}

}
