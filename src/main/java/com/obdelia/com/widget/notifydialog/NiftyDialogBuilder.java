/*
 * Builds a prompt dialog entirely in code: a white rounded panel holding a title, a message and a
 * row of two buttons, placed on a transparent window. The private constructor lays out the views
 * once, the chained setters then fill them in, and show() plays the chosen Effectstype on the
 * panel after the dialog is on screen. The builder is itself the Dialog, so the object returned by
 * any setter is the one to show.
 */
package com.obdelia.com.widget.notifydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt dialog with a title, a message and two buttons (button 1 confirms, button 2 cancels),
 * which plays its Effectstype when shown. The with... setters and the click setters return the
 * builder so that calls can be chained; the click listeners close the dialog themselves.
 */
public class NiftyDialogBuilder extends Dialog {

	private final LinearLayout mContent;
	private final TextView mTitle;
	private final TextView mMessage;
	private final Button mButton1;
	private final Button mButton2;
	private Effectstype mEffect;

	/**
	 * Private, so getInstance is the only way to get one; every call makes a fresh dialog with its
	 * own views.
	 */
	private NiftyDialogBuilder(Context context) {
		super(context);
		// The platform needs window features requested before content is set, so this must stay
		// ahead of setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = Math.round(16 * density);

		mContent = new LinearLayout(context);
		mContent.setOrientation(LinearLayout.VERTICAL);
		// The bottom padding is half of the others, because the button row sits there; at density
		// 2.0 pad is 32 px and the bottom is 16 px.
		mContent.setPadding(pad, pad, pad, pad / 2);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(6 * density);
		// The rounded white shape is drawn by the panel itself, not by the window.
		mContent.setBackgroundDrawable(bg);

		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTextColor(0xFF333333);
		mContent.addView(mTitle);

		mMessage = new TextView(context);
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMessage.setTextColor(0xFF666666);
		mMessage.setPadding(0, pad, 0, pad);
		mContent.addView(mMessage);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Both buttons are pushed to the right end of the row, button 1 first.
		buttons.setGravity(Gravity.RIGHT);
		mButton1 = new Button(context);
		mButton2 = new Button(context);
		buttons.addView(mButton1);
		buttons.addView(mButton2);
		mContent.addView(buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(mContent);
		// A clear window background leaves only the panel's rounded corners visible instead of the
		// default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** A new prompt dialog for the given activity. */
	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence message) {
		mMessage.setText(message);
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setText(text);
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype effect) {
		mEffect = effect;
		return this;
	}

	/** Whether a touch outside the dialog closes it. */
	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
		mButton1.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
		mButton2.setOnClickListener(listener);
		return this;
	}

	@Override
	public void show() {
		super.show();
		// With no effect set, the dialog simply appears; the animation is started only after
		// super.show() has attached the panel.
		if (mEffect != null) {
			mEffect.start(mContent);
		}
	}
}
