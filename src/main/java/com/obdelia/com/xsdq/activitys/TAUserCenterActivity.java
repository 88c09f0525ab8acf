/*
 * Shows another user's home page in a pull-to-refresh web view, titled with that user's name.
 * onCreate reads the target id and name from the intent, builds the views, attaches a JavaScript
 * bridge and an error callback, then calls loadData, which builds the page address from the
 * signed-in account and loads it. A load error shows a retry layout whose tap calls loadData
 * again. onResume reloads only when Constants.isRefreshByMyPage is set, a flag that onPause
 * clears.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdelia.base.util.LogUtils;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TAUserCenterActivity extends Activity implements OnClickListener{
	public static boolean isFromSign = false;

	private ImageButton goBack;
	private TextView titleTv;
	private RelativeLayout titlebglayout;

	private WebView taUsercenterWebView;

	private Handler mHandler = new Handler();
	private RelativeLayout sign_network_unvaliable;

	private String toUserid;
	private String toUsername;
	private boolean isReload = false;
	
	private PullRefreshWebView pwv  = null;
	private static final String TAG = "TAUserCenterActivity";
	private RelativeLayout container;

	@SuppressLint("ResourceAsColor")
	private void initView() {
		titlebglayout = (RelativeLayout) findViewById(R.id.title_layout);
		sign_network_unvaliable = (RelativeLayout) findViewById(R.id.sign_network_unvaliable);

		goBack = (ImageButton) findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.topbar);
		titleTv.setTextColor(getResources().getColor(R.color.usercenter_text));
		// The title falls back to TA when the intent gave no name; otherwise the name is decoded
		// as GBK with % as the escape marker and cut by getLimitSubstring with a limit of 14
		// before the suffix is added.
		String decodeName = "TA";
		if(!TextUtils.isEmpty(toUsername)){
			decodeName = CommonUtils.getLimitSubstring(CommonUtils.decodeName(toUsername, "GBK", "%"), 14);
		}
		titleTv.setText(decodeName + "的主页");
		int topBgColor = LocalStore.getTopBackgroundColor(getApplicationContext());
		titlebglayout.setBackgroundColor(topBgColor);
		goBack.setVisibility(View.VISIBLE);
		goBack.setOnClickListener(this);
		sign_network_unvaliable.setOnClickListener(this);

		container = (RelativeLayout) findViewById(R.id.container);
		// The web view is not in the layout: it comes from the PullRefreshWebView created here,
		// which fills the container, so taUsercenterWebView is only usable after initView.
		pwv = new PullRefreshWebView(this);
		taUsercenterWebView = pwv.getRefreshableView();
		container.addView(pwv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void loadData() {
		// The work is posted to the main-thread handler, so calls from the retry click or onResume
		// run after the current event; hiding the error layout first lets a new failure show it
		// again.
		mHandler.post(new Runnable() {
			public void run() {
				if (sign_network_unvaliable.isShown()) {
					sign_network_unvaliable.setVisibility(View.GONE);
				}
				String urlStr = null;
				User account = BookApp.getUser_2();
				// Without a signed-in account or uid, urlStr stays null and that is what loadUrl
				// receives.
				if (account != null) {
					if (account.getUid() != null) {

						String userId = account.getUid();
						String userToken = account.getToken(); 
                        int night = LocalStore.getMrnt(TAUserCenterActivity.this);
						// Only the target id is URL-encoded; uid and token are inserted as they
						// are, followed by the night-mode value and the shared public arguments.
						urlStr = String.format("http://app.example/user-other_main_page?userid=%s&token=%s&touser=%s", userId,
								userToken, encodeParam(toUserid))  +"&night=" +night + CommonUtils.getPublicArgs(TAUserCenterActivity.this);
						
						LogUtils.debug("OTHER_MAIN_PAGE touser=" + toUserid);
					}
				}
				taUsercenterWebView.loadUrl(urlStr,false);
			}
		});
	}

	/**
	 * Returns null for null input, which String.format then writes as the text null, and an empty
	 * string if UTF-8 is reported unsupported.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == goBack.getId()) {
			this.finish();
		} else if (v.getId() == sign_network_unvaliable.getId()) {
			isReload = true;
			loadData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in_layout);
		CloseActivity.add(this);
		QualityReviewFragment.isResumeShuping = true;
		toUserid = getIntent().getStringExtra("toUserid");
		toUsername = getIntent().getStringExtra("toUsername");
		initView();
		
		taUsercenterWebView.addJavascriptInterface(JavaScript.newInstance(this, taUsercenterWebView), "obdelia");

		// A load error only reveals the retry layout; nothing reloads until that layout is tapped.
		taUsercenterWebView.setonReceiveErrorCallBack(new DataCallBack() {
			@Override
			public void callBack(Object obj) {
				sign_network_unvaliable.setVisibility(View.VISIBLE);
			}
		});

		loadData();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TAUserCenterActivity");
		MobclickAgent.onPause(this);
		// After this, a later onResume reloads only if something sets the flag again while the
		// screen is paused.
		Constants.isRefreshByMyPage = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.setWhiteBackgroundByDayOrNight(this,sign_network_unvaliable);
		CommonUtils.setWhiteBackgroundByDayOrNight(this,taUsercenterWebView);
		CommonUtils.setTopBackgroundByDayOrNight(this,titlebglayout);
		MobclickAgent.onPageStart("TAUserCenterActivity");
		MobclickAgent.onResume(this);
		if (Constants.isRefreshByMyPage) {
			loadData();
		}

	}

}
