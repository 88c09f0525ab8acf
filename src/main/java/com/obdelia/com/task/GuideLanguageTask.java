/*
 * Fetches the app's guide texts for a user and stores them application-wide. doInBackground skips
 * the request when there is no network; otherwise it GETs the prompt endpoint and parses the reply
 * into a GuideLanguage. onPostExecute passes a non-null result to BookApp.setGuide and does
 * nothing on null. GuideLanguage is a plain holder for the parsed texts and the protocol strings.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：引导语Task
 * 
 */
public class GuideLanguageTask extends
		EasyTask<Activity, Void, Void, GuideLanguageTask.GuideLanguage> {
	/**
	 * Kept so the public arguments can be built from the activity during the background step.
	 */
	private Activity ctx;
	private String userId, token;

	/**
	 * 
	 * @param context
	 * @param userid
	 * @param token
	 */
	public GuideLanguageTask(Activity context, String userid, String token) {
		super(context);
		this.ctx = context;
		this.userId = userid;
		this.token = token;
	}

	/** 解析规则 **/
	private GuideLanguage parseJson(String jsonstr) {
		if (!TextUtils.isEmpty(jsonstr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
				GuideLanguage guide = new GuideLanguage();
				String status = jsonObject.optString("code");
				if (status.equals("1")) {
					JSONObject jsonInfo = jsonObject.optJSONObject("list");
					String one = jsonInfo.optString("1");
					String two = jsonInfo.optString("2");
					String three = jsonInfo.optString("3");
					String four = jsonInfo.optString("4");
					String six = jsonInfo.optString("6");
					String seven = jsonInfo.optString("7");
					String eight = jsonInfo.optString("8");
					String nine = jsonInfo.optString("9");
					guide.setSlidingGuide(one);
					guide.setCompleteInfo(two);
					guide.setJoinGroup(three);
					guide.setRecommendsFriend(four);
					guide.setAddFriend(six);
					guide.setDashangGuide(seven);
					guide.setGroupHolder(eight);
					guide.setSendHbGuide(nine);
					// Key "5" is a nested object whose keys "1" to "3" fill a three-element
					// protocols array in that order. When it is absent, protocols stays null.
					JSONObject protocolObject = jsonInfo.optJSONObject("5");
					if (protocolObject != null) {
						String ptlOne = protocolObject.optString("1");
						String ptlTwo = protocolObject.optString("2");
						String ptlThree = protocolObject.optString("3");
						guide.setProtocols(new String[] { ptlOne, ptlTwo,
								ptlThree });
					}
					return guide;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public GuideLanguage doInBackground(Void... params) {
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			String url = String.format(
					"https://app.books.example/easemob-prompt_inform&userid=%s&token=%s", userId,
					token) + CommonUtils.getPublicArgs(ctx);
			String jsonStr = HttpHelper.get(url, null);
			return parseJson(jsonStr);
		}
		return null;
	}

	@Override
	public void onPostExecute(GuideLanguage language) {
		if (language != null) {
			// Only successful parses reach setGuide; a failed fetch calls nothing.
			BookApp.setGuide(language);
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * As a non-static inner class, each instance holds a reference to the task that created it.
	 * Fields stay null until their setters run.
	 */
	public class GuideLanguage {
		private String slidingGuide;
		private String recommendsFriend;
		private String joinGroup;
		private String completeInfo;
		private String addFriend;
		private String dashangGuide;
		private String groupHolder;
		private String sendHbGuide;
		// 协议内容
		private String[] protocols;

		public String getAddFriend() {
			return addFriend;
		}

		public String getCompleteInfo() {
			return completeInfo;
		}

		public String getDashangGuide() {
			return dashangGuide;
		}

		public String getGroupHolder() {
			return groupHolder;
		}

		public String getJoinGroup() {
			return joinGroup;
		}

		public String[] getProtocols() {
			return protocols;
		}

		public String getRecommendsFriend() {
			return recommendsFriend;
		}

		public String getSendHbGuide() {
			return sendHbGuide;
		}

		public String getSlidingGuide() {
			return slidingGuide;
		}

		public void setAddFriend(String addFriend) {
			this.addFriend = addFriend;
		}

		public void setCompleteInfo(String completeInfo) {
			this.completeInfo = completeInfo;
		}

		public void setDashangGuide(String dashangGuide) {
			this.dashangGuide = dashangGuide;
		}

		public void setGroupHolder(String groupHolder) {
			this.groupHolder = groupHolder;
		}

		public void setJoinGroup(String joinGroup) {
			this.joinGroup = joinGroup;
		}

		public void setProtocols(String[] protocols) {
			this.protocols = protocols;
		}

		public void setRecommendsFriend(String recommendsFriend) {
			this.recommendsFriend = recommendsFriend;
		}

		public void setSendHbGuide(String sendHbGuide) {
			this.sendHbGuide = sendHbGuide;
		}

		public void setSlidingGuide(String slidingGuide) {
			this.slidingGuide = slidingGuide;
		}

		@Override
		public String toString() {
			// Arrays.toString prints "null" when protocols was never set.
			return "GuideLanguage [slidingGuide=" + slidingGuide
					+ ", recommendsFriend=" + recommendsFriend + ", joinGroup="
					+ joinGroup + ", completeInfo=" + completeInfo
					+ ", addFriend=" + addFriend + ", dashangGuide="
					+ dashangGuide + ", groupHolder=" + groupHolder
					+ ", sendHbGuide=" + sendHbGuide + ", protocols="
					+ Arrays.toString(protocols) + "]";
		}

	}
}
