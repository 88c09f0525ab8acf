/*
 * Gives ViewPager pages an accordion-style horizontal squeeze. Each page within one page of centre
 * is scaled along X around one of its edges. Pages farther away are reset to full width with a
 * centred pivot.
 */
package com.obdelia.com.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * @Description:手风琴
 */

public class AccordionTransformer implements ViewPager.PageTransformer {
    public AccordionTransformer() {
    }

    public void transformPage(View view, float position) {
        if (position < -1) {
            // [-Infinity,-1)
            // This page is way off-screen to the left.
            ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(view, 1f);
        } else if (position <= 0) {
            // [-1,0]
            ViewHelper.setPivotX(view, view.getMeasuredWidth());
            ViewHelper.setPivotY(view, 0f);
            // The pivot sits on the right edge, so the page shrinks toward it; for example,
            // position -0.25 gives scaleX 0.75.
            ViewHelper.setScaleX(view, 1 + position);
        } else if (position <= 1) {
            // (0,1]
            ViewHelper.setPivotX(view, 0f);
            ViewHelper.setPivotY(view, 0f);
            // This mirrors the left case with the pivot on the left edge, so position 0.4 gives
            // scaleX 0.6.
            ViewHelper.setScaleX(view, 1 - position);
        } else {
            // (1,+Infinity]
            // This page is way off-screen to the right.
            ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
            ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
            ViewHelper.setScaleX(view, 1f);
        }
    }
}
