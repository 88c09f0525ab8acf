package com.obdelia.com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flow layout whose height follows its content, with a 2dp gap between neighbours and between
 * lines. Callers size picture tiles as (width - 2 * 2dp) / 3 so that three fit on a line.
 */
public class AutoResizeFlowLayout extends FlowLayout {

	public AutoResizeFlowLayout(Context context) {
		super(context);
		init(context);
	}

	public AutoResizeFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoResizeFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int gap = Math.round(2 * context.getResources().getDisplayMetrics().density);
		mHorizontalSpacing = gap;
		mVerticalSpacing = gap;
	}
}
