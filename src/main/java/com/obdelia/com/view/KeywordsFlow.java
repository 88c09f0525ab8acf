package com.obdelia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Scatters keywords over its area as TextViews, one per row at a random horizontal place and size,
 * and animates them in. feedKeyword collects words (each once, at most MAX_KEYWORDS) and go2Show
 * replaces the words on show with the collected ones. A tap on a word goes to the listener with
 * the TextView.
 */
public class KeywordsFlow extends FrameLayout {

	public static final int MAX_KEYWORDS = 10;
	/** Animation type for go2Show: the words grow in from their centre. */
	public static final int ANIMATION_IN = 1;

	private final ArrayList<String> mKeywords = new ArrayList<String>();
	private final Random mRandom = new Random();
	private long mDuration = 800;
	private OnClickListener mItemClickListener;

	private static final int[] COLORS = { 0xFFFF6A88, 0xFF3BB296, 0xFF5C9CE6, 0xFFF5A623,
			0xFF9B59B6, 0xFF666666 };

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Length in milliseconds of the show animation. */
	public void setDuration(long duration) {
		mDuration = duration;
	}

	public void setOnItemClickListener(OnClickListener listener) {
		mItemClickListener = listener;
	}

	/** Adds a word for the next go2Show; repeated words and words past the limit are skipped. */
	public void feedKeyword(String keyword) {
		if (keyword != null && mKeywords.size() < MAX_KEYWORDS && !mKeywords.contains(keyword)) {
			mKeywords.add(keyword);
		}
	}

	/** Shows the collected words, once the view has a size. */
	public void go2Show(final int animType) {
		if (getWidth() == 0 || getHeight() == 0) {
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (getWidth() > 0 && getHeight() > 0) {
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
						show(animType);
					}
				}
			});
		} else {
			show(animType);
		}
	}

	private void show(int animType) {
		removeAllViews();
		int count = mKeywords.size();
		if (count == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int rowHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / count;
		for (int i = 0; i < count; i++) {
			TextView word = new TextView(getContext());
			word.setText(mKeywords.get(i));
			word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + mRandom.nextInt(8));
			word.setTextColor(COLORS[mRandom.nextInt(COLORS.length)]);
			word.setSingleLine(true);
			word.setOnClickListener(mItemClickListener);
			word.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int free = Math.max(0, width - word.getMeasuredWidth());
			params.leftMargin = getPaddingLeft() + (free > 0 ? mRandom.nextInt(free + 1) : 0);
			params.topMargin = getPaddingTop() + i * rowHeight
					+ Math.max(0, (rowHeight - word.getMeasuredHeight()) / 2);
			addView(word, params);
			if (animType == ANIMATION_IN) {
				word.startAnimation(createInAnimation(word));
			}
		}
		mKeywords.clear();
	}

	private AnimationSet createInAnimation(View word) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(mDuration);
		return set;
	}
}
