/*
 * Reads the member's profile, address, birthday, referral codes, points and check-in counts, and
 * the current and next loyalty tiers from a DataReader. Reading happens only when isSuccess,
 * inherited from JsonEntity, is true after the superclass constructor has run; otherwise every
 * field keeps its default. The profile comes from the nested user object when one is present, else
 * from the top level, and each tier object present is read by LoyaltyTierResponse.
 */
package com.ralmezo.justbecause.api.gateways.json_dal;

import com.api.interfaces.DataReader;

/**
 * The member's profile and loyalty status. Like the other user responses it is read from the
 * nested "user" object, and only when the response reports success.
 */
public class UserInfoResponse extends JsonEntity {

	private int id;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	private String password;
	private String address;
	private String address2;
	private String city;
	private String state;
	private String zip;
	private String month;
	private String day;
	private boolean receiveEmails;
	private String employeeReferrerCode;
	private String friendReferrerCode;
	private boolean useExistingRalmezoProfile;
	private String referralCode;
	private String barCodeUrl;
	private int rewardsPoints;
	private int pointsThisMonth;
	private int totalCheckins;
	private int notificationCount;
	private LoyaltyTierResponse currentLoyaltyTier;
	private LoyaltyTierResponse nextLoyaltyTier;

	public UserInfoResponse(DataReader reader) {
		super(reader);

		// When this is false, ints stay 0, booleans false, and strings and tiers null.
		if (isSuccess()) {
			// A profile sent without the "user" wrapper is read from the top level.
			DataReader user = reader.isFieldExists("user") ? reader.readDataReaderWithName("user") : reader;

			// If the user key is present but yields no reader, nothing is read and the defaults
			// remain.
			if (user != null) {
				id = user.readIntWithName("id");
				firstName = user.readStringWithName("first_name");
				lastName = user.readStringWithName("last_name");
				email = user.readStringWithName("email");
				phone = user.readStringWithName("phone");
				password = user.readStringWithName("password");
				address = user.readStringWithName("address_street_1");
				address2 = user.readStringWithName("address_street_2");
				city = user.readStringWithName("address_city");
				state = user.readStringWithName("address_state");
				zip = user.readStringWithName("address_postal_code");
				// Birthday month and day are kept as the strings sent, without parsing.
				month = user.readStringWithName("birthday_month");
				day = user.readStringWithName("birthday_day");
				receiveEmails = user.readBooleanWithName("receive_emails");
				employeeReferrerCode = user.readStringWithName("employee_referer_code");
				friendReferrerCode = user.readStringWithName("referrer_code");
				useExistingRalmezoProfile = user.readBooleanWithName("use_existing_swrvsk_profile");
				referralCode = user.readStringWithName("referral_code");
				barCodeUrl = user.readStringWithName("barcode_url");
				rewardsPoints = user.readIntWithName("rewards_points");
				pointsThisMonth = user.readIntWithName("points_this_month");
				totalCheckins = user.readIntWithName("total_checkins");
				// The count is taken as sent; it is not derived from any notification list here.
				notificationCount = user.readIntWithName("notification_count");

				// A tier that is absent (e.g. no next tier above the top one) stays null.
				DataReader tier = user.readDataReaderWithName("current_loyalty_tier");
				currentLoyaltyTier = tier != null ? new LoyaltyTierResponse(tier) : null;
				// The tier variable is reused for the second lookup, so each null check applies to
				// the object just read.
				tier = user.readDataReaderWithName("next_loyalty_tier");
				nextLoyaltyTier = tier != null ? new LoyaltyTierResponse(tier) : null;
			}
		}
	}

	public int getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getPassword() {
		return password;
	}

	public String getAddress() {
		return address;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getMonth() {
		return month;
	}

	public String getDay() {
		return day;
	}

	public boolean isReceiveEmails() {
		return receiveEmails;
	}

	public String getEmployeeReferrerCode() {
		return employeeReferrerCode;
	}

	public String getFriendReferrerCode() {
		return friendReferrerCode;
	}

	public boolean isUseExistingRalmezoProfile() {
		return useExistingRalmezoProfile;
	}

	public String getReferralCode() {
		return referralCode;
	}

	public String getBarCodeUrl() {
		return barCodeUrl;
	}

	public int getRewardsPoints() {
		return rewardsPoints;
	}

	public int getPointsThisMonth() {
		return pointsThisMonth;
	}

	public int getTotalCheckins() {
		return totalCheckins;
	}

	public int getNotificationCount() {
		return notificationCount;
	}

	public LoyaltyTierResponse getCurrentLoyaltyTier() {
		// Null when the profile had no current tier or the response was not a success.
		return currentLoyaltyTier;
	}

	public LoyaltyTierResponse getNextLoyaltyTier() {
		// Null when there is no next tier or the response was not a success, so callers must check
		// it before use.
		return nextLoyaltyTier;
	}
}
