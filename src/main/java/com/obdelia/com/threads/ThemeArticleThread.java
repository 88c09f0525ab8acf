/*
 * Fetches one page of a post's reply floors off the main thread, maps each JSON item onto a
 * DiscoverBean and reports once to the caller's handler. The failure path and the success path
 * each send exactly one message, so the handler hears back either way.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdelia.com.R;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题帖的回复楼层，一页一页取。type：1 全部正序，2 全部倒序，4 只看楼主正序，5 只看楼主倒序。
 * 返回 what 888，arg1 为总页数，obj 为本页楼层；联网失败时 what 333
 */
public class ThemeArticleThread extends Thread {
	private Activity act;
	private Handler handler;
	private String postId;
	private int page;
	private int size;
	private int type;
	private String userid;

	public ThemeArticleThread(Activity act, Handler handler, String postId, int page, int size, int type, String userid) {
		this.act = act;
		this.handler = handler;
		this.postId = postId;
		this.page = page;
		this.size = size;
		this.type = type;
		this.userid = userid;
	}

	@Override
	public void run() {
		// getPublicArgs begins with "&", so it is appended after the last own parameter of a URL
		// that already has "?".
		String url = "http://api.novelapp.example/posts-invitation_replay_list?page=" + page + "&pageSize=" + size
				+ "&appid=1&id=" + postId + "&type=" + type + "&user=" + userid + CommonUtils.getPublicArgs(act);
		JSONObject json = HttpImpl.ParseJson(url, "gb2312");
		Message message = Message.obtain();
		if (json == null) {
			message.what = 333;
			message.obj = act.getResources().getString(R.string.network_err);
			handler.sendMessage(message);
			return;
		}
		ArrayList<DiscoverBean> list = new ArrayList<DiscoverBean>();
		JSONArray array = json.optJSONArray("list");
		// A missing list still ends in a 888 message, carrying an empty page.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			DiscoverBean bean = new DiscoverBean();
			bean.setContent(item.optString("text"));
			bean.setGender(item.optString("sex"));
			// The server time is in seconds; getTime turns it into relative text such as 5分钟前, and
			// an empty time leaves the bean's time unset.
			if (!TextUtils.isEmpty(item.optString("time"))) {
				bean.setTime(CommonUtils.getTime(Long.parseLong(item.optString("time"))));
			}
			bean.setUserlogo(item.optString("logo"));
			bean.setTitle(item.optString("title"));
			bean.setId(item.optString("id"));
			bean.setUserid(item.optString("userid"));
			bean.setUsername(item.optString("nickname"));
			bean.setMainImage(item.optString("image"));
			bean.setSmallImage(item.optString("small_image"));
			bean.setPostdId(item.optString("postsId"));
			bean.setOrderNum(item.optString("orderNum"));
			bean.setUsermark(item.optString("v"));
			bean.setDragCount(item.optString("zanCount"));
			bean.setRepCount(item.optString("repCount"));
			// Only the string "1" marks a reply as the host's; any other value, including an
			// absent one, gives false.
			bean.setHost("1".equals(item.optString("host")));
			list.add(bean);
		}
		message.what = 888;
		// optInt yields 0 when page_count is absent.
		message.arg1 = json.optInt("page_count");
		message.obj = list;
		handler.sendMessage(message);
	}
}
