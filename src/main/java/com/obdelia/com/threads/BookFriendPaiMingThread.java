/*
 * Loads a ranked list of users for one article on a worker thread and posts it to the handler.
 * Type 1 requests the top list and sends what 666. Type 2 requests one page of size entries and
 * sends what 777 with the page count in arg1, and any other type does nothing. A null response
 * sends what 333 with the network error string, and a code other than "1" sends no message at all.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.R;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookFriendPaiMingThread extends Thread {
	private Activity act;
	private String articleId;
	private Handler handler;
	private int type;
	private int size;
	private int page;
	/**
	 * This list instance itself is sent as msg.obj, so the receiver shares it with this thread.
	 */
	private ArrayList<BookFriendBean> list = new ArrayList<BookFriendBean>();

	public BookFriendPaiMingThread(Activity act, String articleId,
			Handler handler, int type, int page, int size) {
		super();
		this.act = act;
		this.articleId = articleId;
		this.handler = handler;
		this.type = type;
		this.page = page;
		this.size = size;
	}

	@Override
	public void run() {
		Util.md5(articleId + "tokentoken");
		if (type == 1) {
			// The response is decoded as gb2312, and the string from CommonUtils.getPublicArgs is
			// appended to the query.
			JSONObject json = HttpImpl.ParseJson(
					"http://app.novelsite.example/book-user_top_by_up?articleid=" + articleId
					+ CommonUtils.getPublicArgs(act), "gb2312");
			if (json != null) {
				try {
					// A missing "code" or "list" throws JSONException, which is reported as what
					// 333 like a null response.
					String code = json.getString("code");
					JSONArray jsonArray = json.getJSONArray("list");

					JSONObject bookobj;
					// Items are parsed before the code is checked, so a bad item turns the whole
					// response into what 333 even when the code is not "1".
					for (int i = 0; i < jsonArray.length(); i++) {
						bookobj = jsonArray.getJSONObject(i);

						BookFriendBean bean = new BookFriendBean();
						bean.setLogo(bookobj.getString("logo"));
						bean.setSupportCount(bookobj.getString("zan_num"));
						bean.setUserId(bookobj.getString("userid"));
						bean.setUsername(bookobj.getString("nickname"));
						// optString returns an empty string when v is missing, so usermark is
						// optional, while logo, zan_num, userid and nickname are required.
						bean.setUsermark(bookobj.optString("v"));
						this.list.add(bean);
					}

					if (code.equals("1")) {
						Message msg = Message.obtain();
						msg.what = 666;
						msg.obj = this.list;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = 333;
					msg.obj = act.getResources().getString(R.string.network_err);
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 333;
				msg.obj = act.getResources()
						.getString(R.string.network_err);
				handler.sendMessage(msg);
			}
		} else if (type == 2) {
			JSONObject json = HttpImpl.ParseJson(
					"http://app.novelsite.example/book-user_top_list?articleid="
							+ articleId + "&page=" + page + "&pageSize="
							+ size + CommonUtils.getPublicArgs(act), "gb2312");
			if (json != null) {
				try {
					String code = json.getString("code");
					JSONArray jsonArray = json.getJSONArray("list");
					// page_count arrives as a string. A non-numeric value throws
					// NumberFormatException, which the JSONException handler below does not catch.
					int pageCount = Integer.parseInt(json
							.getString("page_count"));
					JSONObject bookobj;
					for (int i = 0; i < jsonArray.length(); i++) {
						bookobj = jsonArray.getJSONObject(i);

						BookFriendBean bean = new BookFriendBean();
						bean.setLogo(bookobj.getString("logo"));
						bean.setUserId(bookobj.getString("userid"));
						// In this branch sex is required and zan_num is optional, the reverse of
						// the type 1 branch.
						bean.setSex(bookobj.getString("sex"));
						bean.setSupportCount(bookobj.optString("zan_num"));
						bean.setUsername(bookobj.getString("nickname"));
						bean.setUsermark(bookobj.optString("v"));
						this.list.add(bean);
					}

					if (code.equals("1")) {
						Message msg = Message.obtain();
						msg.what = 777;
						msg.obj = this.list;
						// For example, a page_count of "5" reaches the receiver as arg1 = 5.
						msg.arg1 = pageCount;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = 333;
					msg.obj = act.getResources().getString(R.string.network_err);
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 333;
				msg.obj = act.getResources().getString(R.string.network_err);
				handler.sendMessage(msg);
			}
		}
		super.run();
	}
}
