/*
 * Callbacks for loaded user info and for loyalty tier changes, the latter with the rewards level.
 */
package com.ralmezo.justbecause.common.interfaces;

import com.ralmezo.justbecause.common.Enums;
import com.ralmezo.justbecause.dal.UserInfoData;

public interface IUserDataProviderListener
{
	void onUserInfoLoaded(UserInfoData userInfo);
	void onUserLoyaltyTierChanged(UserInfoData userInfo, Enums.RewardsLevel currentRewardsLevel);
}
