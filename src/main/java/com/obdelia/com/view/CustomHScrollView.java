package com.obdelia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip of book covers. Callers fill its child row themselves and stop the enclosing
 * page from taking the touch while the strip is dragged.
 */
public class CustomHScrollView extends HorizontalScrollView {

	public CustomHScrollView(Context context) {
		super(context);
	}

	public CustomHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
