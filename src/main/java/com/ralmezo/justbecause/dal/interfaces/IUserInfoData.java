/*
 * Describes a user's profile as a stored entity. It holds names, birthday month and day, contact
 * and address fields, a password with its confirmation, referral codes, a barcode URL, point
 * counts, a session token and a notification count. It also links the user to two LoyaltyTier
 * objects, the current tier and the next one. Through IEntity, each profile has both a local id
 * and a server id.
 */
package com.ralmezo.justbecause.dal.interfaces;

import com.ralmezo.justbecause.dal.LoyaltyTier;

public interface IUserInfoData extends IEntity {

	public String getFirstName();
	public void setFirstName(String firstName);
	
	public String getLastName();
	public void setLastName(String lastName);
	
	/**
	 * Month and day are separate strings, and no year is kept.
	 */
	public String getMonth();
	public void setMonth(String month);
	
	public String getDay();
	public void setDay(String day);
	
	public String getEmail();
	public void setEmail(String email);
	
	public String getPassword();
	public void setPassword(String password);

	public String getConfirmPassword();
	public void setConfirmPassword(String confirmPassword);
	
	public String getPhone();
	public void setPhone(String phone);
	
	public String getAddress();
	public void setAddress(String address);
	
	public String getAddress2();
	public void setAddress2(String address2);
	
	public String getCity();
	public void setCity(String city);
	
	public String getState();
	public void setState(String state);
	
	public String getZip();
	public void setZip(String zip);
	
	public boolean isReceiveEmails();
	public void setReceiveEmails(boolean receiveEmails);
	
	public String getEmployeeReferrerCode();
	public void setEmployeeReferrerCode(String employeeReferrerCode);
	
	public String getFriendReferrerCode();
	public void setFriendReferrerCode(String friendReferrerCode);
	
	public String getReferralCode();
	public void setReferralCode(String referralCode);
	
	public String getBarCodeUrl();
	public void setBarCodeUrl(String barCodeUrl);
	
	/**
	 * Total points and this month's points are independent ints, and nothing here keeps them
	 * consistent.
	 */
	public int getRewardsPoints();
	public void setRewardsPoints(int rewardsPoints);
	
	public int getPointsThisMonth();
	public void setPointsThisMonth(int pointsThisMonth);
	
	public LoyaltyTier getCurrentLoyaltyTier();
	public void setCurrentLoyaltyTier(LoyaltyTier currentLoyaltyTier);
	
	public LoyaltyTier getNextLoyaltyTier();
	public void setNextLoyaltyTier(LoyaltyTier nextLoyaltyTier);

	public String getSessionToken();
	public void setSessionToken(String session_token);

	public int getNotificationCount();
	public void setNotificationCount(int notificationCount);
}
