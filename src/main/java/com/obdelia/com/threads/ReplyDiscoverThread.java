/*
 * Posts a reply to a topic and reports back through a Handler; the reply can carry an image file
 * with its width and height. A result code of "1" is sent with what 555. Any other code sends the
 * server's msg with what left at 0. A null reply sends the network_err string with what 333.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.R;
import com.obdelia.com.http.HttpImpl;

import java.io.File;

import org.json.JSONObject;

/**
 * 发表对话题的回复
 */
public class ReplyDiscoverThread extends Thread {
	private Activity act;
	private Handler handler;

	private String uid, text, id;
	private int width, height;
	private String touserid;
	private File file;

	public ReplyDiscoverThread(Activity act, Handler handler, String uid,
			String text, String id, File file, int width, int height,
			String touserid) {
		this.act = act;
		this.handler = handler;
		this.uid = uid;
		this.id = id;
		this.file = file;
		this.text = text;
		this.width = width;
		this.height = height;
		this.touserid = touserid;
	}

	@Override
	public void run() {
		JSONObject json = HttpImpl.rePlyDiscover(act, uid, text, id, file,
				width, height, touserid);
		if (json != null) {
			String code = json.optString("code");
			if ("1".equals(code)) {
				Message message = Message.obtain();
				message.what = 555;
				message.obj = code;
				handler.sendMessage(message);

			} else {
				String msg = json.optString("msg");
				Message message = Message.obtain();
				// what is never set here, so it stays at Message.obtain's default of 0, and the
				// handler must read obj as the server's failure text.
				message.obj = msg;
				handler.sendMessage(message);
			}
		} else {
			Message message = Message.obtain();
			message.what = 333;
			message.obj = act.getResources().getString(R.string.network_err);
			handler.sendMessage(message);
		}
		// super.run does nothing because this thread was built without a Runnable target.
		super.run();
	}
}
