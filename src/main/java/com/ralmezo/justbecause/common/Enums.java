/*
 * Groups the app's shared enumerations as nested types; each is a plain set of values with no
 * fields or methods, and the outer class cannot be instantiated.
 */
package com.ralmezo.justbecause.common;

/**
 * Enumerations shared by several screens.
 */
public class Enums {

	/**
	 * Loyalty tiers. The names are matched against tier names by RewardsLevelHelper.
	 */
	public enum RewardsLevel {
		/**
		 * Declared in this order, so ordinal() and compareTo follow it; reordering the constants
		 * changes both.
		 */
		SHIMMER,
		SHINE,
		SPARKLE,
		PRESTIGE
	}

	/**
	 * What the progress wheel on the home screen is showing.
	 */
	public enum ProgressWheelMode {
		REWARDS,
		TONEXTLEVEL,
		CHANGELEVEL
	}

	/**
	 * How an event is laid out: where it takes place and how many instances it has.
	 */
	public enum EventDetailsType {
		LOCAL_NORMAL,
		LOCAL_MULTIPLE_LOCATIONS,
		LOCAL_MULTIPLE_TIMES,
		NOT_LOCAL_ALL_LOCATIONS
	}

	/**
	 * Buttons of an event instance row.
	 */
	public enum EventDetailsAction {
		RSVP,
		ADD_TO_CALENDAR,
		SHARE
	}

	/**
	 * Notification categories, mapped from the server's category token by NotificationHelper.
	 */
	public enum NotificationType {
		/**
		 * The constant names keep their mixed case; valueOf and name() use them exactly as
		 * written.
		 */
		Offer,
		LevelingUp,
		Event,
		EarningPoints,
		DateSpecific,
		Birthday,
		AppUpdate
	}

	/**
	 * Kinds of earned rewards, mapped from the server's reward type by RewardHelper.
	 */
	public enum RewardType {
		NONE,
		BONUS,
		VOUCHER,
		GIFT
	}

	private Enums() {
	}
}
