/*
 * Vertical-scrolling reader page: each draw paints a background, the current page bitmap at the
 * top, and the next page bitmap directly below it at y = mHeight. Drags move the whole view with
 * scrollBy, so the next page slides up into sight. Touches arrive through doTouchEvent into a
 * GestureDetector that acts only on scroll callbacks and records the last vertical delta in
 * offsetY, which isDragToRight reads. setBitmaps must run before the first draw, since onDraw
 * hands both stored bitmaps to drawBitmap.
 */
package com.obdelia.com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.obdelia.base.cache.lru.BMemCache;
import com.obdelia.base.util.LogUtils;
import com.obdelia.com.common.Constants;

public class VerticalPageWidget extends PageWidget {

	/**
	 * Last delta from onScroll: positive after the finger moved up, and zero before any scroll.
	 */
	private float offsetY;

	private GestureDetector gestureDetector;
	private Context context;

	private Bitmap mCurPageBitmap;
	private Bitmap mNextPageBitmap;

	private int mCornerX;
	private int mCornerY;
	private float mDegrees;
	private float mMaxLength;

	private int bgIndex;

	private boolean mIsRTandLB;

	private Scroller mScroller;

	private int mWidth;

	private int mHeight;

	private PointF mTouch = new PointF(); // 拖拽点

	public VerticalPageWidget(Context context, int width, int height) {
		super(context);
		this.mWidth = width;
		this.mHeight = height;

		mScroller = new Scroller(getContext());

		gestureDetector = new GestureDetector(
				new GestureDetector.OnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent motionEvent) {

						return false;
					}

					@Override
					public boolean onScroll(MotionEvent motionEvent,
											MotionEvent motionEvent2, float distanceX, float distanceY) {
						// distanceY is positive when the finger moves up. Scrolling by it makes the
						// content follow the finger.
						mCornerY = (int) distanceY;
						offsetY = distanceY;
						scrollBy(0, (int) distanceY);
						Log.i("", "-------------  Y :" + distanceY);
						LogUtils.info("-----------------"+distanceY);
						return true;
					}

					@Override
					public void onLongPress(MotionEvent motionEvent) {

					}

					@Override
					public boolean onFling(MotionEvent motionEvent,
										   MotionEvent motionEvent2, float velocityX, float velocityY) {

						return false;
					}

					@Override
					public boolean onDown(MotionEvent motionEvent) {

						return false;
					}

					@Override
					public void onShowPress(MotionEvent motionEvent) {

					}
				});

	}

	/**
	 * bgBitmap is not kept; onDraw takes the background from the memory cache by bgIndex instead.
	 */
	@Override
	public void setBitmaps(Bitmap mCurPageBitmap, Bitmap mNextPageBitmap,
			Bitmap bgBitmap) {
		this.mCurPageBitmap = mCurPageBitmap;
		this.mNextPageBitmap = mNextPageBitmap;
	}

	/**
	 * Only stores the index; the new background appears at the next onDraw, which this method does
	 * not request.
	 */
	@Override
	public void cgbg(int index) {

		this.bgIndex = index;
	}

	/**
	 * 中断动画
	 */
	@Override
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
	}

	/**
	 * 是否从右边向左翻页
	 */
	@Override
	public boolean isDragToRight() {

		// True when offsetY >= 0. A last delta of -12 (finger moved down) gives false, and no
		// scroll yet gives true.
		return !(offsetY<0);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		if (canvas == null) {
			return;
		}

		// For bgIndex 3, the key is image_cache_key_pagewidget_bg_3.
		String key = String.format(
				"image_cache_key_pagewidget_bg_%s",
				bgIndex);
		Bitmap bitmap = BMemCache.getInstance().get(key);

		// A recycled bitmap cannot be drawn, so it is treated the same as a cache miss.
		if (bitmap != null && !bitmap.isRecycled()) {

			canvas.drawBitmap(bitmap, 0, 0, null);

		} else {

			// Used when the cached background is missing or recycled, so bgIndex must also be a
			// valid index into READ_BG_LIST.
			canvas.drawColor(Constants.READ_BG_LIST.get(bgIndex).intValue());

		}

		drawCurrentPageBitmap(canvas, mCurPageBitmap);
		drawNextPageBitmap(canvas, mNextPageBitmap);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	@Override
	public void calcCornerXY(float x, float y) {

	}

	/**
	 * 绘制下一页
	 */
	public void drawNextPageBitmap(Canvas canvas, Bitmap bitmap) {
		canvas.save();
		// Drawn one view-height below the current page, so after scrolling up by mHeight pixels
		// its top meets the top of the view.
		canvas.drawBitmap(bitmap, 0, mHeight, null);
		canvas.restore();
	}

	/**
	 * 绘制当前页
	 */
	public void drawCurrentPageBitmap(Canvas canvas, Bitmap bitmap) {
		canvas.save();
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.restore();
	}

	@Override
	public boolean doTouchEvent(MotionEvent motionEvent) {

		// The detector's result is ignored and true is returned, so the caller treats every event
		// as handled.
		gestureDetector.onTouchEvent(motionEvent);

		return true;
	}
}
