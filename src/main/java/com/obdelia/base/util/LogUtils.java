/*
 * Writes debug, info and error lines to the Android log under one tag. String.valueOf turns a null
 * message into the text "null".
 */
package com.obdelia.base.util;

import android.util.Log;

/**
 * Application log, under one tag.
 */
public class LogUtils {

    private static final String TAG = "App";

    private LogUtils() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
