/*
 * Reports target id with the given type to the event-add_report endpoint on behalf of the current
 * user, then passes the result to a Handler. The token and uid come from BookApp.getUser_2(). Any
 * "code" value is forwarded with what 444, which leaves the handler to judge success. A null reply
 * or a missing code sends a fixed network error text with what 333.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportArticleThread extends Thread {
	private Activity act;
	private Handler handler;
	private String id, userid;
	private int type;

	public ReportArticleThread(Activity act, Handler handler, String userid,
			String id, int type) {
		this.act = act;
		this.handler = handler;
		this.id = id;
		this.userid = userid;
		this.type = type;
	}

	@Override
	public void run() {
		// BookApp.getUser_2() must return a user at this point; it is called twice, once for the
		// token and once for the uid, and the reply is decoded as gb2312.
		JSONObject json = HttpImpl.ParseJson(
				"http://api.example/event-add_report?&appid=1&token="
						+ BookApp.getUser_2().getToken() + "&from="
						+ BookApp.getUser_2().getUid() + "&to=" + id
						+ "&type=" + type + CommonUtils.getPublicArgs(act),
				"gb2312");
		if (json != null) {
			try {
				// getString throws JSONException when "code" is absent, which leads to the same
				// error message as a null reply.
				String code = json.getString("code");
				Message message = Message.obtain();
				message.what = 444;
				message.obj = code;
				handler.sendMessage(message);

			} catch (JSONException e) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = 333;
				message.obj = "网络连接异常，请检查后重试";
				handler.sendMessage(message);
			}
		} else {
			Message message = Message.obtain();
			message.what = 333;
			message.obj = "网络连接异常，请检查后重试";
			handler.sendMessage(message);
		}

		super.run();
	}
}
