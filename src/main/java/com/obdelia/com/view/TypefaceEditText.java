/*
 * An EditText that applies the shared BookApp.tf typeface from each of its three constructors, so
 * inflated and code-built fields get the same font.
 */
package com.obdelia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obdelia.com.xsdq.activitys.BookApp;

public class TypefaceEditText extends EditText{

	public TypefaceEditText(Context context) {
		super(context);
		init(context);
	}

	public TypefaceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TypefaceEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	 /**
	  * Runs after super, so it overrides any typeface set by style attributes.
	  */
	 public void init(Context context) {
	  setTypeface(BookApp.tf);
	 }
}
