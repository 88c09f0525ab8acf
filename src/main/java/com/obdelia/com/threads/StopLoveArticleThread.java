/*
 * Sends the stop request on its own thread, from uid to id, with the signed-in user's token. It
 * always reports back through exactly one Message.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.R;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import org.json.JSONObject;

/**
 * 取消收藏帖子：what 666，obj 为返回码（"1" 成功）；联网失败时 what 333
 */
public class StopLoveArticleThread extends Thread {
	private Activity act;
	private Handler handler;
	private String uid;
	private String id;

	public StopLoveArticleThread(Activity act, Handler handler, String uid, String id) {
		this.act = act;
		this.handler = handler;
		this.uid = uid;
		this.id = id;
	}

	@Override
	public void run() {
		// The token comes from the current signed-in user, so a user must be signed in. The from
		// value is the uid passed in.
		String url = "http://app.novelreader.example/event-stop_report?&appid=3&token=" + BookApp.getUser_2().getToken()
				+ "&from=" + uid + "&to=" + id + CommonUtils.getPublicArgs(act);
		JSONObject result = HttpImpl.ParseJson(url, "gb2312");
		Message message = Message.obtain();
		if (result != null) {
			message.what = 666;
			// Any parsed reply is sent as 666 with its code, so a refusal also arrives as 666. The
			// receiver must check for "1".
			message.obj = result.optString("code");
		} else {
			message.what = 333;
			message.obj = act.getResources().getString(R.string.network_err);
		}
		handler.sendMessage(message);
	}
}
