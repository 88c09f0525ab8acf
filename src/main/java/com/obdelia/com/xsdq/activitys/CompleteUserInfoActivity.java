/*
 * Shows the user-info prompt layout and closes on the first touch the activity receives.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;

public class CompleteUserInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_user_info);
		CloseActivity.add(this);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that child views don't consume finishes the screen; returning true marks it
		// handled.
		finish();
		return true;
	}
}
