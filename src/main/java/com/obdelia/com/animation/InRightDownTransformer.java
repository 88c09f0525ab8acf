/*
 * Slides and fades ViewPager pages vertically. A page within one page of centre is shifted by its
 * own height times position and faded to 1 minus its distance from centre. Pages farther away are
 * reset to no shift and full opacity.
 */
package com.obdelia.com.animation;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * @Description:右下角进入
 */
@TargetApi(11)
public class InRightDownTransformer implements ViewPager.PageTransformer {
    public InRightDownTransformer() {
    }

    public void transformPage(View view, float position) {
        int height = view.getHeight();
        if (position < -1) {
            // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(1);
            view.setTranslationY(0);
        } else if (position <= 0) {
            // [-1,0]
            view.setTranslationY(height * position);
            // Position -0.5 moves the page up by half its height and gives alpha 0.5.
            view.setAlpha(1 + position);
        } else if (position <= 1) {
            // (0,1]
            view.setTranslationY(view.getHeight() * position);
            view.setAlpha(1 - position);
        } else {
            // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setTranslationY(0);
            view.setAlpha(1);
        }
    }
}
