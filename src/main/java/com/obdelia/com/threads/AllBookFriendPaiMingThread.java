/*
 * Fetches one page of the user ranking list on a worker thread, decodes the reply as gb2312 and
 * turns each entry into a BookFriendBean. When the reply's code is "1", it sends message 666 with
 * the bean list and, in arg1, the page count. A null reply or any JSON error sends 333 with the
 * network error text.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.R;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllBookFriendPaiMingThread extends Thread {
	private int page;
	private int size;
	private int type;
	private Activity act;
	private Handler handler;
	private ArrayList<BookFriendBean> list = new ArrayList<BookFriendBean>();
	private ArrayList<BookFriendBean> list2 = new ArrayList<BookFriendBean>();
	private String articleId;

	public AllBookFriendPaiMingThread(Activity act, Handler handler, int page,
			int size) {
		super();
		this.act = act;
		this.handler = handler;
		this.page = page;
		this.size = size;
	}

	@Override
	public void run() {
		JSONObject jsonObj = HttpImpl
				.ParseJson(
						"http://app.bookclub.example/user-top_list_new?&page=" + page + "&pageSize=" + size
								+ CommonUtils.getPublicArgs(act), "gb2312");

		if (jsonObj != null) {
			try {
				String code = jsonObj.getString("code");
				JSONArray jsonArr = jsonObj.getJSONArray("list");
				String page_count = jsonObj.getString("page_count");
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonobj1 = jsonArr.getJSONObject(i);
					BookFriendBean bean = new BookFriendBean();
					// getString throws when a key is missing, so one incomplete entry turns the
					// whole page into a 333 error; the optional fields v and sex become empty
					// strings instead.
					bean.setLogo(jsonobj1.getString("logo"));
					bean.setSupportCount(jsonobj1.getString("zan_num"));
					bean.setUserId(jsonobj1.getString("userid"));
					bean.setUsername(jsonobj1.getString("nickname"));
					bean.setUsermark(jsonobj1.optString("v"));
					bean.setSex(jsonobj1.optString("sex"));
					list.add(bean);
				}
				// Beans are built before the code is checked; with any other code, no message is
				// sent at all.
				if (code.equals("1")) {
					Message msg = Message.obtain();
					msg.what = 666;
					msg.obj = list;
					msg.arg1 = Integer.parseInt(page_count);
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
		super.run();
	}
}
