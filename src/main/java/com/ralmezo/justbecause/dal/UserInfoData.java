/*
 * Maps a member record to an ORMLite table. The annotated fields are columns named by the CL_
 * constants, and two foreign fields refer to LoyaltyTier rows. One constructor copies a server
 * UserInfoResponse and builds LoyaltyTier objects for the tiers. The empty constructor serves row
 * loading and the forms that set fields one by one. equals and hashCode compare an array of the
 * loaded values.
 */
package com.ralmezo.justbecause.dal;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralmezo.justbecause.api.gateways.json_dal.UserInfoResponse;
import com.ralmezo.justbecause.dal.interfaces.IUserInfoData;

import java.util.Arrays;

/**
 * The member's profile and loyalty status, stored in the user_info_data table. The two tiers are
 * rows of the loyalty_tier table, read back with the user. The password and its confirmation are
 * kept only in memory: the login credentials live in the app settings.
 */
@DatabaseTable(tableName = UserInfoData.TABLE_NAME)
public class UserInfoData extends Entity implements IUserInfoData {
	/**
	 * Also used by the table annotation above, so the annotation and queries name the same table.
	 */
	public static final String TABLE_NAME = "user_info_data";

	/**
	 * These strings are the actual column names in the annotations below; changing one renames a
	 * column in the schema.
	 */
	public static final String CL_FIRST_NAME = "first_name";
	public static final String CL_LAST_NAME = "last_name";
	public static final String CL_MONTH = "birthday_month";
	public static final String CL_DAY = "birthday_day";
	public static final String CL_EMAIL = "email";
	public static final String CL_PHONE = "phone";
	public static final String CL_ADDRESS = "address_street_1";
	public static final String CL_ADDRESS2 = "address_street_2";
	public static final String CL_CITY = "address_city";
	public static final String CL_STATE = "address_state";
	public static final String CL_ZIP = "address_postal_code";
	public static final String CL_RECEIVE_EMAILS = "receive_emails";
	public static final String CL_EMPLOYEE_REFERRER_CODE = "employee_referer_code";
	public static final String CL_FRIEND_REFERRER_CODE = "referrer_code";
	public static final String CL_USE_EXISTING_PROFILE = "use_existing_profile";
	public static final String CL_REFERRAL_CODE = "referral_code";
	public static final String CL_BAR_CODE_URL = "barcode_url";
	public static final String CL_REWARDS_POINTS = "rewards_points";
	public static final String CL_POINTS_THIS_MONTH = "points_this_month";
	public static final String CL_TOTAL_CHECKINS = "total_checkins";
	public static final String CL_CURRENT_LOYALTY_TIER = "current_loyalty_tier_id";
	public static final String CL_NEXT_LOYALTY_TIER = "next_loyalty_tier_id";
	public static final String CL_SESSION_TOKEN = "session_token";
	public static final String CL_NOTIFICATION_COUNT = "notification_count";

	@DatabaseField(columnName = CL_FIRST_NAME)
	private String firstName;

	@DatabaseField(columnName = CL_LAST_NAME)
	private String lastName;

	/**
	 * Month and day are kept as strings, exactly as the server sends them, with no year.
	 */
	@DatabaseField(columnName = CL_MONTH)
	private String month;

	@DatabaseField(columnName = CL_DAY)
	private String day;

	@DatabaseField(columnName = CL_EMAIL)
	private String email;

	/**
	 * It has no DatabaseField, so it is never written, and it is null on any instance read from
	 * the table.
	 */
	private String password;

	/**
	 * Only the setter fills this field; the response constructor leaves it null.
	 */
	private String confirmPassword;

	@DatabaseField(columnName = CL_PHONE)
	private String phone;

	@DatabaseField(columnName = CL_ADDRESS)
	private String address;

	@DatabaseField(columnName = CL_ADDRESS2)
	private String address2;

	@DatabaseField(columnName = CL_CITY)
	private String city;

	@DatabaseField(columnName = CL_STATE)
	private String state;

	@DatabaseField(columnName = CL_ZIP)
	private String zip;

	/**
	 * Boolean columns read false when they were never set.
	 */
	@DatabaseField(columnName = CL_RECEIVE_EMAILS)
	private boolean receiveEmails;

	@DatabaseField(columnName = CL_EMPLOYEE_REFERRER_CODE)
	private String employeeReferrerCode;

	@DatabaseField(columnName = CL_FRIEND_REFERRER_CODE)
	private String friendReferrerCode;

	@DatabaseField(columnName = CL_USE_EXISTING_PROFILE)
	private boolean useExistingRalmezoProfile;

	@DatabaseField(columnName = CL_REFERRAL_CODE)
	private String referralCode;

	@DatabaseField(columnName = CL_BAR_CODE_URL)
	private String barCodeUrl;

	/**
	 * Integer columns default to 0 on an instance built with the empty constructor.
	 */
	@DatabaseField(columnName = CL_REWARDS_POINTS)
	private int rewardsPoints;

	@DatabaseField(columnName = CL_POINTS_THIS_MONTH)
	private int pointsThisMonth;

	@DatabaseField(columnName = CL_TOTAL_CHECKINS)
	private int totalCheckins;

	/**
	 * A foreign column holds the id of the tier row. foreignAutoRefresh makes ORMLite load the
	 * rest of that row when the user is read; without it, only the id field would be filled.
	 */
	@DatabaseField(columnName = CL_CURRENT_LOYALTY_TIER, foreign = true, foreignAutoRefresh = true)
	private LoyaltyTier currentLoyaltyTier;

	@DatabaseField(columnName = CL_NEXT_LOYALTY_TIER, foreign = true, foreignAutoRefresh = true)
	private LoyaltyTier nextLoyaltyTier;

	/**
	 * Stored with the row, but left out of equality.
	 */
	@DatabaseField(columnName = CL_SESSION_TOKEN)
	private String sessionToken;

	@DatabaseField(columnName = CL_NOTIFICATION_COUNT)
	private int notificationCount;

	/**
	 * ORMLite needs a no-argument constructor to build instances when reading rows; the
	 * registration screens fill one field by field.
	 */
	public UserInfoData() {
	}

	/**
	 * The server's id goes into serverId, as for LoyaltyTier. The local id stays 0 until the row
	 * is stored.
	 */
	public UserInfoData(UserInfoResponse userInfo) {
		setServerId(userInfo.getId());
		this.firstName = userInfo.getFirstName();
		this.lastName = userInfo.getLastName();
		this.month = userInfo.getMonth();
		this.day = userInfo.getDay();
		this.email = userInfo.getEmail();
		// The password is copied from the response but not stored, and confirmPassword stays null.
		this.password = userInfo.getPassword();
		this.phone = userInfo.getPhone();
		this.address = userInfo.getAddress();
		this.address2 = userInfo.getAddress2();
		this.city = userInfo.getCity();
		this.state = userInfo.getState();
		this.zip = userInfo.getZip();
		this.receiveEmails = userInfo.isReceiveEmails();
		this.employeeReferrerCode = userInfo.getEmployeeReferrerCode();
		this.friendReferrerCode = userInfo.getFriendReferrerCode();
		this.useExistingRalmezoProfile = userInfo.isUseExistingRalmezoProfile();
		this.referralCode = userInfo.getReferralCode();
		this.barCodeUrl = userInfo.getBarCodeUrl();
		this.rewardsPoints = userInfo.getRewardsPoints();
		this.pointsThisMonth = userInfo.getPointsThisMonth();
		this.totalCheckins = userInfo.getTotalCheckins();
		this.notificationCount = userInfo.getNotificationCount();
		// A missing tier stays null. Otherwise each tier is a new object built from the response,
		// not an instance read from the tier table.
		this.currentLoyaltyTier = userInfo.getCurrentLoyaltyTier() != null ? new LoyaltyTier(userInfo.getCurrentLoyaltyTier()) : null;
		this.nextLoyaltyTier = userInfo.getNextLoyaltyTier() != null ? new LoyaltyTier(userInfo.getNextLoyaltyTier()) : null;
	}

	@Override
	public String getFirstName() {
		return firstName;
	}

	@Override
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}

	@Override
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@Override
	public String getMonth() {
		return month;
	}

	@Override
	public void setMonth(String month) {
		this.month = month;
	}

	@Override
	public String getDay() {
		return day;
	}

	@Override
	public void setDay(String day) {
		this.day = day;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getConfirmPassword() {
		return confirmPassword;
	}

	@Override
	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	@Override
	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String getAddress2() {
		return address2;
	}

	@Override
	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	@Override
	public String getCity() {
		return city;
	}

	@Override
	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public String getState() {
		return state;
	}

	@Override
	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String getZip() {
		return zip;
	}

	@Override
	public void setZip(String zip) {
		this.zip = zip;
	}

	@Override
	public boolean isReceiveEmails() {
		return receiveEmails;
	}

	@Override
	public void setReceiveEmails(boolean receiveEmails) {
		this.receiveEmails = receiveEmails;
	}

	@Override
	public String getEmployeeReferrerCode() {
		return employeeReferrerCode;
	}

	@Override
	public void setEmployeeReferrerCode(String employeeReferrerCode) {
		this.employeeReferrerCode = employeeReferrerCode;
	}

	@Override
	public String getFriendReferrerCode() {
		return friendReferrerCode;
	}

	@Override
	public void setFriendReferrerCode(String friendReferrerCode) {
		this.friendReferrerCode = friendReferrerCode;
	}

	public boolean isUseExistingRalmezoProfile() {
		return useExistingRalmezoProfile;
	}

	public void setIsUseExistingRalmezoProfile(boolean useExistingRalmezoProfile) {
		this.useExistingRalmezoProfile = useExistingRalmezoProfile;
	}

	@Override
	public String getReferralCode() {
		return referralCode;
	}

	@Override
	public void setReferralCode(String referralCode) {
		this.referralCode = referralCode;
	}

	@Override
	public String getBarCodeUrl() {
		return barCodeUrl;
	}

	@Override
	public void setBarCodeUrl(String barCodeUrl) {
		this.barCodeUrl = barCodeUrl;
	}

	@Override
	public int getRewardsPoints() {
		return rewardsPoints;
	}

	@Override
	public void setRewardsPoints(int rewardsPoints) {
		this.rewardsPoints = rewardsPoints;
	}

	@Override
	public int getPointsThisMonth() {
		return pointsThisMonth;
	}

	@Override
	public void setPointsThisMonth(int pointsThisMonth) {
		this.pointsThisMonth = pointsThisMonth;
	}

	/**
	 * There is no setter here; the value changes only through the response constructor or when
	 * ORMLite fills the field from a row.
	 */
	public int getTotalCheckins() {
		return totalCheckins;
	}

	@Override
	public LoyaltyTier getCurrentLoyaltyTier() {
		return currentLoyaltyTier;
	}

	@Override
	public void setCurrentLoyaltyTier(LoyaltyTier currentLoyaltyTier) {
		this.currentLoyaltyTier = currentLoyaltyTier;
	}

	@Override
	public LoyaltyTier getNextLoyaltyTier() {
		return nextLoyaltyTier;
	}

	@Override
	public void setNextLoyaltyTier(LoyaltyTier nextLoyaltyTier) {
		this.nextLoyaltyTier = nextLoyaltyTier;
	}

	@Override
	public String getSessionToken() {
		return sessionToken;
	}

	@Override
	public void setSessionToken(String session_token) {
		this.sessionToken = session_token;
	}

	@Override
	public int getNotificationCount() {
		return notificationCount;
	}

	@Override
	public void setNotificationCount(int notificationCount) {
		this.notificationCount = notificationCount;
	}

	/**
	 * Equal when the member's loaded values are equal, so that HomeActivity redraws only when a
	 * load brings something new. The tiers count by server id, name and points required; the local
	 * ids, the session token and the passwords do not count.
	 */
	@Override
	public boolean equals(Object other) {
		// deepEquals compares the nested tier arrays element by element and the boxed numbers and
		// booleans by value. For example, two loads that differ only in session token are equal.
		return other instanceof UserInfoData && Arrays.deepEquals(loadedValues(), ((UserInfoData) other).loadedValues());
	}

	@Override
	public int hashCode() {
		// Built from the same array as equals, so equal objects hash alike. Every field is
		// mutable, so changing one changes the hash.
		return Arrays.deepHashCode(loadedValues());
	}

	private Object[] loadedValues() {
		// A field takes part in equals and hashCode only if it is listed here.
		return new Object[] { getServerId(), firstName, lastName, month, day, email, phone, address, address2, city, state,
				zip, receiveEmails, employeeReferrerCode, friendReferrerCode, useExistingRalmezoProfile, referralCode,
				barCodeUrl, rewardsPoints, pointsThisMonth, totalCheckins, notificationCount,
				tierValues(currentLoyaltyTier), tierValues(nextLoyaltyTier) };
	}

	private static Object[] tierValues(LoyaltyTier tier) {
		// A missing tier gives a null element. Two users without a tier match there, while a
		// missing tier and a present one differ.
		return tier == null ? null : new Object[] { tier.getServerId(), tier.getName(), tier.getPointsRequired() };
	}
}
