/*
 * Fetches the hot search words on its own thread and always sends exactly one Message to the
 * handler.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.R;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索热词：成功时 what 444，obj 为热词列表；联网失败时 what 333，obj 为提示文字
 */
public class HotKeyWordsThread extends Thread {
	private Activity act;
	private Handler handler;

	public HotKeyWordsThread(Activity act, Handler handler) {
		this.act = act;
		this.handler = handler;
	}

	@Override
	public void run() {
		JSONObject json = HttpImpl.ParseJson("http://api.bookshelf.example/Search-hot_words?"
				+ CommonUtils.getPublicArgs(act), "gb2312");
		Message message = Message.obtain();
		// Any parsed reply counts as success. A reply without a list array sends an empty list
		// rather than an error.
		if (json != null) {
			ArrayList<String> words = new ArrayList<String>();
			JSONArray array = json.optJSONArray("list");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// Each array entry is read with optString and kept in server order.
					words.add(array.optString(i));
				}
			}
			message.what = 444;
			message.obj = words;
		} else {
			message.what = 333;
			// The failure text comes from the app's resources, which is why the activity is needed
			// here.
			message.obj = act.getResources().getString(R.string.network_err);
		}
		handler.sendMessage(message);
	}
}
