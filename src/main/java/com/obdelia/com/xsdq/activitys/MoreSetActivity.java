/*
 * Shows the settings screen. Its rows open the feedback and about screens, or start a version
 * check on a worker thread. The thread reports back through the handler, and showVersion compares
 * the reported version with the installed one. It then shows either a toast or a dialog whose
 * update button hands the download link to whichever app handles it. Resume and pause report the
 * page to Umeng analytics under TAG, and the screen is added to CloseActivity on create and
 * removed on destroy.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.Banbenxinxi;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.threads.BanbenxinThread;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置: feedback, checking for a newer version, about us.
 */
public class MoreSetActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MoreSetActivity";
	private BanbenxinThread versionThread;

	/** 1: version info in msg.obj, 2: none could be fetched. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created while the activity is built, so it runs on the main thread
			// and showVersion can build a dialog from the worker's message. Any what value other
			// than 1 or 2 is ignored.
			if (msg.what == 1) {
				showVersion((Banbenxinxi) msg.obj);
			} else if (msg.what == 2) {
				ViewUtils.toastOnUI(MoreSetActivity.this, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_set);
		CloseActivity.add(this);
		((TextView) findViewById(R.id.top_title)).setText("设置");
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.more_set_feedback).setOnClickListener(this);
		findViewById(R.id.more_set_update).setOnClickListener(this);
		findViewById(R.id.more_set_about).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_back) {
			finish();
		} else if (id == R.id.more_set_feedback) {
			startActivity(new Intent(this, FeedbackActivity.class));
		} else if (id == R.id.more_set_update) {
			// Each tap starts a new thread that is given this screen's handler, so the result
			// comes back as a message rather than a return value.
			versionThread = new BanbenxinThread(this, handler);
			versionThread.start();
		} else if (id == R.id.more_set_about) {
			startActivity(new Intent(this, AboutUsActivity.class));
		}
	}

	/**
	 * The version string is parsed as a whole number and compared with the installed version code.
	 * For example, "12" against an installed 11 opens the dialog, while "11" or "abc" (parsed as
	 * 0) against 11 shows 已是最新版本.
	 */
	private void showVersion(final Banbenxinxi info) {
		int newest;
		try {
			newest = Integer.parseInt(info.getVersion());
		} catch (NumberFormatException e) {
			newest = 0;
		}
		if (newest <= CommonUtils.getAppVersionCode(this)) {
			ViewUtils.toastOnUI(this, "已是最新版本", Toast.LENGTH_SHORT);
			return;
		}
		// The check may end after this screen was left; a dialog then has no window to show in.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("发现新版本").setMessage(info.getContent())
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// ACTION_VIEW lets any app that handles the link open it. If none
							// does, the exception is only logged, and the dialog has already
							// closed.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end are paired across onResume and onPause under the same TAG.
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
