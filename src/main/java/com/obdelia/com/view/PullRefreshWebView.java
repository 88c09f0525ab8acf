package com.obdelia.com.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obdelia.com.beans.WebView;

/**
 * The app's WebView inside a pull-to-refresh container: pulling down at the top of the page
 * reloads it, and the refresh row goes away when the page has loaded.
 */
public class PullRefreshWebView extends PullToRefreshBase<WebView> {

	public PullRefreshWebView(Context context) {
		super(context);
		init();
	}

	public PullRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setMode(Mode.PULL_FROM_START);
		setOnRefreshListener(new OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				refreshView.getRefreshableView().reload();
			}
		});
		mRefreshableView.setOnPageFinishedListener(new Runnable() {
			@Override
			public void run() {
				onRefreshComplete();
			}
		});
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView = new WebView(context, attrs);
		webView.setId(NO_ID);
		return webView;
	}
}
