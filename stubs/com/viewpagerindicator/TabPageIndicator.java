/*
 * Stand-in for the tab strip of the ViewPagerIndicator library (com.viewpagerindicator), in the
 * customised form this app calls: besides binding to a ViewPager it takes the normal and selected
 * title colours, the colour and height of the line under the selected tab, and a count badge on
 * the first tab. Written from the calls made in this app.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling strip of equal-width tabs, one per pager page, that keeps each title's
 * colour, the underline drawn in onDraw and the pager's current page in step. Tab clicks and page
 * changes both go through setCurrentItem, which calls updateTabs to recolour the titles and show
 * or hide the first tab's badge.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout mTabLayout;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private ViewPager mViewPager;
    private int mSelectedIndex;
    private int mNormalFontColor = 0xFF3F3F3F;
    private int mSelectFontColor = 0xFFFF6A88;
    private int mLineWidth;
    private boolean mShowBadge;
    private int mBadgeCount;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mLineWidth = Math.round(2 * mDensity);
        mLinePaint.setColor(mSelectFontColor);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** Builds one tab per page, titled by the adapter, and follows the pager. */
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // Takes the pager's one page-change listener for itself, and, unlike the library, gives no
        // way to pass page events on to another listener.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // A pager with no adapter gives an empty strip in this stub, where the library throws
        // IllegalStateException.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        mSelectedIndex = Math.min(mViewPager.getCurrentItem(), Math.max(count - 1, 0));
        updateTabs();
    }

    private void addTab(final int index, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = Math.round(10 * mDensity);
        text.setPadding(pad, 0, pad, 0);
        tab.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        int badgeSize = Math.round(16 * mDensity);
        badge.setMinWidth(badgeSize);
        badge.setPadding(Math.round(3 * mDensity), 0, Math.round(3 * mDensity), 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFF93F25);
        bg.setCornerRadius(badgeSize / 2f);
        badge.setBackgroundDrawable(bg);
        badge.setVisibility(View.GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, badgeSize, Gravity.TOP | Gravity.RIGHT);
        badgeParams.topMargin = Math.round(4 * mDensity);
        badgeParams.rightMargin = Math.round(4 * mDensity);
        tab.addView(badge, badgeParams);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(index);
                setCurrentItem(index);
            }
        });
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /** Marks the given tab as selected and moves the pager there. */
    public void setCurrentItem(int item) {
        // With no pager bound this only selects the tab, where the library throws
        // IllegalStateException.
        if (mViewPager != null && mViewPager.getCurrentItem() != item) {
            mViewPager.setCurrentItem(item);
        }
        mSelectedIndex = item;
        updateTabs();
        View tab = mTabLayout.getChildAt(item);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    public void setNormalFontColor(int color) {
        mNormalFontColor = color;
        updateTabs();
    }

    public void setSelectFontColor(int color) {
        mSelectFontColor = color;
        updateTabs();
    }

    /** Colour of the line under the selected tab. */
    public void settabBottomLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    /** Thickness in pixels of the line under the selected tab. */
    public void setTabBottomLineWidth(int width) {
        mLineWidth = width;
        invalidate();
    }

    /** Shows or hides the unread badge on the first tab. */
    public void setShowBadge(boolean show) {
        mShowBadge = show;
        updateTabs();
    }

    public void setCountBadge(int count) {
        mBadgeCount = count;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            FrameLayout tab = (FrameLayout) mTabLayout.getChildAt(i);
            ((TextView) tab.getChildAt(0)).setTextColor(i == mSelectedIndex ? mSelectFontColor
                    : mNormalFontColor);
            TextView badge = (TextView) tab.getChildAt(1);
            if (i == 0 && mShowBadge && mBadgeCount > 0) {
                badge.setText(String.valueOf(mBadgeCount));
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabLayout.getChildAt(mSelectedIndex);
        if (tab != null) {
            int bottom = getHeight();
            canvas.drawRect(tab.getLeft(), bottom - mLineWidth, tab.getRight(), bottom, mLinePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
