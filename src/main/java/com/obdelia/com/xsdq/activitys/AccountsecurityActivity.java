/*
 * Lets a signed-in user see whether a phone is bound to the account and change the password. Both
 * server calls run on worker threads and post their results to the UI thread, where the JSON reply
 * is read: a "code" of "1" means success. Without a user id, the screen toasts, closes and starts
 * neither call.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.http.HttpImpl;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 绑定安全: whether a phone is bound to the account, and changing the password.
 */
public class AccountsecurityActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AccountsecurityActivity";
	private TextView bindTv;
	private EditText oldPassEdit, newPassEdit, confirmPassEdit;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security);
		CloseActivity.add(this);
		// The user is read once here and used for both requests, so a sign-in change while the
		// screen is open is not seen.
		user = BookApp.getUser_2();
		if (user == null || TextUtils.isEmpty(user.getUid())) {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			// Return right after finish(): the views below are never bound and no request starts.
			finish();
			return;
		}
		((TextView) findViewById(R.id.top_title)).setText("绑定安全");
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.security_submit).setOnClickListener(this);
		bindTv = (TextView) findViewById(R.id.security_bind);
		oldPassEdit = (EditText) findViewById(R.id.security_old_pass);
		newPassEdit = (EditText) findViewById(R.id.security_new_pass);
		confirmPassEdit = (EditText) findViewById(R.id.security_confirm_pass);

		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject json = HttpImpl.getBindMobile(AccountsecurityActivity.this, user.getUid(), user.getToken());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A missing reply and any code other than "1" both read as failure; only
						// then is "is_bind" looked at, and "tel" is shown only when it is "1".
						if (json == null || !"1".equals(json.optString("code"))) {
							bindTv.setText("获取绑定信息失败");
						} else if ("1".equals(json.optString("is_bind"))) {
							bindTv.setText("已绑定手机：" + json.optString("tel"));
						} else {
							bindTv.setText("未绑定手机");
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_back) {
			finish();
		} else if (id == R.id.security_submit) {
			final String oldPass = oldPassEdit.getText().toString();
			final String newPass = newPassEdit.getText().toString();
			// Checks run in this order: both fields filled, then new and confirmed equal. Nothing
			// is sent unless both pass.
			if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass)) {
				ViewUtils.toastOnUI(this, "请输入原密码和新密码", Toast.LENGTH_SHORT);
			} else if (!newPass.equals(confirmPassEdit.getText().toString())) {
				ViewUtils.toastOnUI(this, "两次输入的新密码不一致", Toast.LENGTH_SHORT);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						final JSONObject json = HttpImpl.updatePass(AccountsecurityActivity.this, user.getUid(), oldPass,
								newPass, user.getToken());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null reply counts as a network error. Code "1" closes the
								// screen; otherwise the server's "msg" is shown, or a fixed text
								// when it is empty.
								if (json == null) {
									ViewUtils.toastOnUI(AccountsecurityActivity.this,
											getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
								} else if ("1".equals(json.optString("code"))) {
									ViewUtils.toastOnUI(AccountsecurityActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
									finish();
								} else {
									String msg = json.optString("msg");
									ViewUtils.toastOnUI(AccountsecurityActivity.this,
											TextUtils.isEmpty(msg) ? "密码修改失败" : msg, Toast.LENGTH_SHORT);
								}
							}
						});
					}
				}).start();
			}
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
