/*
 * Shows pictures in an internal ViewPager over a row of dots, one dot per picture.
 * setImageResources builds the dots and a new pager adapter, while a self-rescheduling Runnable on
 * this view's message queue turns the page. The page-change listener repaints the dots, and
 * attaching to or detaching from the window starts or stops the timer. Loading and tap handling go
 * through the listener, which the adapter reads each time a page is created or tapped.
 */
package com.obdelia.com.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Banner that shows a list of pictures one at a time, moves on to the next every few seconds, marks
 * the current one with a row of dots and reports a tap on a picture. The pictures themselves are
 * loaded by the listener.
 */
public class ImageCycleView extends FrameLayout {

	public interface ImageCycleViewListener {
		/** Loads the picture at imageURL into imageView. */
		void displayImage(String imageURL, ImageView imageView);

		/** Called when the picture at position is tapped. */
		void onImageClick(int position, View imageView);
	}

	private static final long CYCLE_DELAY = 3000;

	private final ViewPager mPager;
	private final LinearLayout mDots;
	private final float mDensity;
	private ArrayList<String> mUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;

	/**
	 * Moves one page forward and wraps: with 3 pictures, page 2 goes to (2 + 1) % 3 = 0. With 0 or
	 * 1 pictures nothing moves, but the task still reposts itself.
	 */
	private final Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mUrls.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUrls.size());
			}
			startCycle();
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		mDots.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dotsParams.bottomMargin = Math.round(6 * mDensity);
		addView(mDots, dotsParams);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});
	}

	/** Shows the given pictures from the first one on and starts cycling through them. */
	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener listener) {
		// The caller's list is held, not copied, and the pager's page count reads its size.
		mUrls = imageUrlList == null ? new ArrayList<String>() : imageUrlList;
		mListener = listener;
		mDots.removeAllViews();
		int size = Math.round(6 * mDensity);
		int margin = Math.round(3 * mDensity);
		for (int i = 0; i < mUrls.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			mDots.addView(dot, params);
		}
		// A new adapter is set on each call so the pager creates its pages from the new list.
		mPager.setAdapter(new CycleAdapter());
		// The page-change listener reports only later selections, so the dots for the first
		// picture are painted here.
		updateDots(0);
		startCycle();
	}

	private void updateDots(int selected) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// The dot of the shown picture is solid white; the others are white at half alpha
			// (0x80).
			dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
			mDots.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private void startCycle() {
		// Removing any pending run first keeps at most one task queued and restarts the 3-second
		// wait, so repeated calls never speed the cycle up.
		removeCallbacks(mCycleTask);
		postDelayed(mCycleTask, CYCLE_DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so no page turns are posted while the view is off screen.
		removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The position is fixed when the page is created; the listener is looked up at tap
			// time, so a later listener receives the tap.
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onImageClick(position, v);
					}
				}
			});
			container.addView(image);
			if (mListener != null) {
				mListener.displayImage(mUrls.get(position), image);
			}
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
