/*
 * Shows the logged-in user's home page inside a pull-to-refresh web view. onCreate reads the
 * "show_modify" flag and calls initView, which finishes the activity when no user is logged in;
 * otherwise it registers a JavaScript bridge and an error callback, then calls loadData. loadData
 * builds the page address from the user's uid, token, night setting and public arguments and loads
 * it from a posted task. A load error reveals the network-failure layout, and tapping it reloads.
 * onResume reloads when Constants.isRefreshByMyPage is set, and onPause clears that flag.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.beans.WebView;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.JavaScript;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.fragment.QualityReviewFragment;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.PullRefreshWebView;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能:用户中心
 */
public class MyUserCenterActivity extends Activity implements View.OnClickListener {

	private ImageButton goBack;
	private TextView titleTv;

	private RelativeLayout titlebglayout, appxBannerContainer,textlayout;
	private TextView righttv;
	private RelativeLayout sign_network_unvaliable;
	private WebView myUsercenterWebView;
	private RelativeLayout container;
	private Handler mHandler = new Handler();
	/**
	 * Becomes true once the user taps the retry layout; goBack then finishes at once instead of
	 * stepping back through web history.
	 */
	private boolean isReload = false;
	private boolean is_show_modify_button = false;
	private static final String TAG = "MyUserCenterActivity";
	private Dialog dialog;
	private PullRefreshWebView pwv = null;
	private static final String PRIVACY_SETTING = "个人隐私设置";
	private static final String ZHEYU_BG_SETTING = "设置主页背景";
	private static final String CANCEL = "取消";
	/**
	 * Static, so it keeps its value across instances; goBack clears it before finishing.
	 */
	public static boolean isFromSign = false;

	@Override
	public void onClick(View v) {
		// Tapping back finishes the screen, the retry layout reloads the page, and the edit layout
		// opens EditProfileActivity with type 0.
		int id = v.getId();
		if (id == goBack.getId()) {
			finish();
		} else if (id == sign_network_unvaliable.getId()) {
			isReload = true;
			loadData();
		} else if (id == textlayout.getId()) {
			Intent intent = new Intent(MyUserCenterActivity.this,EditProfileActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
		}
	}

	int backcount;

	/**
	 * Without a retry and when not arriving from sign-in, each call reloads and steps back in web
	 * history, and the second call (backcount 2) finishes the screen; in the other cases it
	 * finishes at once.
	 */
	private void goBack() {
		if (!isReload) {
			if (!isFromSign) {
				backcount++;
				loadData();
				myUsercenterWebView.goBack();
				if (backcount == 2) {
					isFromSign = false;
					finish();
				}
			} else {
				isFromSign = false;
				finish();
			}
		} else {
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void initView() {
		appxBannerContainer = (RelativeLayout) findViewById(R.id.appx_banner_container);
		titlebglayout = (RelativeLayout) findViewById(R.id.title_layout);

		sign_network_unvaliable = (RelativeLayout) findViewById(R.id.sign_network_unvaliable);
		goBack = (ImageButton) findViewById(R.id.back);
		textlayout=(RelativeLayout) findViewById(R.id.textlayout);
		righttv=(TextView) findViewById(R.id.righttv);
		// The edit button appears only when the launching intent set show_modify to true.
		if (is_show_modify_button) {
			textlayout.setVisibility(View.VISIBLE);
			righttv.setText("编辑");
		}else {
			textlayout.setVisibility(View.GONE);
		}
	
		titleTv = (TextView) findViewById(R.id.topbar);
		
		titleTv.setTextColor(getResources().getColor(R.color.usercenter_text));

		// With no user the screen finishes before the web view is created, so myUsercenterWebView
		// stays null, and onCreate checks for that.
		User user = BookApp.getUser_2();
		if (user == null) {
			ViewUtils.toastOnUI(MyUserCenterActivity.this, "请先登录", Toast.LENGTH_SHORT);
			finish();
			 return;
		}
		String nickname = user.getNickname();
		String username = user.getUsername();
		String name = null;
		// The nickname is preferred over the username; either is decoded from GBK percent form and
		// limited to 14. If both are empty, name stays null and the title reads "null的主页".
		if (!TextUtils.isEmpty(nickname)) {
			String decodeName = CommonUtils.decodeName(nickname, "GBK", "%");
			name = CommonUtils.getLimitSubstring(decodeName, 14);
		} else if (!TextUtils.isEmpty(username)) {
			String decodeName = CommonUtils.decodeName(username, "GBK", "%");
			name = CommonUtils.getLimitSubstring(decodeName, 14);
		}
		titleTv.setText(name + "的主页");
		int topColor = LocalStore
				.getTopBackgroundColor(getApplicationContext());
		titlebglayout.setBackgroundColor(topColor);

		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		sign_network_unvaliable.setOnClickListener(this);
		textlayout.setOnClickListener(this);
		container = (RelativeLayout) findViewById(R.id.container);
		// The web view is built in code and added to the container so that it fills it.
		pwv = new PullRefreshWebView(this);
		myUsercenterWebView = pwv.getRefreshableView();
		container.addView(pwv, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// 只有部分渠道显示广告位
		if (!getResources().getString(R.string.channel).equals("baidu")
				&& !getResources().getString(R.string.channel).equals("91")
				&& !getResources().getString(R.string.channel).equals("az")) {
			appxBannerContainer.setVisibility(View.GONE);
		}
	}

	public void loadData() {
		// The Handler was created on the main thread, so this runs later on that thread, where the
		// views and the web view can be touched.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (sign_network_unvaliable.isShown()) {
					sign_network_unvaliable.setVisibility(View.GONE);
				}

				String url = null;
				User user = BookApp.getUser_2();
				// With no user or no uid, url stays null and is still passed to loadUrl.
				if (user != null && user.getUid() != null) {
					String uid = user.getUid();
					String token = user.getToken();
					int mrnt = LocalStore
							.getMrnt(MyUserCenterActivity.this);
					String HTTPS_MY_USERCENTER_URL = "https://app.novel-reader.example/user-other_main_page?userid=%s&token=%s&touser=%s";
					url = String.format(HTTPS_MY_USERCENTER_URL, uid, token,
							uid);
					// With a stored value of 1 this appends "&night=1", followed by the shared
					// public arguments.
					url += ("&night=" + mrnt);
					url += CommonUtils
							.getPublicArgs(MyUserCenterActivity.this);
				}
				myUsercenterWebView.loadUrl(url, false);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in_layout);
		CloseActivity.add(this);
		QualityReviewFragment.isResumeShuping = true;
		is_show_modify_button=getIntent().getBooleanExtra("show_modify", false);
		initView();
		// initView finished early because no user is logged in, so the bridge, the callback and
		// the load are skipped.
		if (myUsercenterWebView == null) {
			return;
		}
		// Registered under "obdelia" before the first loadData, so the page script sees it from
		// the first load.
		myUsercenterWebView.addJavascriptInterface(
				JavaScript.newInstance(this, myUsercenterWebView), "obdelia");
		// A load error shows the retry layout, and loadData hides it again on the next attempt.
		myUsercenterWebView.setonReceiveErrorCallBack(new DataCallBack() {
			public void callBack(Object data) {
				sign_network_unvaliable.setVisibility(View.VISIBLE);
			}
		});
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		// Cleared on pause, so a later resume reloads only if another screen sets the flag again.
		Constants.isRefreshByMyPage = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);

		// The backgrounds are recoloured on each resume so they follow a day or night change made
		// while the screen was hidden.
		CommonUtils.setWhiteBackgroundByDayOrNight(this,
				sign_network_unvaliable);
		CommonUtils.setWhiteBackgroundByDayOrNight(this, myUsercenterWebView);
		CommonUtils.setTopBackgroundByDayOrNight(this, titlebglayout);

		if (Constants.isRefreshByMyPage) {
			loadData();
		}

	}

}
