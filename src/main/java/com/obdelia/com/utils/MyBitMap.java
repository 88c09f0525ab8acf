package com.obdelia.com.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Scales bitmaps that serve as stretched backgrounds.
 */
public class MyBitMap {

    /**
     * Returns the bitmap shrunk by the given factor (10.0 gives a tenth of the width and height).
     * With ScaleType.FIT_XY the result is meant to be stretched over the whole view, so the
     * aspect ratio of the view does not matter here; other scale types are treated the same.
     * Returns null for a null bitmap.
     */
    public Bitmap createBMScaleBitmap(Bitmap bitmap, double scale, ImageView.ScaleType scaleType) {
        if (bitmap == null) {
            return null;
        }
        if (scale <= 0) {
            return bitmap;
        }
        int w = Math.max(1, (int) (bitmap.getWidth() / scale));
        int h = Math.max(1, (int) (bitmap.getHeight() / scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
