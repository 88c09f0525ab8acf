/*
 * Shrinks and spins ViewPager pages. Within one page of centre, a page is scaled on both axes to 1
 * minus its distance and rotated by 360 degrees times position. For example, position -0.5 gives
 * scale 0.5 and rotation -180; pages beyond 1 match no branch and are not changed.
 */
package com.obdelia.com.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateTransformer implements ViewPager.PageTransformer {
    public RotateTransformer() {
    }

    public void transformPage(View view, float position) {
        if (position < -1) {
            // [-Infinity,-1): page left untouched
        } else if (position <= 0) {
            ViewHelper.setScaleX(view, 1 + position);
            ViewHelper.setScaleY(view, 1 + position);
            ViewHelper.setRotation(view, 360f * position);
        } else if (position <= 1) {
            // (0,1]
            ViewHelper.setScaleX(view, 1 - position);
            ViewHelper.setScaleY(view, 1 - position);
            ViewHelper.setRotation(view, 360f * position);
        }
    }
}
