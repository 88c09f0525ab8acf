/*
 * Shows the application list of one dynamic in a web view. onCreate reads dynamicId from the
 * intent and hides the manage button. When a user with a uid is logged in, it loads a URL carrying
 * the dynamic id, user id, token and public arguments; otherwise it only shows a login toast. The
 * back button finishes the screen, and the lifecycle methods keep CloseActivity and the analytics
 * page timing in step.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

public class GroupActivitiesRegisteStatusActivity extends Activity implements View.OnClickListener{
	private ImageView mBack;
	private ImageView mManage;
	private TypefaceTextView mTitle;
	private RelativeLayout mTopLayout;
	private WebView mWebView;
	private Context mContext;
	private String dynamicId;
	private static final String TAG = "GroupActivitiesRegisteStatusActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.activity_group_activities_registe_status);
		mContext = this;
		mTopLayout = (RelativeLayout) this.findViewById(R.id.topbar_layout);
		mTitle = (TypefaceTextView) findViewById(R.id.title);
		mBack = (ImageView) findViewById(R.id.btn_back);
		mManage = (ImageView) findViewById(R.id.manage);
		mBack.setOnClickListener(this);
		mManage.setOnClickListener(this);	
		// The button is hidden right after its listener is set, so its click case is never reached
		// from the screen.
		mManage.setVisibility(View.GONE);
		dynamicId = getIntent().getStringExtra("dynamicId");
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);	
		
		if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
			// Unlike the ranking screen, this URL carries the user's id and token. For example,
			// dynamicId 12 and uid 5 give "...dynamic_apply_list?dynamicId=12&userid=5&token="
			// with the token, followed by the public args.
			String url = "http://app.bookhost.example/"+
					"storenew-dynamic_apply_list?dynamicId=" + dynamicId
					+ "&userid=" + BookApp.getUser_2().getUid()+"&token="+BookApp.getUser_2().getToken()
					+ CommonUtils.getPublicArgs(this);
			mWebView.loadUrl(url);
		} else {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.manage:

			break;

		}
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
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Records this screen as CloseActivity's current activity on every resume, not only on
		// create.
		CloseActivity.curActivity = this;
	}

}
