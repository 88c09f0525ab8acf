/*
 * Publishes a post made of a title, text and one image file with its width and height through
 * HttpImpl.publishDiscover on a worker thread, then reports to a handler. Code "1" goes out as
 * what 444. Any other code sends the server's "msg" text. A null reply or a missing code sends the
 * network error string as what 333.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.R;
import com.obdelia.com.http.HttpImpl;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishDiscoverThread extends Thread{
	private Activity act;
	private Handler handler;
	private File file;
	private String title;
	private String text;
	private String uid;
	private int width;
	private int height;


	public PublishDiscoverThread(Activity act, Handler handler,String uid,String title,String text,File file,int width,int height ){
		this.act=act;
		this.handler=handler;
		this.title = title;
		this.file = file;
		this.text = text;
		this.uid = uid;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {

		JSONObject result =  HttpImpl.publishDiscover(act, uid, title, text,file, width, height);
		if (result!=null) {
			try {
				String code = result.getString("code");
				if ("1".equals(code)) {
					Message message = Message.obtain();
					message.what = 444;
					message.obj = code;
					handler.sendMessage(message);
				}else {
					String msg = result.optString("msg");
					Message message  = Message.obtain();
					// This message keeps the default what of 0, so the handler recognises a
					// rejection by what 0 with the msg text as obj; optString gives "" when msg is
					// absent.
					message.obj = msg;
					handler.sendMessage(message);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = 333;
				message.obj = act.getResources().getString(R.string.network_err);
				handler.sendMessage(message);
			}
		} else {
			Message message = Message.obtain();
			message.what = 333;
			message.obj=act.getResources().getString(R.string.network_err);
			handler.sendMessage(message);

		}
		super.run();
	}

}
