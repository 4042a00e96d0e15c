/*
 * Resolves a rewards level name to a RewardsLevel using one shared map whose keys are upper-cased,
 * so lookups ignore case.
 */
package com.ralmezo.justbecause.util;

import com.ralmezo.justbecause.common.Enums;

import java.util.HashMap;

public class RewardsLevelHelper {

    private static final RewardsLevelHelper INSTANCE = new RewardsLevelHelper();
    private HashMap<String, Enums.RewardsLevel> rewardsLevels = new HashMap<>();

    {
        rewardsLevels.put(Enums.RewardsLevel.SHIMMER.name().toUpperCase(), Enums.RewardsLevel.SHIMMER);
        rewardsLevels.put(Enums.RewardsLevel.SHINE.name().toUpperCase(), Enums.RewardsLevel.SHINE);
        rewardsLevels.put(Enums.RewardsLevel.SPARKLE.name().toUpperCase(), Enums.RewardsLevel.SPARKLE);
        // PRESTIGE is keyed by a two-word display name rather than its enum name, so the plain
        // name "prestige" does not match it.
        rewardsLevels.put("Ralmezo Prestige".toUpperCase(), Enums.RewardsLevel.PRESTIGE);
    }

    private RewardsLevelHelper() {

    }

    public static RewardsLevelHelper getInstance() {
        return INSTANCE;
    }

    /**
     * levelName must not be null. Example: "sparkle" upper-cases to SPARKLE and matches, while any
     * unknown name falls back to SHIMMER.
     */
    public Enums.RewardsLevel getLevel(String levelName) {
        if (!rewardsLevels.containsKey(levelName.toUpperCase())) {
            return Enums.RewardsLevel.SHIMMER;
        }

        return rewardsLevels.get(levelName.toUpperCase());
    }
}
