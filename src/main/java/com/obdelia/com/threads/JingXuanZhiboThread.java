/*
 * Fetches one page of author posts on a worker thread, decodes the gb2312 JSON reply and maps each
 * entry of its list array to a DiscoverBean. The result goes back through the caller's Handler.
 * The constructor only stores the activity, handler, page and page size. All work happens in run,
 * which builds the URL, parses the items, reads the page count and then sends the result message.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the author post feed in the background. Success posts what 345 with the DiscoverBean list
 * in obj and the page count in arg1. A null or malformed response posts what 333 with the network
 * error text instead.
 */
public class JingXuanZhiboThread extends Thread {
	private Activity act;
	private Handler handler;
	private int page, size, pageCount, type;
	private String user;
	private ArrayList<DiscoverBean> list = new ArrayList<DiscoverBean>();

	public JingXuanZhiboThread(Activity act, Handler handler, int page, int size) {
		this.act = act;
		this.handler = handler;
		this.page = page;
		this.size = size;
	}

	@Override
	public void run() {
		// The activity is needed both for the shared query arguments appended here and for the
		// error string resource on failure.
		String url = "http://app.bookportal.example/posts-get_author_posts?"
				+ "page=" + page + "&pageSize=" + size
				+ "&appid=1" + CommonUtils.getPublicArgs(act);

		JSONObject obj = HttpImpl.ParseJson(url, "gb2312");
		if (obj != null) {
			try {
				String code = obj.getString("code");
				String page_count = obj.optString("page_count");
				// getJSONArray throws JSONException when list is missing or is not an array, which
				// lands in the catch and reports the network error even though code was read.
				JSONArray list_zhibo = obj.getJSONArray("list");
				for (int i = 0; i < list_zhibo.length(); i++) {
					JSONObject single_zhibo = list_zhibo.getJSONObject(i);
					DiscoverBean zhibo_bean = new DiscoverBean();
					zhibo_bean.setContent(single_zhibo.optString("text"));
					zhibo_bean.setDragCount(single_zhibo.optString("zancount"));
					zhibo_bean.setGender(single_zhibo.optString("sex"));
					zhibo_bean.setTime(single_zhibo.optString("time"));
					zhibo_bean.setUserlogo(single_zhibo.optString("logo"));
					zhibo_bean.setTitle(single_zhibo.optString("title"));
					zhibo_bean.setId(single_zhibo.optString("id"));
					zhibo_bean.setPostdId(single_zhibo.optString("postsId"));
					zhibo_bean.setUserid(single_zhibo.optString("userid"));
					zhibo_bean.setUsername(single_zhibo.optString("nickname"));
					zhibo_bean.setUsermark(single_zhibo.optString("v"));
					JSONArray image = single_zhibo.optJSONArray("image");
					if (image != null) {
						// Only the first three image URLs are kept. With five entries, indices 3
						// and 4 are dropped; with two entries, images[2] stays null.
						String[] images = new String[3];
						for (int j = 0; j < image.length() && j < images.length; j++) {
							images[j] = image.optString(j);
						}
						JSONArray small_images = single_zhibo
								.optJSONArray("small_image");
						// Once image exists the small-image array is always allocated, so a post
						// with images but no small_image gets three null slots instead of a null
						// array. Posts without image leave both image setters uncalled.
						String[] s_images = new String[3];
						if (small_images != null) {
							for (int k = 0; k < small_images.length() && k < s_images.length; k++) {
								s_images[k] = small_images.optString(k);
							}
						}
						zhibo_bean.setImage(images);
						zhibo_bean.setSmallImages(s_images);
					}
					list.add(zhibo_bean);
				}
				// pageCount stays 0 when page_count is missing or empty.
				if (!TextUtils.isEmpty(page_count))
					pageCount = Integer.parseInt(page_count);
				// Only code "1" delivers the parsed list: obj is this thread's own list and arg1
				// the parsed page count.
				if (code.equals("1")) {
					Message message = Message.obtain();
					message.what = 345;
					message.obj = list;
					message.arg1 = pageCount;
					handler.sendMessage(message);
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
