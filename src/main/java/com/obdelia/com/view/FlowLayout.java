/*
 * Measures and places children in two passes that share one wrapping rule: a child starts a new
 * line when the line so far, plus mHorizontalSpacing, plus the child's width with margins, passes
 * the width left inside the padding. Because onMeasure and onLayout apply the same test, the lines
 * laid out match the size reported. Both passes cast child params to MarginLayoutParams, which the
 * generateLayoutParams overrides and checkLayoutParams guarantee.
 */
package com.obdelia.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit.
 * Children that are GONE take no space. Child margins are honoured, and subclasses may add a fixed
 * gap between neighbours.
 */
public class FlowLayout extends ViewGroup {

	/** Gap between two children on one line, and between two lines, in pixels. */
	protected int mHorizontalSpacing;
	protected int mVerticalSpacing;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an UNSPECIFIED width nothing is too wide, so every child stays on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		// Only the very first visible child is placed without a spacing test; after a wrap the
		// moved child simply becomes the new line's width, so a child wider than the row still
		// gets a line to itself.
		boolean firstInLine = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Example: maxWidth 300, spacing 6, children 100 wide: the second needs 100 + 6 + 100
			// = 206, the third 312, which passes 300 and wraps.
			int needed = firstInLine ? childWidth : lineWidth + mHorizontalSpacing + childWidth;
			if (!firstInLine && needed > maxWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				// Each finished line adds its tallest child plus the vertical gap; the last line
				// is added after the loop without a gap, so an empty layout measures only its
				// padding.
				height += lineHeight + mVerticalSpacing;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth = needed;
				lineHeight = Math.max(lineHeight, childHeight);
			}
			firstInLine = false;
		}
		usedWidth = Math.max(usedWidth, lineWidth);
		height += lineHeight;
		setMeasuredDimension(
				resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right limit in local coordinates; it equals the measured maxWidth plus left padding,
		// which keeps the wrap points of both passes equal.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		boolean firstInLine = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (!firstInLine) {
				if (x + mHorizontalSpacing + childWidth > maxRight) {
					x = getPaddingLeft();
					y += lineHeight + mVerticalSpacing;
					lineHeight = 0;
				} else {
					x += mHorizontalSpacing;
				}
			}
			// Margins shift the child inside its slot, but x advances by the full width with
			// margins.
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			firstInLine = false;
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Children built in code often carry plain LayoutParams(width, height).
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		// Plain params are widened to margin params with zero margins, so the casts above never
		// fail.
		return new MarginLayoutParams(p);
	}
}
