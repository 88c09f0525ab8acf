/*
 * Passes scroll and touch events on to a single Callbacks object, when one is set; with none set
 * it behaves as a plain ScrollView.
 */
package com.obdelia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position and the start and end of each touch to Callbacks.
 */
public class ObservableScrollView extends ScrollView {

	public interface Callbacks {
		void onScrollChanged(int scrollY);

		void onDownMotionEvent();

		void onUpOrCancelMotionEvent();
	}

	private Callbacks mCallbacks;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			// Only the vertical offset t is reported, since a ScrollView scrolls only vertically.
			mCallbacks.onScrollChanged(t);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Reported in dispatch, before the ScrollView or its children handle the event, so touches
		// a child consumes are reported too.
		if (mCallbacks != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mCallbacks.onDownMotionEvent();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mCallbacks.onUpOrCancelMotionEvent();
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
