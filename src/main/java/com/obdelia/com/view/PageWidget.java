package com.obdelia.com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.obdelia.com.common.Constants;

/**
 * The reader's page view. It shows the current page bitmap and turns it over to the next one.
 * The reader prepares both bitmaps when a finger goes down (setBitmaps); the page then follows
 * the finger and, once the finger is up, the turn always runs to its end.
 *
 * A touch on the left half turns back: the previous page (the "next" bitmap) comes in over the
 * current one from the left. A touch on the right half turns forward: the current page goes off
 * to the left over the next one. In cover mode the moving page slides whole; in curl mode it is
 * folded, its folded part showing the back of the paper.
 */
public class PageWidget extends View {

    private static final int SHADOW_WIDTH = 24;

    private final boolean curl;
    private final Scroller mScroller;
    private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[] { 0x66000000, 0x00000000 });

    private Bitmap mCurPageBitmap;
    private Bitmap mNextPageBitmap;
    private Bitmap mBackPageBitmap;
    private int mBgColor = Constants.READ_BG_LIST.get(0);

    private boolean mDragToRight;
    private float mDownX;
    /** How far the moving page has travelled: from 0 (not moved) to -width (gone to the left). */
    private float mDx;

    public PageWidget(Context context) {
        this(context, false);
    }

    /**
     * @param curl true for the curl mode, false for the cover mode
     */
    public PageWidget(Context context, boolean curl) {
        super(context);
        this.curl = curl;
        mScroller = new Scroller(context);
    }

    /**
     * The page now shown, the page the turn goes to, and the back of the paper (curl mode).
     */
    public void setBitmaps(Bitmap mCurPageBitmap, Bitmap mNextPageBitmap, Bitmap bgBitmap) {
        this.mCurPageBitmap = mCurPageBitmap;
        this.mNextPageBitmap = mNextPageBitmap;
        this.mBackPageBitmap = bgBitmap;
    }

    /**
     * Background colour 0-4 (day), 5 (night), painted under the pages.
     */
    public void cgbg(int index) {
        mBgColor = Constants.READ_BG_LIST.get(index);
    }

    /**
     * Ends a running turn at once, at its end position.
     */
    public void abortAnimation() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            mDx = mScroller.getFinalX();
        }
    }

    /**
     * True when the finger went down on the left half, i.e. the turn goes back a page.
     */
    public boolean isDragToRight() {
        return mDragToRight;
    }

    /**
     * Starts a turn at the point where the finger went down.
     */
    public void calcCornerXY(float x, float y) {
        mDownX = x;
        mDragToRight = x < getWidth() / 2;
        mDx = mDragToRight ? -getWidth() : 0;
    }

    public boolean doTouchEvent(MotionEvent event) {
        int width = getWidth();
        float moved = (event.getX() - mDownX) / (curl ? 2 : 1);
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            mDx = Math.max(-width, Math.min(0, mDragToRight ? moved - width : moved));
            postInvalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int target = mDragToRight ? 0 : -width;
            int distance = target - (int) mDx;
            mScroller.startScroll((int) mDx, 0, distance, 0, 200 + 300 * Math.abs(distance) / Math.max(width, 1));
            postInvalidate();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mDx = mScroller.getCurrX();
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBgColor);
        if (mCurPageBitmap == null || mNextPageBitmap == null) {
            return;
        }
        Bitmap under = mDragToRight ? mCurPageBitmap : mNextPageBitmap;
        Bitmap over = mDragToRight ? mNextPageBitmap : mCurPageBitmap;
        int width = getWidth();
        // The edge of the moving page (cover) or the fold line (curl).
        float edge = width + mDx;
        canvas.drawBitmap(under, 0, 0, null);
        if (curl) {
            // A page folded at the edge: what is left of the page, then its folded-over back.
            float left = Math.max(0, width + 2 * mDx);
            canvas.save();
            canvas.clipRect(0, 0, left, getHeight());
            canvas.drawBitmap(over, 0, 0, null);
            canvas.restore();
            if (mBackPageBitmap != null) {
                canvas.save();
                canvas.clipRect(left, 0, Math.max(left, edge), getHeight());
                canvas.drawBitmap(mBackPageBitmap, 0, 0, null);
                canvas.restore();
            }
        } else {
            canvas.drawBitmap(over, mDx, 0, null);
        }
        if (edge > 0 && edge < width) {
            mShadow.setBounds((int) edge, 0, (int) edge + SHADOW_WIDTH, getHeight());
            mShadow.draw(canvas);
        }
    }
}
