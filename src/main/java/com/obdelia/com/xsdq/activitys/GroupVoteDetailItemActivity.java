/*
 * Shows the page named by extra "url" in a WebView with JavaScript on, under a fixed title, and
 * reports the page to MobclickAgent.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * The voters of one option of a group vote: the page at extra "url".
 */
public class GroupVoteDetailItemActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "GroupVoteDetailItemActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_web_page);
		CloseActivity.add(this);
		((TextView) findViewById(R.id.top_title)).setText("投票详情");
		findViewById(R.id.top_back).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.web_view);
		// JavaScript is on for the loaded page.
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link taps inside this WebView rather than handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Registers this screen as the current one each time it returns to the front.
		CloseActivity.curActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
