package com.obdelia.com.utils;

/**
 * Debug log with a caller-chosen tag.
 */
public class SimpleLog {

    public static void Log(String tag, String msg) {
        android.util.Log.d(tag, msg == null ? "null" : msg);
    }
}
