package com.obdelia.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners (covers, badges, group
 * avatars). The corner radius is 4dp unless setBorderRadius sets another.
 */
public class RoundImageView extends ImageView {

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	private int mBorderRadius;

	public RoundImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mBorderRadius = Math.round(4 * context.getResources().getDisplayMetrics().density);
	}

	/** Sets the corner radius in pixels. */
	public void setBorderRadius(int radius) {
		mBorderRadius = radius;
		updatePath(getWidth(), getHeight());
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updatePath(w, h);
	}

	private void updatePath(int w, int h) {
		mClipPath.reset();
		mRect.set(0, 0, w, h);
		mClipPath.addRoundRect(mRect, mBorderRadius, mBorderRadius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int saveCount = canvas.save();
		canvas.translate(getScrollX(), getScrollY());
		canvas.clipPath(mClipPath);
		canvas.translate(-getScrollX(), -getScrollY());
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
