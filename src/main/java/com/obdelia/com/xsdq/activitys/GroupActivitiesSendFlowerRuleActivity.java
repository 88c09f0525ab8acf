/*
 * Shows a flower-giving rules page for group activities in a WebView, which is loaded once in
 * onCreate for the logged-in user, and the back icon finishes the activity. The activity registers
 * itself with CloseActivity when created and removes itself when destroyed, and it reports page
 * start and end to the analytics agent under TAG in onResume and onPause.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class GroupActivitiesSendFlowerRuleActivity extends Activity implements OnClickListener {
	private static final String TAG = "GroupActivitiesSendFlowerRuleActivity";
	private Context mContext;
	private ImageView back;
	private WebView mWebView ;
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.activity_send_flower_rule);
		back = (ImageView) findViewById(R.id.back);
		mWebView = (WebView) findViewById(R.id.webview);
		back.setOnClickListener(this);
		// JavaScript is turned on before loadUrl so that scripts on the rules page run from the
		// first load.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// If there is no user or no uid, the page is never loaded: the WebView stays empty and
		// only a toast asking the user to log in first is shown.
		if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null ) {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		}else {
			// The query is built in this order: the base URL, then userid, then the shared
			// arguments from CommonUtils.getPublicArgs.
			String Url = "http://app.readerhub.example/storenew-group_flower_ruly?" + "&userid=" + BookApp.getUser_2().getUid()
					+ CommonUtils.getPublicArgs(this);
			mWebView.loadUrl(Url);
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
		CloseActivity.curActivity = this;
	}
	
}
