package com.obdelia.com.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Writes the system screen brightness settings (mode and level).
 */
public class ScreenBrightnessTool {

    private final ContentResolver resolver;

    private ScreenBrightnessTool(Context context) {
        this.resolver = context.getContentResolver();
    }

    public static ScreenBrightnessTool screenBrightnessToolBuilder(Context context) {
        return new ScreenBrightnessTool(context);
    }

    /**
     * Stores the brightness mode as Settings.System.SCREEN_BRIGHTNESS_MODE (0 manual, 1
     * automatic).
     */
    public void setMode(int mode) {
        try {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (SecurityException e) {
            // The app may not be allowed to change system settings.
            e.printStackTrace();
        }
    }

    /**
     * Stores the brightness level (0-255) as Settings.System.SCREEN_BRIGHTNESS.
     */
    public void setBrightness(int brightness) {
        try {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
