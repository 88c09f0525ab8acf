package com.obdelia.com.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Hands out the one typeface the app's text uses, created on first request.
 */
public class TextTypeFactory {

    private static Typeface textType;

    public static synchronized Typeface getTextType(Context context) {
        if (textType == null) {
            textType = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        return textType;
    }
}
