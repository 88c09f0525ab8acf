package com.obdelia.com.common;

import android.app.Activity;
import android.os.Build;

import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;

/**
 * Facts about the device and the installed app, reported to the server.
 */
public class PhoneInfo {

    private final Activity activity;

    public PhoneInfo(Activity activity) {
        this.activity = activity;
    }

    /** The app's versionCode. */
    public int getCurrentVersion() {
        return CommonUtils.getAppVersionCode(activity);
    }

    public String getModel() {
        return Build.MODEL;
    }

    /** Screen resolution in pixels, "width*height". */
    public String getScreenPix() {
        return DisplayUtil.getScreenPix(activity);
    }
}
