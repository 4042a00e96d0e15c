/*
 * Resolves an offer type string to a RewardType through one shared lookup holding the bonus,
 * voucher and gift keys.
 */
package com.ralmezo.justbecause.util;

import com.ralmezo.justbecause.common.Enums;

import java.util.HashMap;

public class RewardHelper {

    public static final String BONUS = "bonus";
    public static final String VOUCHER = "voucher";
    public static final String GIFT = "gift";
    private static final RewardHelper INSTANCE = new RewardHelper();
    private HashMap<String, Enums.RewardType> rewardTypes = new HashMap<>();

    {
        rewardTypes.put(BONUS, Enums.RewardType.BONUS);
        rewardTypes.put(VOUCHER, Enums.RewardType.VOUCHER);
        rewardTypes.put(GIFT, Enums.RewardType.GIFT);
    }

    private RewardHelper() {

    }

    public static RewardHelper getInstance() {
        return INSTANCE;
    }


    /**
     * Matching ignores case, so "Voucher" gives VOUCHER. Null, empty or unlisted strings give NONE
     * rather than null.
     */
    public Enums.RewardType getRewardType(String offerType) {
        if (offerType == null || offerType.isEmpty() || !rewardTypes.containsKey(offerType.toLowerCase()))
            return Enums.RewardType.NONE;

        return rewardTypes.get(offerType.toLowerCase());
    }
}
