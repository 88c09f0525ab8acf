/*
 * Registers an account on a background thread and reports the result to the caller's Handler.
 * HttpImpl.regist returns the server reply, and JsonToBean maps it to a User. On code "1" that
 * user becomes the current app user, the login status is saved and message 1 is sent. A failure
 * with a non-empty server message closes the progress dialog and shows the message as a toast,
 * both posted through the handler. Every other failure sends message 0.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.JsonToBean;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import org.json.JSONObject;

public class RegistThread extends Thread {
	private Context context;
	/**
	 * 用户名
	 */
	private String username;
	/**
	 * 密码
	 */
	private String passwdhash;
	/**
	 * 手机号码或邮箱账号
	 */
	private String mobile;
	/**
	 * 昵称
	 */
	private String nickname;
	private Handler handler;

	/**
	 * Progress dialog owned by the caller; this class closes it only on the failure-with-message
	 * path.
	 */
	ProgressDialog progress;

	public RegistThread(Context context, String username, String passwdhash,
			String mobile, Handler handler, String nickname,
			ProgressDialog progressDialog) {
		this.username = username;
		this.passwdhash = passwdhash;
		this.mobile = mobile;
		this.handler = handler;
		this.context = context;
		this.nickname = nickname;
		this.progress = progressDialog;
	}

	public void run() {
		// The context must be an Activity, since it is cast both for the request and for the
		// toast.
		JSONObject json = HttpImpl.regist((Activity) context, username,
				passwdhash, mobile, nickname);
		if (json == null) {
			handler.sendEmptyMessage(0);
		} else {

			LogUtils.debug("Regist = " + json);
			User user = JsonToBean.JsonToUser(json);
			if (user != null) {
				String code = user.getCode();
				final String msg = user.getContent();
				// On success the user is logged in right away, so the caller needs no separate
				// login step.
				if (code.equals("1")) {
					// 注册成功 自动登录
					BookApp.setUser(user);
					CommonUtils.saveLoginStatus(context, user.getUid(),
							Constants.LoginType.def);
					handler.sendEmptyMessage(1);
				} else {
					if (!TextUtils.isEmpty(msg)) {
						// Posted to the handler's thread because closing the dialog and showing a
						// toast are UI work; msg is final so the Runnable can capture it.
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (progress != null && progress.isShowing()) {
									progress.cancel();
									// Clearing the field makes the check above skip the cancel if
									// this code runs again.
									progress = null;
								}
								ViewUtils.toastOnUI((Activity) context, msg,
										Toast.LENGTH_SHORT);
							}
						});

					} else {
						handler.sendEmptyMessage(0);
					}
				}
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}
}
