/*
 * An ImageView subclass that adds no behaviour of its own; each of its three constructors hands
 * its arguments straight to ImageView, so it can be built in code or from layout XML.
 */
package com.obdelia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Preview of the picture chosen for a post.
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
