/*
 * Gives LoyaltyTier entities every inherited EntityController operation through its type argument.
 */
package com.ralmezo.justbecause.bll;

import com.ralmezo.justbecause.bll.interfaces.ILoyaltyTierController;
import com.ralmezo.justbecause.dal.LoyaltyTier;

public class LoyaltyTierController extends EntityController<LoyaltyTier> implements ILoyaltyTierController {
}
