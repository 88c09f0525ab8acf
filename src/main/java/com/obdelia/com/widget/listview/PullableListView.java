package com.obdelia.com.widget.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with load-more: when the user scrolls to its end the footer shows "正在加载..." and
 * OnLoadListener.onLoad is called once. The caller answers finishLoading() when a page was added
 * (more may follow) or loadfinish() when there is nothing more, after which onLoad is not called
 * until finishLoading() again. setReresh(false) stops an enclosing PullToRefreshLayout from
 * pulling this list down.
 */
public class PullableListView extends ListView {

	public interface OnLoadListener {
		void onLoad(PullableListView pullableListView);
	}

	private static final int LOAD_IDLE = 0;
	private static final int LOAD_LOADING = 1;
	private static final int LOAD_NO_MORE = 2;

	private final TextView mFooter;
	private OnLoadListener mOnLoadListener;
	private OnScrollListener mOnScrollListener;
	private int mLoadState = LOAD_IDLE;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean mCanRefresh = true;

	public PullableListView(Context context) {
		this(context, null);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
		mFooter.setPadding(0, pad, 0, pad);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setTextColor(Color.GRAY);
		mFooter.setText("上拉加载更多");
		addFooterView(mFooter, null, false);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
				checkLoad();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
							totalItemCount);
				}
				checkLoad();
			}
		});
	}

	/** The caller's scroll listener still gets every scroll event. */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/** Whether an enclosing PullToRefreshLayout may pull this list down to refresh. */
	public void setReresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	boolean canPullDown() {
		return mCanRefresh && !canScrollVertically(-1);
	}

	/** A page was added; loading may be asked for again. */
	public void finishLoading() {
		mLoadState = LOAD_IDLE;
		mFooter.setText("上拉加载更多");
	}

	/** There is no more data to load. */
	public void loadfinish() {
		mLoadState = LOAD_NO_MORE;
		mFooter.setText("没有更多数据了");
	}

	/** Starts loading when the user has scrolled the footer into view. */
	private void checkLoad() {
		if (mLoadState != LOAD_IDLE || mOnLoadListener == null
				|| mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			return;
		}
		if (getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			mLoadState = LOAD_LOADING;
			mFooter.setText("正在加载...");
			mOnLoadListener.onLoad(this);
		}
	}
}
