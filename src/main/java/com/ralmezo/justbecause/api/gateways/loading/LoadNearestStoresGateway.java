/*
 * Requests nearby stores by posting coordinates, a store count and a location filter to the
 * "stores" endpoint. The reply is parsed into a NearestStoresResponse. The location constructor
 * keeps the NONE condition, so the user's saved zip, city and state are sent with the coordinates.
 * The condition constructor leaves location null, so both coordinates go out as NaN with only the
 * chosen filter.
 */
package com.ralmezo.justbecause.api.gateways.loading;

import android.location.Location;
import android.util.Pair;

import com.api.connection.httpgateway.request.JSONPostRequest;
import com.api.connection.httpgateway.request.Request;
import com.api.interfaces.DataReader;
import com.ralmezo.justbecause.api.gateways.RalmezoSingleResultGateway;
import com.ralmezo.justbecause.api.gateways.json_dal.NearestStoresResponse;
import com.ralmezo.justbecause.dal.UserInfoData;
import com.ralmezo.justbecause.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class LoadNearestStoresGateway extends RalmezoSingleResultGateway<NearestStoresResponse> {

	private UserInfoData userData;

	private Location location;
	
	private int countStores;
	
	public enum SearchCriteriaType {
		NONE,
		CITY,
		STATE,
		ZIP
	}
	/**
	 * The NONE default is what makes the location constructor fall back to the user's saved
	 * address fields.
	 */
	private Pair<SearchCriteriaType, String> condition = new Pair<>(SearchCriteriaType.NONE, "");
	
	public LoadNearestStoresGateway(UserInfoData userData, int countStores, Location location) {
		this.userData = userData;
		this.countStores = countStores;
		this.location = location;
	}

	/**
	 * This constructor leaves location null, so prepareRequest always sends NaN coordinates for
	 * it.
	 */
	public LoadNearestStoresGateway(UserInfoData userData, int countStores, Pair<SearchCriteriaType, String> condition)
	{
		this.userData = userData;
		this.countStores = countStores;
		this.condition = condition;
	}
	
	@Override
	protected NearestStoresResponse prepareObject(DataReader datareader) 
	{
		return new NearestStoresResponse(datareader);
	}

	@Override
	protected Request prepareRequest() 
	{
		Map<String, Object> params = new HashMap<String, Object>();
		
		// NaN stands in for a missing location instead of leaving the keys out, so latitude and
		// longitude are always present in the parameters.
		params.put("latitude", location != null ? location.getLatitude() : Double.NaN);
		params.put("longitude", location != null ? location.getLongitude() : Double.NaN);
		params.put("count", countStores);
		
		// condition must not be null, or reading condition.first throws; NONE also needs a
		// non-null userData. For CITY, STATE or ZIP exactly one filter key is added, so for
		// example a ZIP condition sends zip, count and the coordinates only.
		switch (condition.first)
		{
			case NONE:
				params.put("zip", userData.getZip());
				params.put("city", userData.getCity());
				params.put("state", userData.getState());
				break;
			case CITY:
				params.put("city", condition.second);
				break;
			case STATE:
				params.put("state", condition.second);
				break;
			case ZIP:
				params.put("zip", condition.second);
				break;
		}

		JSONPostRequest request = new JSONPostRequest("stores", JsonUtils.constructPostData(params));
		
		return request;
	}

}
