/*
 * Requests a follow list for toUserid on the server, chosen by myfans: "1" for the users toUserid
 * follows, anything else for the users following toUserid. The raw JSON string, or null when there
 * is no network or the request failed, is passed unparsed to mDataCallBack on the UI thread.
 * parseMyfans shows how such a reply maps onto User objects: fields are copied per list entry and
 * the login time is formatted through CommonUtils.getTime.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.beans.User;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsListTask extends AsyncTask<Void, Void, String> {
	/**
	 * Must be non-null; it receives either the raw response body or null.
	 */
	DataCallBack<String> mDataCallBack;
	private ProgressDialog pd = null;
	private final Activity context;
	private String userid;
	private String token;
	private String toUserid;
	private String myfans;

	public NewFriendsListTask(final Activity context, String userid,
			String token, String toUserid, String myfans,
			DataCallBack<String> datacallback) {
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.toUserid = toUserid;
		this.myfans = myfans;
		this.mDataCallBack = datacallback;

	}

	/***
	 * 我的粉丝列表
	 * 
	 * @param result
	 */
	private ArrayList<User> parseMyfans(final String result) {
		// Returns null for an empty reply or a code other than "1", and an empty list when there
		// is no "list" key. On a JSONException it returns the users added before the error.
		ArrayList<User> uList;
		JSONObject jsonObject;
		if (TextUtils.isEmpty(result)) {
			return null;
		} else {
			uList = new ArrayList<User>();
			try {
				jsonObject = new JSONObject(result);
				String code = jsonObject.optString("code");

				if (!code.equals("1")) {
					return null;
				} else {
					if (jsonObject.has("list")) {
						JSONArray userArray = jsonObject
								.optJSONArray("list");

						Log.d("json:", userArray.toString());
						User u = null;
						if (userArray != null) {
							for (int i = 0; i < userArray.length(); i++) {
								u = new User();
								JSONObject userJson = userArray
										.optJSONObject(i);
								String userid = userJson.optString("userid");
								String logo = userJson.optString("logo");
								String nickname = userJson.optString("nickname");
								String time = userJson.optString("loginTime");
								String sex = userJson.optString("sex");
								String age = userJson.optString("age");
								// The follow flag is read from the key "is_fens" and stored as an
								// int; optInt gives 0 when the key is missing.
								int is_fans = userJson.optInt("is_fens");
								String sign = userJson.optString("sign");
								String isGroup = userJson.optString("is_group");
								String isAuthor = userJson.optString("is_author");
								String isBonus = userJson.optString("is_bonus");
								u.setUid(userid);
								u.setNickname(nickname);
								u.setLogo(logo);
								u.setIs_fans(is_fans);
								u.setSignature(sign);
								u.setAge(age);
								u.setSex(sex);
								// loginTime is parsed with Long.parseLong. A missing value ("") or
								// a non-numeric value throws NumberFormatException, which the
								// JSONException handler below does not catch.
								u.setTime(CommonUtils.getTime(Long
										.parseLong(time)));
								u.setHasGroup(isGroup);
								u.setIdentity(isAuthor);
								u.setSendHongbao(isBonus);
								uList.add(u);
							}
						}

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return uList;
	}

	@Override
	protected String doInBackground(Void... params) {
		// With no network the request is skipped and the callback later receives null.
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			return null;
		} else {
			String result = null;
			String url = null;
			// Writing "1".equals(myfans) keeps a null myfans from throwing; null selects the
			// followers list.
			if ("1".equals(myfans)) {// 我关注的
				url = String.format("http://app.novel-site.example/user-get_followed_list?userid=%s&token=%s&touserid=%s", userid, token, toUserid);
			} else {
				// 关注我的
				url = String.format("http://app.novel-site.example/user-get_followed_me_list?userid=%s&token=%s&touserid=%s", userid, token, toUserid);
			}

			url += CommonUtils.getPublicArgs(context);
			result = HttpHelper.get(url, null);
			if (result == null) {
				return null;
			}
			return result;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// Called with null on failure as well, so the callback must handle a null string.
		mDataCallBack.callBack(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
