/*
 * Requires a signed-in user, then sets up a WebView with JavaScript on and a plain WebViewClient
 * so pages load inside it. DuibaHomePageTask is given the uid, token and handler; the handler
 * loads the page address when a message with what 800 arrives. The lifecycle methods register the
 * screen with CloseActivity and report page timing to the analytics agent.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.task.DuibaHomePageTask;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 签到: the sign-in / rewards page whose address the server hands out for the user.
 */
public class SignInActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SignInActivity";
	private WebView webView;

	/** 800: obj is the page address. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 800) {
				// Messages with any other code are ignored.
				webView.loadUrl((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_web_page);
		CloseActivity.add(this);
		User user = BookApp.getUser_2();
		// No uid means no page address can be asked for; the login opens and this screen closes
		// before any view is set up.
		if (user == null || TextUtils.isEmpty(user.getUid())) {
			CommonUtils.goToLogin(this, TAG);
			finish();
			return;
		}
		((TextView) findViewById(R.id.top_title)).setText("签到");
		findViewById(R.id.top_back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a client of its own, the WebView would hand links to an outside browser.
		webView.setWebViewClient(new WebViewClient());
		// Signing in changes the balances the side menu shows.
		Constants.isFromSign = true;
		new DuibaHomePageTask(this, user.getUid(), user.getToken(), handler).execute();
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
