package com.obdelia.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the group being scrolled through pinned at its top.
 * The adapter (a HeaderAdapter) says for the top row whether the pinned header is gone, shown, or
 * being pushed up by the next group, and fills the header view. Tapping the pinned header
 * collapses its group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	public interface HeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		/** One of the PINNED_HEADER_ states for the row at the top of the list. */
		int getHeaderState(int groupPosition, int childPosition);

		void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private HeaderAdapter mAdapter;
	private boolean mHeaderTouched;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		if (view != null && view.getLayoutParams() == null) {
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Places the header for the row now at the top of the list. */
	private void configureHeaderView() {
		mHeaderVisible = false;
		if (mHeaderView == null || mAdapter == null || getChildCount() == 0) {
			return;
		}
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			return;
		}
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		int width = mHeaderView.getMeasuredWidth();
		int height = mHeaderView.getMeasuredHeight();
		switch (mAdapter.getHeaderState(group, child)) {
		case HeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configureHeader(mHeaderView, group, child, 255);
			mHeaderView.layout(0, 0, width, height);
			mHeaderVisible = true;
			break;
		case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
			// The top row is the group's last child: the header moves up with its bottom edge.
			int bottom = getChildAt(0).getBottom();
			int y = bottom < height ? bottom - height : 0;
			int alpha = height > 0 ? 255 * (height + y) / height : 255;
			mAdapter.configureHeader(mHeaderView, group, child, alpha);
			mHeaderView.layout(0, y, width, height + y);
			mHeaderVisible = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		configureHeaderView();
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderVisible) {
			boolean inHeader = ev.getX() >= mHeaderView.getLeft() && ev.getX() <= mHeaderView.getRight()
					&& ev.getY() >= mHeaderView.getTop() && ev.getY() <= mHeaderView.getBottom();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mHeaderTouched = inHeader;
				if (inHeader) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mHeaderTouched) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mHeaderTouched) {
					mHeaderTouched = false;
					if (inHeader) {
						collapseHeaderGroup();
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mHeaderTouched) {
					mHeaderTouched = false;
					return true;
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void collapseHeaderGroup() {
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		if (group < 0) {
			return;
		}
		collapseGroup(group);
		mAdapter.setGroupClickStatus(group, 0);
		setSelectedGroup(group);
	}
}
