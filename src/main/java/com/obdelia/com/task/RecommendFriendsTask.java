/*
 * Fetches the list of online users and delivers them to a callback as UserCenterNewbean objects.
 * It extends AsyncTask directly, and doInBackground returns null when there is no network.
 * Otherwise it requests the list for userid and token with the public arguments and parses the
 * reply with parseRecommend. onPostExecute cancels any dialog held in pd and calls back only with
 * a non-null list. Parsing follows the contact-recommendation task but also maps the bonus, group,
 * author and badge flags.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.beans.UserCenterNewbean;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFriendsTask extends
		AsyncTask<Void, Void, ArrayList<UserCenterNewbean>> {
	private final Activity context;
	private ProgressDialog pd = null;
	DataCallBack<ArrayList<UserCenterNewbean>> mDataCallBack;
	private String userid;
	private String token;

	public RecommendFriendsTask(Activity context, String userid, String token,
			DataCallBack<ArrayList<UserCenterNewbean>> mDataCallBack) {
		super();
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.mDataCallBack = mDataCallBack;
	}

	/**
	 * 解析在线用户列表，code 不为 1 时返回 null
	 */
	private ArrayList<UserCenterNewbean> parseRecommend(String json) {
		// Returns null for empty input, a code other than "1" or invalid JSON. A "1" reply without
		// a usable userList yields an empty list, which still reaches the callback.
		ArrayList<UserCenterNewbean> items = null;
		if (TextUtils.isEmpty(json)) {
			return items;
		}

		items = new ArrayList<UserCenterNewbean>();
		try {

			JSONObject jsonsObject = new JSONObject(json);
			String code = jsonsObject.optString("code");
			if (code.equals("1")) {
				if (jsonsObject.has("userList")) {
					JSONArray userList = jsonsObject.optJSONArray("userList");
					if (userList != null) {
						for (int i = 0; i < userList.length(); i++) {
							UserCenterNewbean user = new UserCenterNewbean();
							JSONObject localJSONObject = userList
									.optJSONObject(i);
							String uid = localJSONObject.optString("userid");
							String logo = localJSONObject.optString("logo");
							String nickname = localJSONObject
									.optString("nickname");

							String sign = localJSONObject.optString("sign");
							long loginTime = localJSONObject
									.optLong("loginTime");
							String age = localJSONObject.optString("age");
							String sex = localJSONObject.optString("sex");
							// The is_bonus, is_group and is_author values are kept as strings and
							// stored through setHongbao, setGroup and setIdentity, so they pass
							// through without conversion.
							String isBonus = localJSONObject
									.optString("is_bonus");
							String group = localJSONObject
									.optString("is_group");
							String identity = localJSONObject
									.optString("is_author");

							// A loginTime of zero, which optLong also returns when the field is
							// absent, maps to the fixed placeholder label; any other value is
							// formatted by CommonUtils.getTime.
							String time = loginTime == 0 ? "很久以前" : CommonUtils
									.getTime(loginTime);
							user.setLoginTime(time);
							user.setGender(sex);
							user.setAge(age);
							user.setSign(sign);
							user.setUid(uid);
							user.setNickname(nickname);
							user.setLogoUrl(logo);
							user.setGroup(group);
							user.setHongbao(isBonus);
							user.setIdentity(identity);
							// Badge fields are read with optString, so a user without a badge gets
							// empty strings for is_badge and badgeLogo.
							user
									.setIs_badge(localJSONObject.optString("is_badge"));
							user.setBadgeLogo(localJSONObject.optString("badgeLogo"));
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
	protected ArrayList<UserCenterNewbean> doInBackground(Void... params) {
		ArrayList<UserCenterNewbean> items = null;
		if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			String ride_url = "http://app.novelreader.example/easemob-online_user" + "?userid=%s&token=%s";
			String url = String.format(ride_url, userid, token);
			url = url + CommonUtils.getPublicArgs(context);
			String json = HttpHelper.get(url, null);
			if (json != null) {
				items = parseRecommend(json);
			}
		}
		return items;
	}

	@Override
	protected void onPostExecute(ArrayList<UserCenterNewbean> result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// A null result is dropped, so a failed load produces no callback at all.
		if (result != null) {
			mDataCallBack.callBack(result);
		}
	}

}
