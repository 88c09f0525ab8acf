/*
 * Shows a plain web page, without a pull-to-refresh wrapper, using a URL, title and from tag
 * passed by intent. onCreate sets up the views, registers the obdelia JavaScript bridge and
 * configures the web settings, then calls loadData. loadData posts the actual load to the
 * activity's handler and appends the night-mode value and public args only while a user with a uid
 * is logged in. The back button and back key walk the web history before leaving, the error layout
 * reloads on tap, and onResume reloads when the wish-complete flag is set.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.JavaScript;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class GeneralWithoutFreshActivity extends Activity implements
		View.OnClickListener {

	private WebView webView;
	private String url;
	private String title;
	private TextView titleTv, rightTv;
	private ImageButton goBack;
	private Handler mHandler = new Handler();
	private RelativeLayout sign_network_unvaliable, titlebglayout, rightLayout;
	private boolean isReload = false;
	public static boolean isFromSign = false;

	private String from;
	private static final String TAG = "GeneralWithoutFreshActivity";

	private void goBack() {
		webView.goBack();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {

		rightLayout = (RelativeLayout) findViewById(R.id.textlayout);
		titlebglayout = (RelativeLayout) findViewById(R.id.title_layout);
		webView = (WebView) findViewById(R.id.webview);
		sign_network_unvaliable = (RelativeLayout) findViewById(R.id.sign_network_unvaliable);
		goBack = (ImageButton) findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.topbar);
		titleTv.setTextColor(getResources().getColor(R.color.usercenter_text));
		titleTv.setText(title);
		rightTv = (TextView) findViewById(R.id.righttv);
		// The top bar colour first comes from the stored preference; onResume applies the
		// day/night background again afterwards.
		int background = LocalStore.getTopBackgroundColor(getApplicationContext());
		titlebglayout.setBackgroundColor(background);

		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		sign_network_unvaliable.setOnClickListener(this);
		rightTv.setOnClickListener(this);

		// Only "wish" shows the right text button, and an empty or null from hides it. Any other
		// value leaves the layout's default visibility.
		if (!TextUtils.isEmpty(from)) {

			if (from.equals("wish")) {
				rightLayout.setVisibility(View.VISIBLE);
				rightTv.setText("去许愿");
			}

		} else {

			rightLayout.setVisibility(View.GONE);

		}

	}

	public void loadData() {
		// Posted to mHandler, so the load runs as a later message on the thread that created the
		// handler together with the activity.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (sign_network_unvaliable.isShown()) {
					sign_network_unvaliable.setVisibility(View.GONE);

				}
				User user = BookApp.getUser_2();
				// Stays null without a logged-in user, in which case loadUrl is called with null.
				// For example, url "page?x=1" with night value 0 becomes "page?x=1&night=0" plus
				// the public args.
				String reurl = null;
				if (null != user && null != user.getUid()) {
					int mrnt = LocalStore.getMrnt(GeneralWithoutFreshActivity.this);
					reurl = url + "&night=" + mrnt + CommonUtils.getPublicArgs(GeneralWithoutFreshActivity.this);
				}
				webView.loadUrl(reurl);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == goBack.getId()) {

			if (webView.canGoBack()) {
				goBack();
			} else {
				finish();
			}
		} else if (id == sign_network_unvaliable.getId()) {
			isReload = true;
			loadData();
		} else if (v == rightTv) {
			User user = BookApp.getUser_2();
			if (null == user) {
				return;
			}
			Intent intent = new Intent(GeneralWithoutFreshActivity.this,
					ChatGiftActivity.class);
			intent.putExtra("fromWish", "fromWish");
			intent.putExtra("toUserid", user.getUid());
			startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_without_fresh_webview_layout);
		CloseActivity.add(this);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		from = getIntent().getStringExtra("from");
		initView();
		// The bridge and JavaScript are set up before loadData, so the first page can already call
		// obdelia.
		WebSettings webSettings = webView.getSettings();
		webView.addJavascriptInterface(JavaScript.newInstance(this, webView),
				"obdelia");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		// Images load automatically only on KitKat and newer; older versions start with automatic
		// image loading off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		loadData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	/**
	 * Unlike the back button, the key does not finish the page itself; with no history it falls
	 * through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean ret;
		if (keyCoder == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCoder, event);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		// Cleared on pause, so onResume reloads only if the flag is set again while another screen
		// is in front.
		Constants.isMakeWishComplete = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		CommonUtils.setWhiteBackgroundByDayOrNight(GeneralWithoutFreshActivity.this,sign_network_unvaliable);
		CommonUtils.setWhiteBackgroundByDayOrNight(this, webView);
		CommonUtils.setTopBackgroundByDayOrNight(this, titlebglayout);
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		if (Constants.isMakeWishComplete) {
			loadData();
		}
	}

}
