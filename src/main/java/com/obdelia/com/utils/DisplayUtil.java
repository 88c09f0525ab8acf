package com.obdelia.com.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.obdelia.base.common.CommonApp;

/**
 * Display sizes and dp conversion.
 */
public class DisplayUtil {

    /**
     * Converts dp to pixels with the density of the application's display, rounded to the nearest
     * pixel.
     */
    public static int dip2px(int dp) {
        float density = CommonApp.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenW(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenH(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    /**
     * Screen size as "width*height" in pixels, e.g. "720*1280".
     */
    public static String getScreenPix(Activity activity) {
        DisplayMetrics dm = getMetrics(activity);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
