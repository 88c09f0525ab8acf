package com.obdelia.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdelia.base.common.CommonApp;
import com.obdelia.base.common.NetType;

/**
 * Reports the kind of network the device is connected through.
 */
public class NetUtils {

    private NetUtils() {
    }

    /** The current network type, read through the application context. */
    public static NetType checkNet() {
        return checkNet(CommonApp.getInstance());
    }

    public static NetType checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.TYPE_WIFI;
        }
        return NetType.TYPE_MOBILE;
    }
}
