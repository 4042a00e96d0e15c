/*
 * Reads one store search result from a DataReader: ids, name, address and the distance, which
 * arrives as a string and is converted to a double.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

/**
 * A boutique found by a store search, with its distance from the searched place in miles.
 */
public class StoreResponse extends JsonEntity {

	private long id;
	private int storeId;
	private String name;
	private String address;
	private double distanceFromInput;

	public StoreResponse(DataReader dataReader) {
		super(dataReader);

		if (dataReader != null) {
			id = dataReader.readLongWithName("id");
			// store_id is the value the server names in allow_checkin_at and expects at check-in.
			storeId = dataReader.readIntWithName("store_id");
			name = dataReader.readStringWithName("name");
			address = dataReader.readStringWithName("address");
			String distance = dataReader.readStringWithName("distance");
			// An absent distance reads as 0 and "2.5" becomes 2.5; text that is not a number makes
			// Double.parseDouble throw NumberFormatException out of the constructor.
			distanceFromInput = distance != null ? Double.parseDouble(distance) : 0;
		}
	}

	public long getId() {
		return id;
	}

	public int getStoreId() {
		return storeId;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public double getDistanceFromInput() {
		return distanceFromInput;
	}
}
