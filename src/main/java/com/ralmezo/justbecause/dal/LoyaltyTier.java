/*
 * Stores a loyalty tier as a row of the loyalty_tier table through ORMLite field annotations. Each
 * row holds the tier's name, description, points required and next-tier text. A tier is built
 * either empty, which ORMLite uses when loading rows, or copied from a server response. getLevel
 * maps the stored name to a rewards level through a shared helper, so the level follows the name
 * string.
 */
package com.ralmezo.justbecause.dal;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralmezo.justbecause.api.gateways.json_dal.LoyaltyTierResponse;
import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.dal.interfaces.IJsonObject;
import com.ralmezo.justbecause.util.RewardsLevelHelper;

import java.io.Serializable;

import org.json.JSONObject;

@DatabaseTable(tableName = LoyaltyTier.TABLE_NAME)
public class LoyaltyTier extends Entity implements IJsonObject, Serializable {
	public static final String TABLE_NAME = "loyalty_tier";

	public static final String CL_NAME = "first_name";
	public static final String CL_DESCRIPTION = "description";
	public static final String CL_POINTS_REQUIRED = "points_required";
	public static final String CL_NEXT_TIER_COPY = "next_tier_copy";

	@DatabaseField(columnName = CL_NAME)
	private String name;

	@DatabaseField(columnName = CL_DESCRIPTION)
	private String description;

	@DatabaseField(columnName = CL_POINTS_REQUIRED)
	private int pointsRequired;

	@DatabaseField(columnName = CL_NEXT_TIER_COPY)
	private String nextTierCopy;
	
	public LoyaltyTier() {
	}

	/**
	 * Copies each field of the server response. The response id goes into the inherited server id,
	 * which leaves the local id untouched.
	 */
	public LoyaltyTier(LoyaltyTierResponse loyaltyTier) {
		setServerId(loyaltyTier.getId());
		this.name = loyaltyTier.getName();
		this.description = loyaltyTier.getDescription();
		this.pointsRequired = loyaltyTier.getPointsRequired();
		this.nextTierCopy = loyaltyTier.getNextTierCopy();
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPointsRequired() {
		return pointsRequired;
	}

	public void setPointsRequired(int pointsRequired) {
		this.pointsRequired = pointsRequired;
	}

	public String getNextTierCopy() {
		return nextTierCopy;
	}

	public void setNextTierCopy(String nextTierCopy) {
		this.nextTierCopy = nextTierCopy;
	}

	/**
	 * The level is derived from the name on every call and is not stored, so renaming the tier
	 * with setName changes the level this returns.
	 */
	public Enums.RewardsLevel getLevel() {
		return RewardsLevelHelper.getInstance().getLevel(getName());
	}
}
