/*
 * Stand-in for the wheel picker view of the wheel library (kankan.wheel.widget). A vertical wheel
 * of text items: the item in the middle band is the current one; dragging turns the wheel, letting
 * go settles on the nearest item, and every change of the current item is reported to the
 * changing listeners.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * A five-item-high text wheel whose current item and pixel offset change only through scrollBy
 * during a drag, and through the Scroller, which brings mOffset back to zero after release.
 * Listeners hear each change of the current item from setCurrent.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private final int mItemHeight;
    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrentItem;
    /** How far, in pixels, the items are moved down from the rest position of the current item. */
    private int mOffset;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = Math.round(40 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        mLinePaint.setColor(0xFFCCCCCC);
        mLinePaint.setStrokeWidth(Math.max(1, density));
        mScroller = new Scroller(context);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mOffset = 0;
        mScroller.forceFinished(true);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private void setCurrent(int item) {
        if (item == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = item;
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, item);
        }
    }

    /** Moves the items by dy and makes the item nearest to the middle band the current one. */
    private void scrollBy(int dy) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        mOffset += dy;
        int item = mCurrentItem;
        while (mOffset > mItemHeight / 2 && item > 0) {
            item--;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2 && item < count - 1) {
            item++;
            mOffset += mItemHeight;
        }
        if (item == 0 && mOffset > 0 || item == count - 1 && mOffset < 0) {
            mOffset = 0;
        }
        setCurrent(item);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = Math.round(event.getY() - mLastY);
                mLastY += dy;
                scrollBy(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settle on the current item.
                mScroller.startScroll(0, mOffset, 0, -mOffset, 200);
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        int half = mItemHeight / 2;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
        int count = getItemsCount();
        int range = getHeight() / mItemHeight / 2 + 2;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int i = Math.max(0, mCurrentItem - range); i <= Math.min(count - 1, mCurrentItem + range); i++) {
            CharSequence text = mAdapter.getItemText(i);
            if (text == null) {
                continue;
            }
            int y = centerY + (i - mCurrentItem) * mItemHeight + mOffset;
            mTextPaint.setColor(i == mCurrentItem ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, y + baselineShift, mTextPaint);
        }
    }
}
