package com.obdelia.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small upward-pointing white triangle that fills the view; shown under the selected tab.
 */
public class TriangleView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public TriangleView(Context context) {
		super(context);
		mPaint.setColor(Color.WHITE);
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		mPath.reset();
		mPath.moveTo(w / 2f, 0);
		mPath.lineTo(w, h);
		mPath.lineTo(0, h);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
	}
}
