package com.obdelia.com.widget.notifydialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Entrance effects of a NiftyDialogBuilder.
 */
public enum Effectstype {

	/** The dialog shakes sideways a few times as it appears. */
	Shake;

	/** Plays this effect on the dialog's content view. */
	public void start(View view) {
		float distance = 10 * view.getResources().getDisplayMetrics().density;
		Animation animation = new TranslateAnimation(0, distance, 0, 0);
		animation.setInterpolator(new CycleInterpolator(4));
		animation.setDuration(600);
		view.startAnimation(animation);
	}
}
