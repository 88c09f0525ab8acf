package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;

import com.obdelia.com.beans.UserCenterNewbean;
import com.obdelia.com.http.HttpImpl;

/**
 * Fetches the user's account info (balances, logo, profile) on a background thread: what 1 when
 * {@link #userinfo} is filled, what 0 when it could not be fetched.
 */
public class SyncUserInfoThread extends Thread {
	public UserCenterNewbean userinfo;
	private Activity act;
	private Handler handler;
	private String uid;
	private String token;

	public SyncUserInfoThread(Activity act, Handler handler, String uid, String token) {
		this.act = act;
		this.handler = handler;
		this.uid = uid;
		this.token = token;
	}

	@Override
	public void run() {
		userinfo = HttpImpl.syncUserInfoNew(act, uid, token);
		handler.sendEmptyMessage(userinfo == null ? 0 : 1);
	}
}
