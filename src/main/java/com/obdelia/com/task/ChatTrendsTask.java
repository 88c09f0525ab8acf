/*
 * Fetches one page of feed entries on a background thread, parses the JSON reply into a
 * TrendsAllMsgBean, and hands that bean, or null, to the DataCallBack on the UI thread.
 * onPreExecute may open a ProgressDialog. doInBackground builds one of two URLs depending on type,
 * issues a GET, passes the raw reply to PictureUtils and then to parseTrends. onPostExecute closes
 * the dialog and calls back. The pd field is the only state shared between the pre and post steps.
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
import com.obdelia.com.beans.TrendsAllMsgBean;
import com.obdelia.com.beans.TrendsMsgBean;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.PictureUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatTrendsTask extends AsyncTask<Void, Void, TrendsAllMsgBean>{
	private final Activity context;
	private String userid;
	private String token;
	private String type;
	private String toUser;
	private int page;
	
	/**
	 * Set only when isShowProgressDialog is true. onPostExecute cancels it and clears it back to
	 * null.
	 */
	private ProgressDialog pd = null;
	private boolean isShowProgressDialog = false;
	/**
	 * Must be non-null, because onPostExecute calls it with no check, even when the result is
	 * null.
	 */
	private DataCallBack<TrendsAllMsgBean> mDatacallback = null;
	
	public ChatTrendsTask(Activity mcontext, String mUserid, String mToken, 
			String mType, String mToUser, int mPage, boolean IsShowProgressDialog, 
			DataCallBack<TrendsAllMsgBean> mCallback){
		this.context = mcontext;
		this.userid = mUserid;
		this.token = mToken;
		this.type = mType;
		this.toUser = mToUser;
		this.page = mPage;
		this.isShowProgressDialog = IsShowProgressDialog;
		this.mDatacallback = mCallback;
	}
	
	@Override
	protected void onPreExecute() {
		// The network state only decides whether the base onPreExecute runs. The progress dialog
		// below is shown whenever it was requested, whatever the network state.
		NetType netType = NetUtils.checkNet();
		if(!netType.equals(NetType.TYPE_NONE)){
			super.onPreExecute();
		}
		if(isShowProgressDialog){
			pd = new ProgressDialog(context);
			pd.show();
		}
	}

	@Override
	protected TrendsAllMsgBean doInBackground(Void... params) {
		String url = null;
		// A type of "4" selects the online-user feed, appends is_images=1 and sends no type
		// parameter. Any other value selects the friend feed with type passed through. type must
		// be non-null, or equals throws. page is formatted as decimal, so page 2 gives "page=2".
		if(type.equals("4")){
			url = String.format("https://app.bookfeed.example/easemob-online_user_feed?userid=%s&token=%s&toUser=%s&page=%s", 
					userid, token, toUser, page)+ "&is_images=1"+CommonUtils.getPublicArgs(context);
			// The token value is replaced with *** in the logged copy only. The URL sent to the
			// server keeps the real token.
			LogUtils.debug("RECOMMEND_USER_FEED_URL="+url.replace("token=" + token, "token=***"));
		}else{
			url = String.format("https://app.bookfeed.example/easemob-friend_feed?userid=%s&token=%s&type=%s&toUser=%s&page=%s", 
					userid, token, type, toUser,page)+CommonUtils.getPublicArgs(context);
			LogUtils.debug("FRIENDS_TRENDS_URL="+url.replace("token=" + token, "token=***"));
		}
		
		TrendsAllMsgBean mTrendsAllMsgBean = null;
		// A null reply skips both the save and the parse, so the callback receives null.
		String result = HttpHelper.get(url, null);
		if(result != null){
			// The raw reply is handed over before parsing, so it is passed along even when
			// parseTrends later returns null.
			PictureUtils.saveNetResponse(context, result);
			mTrendsAllMsgBean = parseTrends(result);
		}
		return mTrendsAllMsgBean;
	}

	@Override
	protected void onPostExecute(TrendsAllMsgBean result) {
		if(pd != null){
			pd.cancel();
			pd = null;
		}
		
		// The callback gets null in several cases: no reply, an empty body, a code other than "1",
		// or a JSONException. Callers must handle all of them.
		mDatacallback.callBack(result);
	}
	
	/**
	 * Returns a bean only when the body is non-empty, parses as a JSON object and has code "1".
	 * Otherwise it returns null. Each item is built by copying keys one by one. Later writes
	 * overwrite earlier ones, so the order of the setters matters.
	 */
	private TrendsAllMsgBean parseTrends(String result) {
		if (!TextUtils.isEmpty(result)) {
			ArrayList<TrendsMsgBean> trendsList = new ArrayList<TrendsMsgBean>();
			TrendsAllMsgBean bean = new TrendsAllMsgBean();
			try {
				JSONObject jso = new JSONObject(result);
				String code = jso.optString("code");
				// optInt yields 0 when the key is missing or not numeric, so a reply without
				// paging fields reports page 0 of 0.
				int allPageCount = jso.optInt("page_count");
				int currentPage = jso.optInt("page");
				// optString turns a numeric 1 into "1", so the code matches whether the server
				// sends it as a number or a string.
				if (code.equals("1")) {
					bean.setCode(code);
					bean.setCurrentPage(currentPage);
					bean.setTotalPageCount(allPageCount);
					// When list is absent or empty, setTrendsList is never called. The bean then
					// carries only the code and the page counts.
					JSONArray array = jso.optJSONArray("list");
					if (array != null) {
						if(array.length() > 0){
							for (int i = 0; i < array.length(); i++) {
								JSONObject json = array.optJSONObject(i);
								// a missing entry is kept as null in the list
								TrendsMsgBean item = null;
								if (json != null) {
									item = new TrendsMsgBean();
									
									if(json.has("feed_id")){
										// has() guards getString, which would otherwise throw for
										// a missing key. The empty-string check keeps any earlier
										// value from being replaced by "".
										if(!TextUtils.isEmpty(json.getString("feed_id"))){
											item.setFeedId(json.getString("feed_id"));
										}
									}
									
									// A missing feed_type becomes 0.
									item.setFeed_type(json.optInt("feed_type"));
									
									// feed_time must hold digits only. Long.parseLong throws
									// NumberFormatException on other text, and the JSONException
									// catch below does not handle that.
									if(!TextUtils.isEmpty(json.optString("feed_time"))){
										item.setFeed_time(
												CommonUtils.getTime(Long.parseLong(json.optString("feed_time"))));
									}
			
									item.setFeed_sort(json.optString("feed_sort"));
									//用户ID
									item.setUserid(json.optString("userid"));
									//图像
									item.setLogo(json.optString("logo"));
									//昵称
									item.setNickname(json.optString("nickname"));
									//个性签名
									item.setSign(json.optString("sign"));
			
									//之前的个性签名
									JSONObject jSign = json.optJSONObject("prev_sign");
									// prev_sign is read only when it is a JSON object. Otherwise
									// signDesc and preModifyLogo stay unset.
									if(jSign != null){
										item.setSignDesc(jSign.optString("desc"));
										item.setPreModifyLogo(jSign.optString("logo"));
									}
									//性别
									if(json.has("sex")){
										if(!TextUtils.isEmpty(json.getString("sex"))){
											item.setGender(json.getString("sex"));
										}
									}
									//年龄
									if(json.has("age")){
										if(!TextUtils.isEmpty(json.getString("age"))){
											item.setAge(json.getString("age"));
										}
									}
									
									//图像修改后的log
									JSONObject jsLogo = json.optJSONObject("prev_logo");
									if(jsLogo!=null){
										item.setModifyDesc(jsLogo.optString("desc"));
									}
			
									//心愿ID
									item.setWishid(json.optString("wishid"));
									//心愿类型
									item.setWishType(json.optString("type"));
									// "logo" was already stored at the earlier setLogo. Both calls
									// write the same value.
									item.setLogo(json.optString("logo"));
									item.setWishiTypeName(json.optString("typeName"));
									item.setWishGiftcharm(json.optString("charm"));
									item.setWishImage(json.optString("image"));
									// coinNum is written to money here and again further down with
									// the same value.
									item.setMoney(json.optString("coinNum"));
									
									JSONObject jWish = json.optJSONObject("info");
									if(jWish!=null){
										//礼物ID
										item.setWishGiftid(jWish.optString("giftid"));
										//书籍ID
										item.setWishBookid(jWish.optString("bookid"));
										item.setWishDesc(jWish.optString("desc"));
										// This articleid is overwritten a few lines below by the
										// top-level articleid. optString returns "" when that key
										// is missing, so, for example, info.articleid "88" with no
										// top-level key ends as "".
										item.setArticleid(jWish.optString("articleid"));
									}
									//赠送礼物来源人用户名
									item.setFromUser(json.optString("fromUser"));
									//赠送礼物目标用户名
									item.setToUser(json.optString("toUser"));
									//书籍ID
									item.setArticleid(json.optString("articleid"));
									//章节号
									item.setChapterNum(json.optString("chapterNum"));
			
									//接受者用户信息
									item.setToNickname(json.optString("toNickname"));
									// The receiver and sender fields come from flat keys on the
									// entry itself, not from nested objects.
									item.setToLogo(json.optString("toLogo"));
			
									//赠送者的用户信息
									item.setFromNickname(json.optString("fromNickname"));
									item.setFromLogo(json.optString("fromLogo"));
			
									//书籍名
									item.setBookname(json.optString("title"));
									//显示的图片或者是书籍的图片
									item.setImage(json.optString("image"));
			
									//礼物的ID
									item.setGiftid(json.optString("giftid"));
									//礼物留言
									item.setGiftComment(json.optString("comment"));
			
									//礼物的名称
									item.setTypeName(json.optString("typeName"));
									//礼物的图片
									item.setGiftImage(json.optString("giftImage"));
									//礼物的充值货币
									item.setMoney(json.optString("coinNum"));
									//书籍信息
									item.setAuthor(json.optString("author"));
									item.setBookcover(json.optString("imagefname"));
									item.setBookDesciption(json.optString("description"));
									if(json.has("sortname")){
										item.setBookType(json.getString("sortname"));
									}
									//主持人书评
									item.setPostsId(json.optString("postsId"));
									//接龙书评ID
									item.setId(json.optString("id"));
									
									// "user" is stored here as the live-post user id and is also
									// applied to userid further down when it is non-empty.
									item.setZhibotieUserid(json.optString("user"));
									//直播贴标题
									item.setZhibotieTitle(json.optString("title"));
									//直播贴大图
									item.setZhibotieBigImage(json.optString("big_image"));
									//直播贴小图
									item.setZhibotieSmallImage(json.optString("image"));
									//直播内容
									item.setZhibotieContent(json.optString("text"));
									// These counters are kept as strings exactly as optString
									// returns them. Missing keys become "".
									item.setHost(json.optString("host"));
									item.setVisible(json.optString("visible"));
									item.setComment_count(json.optString("comment_count"));
									item.setIsLove_count(json.optString("islove_count"));
									item.setZanCount(json.optString("up"));
									
									/**
									 * 操作评论名字/ID
									 */
									item.setAuthorid(json.optString("authorid"));
									//论坛标题
									item.setSubject(json.optString("subject"));
									//论坛内容
									item.setShupingMessage(json.optString("message"));
									//评论论坛的主题ID
									item.setReply_id(json.optInt("reply_id"));
									// optInt gives 0 for a missing or non-numeric tid, fid or pid.
									item.setTid(json.optInt("tid"));
									item.setFid(json.optInt("fid"));
									item.setPid(json.optInt("pid"));
									item.setShupingBookName(json.optString("bookName"));
									
									item.setShareCount(json.optString("share_count"));
			
									// Every parsed item gets status "1", whatever the server sent.
									item.setStatus("1");
									
									if(json.has("is_images")){
										if(!TextUtils.isEmpty(json.getString("is_images"))){
											item.setIsImages(json.getString("is_images"));
										}
									}
									//获取图片,用"&"来分割
									if(json.has("new_image")){
										if(!TextUtils.isEmpty(json.getString("new_image"))){
											JSONArray imagesArray = json.getJSONArray("new_image");
											StringBuilder builder = new StringBuilder();
											for (int m = 0; m < imagesArray.length(); m++) {
												builder.append(imagesArray.get(m)).append("&");
											}
											if(builder.length() > 0){
												// The substring drops the trailing "&" left by the
												// loop.
												item.setNewImages(builder.substring(0,builder.length()-1));
											}
										}
									}
									// Joined the same way as new_image, into the small-image
									// field.
									if(json.has("new_small_image")){
										if(!TextUtils.isEmpty(json.getString("new_small_image"))){
											JSONArray imagesArray = json.getJSONArray("new_small_image");
											StringBuilder builder = new StringBuilder();
											for (int m = 0; m < imagesArray.length(); m++) {
												builder.append(imagesArray.get(m)).append("&");
											}
											if(builder.length() > 0){
												item.setNewSmallImages(builder.substring(0,builder.length()-1));
											}
										}
									}
									
									if(json.has("zan_count")){
										if(!TextUtils.isEmpty(json.getString("zan_count"))){
											item.setCommonAgreeCount(json.getString("zan_count"));
										}
									}
									// share_count already went to shareCount above. This copy goes
									// to commonSharedCount and only when non-empty.
									if(json.has("share_count")){
										if(!TextUtils.isEmpty(json.getString("share_count"))){
											item.setCommonSharedCount(json.getString("share_count"));
										}
									}
									// itemid is written here to itemId and again below to
									// adItemId.
									if(json.has("itemid")){
										if(!TextUtils.isEmpty(json.getString("itemid"))){
											item.setItemId(json.getString("itemid"));
										}
									}
									if(json.has("is_author")){
										if(!TextUtils.isEmpty(json.getString("is_author"))){
											item.setIsAuthor(json.getString("is_author"));
										}
									}
									if(json.has("is_bonus")){
										if(!TextUtils.isEmpty(json.getString("is_bonus"))){
											item.setIsBonus(json.getString("is_bonus"));
										}
									}
									if(json.has("is_group")){
										if(!TextUtils.isEmpty(json.getString("is_group"))){
											item.setIsGroup(json.getString("is_group"));
										}
									}
									if(json.has("is_badge")){
										if(!TextUtils.isEmpty(json.getString("is_badge"))){
											item.setIsBadge(json.getString("is_badge"));
										}
									}
									if(json.has("badgeLogo")){
										if(!TextUtils.isEmpty(json.getString("badgeLogo"))){
											item.setBadgeLogo(json.getString("badgeLogo"));
										}
									}
									// This only repeats the earlier userid value when it is
									// non-empty. "user" is checked next and wins when both are
									// present: userid "12" with user "34" leaves userid "34".
									if(json.has("userid")){
										if(!TextUtils.isEmpty(json.getString("userid"))){
											item.setUserid(json.getString("userid"));
										}
									}
			
									if(json.has("user")){
										if(!TextUtils.isEmpty(json.getString("user"))){
											item.setUserid(json.getString("user"));
										}
									}
									
									//广告赠送书籍的
									if(json.has("ad_id")){
										if(!TextUtils.isEmpty(json.getString("ad_id"))){
											item.setAdId(json.getString("ad_id"));
										}
									}
									if(json.has("itemid")){
										if(!TextUtils.isEmpty(json.getString("itemid"))){
											item.setAdItemId(json.getString("itemid"));
										}
									}
									if(json.has("ad_shops_logo")){
										if(!TextUtils.isEmpty(json.getString("ad_shops_logo"))){
											item.setAdShopsLogo(json.getString("ad_shops_logo"));
										}
									}
									if(json.has("ad_logo")){
										if(!TextUtils.isEmpty(json.getString("ad_logo"))){
											item.setAdLogo(json.getString("ad_logo"));
										}
									}
									if(json.has("ad_shops_name")){
										if(!TextUtils.isEmpty(json.getString("ad_shops_name"))){
											item.setAdShopsName(json.getString("ad_shops_name"));
										}
									}
									if(json.has("ad_type")){
										if(!TextUtils.isEmpty(json.getString("ad_type"))){
											item.setAdType(json.getString("ad_type"));
										}
									}
									if(json.has("ad_link")){
										if(!TextUtils.isEmpty(json.getString("ad_link"))){
											item.setAdLink(json.getString("ad_link"));
										}
									}
									if(json.has("ad_size")){
										if(!TextUtils.isEmpty(json.getString("ad_size"))){
											item.setAdSize(json.getString("ad_size"));
										}
									}
									
								}
								
								// Entries that are not JSON objects are added as null, so list
								// positions match the server array. setTrendsList receives the
								// same list object on every pass.
								trendsList.add(item);
								bean.setTrendsList(trendsList);
							}
						}
					}
					return bean;
				}
			} catch (final JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		// Reached for an empty body or a code other than "1".
		return null;
	}

}
