/*
 * Fetches recommended users for the contact list and hands them to a callback as User objects. It
 * extends AsyncTask directly. doInBackground checks connectivity, requests the list for userid and
 * token with the public arguments appended, and parses the reply with parseRecommend.
 * onPostExecute delivers only a non-null list, so no network, a failed request, a code other than
 * "1" or malformed JSON leave the callback uncalled.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.beans.User;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendContactlistTask extends
		AsyncTask<Void, Void, ArrayList<User>> {
	private final Activity context;
	private ProgressDialog pd = null;
	DataCallBack<ArrayList<User>> mDataCallBack;
	private String userid;
	private String token;

	public RecommendContactlistTask(Activity context, String userid,
			String token, DataCallBack<ArrayList<User>> mDataCallBack) {
		super();
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.mDataCallBack = mDataCallBack;
	}

	/**
	 * 解析推荐用户列表，code 不为 1 时返回 null
	 */
	private ArrayList<User> parseRecommend(String json) {
		// Returns null for empty input, a code other than "1" or a JSONException. Returns an empty
		// list when code is "1" but userList is absent or not an array.
		ArrayList<User> items = null;
		if (TextUtils.isEmpty(json)) {
			return items;
		}

		items = new ArrayList<User>();
		try {

			JSONObject jsonsObject = new JSONObject(json);
			String code = jsonsObject.optString("code");
			if (code.equals("1")) {
				if (jsonsObject.has("userList")) {
					JSONArray userList = jsonsObject.optJSONArray("userList");
					if (userList != null) {
						for (int i = 0; i < userList.length(); i++) {
							User user = new User();
							JSONObject localJSONObject = userList
									.optJSONObject(i);
							String uid = localJSONObject.optString("userid");
							String logo = localJSONObject.optString("logo");
							String nickname = localJSONObject
									.optString("nickname");
							String recInfo = localJSONObject
									.optString("recInfo");
							String sign = localJSONObject.optString("sign");
							long loginTime = localJSONObject
									.optLong("loginTime");
							String age = localJSONObject.optString("age");
							String sex = localJSONObject.optString("sex");
							// A loginTime of 0, which optLong also returns when the field is
							// missing, becomes a fixed placeholder label instead of being
							// formatted by CommonUtils.getTime.
							String time = loginTime == 0 ? "很久以前"
									: CommonUtils.getTime(loginTime);
							user.setTime(time);
							user.setSex(sex);
							user.setAge(age);
							user.setSignature(sign);
							user.setUid(uid);
							user.setNickname(nickname);
							user.setLogo(logo);
							user.setRecInfo(recInfo);
							// is_fans is read with optInt, so a missing or non-numeric value
							// becomes 0.
							user.setIs_fans(localJSONObject.optInt("is_fans"));
							items.add(user);
						}
					}
				}
			} else {
				items = null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			items = null;
		}

		return items;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<User> doInBackground(Void... params) {
		ArrayList<User> items = null;
		if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			String url = "http://app.novelreader.example/easemob-user_rec?userid=%s&token=%s";
			url = String.format(url, userid, token);
			url = url + CommonUtils.getPublicArgs(context);
			LogUtils.debug("RECOMMEND_URL userid=" + userid);
			String json = HttpHelper.get(url, null);
			// When HttpHelper.get returns null, parsing is skipped and items stays null.
			if (json != null) {
				items = parseRecommend(json);
			}
		}
		return items;
	}

	@Override
	protected void onPostExecute(ArrayList<User> result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		if (result != null) {
			mDataCallBack.callBack(result);
		}
	}

}
