package com.obdelia.base.util;

import android.os.Environment;

/**
 * External storage state.
 */
public class StorageUtils {

    private StorageUtils() {
    }

    /** True when external storage is mounted and writable. */
    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
