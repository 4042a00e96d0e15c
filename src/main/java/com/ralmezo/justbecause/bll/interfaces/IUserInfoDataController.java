/*
 * Entity controller fixed to UserInfoData rows; it adds no methods of its own.
 */
package com.ralmezo.justbecause.bll.interfaces;

import com.ralmezo.justbecause.dal.UserInfoData;

public interface IUserInfoDataController extends IEntityController<UserInfoData> {
}
