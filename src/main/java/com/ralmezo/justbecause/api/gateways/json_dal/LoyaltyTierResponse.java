/*
 * Reads one loyalty tier's id, name, description, points threshold and next-tier text from a
 * DataReader. UserInfoResponse builds one each for the current and next tier. With a null reader
 * the ints stay 0 and the strings null.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

/**
 * A loyalty tier as the server sends it inside the user info.
 */
public class LoyaltyTierResponse extends JsonEntity {

	private int id;
	private String name;
	private String description;
	private int pointsRequired;
	private String nextTierCopy;

	public LoyaltyTierResponse(DataReader dataReader) {
		super(dataReader);

		if (dataReader != null) {
			id = dataReader.readIntWithName("id");
			name = dataReader.readStringWithName("name");
			description = dataReader.readStringWithName("description");
			pointsRequired = dataReader.readIntWithName("points_required");
			nextTierCopy = dataReader.readStringWithName("next_tier_copy");
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getPointsRequired() {
		return pointsRequired;
	}

	public String getNextTierCopy() {
		return nextTierCopy;
	}
}
