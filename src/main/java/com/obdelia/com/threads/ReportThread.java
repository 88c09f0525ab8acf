/*
 * Sends a report from fromId about toId to the event-add_report endpoint with type fixed at 1, and
 * passes the outcome to a Handler. Both ids come from the caller and no token is sent. The code is
 * delivered with what 555. A null reply and a missing code both send what 333 with the same fixed
 * error text.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报任务
 */
public class ReportThread extends Thread {
	private Handler handler;
	private Activity act;
	private String fromId;
	private String toId;

	public ReportThread(Activity act, String fromId, String toId,
			Handler handler) {
		this.fromId = fromId;
		this.toId = toId;
		this.act = act;
		this.handler = handler;
	}

	@Override
	public void run() {
		JSONObject json = HttpImpl.ParseJson(
				"http://api.example/event-add_report?" + "from=" + fromId
						+ "&" + "to=" + toId + "&type=1&appid=1"
						+ CommonUtils.getPublicArgs(act), "gb2312");
		if (json != null) {
			try {

				// Any code value, including failure codes, is forwarded as is; the handler decides
				// what it means.
				String code = json.getString("code");
				Message message = Message.obtain();
				message.what = 555;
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
	}
}
