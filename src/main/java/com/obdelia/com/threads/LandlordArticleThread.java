/*
 * Fetches a single post by id on a worker thread, decodes the gb2312 JSON reply and turns each
 * entry of its list array into a DiscoverBean carrying text, author, counters, image strings,
 * group data and activity apply state. Plain fields are copied with optString, so absent keys
 * become empty strings. Optional fields pass a has-and-non-empty check, so their setters run only
 * when the server sent something. Image arrays are flattened into one ampersand-joined string, and
 * the apply list is parsed with Gson. The filled list goes back to the caller's Handler.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdelia.base.util.LogUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.beans.GroupActivitiesApplyUserBean;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求我们的楼主贴信息
 */
public class LandlordArticleThread extends Thread {
	private Activity act;
	private Handler handler;
	private String id, dynamicId;
	private ArrayList<DiscoverBean> list = new ArrayList<DiscoverBean>();

	public LandlordArticleThread(Activity act, Handler handler, String id, String dynamicId) {
		this.act = act;
		this.handler = handler;
		this.id = id;
		this.dynamicId = dynamicId;
	}

	/**
	 * Loads the main post for id. Code "1" posts what 999 with the list in obj. A null or malformed
	 * response posts what 333 with the network error text.
	 */
	@Override
	public void run() {
		String url = "http://app.bookportal.example/posts-get?id=" + id + "&appid=1"
				+ CommonUtils.getPublicArgs(act);
		LogUtils.debug("LOUZHUTIE="+url);
		JSONObject obj = HttpImpl.ParseJson(url, "gb2312");
		if (obj != null) {
			try {
				String code = obj.getString("code");
				JSONArray list_Landlord = obj.getJSONArray("list");
				for (int i = 0; i < list_Landlord.length(); i++) {
					JSONObject Landlord_all = list_Landlord.getJSONObject(i);
					DiscoverBean Landlord_BEAN = new DiscoverBean();
					Landlord_BEAN.setContent(Landlord_all.optString("text"));
					Landlord_BEAN.setGender(Landlord_all.optString("sex"));
					// time arrives as a number string; it is parsed to long and formatted by
					// CommonUtils.getTime. It is left unset when empty, so parseLong is never
					// given an empty string.
					if (!TextUtils.isEmpty(Landlord_all.optString("time"))) {
						Landlord_BEAN.setTime(CommonUtils.getTime(Long
								.parseLong(Landlord_all.optString("time"))));
					}
					Landlord_BEAN.setUserlogo(Landlord_all.optString("logo"));
					Landlord_BEAN.setTitle(Landlord_all.optString("title"));
					Landlord_BEAN.setLoveCount(Landlord_all
							.optString("islovecount"));
					Landlord_BEAN.setDragCount(Landlord_all
							.optString("zancount"));
					Landlord_BEAN.setId(Landlord_all.optString("id"));
					Landlord_BEAN.setPostdId(Landlord_all.optString("postsId"));
					Landlord_BEAN.setUserid(Landlord_all.optString("userid"));
					Landlord_BEAN.setUsername(Landlord_all
							.optString("nickname"));
					Landlord_BEAN.setMainImage(Landlord_all.optString("image"));
					String islove = Landlord_all.optString("islove");

					// getString on an existing key returns its text form, so for arrays and
					// objects the emptiness check only filters an empty string value; an empty
					// array still passes as "[]".
					if (Landlord_all.has("is_images") && !TextUtils.isEmpty(Landlord_all.getString("is_images"))) {
						Landlord_BEAN.setIsImages(Landlord_all.getString("is_images"));
					}
					if (Landlord_all.has("new_image") && !TextUtils.isEmpty(Landlord_all.getString("new_image"))) {
						JSONArray array = Landlord_all.getJSONArray("new_image");
						StringBuilder stringBuilder = new StringBuilder();
						// Joins entries with & and strips the trailing one, so ["a.jpg","b.jpg"]
						// gives "a.jpg&b.jpg". An empty array leaves the builder empty, so no
						// image string is set.
						for (int j = 0; j < array.length(); j++) {
							stringBuilder.append(array.get(j)).append("&");
						}
						if (stringBuilder.length() > 0) {
							Landlord_BEAN.setNewImages(stringBuilder.substring(0, stringBuilder.length() - 1));
						}
					}
					if (Landlord_all.has("new_small_image") && !TextUtils.isEmpty(Landlord_all.getString("new_small_image"))) {
						JSONArray array = Landlord_all.getJSONArray("new_small_image");
						StringBuilder stringBuilder = new StringBuilder();
						for (int j = 0; j < array.length(); j++) {
							stringBuilder.append(array.get(j)).append("&");
						}
						if (stringBuilder.length() > 0) {
							Landlord_BEAN.setNewSmallImages(stringBuilder.substring(0, stringBuilder.length() - 1));
						}
					}
					if (Landlord_all.has("small_image") && !TextUtils.isEmpty(Landlord_all.getString("small_image"))) {
						Landlord_BEAN.setSmallImage(Landlord_all.getString("small_image"));
					}
					// Any islove value other than "1" or "0", including a missing key, leaves the
					// love flag as the bean already had it.
					if ("1".equals(islove)) {
						Landlord_BEAN.setLove(true);
					} else if ("0".equals(islove)) {
						Landlord_BEAN.setLove(false);
					}
					if (Landlord_all.has("group") && !TextUtils.isEmpty(Landlord_all.getString("group"))) {
						// getJSONObject throws JSONException if group is a non-empty string or an
						// array rather than an object. That aborts the whole list and reports the
						// network error.
						JSONObject object = Landlord_all.getJSONObject("group");
						if (object.has("group_id") && !TextUtils.isEmpty(object.getString("group_id"))) {
							Landlord_BEAN.setGroup_id(object.getString("group_id"));
						}
						if (object.has("groupID") && !TextUtils.isEmpty(object.getString("groupID"))) {
							Landlord_BEAN.setGroupID(object.getString("groupID"));
						}
						if (object.has("groupname") && !TextUtils.isEmpty(object.getString("groupname"))) {
							Landlord_BEAN.setGroupname(object.getString("groupname"));
						}
					}
					if (Landlord_all.has("applyList") && !TextUtils.isEmpty(Landlord_all.getString("applyList"))) {
						// The anonymous TypeToken subclass keeps the generic element type, so Gson
						// builds GroupActivitiesApplyUserBean items instead of maps.
						Type type = new TypeToken<List<GroupActivitiesApplyUserBean>>(){}.getType();
						ArrayList<GroupActivitiesApplyUserBean> applyUsers =
								new Gson().fromJson(Landlord_all.getString("applyList"), type);
						Landlord_BEAN.setApplies(applyUsers);
					}
					if (Landlord_all.has("applyType") && !TextUtils.isEmpty(Landlord_all.getString("applyType"))) {
						Landlord_BEAN.setApplyType(Landlord_all.getString("applyType"));
					}
					if (Landlord_all.has("groupUserType") && !TextUtils.isEmpty(Landlord_all.getString("groupUserType"))) {
						Landlord_BEAN.setGroupUserType(Landlord_all.getString("groupUserType"));
					}
					if (Landlord_all.has("userApplyType") && !TextUtils.isEmpty(Landlord_all.getString("userApplyType"))) {
						Landlord_BEAN.setUserApplyType(Landlord_all.getString("userApplyType"));
					}
					if (Landlord_all.has("activityType") && !TextUtils.isEmpty(Landlord_all.getString("activityType"))) {
						Landlord_BEAN.setActivityType(Landlord_all.getString("activityType"));
					}
					list.add(Landlord_BEAN);
				}
				// The list is filled before code is checked, so items are parsed for any code but
				// delivered only when code is "1".
				if (code.equals("1")) {
					Message message = Message.obtain();
					message.what = 999;
					message.obj = list;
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
