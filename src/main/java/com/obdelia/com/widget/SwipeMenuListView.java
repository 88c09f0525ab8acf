package com.obdelia.com.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows can be swiped left to reveal a menu of buttons made by a SwipeMenuCreator.
 * Tapping a button reports the row's adapter position (header rows not counted), the menu and the
 * button's index, and closes the row again. Header rows have no menu.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_SCROLL = 2;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	private int mTouchState = TOUCH_NONE;
	private float mDownX;
	private float mDownY;
	private int mDownOffset;
	private MenuRow mTouchRow;
	private MenuRow mOpenRow;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private MenuRow rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	private void closeOpenRow() {
		if (mOpenRow != null) {
			mOpenRow.smoothOffsetTo(0);
			mOpenRow = null;
		}
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mTouchState = TOUCH_NONE;
		mTouchRow = rowAt(mDownX, mDownY);
		if (mOpenRow != null && mOpenRow != mTouchRow) {
			closeOpenRow();
		}
		mDownOffset = mTouchRow == null ? 0 : mTouchRow.getOffset();
	}

	/** Decides from a move whether the gesture swipes a row or scrolls the list. */
	private void checkSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (mTouchState != TOUCH_NONE) {
			return;
		}
		if (Math.abs(dy) > mTouchSlop) {
			mTouchState = TOUCH_SCROLL;
		} else if (Math.abs(dx) > mTouchSlop && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
			mTouchState = TOUCH_SWIPE;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkSwipe(ev);
			if (mTouchState == TOUCH_SWIPE) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			boolean wasSwiping = mTouchState == TOUCH_SWIPE;
			checkSwipe(ev);
			if (mTouchState == TOUCH_SWIPE) {
				if (!wasSwiping) {
					// The list must drop its own press / long-press handling for this gesture.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				mTouchRow.setOffset(mDownOffset - (int) (ev.getX() - mDownX));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			MenuRow row = mTouchRow;
			mTouchRow = null;
			if (mTouchState == TOUCH_SWIPE) {
				mTouchState = TOUCH_NONE;
				if (row.getOffset() > row.getMenuWidth() / 2) {
					row.smoothOffsetTo(row.getMenuWidth());
					mOpenRow = row;
				} else {
					row.smoothOffsetTo(0);
					if (mOpenRow == row) {
						mOpenRow = null;
					}
				}
				return true;
			}
			mTouchState = TOUCH_NONE;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** A row: the adapter's view with the menu to its right, shifted left by the offset. */
	private class MenuRow extends ViewGroup {

		private final View mContent;
		private final LinearLayout mMenuView;
		private final SwipeMenu mMenu;
		private final Scroller mScroller;
		private int mMenuWidth;
		private int mOffset;
		private int mPosition;

		MenuRow(View content, SwipeMenu menu) {
			super(content.getContext());
			mContent = content;
			mMenu = menu;
			mScroller = new Scroller(getContext());
			mMenuView = new LinearLayout(getContext());
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView button = new ImageView(getContext());
				button.setBackgroundDrawable(item.getBackground());
				button.setImageDrawable(item.getIcon());
				button.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
						}
						smoothOffsetTo(0);
						if (mOpenRow == MenuRow.this) {
							mOpenRow = null;
						}
					}
				});
				mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
						LinearLayout.LayoutParams.MATCH_PARENT));
				mMenuWidth += item.getWidth();
			}
			mMenuView.setGravity(Gravity.CENTER_VERTICAL);
			addView(mContent);
			addView(mMenuView);
		}

		int getMenuWidth() {
			return mMenuWidth;
		}

		int getOffset() {
			return mOffset;
		}

		void setOffset(int offset) {
			mOffset = Math.max(0, Math.min(mMenuWidth, offset));
			positionChildren(getWidth(), getHeight());
			invalidate();
		}

		void smoothOffsetTo(int offset) {
			mScroller.forceFinished(true);
			mScroller.startScroll(mOffset, 0, offset - mOffset, 0, 200);
			invalidate();
		}

		@Override
		public void computeScroll() {
			if (mScroller.computeScrollOffset()) {
				setOffset(mScroller.getCurrX());
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = mContent.getLayoutParams();
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = mContent.getMeasuredHeight();
			mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			positionChildren(r - l, b - t);
		}

		private void positionChildren(int width, int height) {
			mContent.layout(-mOffset, 0, width - mOffset, height);
			mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuWidth, height);
		}
	}

	/** Wraps the caller's adapter so that each row gets its menu. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				View content = mAdapter.getView(position, row.mContent, parent);
				if (content != row.mContent) {
					row = newRow(content);
				} else {
					row.mScroller.forceFinished(true);
					row.setOffset(0);
					if (mOpenRow == row) {
						mOpenRow = null;
					}
				}
			} else {
				row = newRow(mAdapter.getView(position, null, parent));
			}
			row.mPosition = position;
			return row;
		}

		private MenuRow newRow(View content) {
			SwipeMenu menu = new SwipeMenu();
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			return new MenuRow(content, menu);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
