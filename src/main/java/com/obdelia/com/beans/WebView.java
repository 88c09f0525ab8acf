package com.obdelia.com.beans;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.obdelia.com.singlebook.DataCallBack;

/**
 * The app's web view: JavaScript on (pages call the "obdelia" bridge), links open in the view
 * itself, and a failed page load is reported to the callback set with setonReceiveErrorCallBack.
 */
public class WebView extends android.webkit.WebView {

	private DataCallBack<Object> mErrorCallBack;
	private Runnable mPageFinishedListener;

	public WebView(Context context) {
		super(context);
		init();
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				super.onPageFinished(view, url);
				if (mPageFinishedListener != null) {
					mPageFinishedListener.run();
				}
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (mErrorCallBack != null) {
					mErrorCallBack.callBack(description);
				}
			}
		});
	}

	/**
	 * Loads url; with useCache the cached copy of a page is used when there is one, otherwise the
	 * page follows the normal cache rules.
	 */
	public void loadUrl(String url, boolean useCache) {
		getSettings().setCacheMode(useCache ? WebSettings.LOAD_CACHE_ELSE_NETWORK
				: WebSettings.LOAD_DEFAULT);
		loadUrl(url);
	}

	/** Called with the error description when a page fails to load. */
	public void setonReceiveErrorCallBack(DataCallBack<Object> callBack) {
		mErrorCallBack = callBack;
	}

	/** Run after each page has finished loading (used by PullRefreshWebView to end a refresh). */
	public void setOnPageFinishedListener(Runnable listener) {
		mPageFinishedListener = listener;
	}
}
