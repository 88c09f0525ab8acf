/*
 * Shows the web page for a banner or recommendation in a WebView, titled from the extras. The back
 * key walks the page history first and only closes the screen once there is nowhere left to go
 * back.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;

/**
 * Web page behind a banner or a recommendation (extras "url", "title"). Links open in the same
 * page; back goes back through them before it closes the screen.
 */
public class BannerItemDetailActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page_layout);
		CloseActivity.add(this);
		((TextView) findViewById(R.id.page_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.page_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.web_page);
		// JavaScript is turned on for every page loaded here.
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a client keeps tapped links inside this WebView instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key is handled this way; the title bar's back button always closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
