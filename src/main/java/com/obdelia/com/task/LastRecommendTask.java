/*
 * Loads the recommendations shown after a book: the author, the book's group and a list of
 * recommended books. onPreExecute opens a progress dialog. doInBackground GETs the recommendation
 * endpoint when a network is available and parses the JSON into a LastRecommend. onPostExecute
 * closes the dialog and calls the callback only with a non-null result, so failures reach the
 * caller as silence.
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
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.LastRecommend;
import com.obdelia.com.beans.RecommendBook;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：推荐书籍Task
 * 
 */
public class LastRecommendTask extends AsyncTask<Void, Void, LastRecommend> {

	private ProgressDialog pd = null;

	DataCallBack<LastRecommend> mDataCallBack = null;

	private final Activity context;

	private String articleid;

	/**
	 * 
	 * @param context
	 * @param articleid
	 * @param mDatacallback
	 */
	public LastRecommendTask(Activity context, String articleid,
			DataCallBack<LastRecommend> mDatacallback) {
		this.context = context;
		this.articleid = articleid;
		mDataCallBack = mDatacallback;
	}

	/** 解析规则 **/
	private LastRecommend parseLastRecommend(String jsonStr) {
		if (!TextUtils.isEmpty(jsonStr)) {
			LastRecommend lastRecommend = new LastRecommend();
			ArrayList<RecommendBook> rbList = new ArrayList<RecommendBook>();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				String code = jsonObject.optString("code");
				if (code.equals("1")) {

					// A "user" key whose value is not an object leaves the user fields unset,
					// because optJSONObject then returns null.
					if (jsonObject.has("user")) {
						JSONObject userJson = jsonObject.optJSONObject("user");
						String logo = null, userId = null, userName = null, sex= null;
						if (userJson != null) {
							logo = userJson.optString("logo");
							userId = userJson.optString("userid");
							userName = userJson.optString("author");
							sex = userJson.optString("sex");
							lastRecommend.setUserid(userId);
							lastRecommend.setLogo(logo);
							lastRecommend.setNickname(userName);
							lastRecommend.setSex(sex);
						}
					}
					
					if (jsonObject.has("group")) {
						JSONObject groupJson = jsonObject.optJSONObject("group");
						String groupid = null, logo = null, groupname = null, number = null, groupsum = null;
						// All group values, including counts such as numberUser and groupSum, are
						// stored as strings.
						if (groupJson != null) {
							groupid = groupJson.optString("groupid");
							logo = groupJson.optString("logo");
							groupname = groupJson.optString("groupname");
							number = groupJson.optString("numberUser");
							groupsum = groupJson.optString("groupSum");
							lastRecommend.setGroupid(groupid);
							lastRecommend.setGroupname(groupname);
							lastRecommend.setGroupLogo(logo);
							lastRecommend.setGroupSum(groupsum);
							lastRecommend.setNumberUser(number);
						}
					}
					
					if (jsonObject.has("list")) {
						JSONArray array = jsonObject.optJSONArray("list");
						if (array != null) {
							// Each array element becomes one RecommendBook, with title as the book
							// name and imagefname as the book URL.
							for (int i = 0; i < array.length(); i++) {
								RecommendBook rb = new RecommendBook();
								JSONObject obj = array.optJSONObject(i);
								String articleid = obj.optString("articleid");
								String imagefname = obj.optString("imagefname");
								String title = obj.optString("title");
								rb.setBookname(title);
								rb.setArticleid(articleid);
								rb.setBookurl(imagefname);
								rbList.add(rb);
							}
							if (lastRecommend != null) {
								lastRecommend.setRbList(rbList);
								return lastRecommend;
							}
						}
					}

					// Reached when list is absent or not an array, in which case no book list is
					// set.
					return lastRecommend;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	@Override
	protected LastRecommend doInBackground(Void... params) {
		if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			String url = String.format(
					"http://app.books.example/book-article_last_recommend?articleid=%s", articleid)
					+ CommonUtils.getPublicArgs(context);
			LogUtils.debug("LastRecommend url=" + url);
			String jsonStr = HttpHelper.get(url, null);
			if (jsonStr != null) {
				return parseLastRecommend(jsonStr);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(LastRecommend lastRecommend) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// A null result leaves the callback uncalled, so the caller gets no signal on failure.
		if (lastRecommend != null) {
			mDataCallBack.callBack(lastRecommend);
		}
	}

	@Override
	protected void onPreExecute() {
		pd = ViewUtils.progressLoading(context, "载入中...");
		super.onPreExecute();
	}

}
