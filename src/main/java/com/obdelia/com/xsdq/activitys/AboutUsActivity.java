/*
 * Shows the About screen: the app name with its version right away, then the service QQ number
 * fetched from the server on a worker thread and written back on the UI thread. Like the other
 * screens, it registers with CloseActivity on create, marks itself current on resume and
 * unregisters on destroy, while MobclickAgent page timing is started on resume and ended on pause.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.beans.CallQQ;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们: the app's version and the service QQ number from the help info.
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AboutUsActivity";
	private TextView qqTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		CloseActivity.add(this);
		((TextView) findViewById(R.id.top_title)).setText("关于我们");
		findViewById(R.id.top_back).setOnClickListener(this);
		((TextView) findViewById(R.id.about_version)).setText(getResources().getString(R.string.app_name)
				+ " " + CommonUtils.getAppVersionName(this));
		qqTv = (TextView) findViewById(R.id.about_qq);

		// The network call cannot run on the main thread, so it runs here and only the text change
		// is posted back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final CallQQ callQQ = HttpImpl.aboutMe();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On a failed fetch or an empty number, the label keeps whatever the
						// layout gave it.
						if (callQQ != null && !TextUtils.isEmpty(callQQ.getQq())) {
							qqTv.setText("客服QQ：" + callQQ.getQq());
						}
					}
				});
			}
		}).start();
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
		// Set on every resume, so it names whichever registered screen came to the front last.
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
