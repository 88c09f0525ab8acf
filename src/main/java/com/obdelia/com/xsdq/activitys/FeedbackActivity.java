/*
 * Shows a feedback screen where a logged-in user types a message and sends it with a background
 * FeedbackTask. onCreate inflates the layout, registers the screen with CloseActivity, then runs
 * initView before setTopBar, because setTopBar uses views that initView looks up. A tap on submit
 * passes three checks in order before the task starts: a network is present, BookApp holds a user
 * with a uid, and the content is not empty. onResume and onPause bracket the page's MobclickAgent
 * analytics under TAG.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Util;
import com.obdelia.com.task.FeedbackTask;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends Activity implements OnClickListener {

	private RelativeLayout topbarlayout;
	private LinearLayout layout_2;
	private ImageButton backBtn;
	private TextView titleTv;

	private EditText contactEdit;
	private EditText contentEdit;
	private Button submitBtn;
	private String contact;
	private String content;
	private FeedbackTask fbtask;
	
	private String TAG = "FeedbackActivity";
	
	private void initView() {
		topbarlayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		layout_2 = (LinearLayout) findViewById(R.id.mainlayout);
		backBtn = (ImageButton) findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.topbar);
		contentEdit = (EditText) findViewById(R.id.content);
		contactEdit = (EditText) findViewById(R.id.contact);
		submitBtn = (Button) findViewById(R.id.submit);
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		// Applies the day or night theme backgrounds through CommonUtils, so these calls must come
		// after the views are found.
		CommonUtils.setWhiteBackgroundByDayOrNight(this, layout_2);
		CommonUtils.setTopBackgroundByDayOrNight(this,topbarlayout);
		CommonUtils.setGreenButtonbackgroundByDayOrNight(this, submitBtn);
	}

	private void setTopBar() {
		backBtn.setVisibility(View.VISIBLE);
		titleTv.setText("意见反馈");
		titleTv.setTextColor(getResources().getColor(R.color.usercenter_text));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.submit) {
			// With no network, the method only shows a toast, and none of the user or content
			// checks run.
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
			} else {
				// A missing user and a user with a null uid are handled the same way: a login
				// prompt, then CommonUtils.goToLogin with TAG.
				if(BookApp.getUser_2() == null){
					ViewUtils.toastOnUI(this, "请先登录~", Toast.LENGTH_SHORT);
					CommonUtils.goToLogin(this, TAG);
				} else if(BookApp.getUser_2().getUid() == null){
					ViewUtils.toastOnUI(this, "请先登录~", Toast.LENGTH_SHORT);
					CommonUtils.goToLogin(this, TAG);
				} else {
					String uid = BookApp.getUser_2().getUid();
					String username = BookApp.getUser_2().getUsername();
					String token = BookApp.getUser_2().getToken();
					content = contentEdit.getText().toString();
					// TextUtils.isEmpty rejects only a zero-length string, so content of only
					// spaces still goes to FeedbackTask.
					if (TextUtils.isEmpty(content)) {
						ViewUtils.toastOnUI(this, "请输入您的问题或建议~", Toast.LENGTH_SHORT);
					} else {
						fbtask = new FeedbackTask(FeedbackActivity.this, uid, token,
								username, content);
						fbtask.execute();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		// Paired with CloseActivity.remove in onDestroy, so the registry holds this screen only
		// while it is alive.
		CloseActivity.add(this);
		initView();
		setTopBar();
		Util.showSoftKeyBoard(this, contentEdit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the screen here, and the key event is still passed on to
			// super.onKeyDown.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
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
		// Marks this as CloseActivity's current activity each time it comes to the foreground.
		CloseActivity.curActivity = this;
	}
}
