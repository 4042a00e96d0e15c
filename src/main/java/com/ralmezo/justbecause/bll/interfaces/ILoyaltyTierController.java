/*
 * Entity controller fixed to LoyaltyTier rows; it adds no methods.
 */
package com.ralmezo.justbecause.bll.interfaces;

import com.ralmezo.justbecause.dal.LoyaltyTier;

public interface ILoyaltyTierController extends IEntityController<LoyaltyTier> {
}
