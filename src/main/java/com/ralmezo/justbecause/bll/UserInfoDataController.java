/*
 * Gives UserInfoData entities every inherited EntityController operation through its type
 * argument.
 */
package com.ralmezo.justbecause.bll;

import com.ralmezo.justbecause.bll.interfaces.IUserInfoDataController;
import com.ralmezo.justbecause.dal.UserInfoData;

public class UserInfoDataController extends EntityController<UserInfoData> implements IUserInfoDataController {
}
