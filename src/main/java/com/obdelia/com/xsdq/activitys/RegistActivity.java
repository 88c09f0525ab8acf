/*
 * Validates the form on the submit click and hands the fields to RegistThread, which reports back
 * through the handler with what 0 or 1. The progress dialog created before the thread starts is
 * dismissed by the handler whichever answer arrives. On 1 the handler reads the signed-in user
 * from BookApp, starts the chat sign-in, sets shared flags, stores login type 0 and opens
 * MainActivity on the bookshelf tab.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.task.LoginHuanXinTask;
import com.obdelia.com.threads.RegistThread;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册: a new account from user name, nickname and password. RegistThread signs the new user in;
 * then, as after a login, the chat account is signed in and the bookshelf opens.
 */
public class RegistActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "RegistActivity";
	private EditText usernameEdit, nicknameEdit, passwordEdit, confirmEdit;
	private ProgressDialog progress;

	/** 0: no answer from the server, 1: registered and signed in. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is also handed to RegistThread, so it may already be gone; only a showing
			// dialog is dismissed.
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			if (msg.what == 0) {
				ViewUtils.toastOnUI(RegistActivity.this, "注册失败，请检查网络", Toast.LENGTH_SHORT);
			} else if (msg.what == 1) {
				ViewUtils.toastOnUI(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT);
				// Shared flags read elsewhere: isInit goes back to false and isModifyInfo to true
				// now that a new account is signed in.
				BookApp.isInit = false;
				Constants.isModifyInfo = true;
				// Relies on BookApp holding the new account when message 1 arrives; its uid and
				// token sign the chat account in.
				new LoginHuanXinTask(RegistActivity.this, BookApp.getUser_2().getUid(),
						BookApp.getUser_2().getToken(), false, null).execute();
				Intent intent = new Intent(RegistActivity.this, MainActivity.class);
				intent.putExtra("id", R.id.main_bookshelf);
				LocalStore.setLoginType(getApplicationContext(), 0);
				startActivity(intent);
				// Finishing keeps the registration form out of the back stack behind the
				// bookshelf.
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		CloseActivity.add(this);
		((TextView) findViewById(R.id.top_title)).setText("注册");
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.regist_submit).setOnClickListener(this);
		usernameEdit = (EditText) findViewById(R.id.regist_username);
		nicknameEdit = (EditText) findViewById(R.id.regist_nickname);
		passwordEdit = (EditText) findViewById(R.id.regist_password);
		confirmEdit = (EditText) findViewById(R.id.regist_confirm);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_back) {
			finish();
		} else if (id == R.id.regist_submit) {
			String username = usernameEdit.getText().toString().trim();
			String nickname = nicknameEdit.getText().toString().trim();
			// Unlike the names, the password is not trimmed, so spaces count and must match the
			// confirmation exactly.
			String password = passwordEdit.getText().toString();
			// An empty nickname is allowed here; an empty user name or password is not.
			if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
				ViewUtils.toastOnUI(this, "请输入用户名和密码", Toast.LENGTH_SHORT);
			} else if (!password.equals(confirmEdit.getText().toString())) {
				ViewUtils.toastOnUI(this, "两次输入的密码不一致", Toast.LENGTH_SHORT);
			} else {
				progress = ViewUtils.progressLoading(this, "注册中...");
				new RegistThread(this, username, password, "", handler,
						TextUtils.isEmpty(nickname) ? username : nickname, progress).start();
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
