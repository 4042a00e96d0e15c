/*
 * Reports whether a title ends with a dot, giving false for null or empty input.
 */
package com.ralmezo.justbecause.util;

public class StringsHelper {

    private static final String DOT = ".";

    public static boolean IsDotInEnd(String title) {
        return title != null && !title.isEmpty() && title.endsWith(DOT);
    }
}
