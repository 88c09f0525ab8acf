/*
 * Hosts a web page inside a pull-to-refresh web view; its URL, title and "from" origin tag come
 * from the launching intent. onCreate builds the final address from the URL, the user's token, the
 * stored night-mode value and shared public arguments, and stores it in formaturl. loadData loads
 * that address on create, on retry, on a tap of the error layout, on a successful subscription
 * callback, and on resume after a wish is made. The "from" tag also picks the right-hand top-bar
 * button, where that button leads, and whether the page's JavaScript bridge gets the subscription
 * callback. onCreate uses mWebView, which only initView assigns.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.StringUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.SubResultBean;
import com.obdelia.com.beans.WebView;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.JavaScript;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.PullRefreshWebView;
import com.umeng.analytics.MobclickAgent;

public class GeneralActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView, rightTv;

	private WebView mWebView;

	private String url;
	private String from;
	private String title;
	private ImageButton backBtn;
	private String TAG = "GeneralActivity";

	private RelativeLayout topbarlayout;
	private RelativeLayout networkonlineErroLayout;
	private RelativeLayout container;
	private String token;
	private String formaturl;

	private RelativeLayout textlayout;
	private RelativeLayout mainlayout;

	private ProgressDialog pd;
 

	private void goback() {
		if (from.equals("push")) {
			finish();
		} else {
			
			finish();
		}
	}

	/**
	 * Hides the error layout and reloads formaturl. The web view is made visible again only when
	 * the address is non-blank, because the error callback hides it.
	 */
	private void loadData() {
		if (networkonlineErroLayout.isShown()) {
			networkonlineErroLayout.setVisibility(View.GONE);
		}

		if (StringUtils.isNotBlank(formaturl)) {
			mWebView.setVisibility(View.VISIBLE);
		}
		mWebView.loadUrl(formaturl);

	}

	/**
	 * Reads title and from, so it runs after onCreate takes them from the intent. "charm" hides
	 * the right text button, while "wish" and "shudan" show it with different labels. Any other
	 * value leaves the layout's own visibility unchanged.
	 */
	@SuppressLint("ResourceAsColor")
	private void setTopbar() {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setTextColor(getResources().getColor(
					R.color.usercenter_text));
		}
		if (!TextUtils.isEmpty(from)) {
			if (from.equals("charm")) {
				textlayout.setVisibility(View.GONE);
			} else if (from.equals("wish")) {
				textlayout.setVisibility(View.VISIBLE);
				rightTv.setText("去许愿");
			} else if (from.equals("shudan")) {
				textlayout.setVisibility(View.VISIBLE);
				rightTv.setText("去书城");
			}
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.reading);
		textlayout = (RelativeLayout) findViewById(R.id.textlayout);
		rightTv = (TextView) findViewById(R.id.righttv);
		mainlayout = (RelativeLayout) findViewById(R.id.reading);
		topbarlayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		networkonlineErroLayout = (RelativeLayout) findViewById(R.id.network_unvaliable);
		backBtn = (ImageButton) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.topbar);
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(View.VISIBLE);
		textlayout.setOnClickListener(this);
		container = (RelativeLayout) findViewById(R.id.container);
		// Only the refresh wrapper is added to container; mWebView keeps the inner web view for
		// loading and back navigation.
		PullRefreshWebView mPullRefreshWebView = new PullRefreshWebView(this);
		mWebView = mPullRefreshWebView.getRefreshableView();
		container.addView(mPullRefreshWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == backBtn.getId()) {
			goback();

		} else if (id == textlayout.getId()) {
			
			// "shudan" opens MainActivity on the book city tab and closes this page. "wish" opens
			// the gift chat for the current user without closing. "charm" opens another
			// GeneralActivity on the charm ranking page with an empty from, so that page builds
			// its URL through the format branch in onCreate.
			if (from.equals("shudan")) {
				Intent intent = new Intent(GeneralActivity.this,
						MainActivity.class);
				intent.putExtra("id", R.id.main_bookcity);
				startActivity(intent);
				finish();
			} else if (from.equals("wish")) {
				Intent intent = new Intent(GeneralActivity.this,
						ChatGiftActivity.class);
				intent.putExtra("fromWish", "fromWish");
				intent.putExtra("toUserid", BookApp.getUser_2().getUid());
				startActivity(intent);

			} else if(from.equals("charm")){
				
				
				Intent intent=new Intent(GeneralActivity.this,GeneralActivity.class);
				
				intent.putExtra("title", "魅力排行");
				intent.putExtra("url", "http://app.bookhost.example/user-charm_top_list");
				intent.putExtra("from", "");
				startActivity(intent);
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		// token is set only when a user with a uid is logged in.
		if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
			token = BookApp.getUser_2().getToken();
		}
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");

		from = getIntent().getStringExtra("from");

		setTopbar();
		// Built locally and copied into the field at the end, so loadData always reads the
		// finished address.
		String formaturl;
		int mrnt = LocalStore.getMrnt(GeneralActivity.this);
		// push and active pages append the night value and public args directly, and menu pages
		// use the URL unchanged. Every other origin treats url as a format string with the token
		// in its first placeholder. For example, "list?token=%s" with token "abc" and night value
		// 1 becomes "list?token=abc&night=1" followed by the public args.
		if (!from.equals("push") && !from.equals("active")) {
			if (from.equals("menu")) {
				formaturl = url;
			}else{
				formaturl = String.format(url, token) + "&night=" + mrnt + CommonUtils.getPublicArgs(GeneralActivity.this);
			}
		} else {
			
				formaturl = url + "&night=" + mrnt + CommonUtils.getPublicArgs(GeneralActivity.this);
		} 
		
		this.formaturl = formaturl;
		LogUtils.debug("WEB URL = " + formaturl);
		// only push, active and menu pages get the subscription result callback
		DataCallBack<SubResultBean> jsInterface = ("push".equals(from) || "menu".equals(from) || "active".equals(from)) ? callback : null;
		// Registered under the name obdelia, so page scripts reach the bridge as window.obdelia.
		mWebView.addJavascriptInterface(JavaScript.newInstance(this, mWebView, jsInterface), "obdelia");
		// On a load error the web view is swapped for the error layout; tapping that layout calls
		// loadData, which hides it again.
		mWebView.setonReceiveErrorCallBack(new DataCallBack<Object>() {
			@Override
			public void callBack(Object obj) {
				networkonlineErroLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				networkonlineErroLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadData();
					}
				});
				
				
			}

		});
		
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	/**
	 * Back first walks the web view's history and closes the page only when none is left; the key
	 * is always consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				goback();
			}
			return true;
		}
		return super.onKeyDown(keyCoder, event);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		// Cleared on pause, so the reload in onResume happens only when another screen sets the
		// flag after this one pauses.
		Constants.isMakeWishComplete = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		CloseActivity.curActivity = this;
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Day/night backgrounds are reapplied on every resume, so a mode change made elsewhere
		// shows on return.
		CommonUtils.setTopBackgroundByDayOrNight(this, topbarlayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(this,
				networkonlineErroLayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mWebView);
		if (Constants.isMakeWishComplete) {
			loadData();
		}
	}

	/**
	 * The single View parameter fits the android:onClick attribute form.
	 */
	public void retry(View view) {
		loadData();
	}

	/**
	 * Handed to the JavaScript bridge only for push, menu and active pages. Code "1" reloads the
	 * page, "2" and "3" show their own toasts, and any other code shows the insufficient-balance
	 * toast.
	 */
	DataCallBack<SubResultBean> callback = new DataCallBack<SubResultBean>() {

		@Override
		public void callBack(SubResultBean srb) {
			String code = srb.getCode();
			if (code.equals("1")) {
				loadData();
			} else if (code.equals("2")) {
				ViewUtils.toastOnUI(GeneralActivity.this, "包月失败，请重试.", 0);
			} else if (code.equals("3")) {
				ViewUtils.toastOnUI(GeneralActivity.this, "续订包月成功.", 0);
			} else {
				ViewUtils.toastOnUI(GeneralActivity.this, "余额不足，请充值.", 0);
			}
		}
	};
}
