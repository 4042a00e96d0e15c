/*
 * Holds the custom MAPS_RECEIVE permission name as a constant for code to reference.
 */
package com.ralmezo.justbecause;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.ralmezo.justbecause.permission.MAPS_RECEIVE";
    }
}
