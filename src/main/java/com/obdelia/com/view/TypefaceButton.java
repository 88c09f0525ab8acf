/*
 * A Button that applies the shared BookApp.tf typeface from each of its three constructors, so
 * inflated and code-built buttons get the same font.
 */
package com.obdelia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.obdelia.com.xsdq.activitys.BookApp;

public class TypefaceButton extends Button {

	public TypefaceButton(Context context) {
		super(context);
		init(context);
	}

	public TypefaceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TypefaceButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Runs after super, so it overrides any typeface set by style attributes.
	 */
	private void init(Context context) {
		setTypeface(BookApp.tf);
	}
}
