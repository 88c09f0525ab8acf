package com.obdelia.base.util;

/**
 * String tests.
 */
public class StringUtils {

    private StringUtils() {
    }

    /** True when str has at least one character that is not whitespace. */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }
}
