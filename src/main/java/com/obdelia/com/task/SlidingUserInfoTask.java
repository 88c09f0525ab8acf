/*
 * Loads the user profile for the sliding menu and hands it to a callback. doInBackground reads
 * from the network when connected and from a copy cached under the "sliding_info" preference key
 * otherwise. It also falls back to the cache when the request returns null. parseUserInfo turns a
 * JSON body into a UserCenterNewbean. A fresh response is cached only after it parses into a bean.
 * onPostExecute calls back only with a non-null bean, so a failure produces no callback.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.beans.UserCenterNewbean;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SlidingUserInfoTask extends AsyncTask<Void, Void, UserCenterNewbean> {
	private final Activity context;
	private String userid;
	private String token;
	DataCallBack<UserCenterNewbean> mDataCallBack;
	public SlidingUserInfoTask(Activity context,String userid,String token,DataCallBack<UserCenterNewbean> mDataCallBack)
	{
		this.context=context;
		this.userid=userid;
		this.token=token;
		this.mDataCallBack=mDataCallBack;
	}

	/**
	 * Returns null for empty input, a code other than "1", or malformed JSON. Otherwise every
	 * field is filled via optString, which gives "" for a missing key, so absent fields become
	 * empty strings rather than null.
	 */
	private UserCenterNewbean parseUserInfo(String result){
		UserCenterNewbean mNewbean=null;
		if(!TextUtils.isEmpty(result))
		{
			mNewbean=new UserCenterNewbean();
			try {
				JSONObject mJSONObject=new JSONObject(result);
				String code=  mJSONObject.optString("code");
				// optString returns "" when code is absent, so this comparison cannot throw and an
				// absent code takes the else branch.
				if(code.equals("1")){

					String nickname= mJSONObject.optString("nickname");
					String logoUrl= mJSONObject.optString("logo");
					String sign= mJSONObject.optString("sign");
					// remain2_num is stored as the shuquan count and remain_num as the yuedubi
					// count.
					String shuquan_count= mJSONObject.optString("remain2_num");
					String yuedubi_count= mJSONObject.optString("remain_num");
					String charm_num= mJSONObject.optString("charm_num");

					String pub_num= mJSONObject.optString("pub_num");//评论
					String fans_num= mJSONObject.optString("fans_num");//粉丝
					String attention_num= mJSONObject.optString("attention_num");//关注
					String level_num= mJSONObject.optString("level_num");
					String age= mJSONObject.optString("age");
					String sex=mJSONObject.optString("sex");
					String is_group=mJSONObject.optString("is_group");
					String is_bonus=mJSONObject.optString("is_bonus");
					String is_author=mJSONObject.optString("is_author");
					String username = mJSONObject.optString("username");

					mNewbean.setNickname(nickname);
					mNewbean.setLogoUrl(logoUrl);
					mNewbean.setSign(sign);
					mNewbean.setShuquan_count(shuquan_count);
					mNewbean.setYuedubi_count(yuedubi_count);
					mNewbean.setCharm_num(charm_num);
					mNewbean.setPub_num(pub_num);
					mNewbean.setFans_num(fans_num);
					mNewbean.setAttention_num(attention_num);
					mNewbean.setLevel_num(level_num);
					mNewbean.setAge(age);
					// sex is stored through setGender, and is_group, is_bonus and is_author
					// through setGroup, setHongbao and setIdentity.
					mNewbean.setGender(sex);
					mNewbean.setGroup(is_group);
					mNewbean.setHongbao(is_bonus);
					mNewbean.setIdentity(is_author);
					mNewbean.setUsername(username);
				}
				else{
					// a response without success code yields no user info
					mNewbean=null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mNewbean=null;
			}

		}

		return  mNewbean;
	}
	@Override
	protected UserCenterNewbean doInBackground(Void... params) {
		UserCenterNewbean mNewbean = null;
		// When offline, only the cache is used and no request is made. With no cached value the
		// result is null.
		if(NetType.TYPE_NONE.equals(NetUtils.checkNet())){
			String result=MySharedPreferences.getMySharedPreferences(context).getValue("sliding_info", null);
			if (!TextUtils.isEmpty(result)){
				mNewbean=parseUserInfo(result);
			}
		}
		else{
			// userid and token go into the query as given, without URL encoding.
			String url=String.format("http://app.reading-service.example/user-slide_info?userid=%s&token=%s", userid,token)+CommonUtils.getPublicArgs(context);
			String result=HttpHelper.get(url, null);
			// Only a null body triggers the cache fallback. A body whose code is not "1" parses to
			// null without consulting the cache.
			if (result==null){
				// request failed: fall back to the cached response
				String results=MySharedPreferences.getMySharedPreferences(context).getValue("sliding_info", null);
				if (!TextUtils.isEmpty(results)){
					mNewbean=parseUserInfo(results);
				}
			}
			else{
				mNewbean=parseUserInfo(result);
				// Saving only after a successful parse keeps the cache holding the last valid
				// profile, because a failed response never overwrites it.
				if (mNewbean!=null){
					MySharedPreferences.getMySharedPreferences(context).setValue("sliding_info", result);
				}
			}
		}
		return mNewbean;
	}

	@Override
	protected void onPostExecute(UserCenterNewbean result) {
		// A null result calls nothing, so the caller is not told about a failure.
		if(result!=null){
			mDataCallBack.callBack(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
