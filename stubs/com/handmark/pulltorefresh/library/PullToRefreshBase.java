/*
 * Stand-in for the pull-to-refresh widget library (com.handmark.pulltorefresh.library), which is
 * not available to this build. Written from the calls made in this app: a container around one
 * scrollable view; pulling it past its top (or bottom) and letting go shows a "refreshing" row and
 * calls the listener, and onRefreshComplete() hides the row again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * This stub extends ViewGroup and draws its own rows as plain TextViews above and below the
 * wrapped view. The library's PullToRefreshBase is a LinearLayout that puts animated loading
 * layouts around that view.
 */
public abstract class PullToRefreshBase<T extends View> extends ViewGroup {

    /** Which edges may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called for a pull from either edge. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the edge that was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;

    /** The wrapped view; read directly by the app. */
    public T mRefreshableView;

    private final TextView mHeader;
    private final TextView mFooter;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private int mState = STATE_IDLE;
    /** True while the current gesture pulls the start edge, false for the end edge. */
    private boolean mPullingStart;
    private boolean mBeingDragged;
    private float mInitialY;
    private boolean mInternalAdd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = createLabel(context);
        mFooter = createLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // The wrapped view may be built from this view's attributes; showing and hiding is done on
        // this container only.
        mRefreshableView.setVisibility(VISIBLE);
        mInternalAdd = true;
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mInternalAdd = false;
        resetLabels();
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        return label;
    }

    /** Builds the view that is wrapped. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children declared inside this view in a layout go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mInternalAdd) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Ends a refresh: the loading row slides away. */
    public final void onRefreshComplete() {
        // The library's onRefreshComplete acts only while a refresh is running. This one always
        // sets the state to idle, resets both row texts and scrolls back to the top, even when no
        // refresh was started.
        mState = STATE_IDLE;
        mBeingDragged = false;
        resetLabels();
        smoothScrollTo(0);
    }

    private void resetLabels() {
        // The row texts are fixed strings here. The library takes them from its string resources
        // and lets the app change them through its loading-layout proxy.
        mHeader.setText("下拉刷新");
        mFooter.setText("上拉加载更多");
    }

    private boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mRefreshableView, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mRefreshableView.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(mRefreshableView.getMeasuredHeight(), heightMeasureSpec);
        mRefreshableView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int labelWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int labelHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.measure(labelWidth, labelHeight);
        mFooter.measure(labelWidth, labelHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mRefreshableView.layout(0, 0, width, height);
        // The rows sit just outside the visible area; scrolling this view reveals them.
        mHeader.layout(0, -mHeader.getMeasuredHeight(), width, 0);
        mFooter.layout(0, height, width, height + mFooter.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfPulled(ev.getY() - mInitialY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    private void startDragIfPulled(float dy) {
        if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
            mPullingStart = true;
            mBeingDragged = true;
        } else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
            mPullingStart = false;
            mBeingDragged = true;
        }
        if (mBeingDragged) {
            mState = STATE_PULLING;
            mInitialY += dy > 0 ? mTouchSlop : -mTouchSlop;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mBeingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    startDragIfPulled(ev.getY() - mInitialY);
                }
                if (mBeingDragged) {
                    pullTo(ev.getY() - mInitialY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    release();
                    return true;
                }
                break;
        }
        return false;
    }

    /** Follows the finger at half speed, revealing the row of the pulled edge. */
    private void pullTo(float dy) {
        int offset = Math.round(dy / 2);
        int scrollY;
        if (mPullingStart) {
            scrollY = Math.min(0, -offset);
            mHeader.setText(-scrollY >= mHeader.getHeight() ? "松开后刷新" : "下拉刷新");
        } else {
            scrollY = Math.max(0, -offset);
            mFooter.setText(scrollY >= mFooter.getHeight() ? "松开后加载" : "上拉加载更多");
        }
        scrollTo(0, scrollY);
    }

    /** A pull past the row's height starts a refresh; a shorter one springs back. */
    private void release() {
        TextView label = mPullingStart ? mHeader : mFooter;
        if (Math.abs(getScrollY()) >= label.getHeight() && label.getHeight() > 0) {
            mState = STATE_REFRESHING;
            label.setText("正在加载...");
            smoothScrollTo(mPullingStart ? -label.getHeight() : label.getHeight());
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            } else if (mOnRefreshListener2 != null) {
                if (mPullingStart) {
                    mOnRefreshListener2.onPullDownToRefresh(this);
                } else {
                    mOnRefreshListener2.onPullUpToRefresh(this);
                }
            }
        } else {
            mState = STATE_IDLE;
            resetLabels();
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int y) {
        mScroller.forceFinished(true);
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }
}
