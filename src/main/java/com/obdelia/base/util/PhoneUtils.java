package com.obdelia.base.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device identifiers sent along with server requests.
 */
public class PhoneUtils {

    private PhoneUtils() {
    }

    /** The device id (IMEI/MEID) of the phone, or null when the device has none. */
    public static String getPhoneImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getDeviceId();
    }

    /** The Wi-Fi MAC address, or null when there is no Wi-Fi. */
    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
