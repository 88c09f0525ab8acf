/*
 * Stand-in for the logging helper of the xUtils library (com.lidroid.xutils.util.LogUtils), which
 * is not available to this build. Only the call this app makes: a line written to the debug log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(String content) {
        Log.d(TAG, content);
    }
}
