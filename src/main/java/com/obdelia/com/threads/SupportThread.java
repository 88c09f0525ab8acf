/*
 * Sends the like on its own thread and reports the outcome to no one. The only trace of success is
 * the preference value.
 */
package com.obdelia.com.threads;

import android.app.Activity;

import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;

import org.json.JSONObject;

/**
 * 给书评点赞。成功后把新的赞数记在 "supportTotalCount" + pid 下，书评列表从那里读。
 */
public class SupportThread extends Thread {
	private Activity act;
	private String uid, token;
	private int tid, pid, newCount;

	public SupportThread(Activity act, String uid, String token, int tid, int pid, int newCount) {
		this.act = act;
		this.uid = uid;
		this.token = token;
		this.tid = tid;
		this.pid = pid;
		this.newCount = newCount;
	}

	@Override
	public void run() {
		JSONObject json = HttpImpl.ParseJson("http://api.bookshelf.example/book-shuping_support?userid=" + uid
				+ "&token=" + token + "&tid=" + tid + "&pid=" + pid + CommonUtils.getPublicArgs(act), "gb2312");
		// Stored only on code "1". tid is sent, but the key uses pid alone with no separator; for
		// example, pid 42 with newCount 7 stores "7" under supportTotalCount42.
		if (json != null && "1".equals(json.optString("code"))) {
			MySharedPreferences.getMySharedPreferences(act).setValue("supportTotalCount" + pid, newCount + "");
		}
	}
}
