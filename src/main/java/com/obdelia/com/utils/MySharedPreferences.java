package com.obdelia.com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String key/value store for small flags and cached server replies. Keys are composed by the
 * callers (e.g. "guide_join_group_" + uid).
 */
public class MySharedPreferences {

    private static final String PREFS_NAME = "my_shared_preferences";

    private static MySharedPreferences instance;

    private final SharedPreferences sp;

    private MySharedPreferences(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized MySharedPreferences getMySharedPreferences(Context context) {
        if (instance == null) {
            instance = new MySharedPreferences(context);
        }
        return instance;
    }

    /**
     * Returns the stored value, or defaultValue when the key was never set.
     */
    public String getValue(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void setValue(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public void deleteValue(String key) {
        sp.edit().remove(key).commit();
    }
}
