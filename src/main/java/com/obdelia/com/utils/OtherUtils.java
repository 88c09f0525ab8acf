package com.obdelia.com.utils;

/**
 * Count formatting for the book detail page.
 */
public class OtherUtils {

    /**
     * Counts under 10000 are shown as they are; larger ones in units of 万 (10^4) or 亿 (10^8)
     * with one decimal, e.g. 123456 gives "12.3万".
     */
    public static String transferCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000000) {
            return String.format("%.1f万", count / 10000f);
        } else {
            return String.format("%.1f亿", count / 100000000f);
        }
    }
}
