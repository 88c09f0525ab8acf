/*
 * Shows a paged, pull-to-refresh feed list under a header that holds a banner carousel, a hot-post
 * slot and up to three top-post slots, and lets the user share a feed item to the WeChat timeline
 * or QZone. getData requests one page, and paraseData parses the JSON reply into banners, header
 * slots and list items. Page 1 replaces the list and is cached to a file, later pages append, and
 * the pull mode switches to pull-down only on the last page. onCreateView shows the cached reply
 * first, then fetches page 1 and registers a local broadcast receiver for WeChat share results.
 * Sharing runs showShareDialog, then getShareUrl, then shareToWechat or shareToQzone;
 * mSelectedItem, isShareToWeChat and infoBeanToWeChat carry the chosen item from the dialog to the
 * asynchronous result, where a successful share is reported to the server and the item's count is
 * raised.
 */
package com.obdelia.com.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.zalvovel.v2.beans.FeedV2BannerBean;
import com.zalvovel.v2.beans.FeedV2Business;
import com.zalvovel.v2.beans.FeedV2Info;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.FeedV2Adapter;
import com.obdelia.com.adapters.FeedV2Adapter.FeedV2AdapterItemClickListener;
import com.obdelia.com.common.FileUtils;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.common.OkHttpClientManager.StringCallback;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.SimpleLog;
import com.obdelia.com.view.ImageCycleView;
import com.obdelia.com.view.ImageCycleView.ImageCycleViewListener;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.xsdq.activitys.BannerItemDetailActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.FeedV2DetailActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBarFeedFragment extends Fragment implements OnClickListener ,OnRefreshListener2<ListView>,FeedV2AdapterItemClickListener{

	/**
	 * Log tag for SimpleLog; every URL logged under it is passed through hideToken first.
	 */
	private static final String TAG = "GroupBarFeedFragment";
	private PullToRefreshListView mFeedListView;
	private FeedV2Adapter mFeedV2Adapter;
	private LinearLayout mFeedHeader;
	private ImageCycleView mRecycleView;
	private LinearLayout TrendV2HeaderNewsLayout;
	private LinearLayout TrendV2HeaderNewsFirstLayout;
	private LinearLayout TrendV2HeaderNewsSecondLayout;
	private LinearLayout TrendV2HeaderNewsThirdLayout;
	private TypefaceTextView TrendV2HeaderNewsFirstSettop;
	private TypefaceTextView TrendV2HeaderNewsSecondSettop;
	private TypefaceTextView TrendV2HeaderNewsThirdSettop;
	private TypefaceTextView TrendV2HeaderNewsTitle;
	private TypefaceTextView TrendV2HeaderNewsContent;
	private TypefaceTextView TrendV2HeaderNewsFirstContent;
	private TypefaceTextView TrendV2HeaderNewsSecondContent;
	private TypefaceTextView TrendV2HeaderNewsThirdContent;
	private TypefaceTextView mScreenOut;
	/**
	 * Page state from the last parsed reply: mCurrentPageIndex is the server's page number, and
	 * getData adds 1 to whatever it is given, so pull-up passing mCurrentPageIndex requests the
	 * next page (after page 1, getData(1) sends page=2).
	 */
	private int mTotalPageCount;
	private int mCurrentPageIndex;
	private int mCurrentPageItemCount;
	/**
	 * Replaced on every reply that carries "info"; the carousel click listener indexes it by
	 * position, so it must stay in the same order as the logo list given to mRecycleView.
	 */
	private ArrayList<FeedV2BannerBean> mBanners;
	/**
	 * Cleared and refilled only when a reply contains topData or topList, so a reply without them
	 * keeps the earlier entries; onClick reads fixed indexes from these lists.
	 */
	private ArrayList<FeedV2Info> mHotNews = new ArrayList<FeedV2Info>();
	private ArrayList<FeedV2Info> mTopListNews = new ArrayList<FeedV2Info>();
	private Gson gson = new Gson();
	private ProgressDialog mLoadingDialog;
	/**
	 * When true, getData adds topPosts=1 to the request; the screen_out button flips it and
	 * reloads from the first page.
	 */
	private boolean isSort=false;
	private View FeedLayout;
	private Context mContext;
	private Dialog mSharedDialog;
	/**
	 * Adapter position of the last item the user tapped; the share dialog buttons read it to pick
	 * the item to share.
	 */
	private int mSelectedItem;
	private Platform Qzone;
	private IWXAPI mWeChat;
	/**
	 * Set by shareToWechat after the request is sent; the broadcast receiver acts only while
	 * isShareToWeChat is true and clears it, which ties the asynchronous result to this item.
	 */
	private FeedV2Info infoBeanToWeChat;
	private boolean isShareToWeChat;
	private int needUpdateAtPosition;
	/** 微信分享 广播 */
	private BroadcastReceiver mBroadcastReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (isShareToWeChat) {
					Bundle resp = intent.getExtras();
					int action = resp.getInt("action");
					if (action == 2) {// 分享
						int errorCode = resp.getInt("responseCode");
						// On ERR_OK the flag is cleared before the report request, so a repeated
						// broadcast is ignored until the next share starts.
						if (errorCode == BaseResp.ErrCode.ERR_OK) {
							isShareToWeChat = false;
							dismissDialog();
							String type = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDTYPE);
							String to = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDID);
							String userid = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
							String itemid = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDITEMID);
							String tokenkey = BookApp.getUser_2() != null ? BookApp.getUser_2().getToken() : null;
							StringBuilder url = new StringBuilder();
							url.append("type=").append(type).append("&to=").append(to).append("&from=")
									.append(userid).append("&itemid=").append(itemid).append("&appid=").append("19")
									.append("&token=").append(tokenkey);
							// Reports the share with the feed type, id, item id, sharing user and
							// token; shareToQzone builds the same query.
							String url_String = "https://app.readhub.example/event-share_dynamic_set?" + url.toString();
							url_String += CommonUtils.getPublicArgs(mContext );
							OkHttpClientManager.getInstance().getAsyn(url_String, new StringCallback() {

								// A failed report is ignored, so the share count simply stays
								// unchanged.
								@Override
								public void onFailure(Request request, IOException e) {
								}

								@Override
								public void onResponse(String response) {
									if (!TextUtils.isEmpty(response)) {
										try {
											JSONObject responseObject = new JSONObject(response);
											if (responseObject.has("code")) {
												if (responseObject.getString("code").equals("1")) {
													// infoBeanToWeChat is the object taken from the
													// adapter's list in showShareDialog, so raising its
													// count by 1 and notifying the adapter updates that
													// row.
													FeedV2Business.addFeedInfoCount(infoBeanToWeChat, 1);
													mFeedV2Adapter.notifyDataSetChanged();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
						} else {
							// Any non-OK response code, such as a cancelled share, only closes the
							// dialog and clears the flag, without a report.
							dismissDialog();
							isShareToWeChat = false;
						}
					}
				}
			}
		}
	};
	
	/**
	 * Does nothing when the share dialog was never built or is already hidden, so every callback
	 * can call it freely.
	 */
	private void dismissDialog() {
		if (mSharedDialog != null) {
			if (mSharedDialog.isShowing()) {
				mSharedDialog.dismiss();
			}
		}
	}

	/** 日志中隐藏 token 的值 */
	private static String hideToken(String url) {
		// Masks every token value up to the next '&', e.g. "page=1&token=abc&x=2" becomes
		// "page=1&token=***&x=2"; only the logged copy is changed, and the request uses the
		// original URL.
		return url.replaceAll("token=[^&]*", "token=***");
	}

	/**
	 * Fragments need a public no-argument constructor so the system can re-create them.
	 */
	public GroupBarFeedFragment() {
	}
	
	/**
	 * currentPage is zero-based and is sent as page currentPage+1. Without a logged-in user it
	 * shows a login toast, closes the loading dialog and ends the refresh, so the pull indicator
	 * does not keep spinning.
	 */
	private void getData(int currentPage) {
		if((BookApp.getUser_2()==null)||(BookApp.getUser_2().getUid()==null)){
			ViewUtils.toastOnUI(getActivity(), "请先登录",Toast.LENGTH_SHORT);
			if ((mLoadingDialog!=null)&&(mLoadingDialog.isShowing())) {
				mLoadingDialog.dismiss();
			}
			mFeedListView.onRefreshComplete();
		}else{
		String tokenkey= BookApp.getUser_2() != null ? BookApp.getUser_2().getToken() : null;
		// getData(0) sends page=1, which is what pull-down, the sort toggle and onCreateView use
		// to reload from the start.
		String url= "https://app.readhub.example/easemob-touic_index?"+"&page="+String.valueOf(currentPage+1);
		if(isSort){
			url+="&topPosts="+1;
		}
		url+=CommonUtils.getPublicArgs(mContext);
		url+="&token="+tokenkey;
		// The token is masked only in the log line.
		SimpleLog.Log(TAG,hideToken(url));
		OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
			
			@Override
			public void onFailure(Request request, IOException e) {
				if ((mLoadingDialog!=null)&&(mLoadingDialog.isShowing())) {
					mLoadingDialog.dismiss();
				}
				mFeedListView.onRefreshComplete();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请检查网络!", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onResponse(String response) {
				// Every non-failed body goes to paraseData, which also handles an empty body.
				paraseData(response);
				
			}
		});
		}
	}
	
	/**
	 * social 0 shares the reply's "url" to WeChat, and 1 shares "url_zone" to QZone; any other
	 * value does nothing. The share dialog is closed whether the request succeeds or fails.
	 */
	private void getShareUrl(final int position,final FeedV2Info info,final int social) {
		if(!HttpComm.isNetworkAvalible(getActivity())){
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		}else{
			String feedId=FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDID);
			String tokenkey= BookApp.getUser_2() != null ? BookApp.getUser_2().getToken() : null;
			StringBuilder url = new StringBuilder();
		 	url.append("to=").append(feedId)
		 	 	.append("&token=").append(tokenkey);
		 	
			String url_String = "https://app.readhub.example/storenew-share_dynamic_url?"+url.toString();
			url_String += CommonUtils.getPublicArgs(getActivity());
			
			SimpleLog.Log(TAG,hideToken(url_String));
			OkHttpClientManager.getInstance().getAsyn(url_String, new StringCallback() {
				
				@Override
				public void onFailure(Request request, IOException e) {
					dismissDialog();
					Toast.makeText(getActivity(), "网络出错！", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onResponse(String response) {
					dismissDialog();
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject data = new JSONObject(response);
							if(data.has("code")){
								if(data.getString("code").equals("1")){
									if(data.has("list")){
										if (!TextUtils.isEmpty(data.getString("list"))) {
											JSONObject list=new JSONObject(data.getString("list"));
											// Both keys must be present even though each branch
											// uses only one of them.
											if(list.has("url")&&list.has("url_zone")){
												if(social==0){//Wechat
													shareToWechat(position,info,list.getString("url"));
												}else if(social==1){
													shareToQzone(position,info,list.getString("url_zone"));
												}
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Parses both live replies and the cached string from onCreateView. Any JSONException stops
	 * before the list, the cache and the pull mode are touched.
	 */
	private void paraseData(String response) {
		if ((mLoadingDialog!=null)&&(mLoadingDialog.isShowing())) {
			mLoadingDialog.dismiss();
		}
		if(!TextUtils.isEmpty(response)){
			ArrayList<FeedV2Info> result=new ArrayList<FeedV2Info> ();
			try {
				JSONObject data = new JSONObject(response);
				
				// getString throws when "page" or "page_count" is missing, which takes the catch
				// path. When both are empty strings, the index is set to the total, so the mode
				// step below allows pull-down only.
				if (TextUtils.isEmpty(data.getString("page"))
					&& TextUtils.isEmpty(data.getString("page_count"))) {
					mCurrentPageIndex = mTotalPageCount;
				} else {
					if (data.has("page")) {
						mCurrentPageIndex = Integer.parseInt(data.getString("page"));
					} 
					if (data.has("page_count")) {
						mTotalPageCount = Integer.parseInt(data.getString("page_count"));
					}
					if (data.has("count")) {
						mCurrentPageItemCount = Integer.parseInt(data.getString("count"));
					}
				}
				
				// Only code "1" fills banners, header lists and result; with any other code result
				// stays empty, and the list step below still runs with it.
				if(data.has("code")){
					if(data.getString("code").equals("1")){
								if (data.has("info")&&!TextUtils.isEmpty(data.getString("info"))) {
									mRecycleView.setVisibility(View.VISIBLE);
									mBanners = gson.fromJson(data.getString("info"), new TypeToken<List<FeedV2BannerBean>>(){}.getType());
									
									// Logos are collected in mBanners order, so a carousel
									// position maps directly back to mBanners in onImageClick.
									ArrayList<String> mBannerLogos = new ArrayList<String>();
									for (int i = 0; i < mBanners.size(); i++) {
										mBannerLogos.add(mBanners.get(i).getLogo());
									}
									mRecycleView.setImageResources(mBannerLogos, new ImageCycleViewListener(){

										@Override
										public void displayImage(String imageURL,
												ImageView imageView) {
											ImageLoader.getInstance().displayImage(imageURL, imageView);
										}

										@Override
										public void onImageClick(int position,
												View imageView) {
											Intent toBannerDetailActivity = new Intent();
											toBannerDetailActivity.setClass(mContext, BannerItemDetailActivity.class);
											toBannerDetailActivity.putExtra("url", mBanners.get(position).getUrl());
											startActivity(toBannerDetailActivity);
										}
									 });
								} else {
									// A reply without banner info hides the carousel.
									mRecycleView.setVisibility(View.GONE);
								}
								
								// topData replaces mHotNews entirely; getJSONArray throws if the
								// value is not an array, which ends in the catch below.
								if (data.has("topData")&&!TextUtils.isEmpty(data.getJSONArray("topData").toString())) {
									mHotNews.clear();
									JSONArray hotNewsArray = data.getJSONArray("topData");
									for (int i = 0; i < hotNewsArray.length(); i++) {
										JSONObject hotNewItem = hotNewsArray.getJSONObject(i);
										FeedV2Info info = FeedV2Business.paraseFeedV2Info(gson, hotNewItem);
										mHotNews.add(info);
									}
								}

								// topList replaces mTopListNews in the same way; only its first
								// three entries reach the header.
								if (data.has("topList")&&!TextUtils.isEmpty(data.getJSONArray("topList").toString())) {
									mTopListNews.clear();
									JSONArray topListArray = data.getJSONArray("topList");
									for (int i = 0; i < topListArray.length(); i++) {
										JSONObject topListItem = topListArray.getJSONObject(i);
										FeedV2Info info = FeedV2Business.paraseFeedV2Info(gson, topListItem);
										mTopListNews.add(info);
									}
								}

							// Items of "list" are collected into result, which the page step below
							// either uses to replace the adapter data or appends to it.
							if (data.has("list")&&!TextUtils.isEmpty(data.getJSONArray("list").toString())) {
								JSONArray listArray = data.getJSONArray("list");
								for (int i = 0; i < listArray.length(); i++) {
									JSONObject groupbarItem = listArray.getJSONObject(i);
									FeedV2Info info = FeedV2Business.paraseFeedV2Info(gson, groupbarItem);
									result.add(info);
								}
							}
					} 
				}
				
			} catch (JSONException e) {
				// On malformed JSON the refresh ends and the method returns, so the visible list,
				// the cache and the pull mode keep their previous state.
				e.printStackTrace();
				mFeedListView.onRefreshComplete();
				return;
			}
			// Fills slot i for i = 0, 1, 2, but only when field 20 of the entry is non-empty;
			// slots it skips keep the visibility they already had (hidden from onCreateView, or
			// shown by an earlier reply).
			if((mTopListNews!=null)&&(mTopListNews.size()>0)){
				for (int i=0;i<mTopListNews.size();i++) {
					// Label rule: field 21 non-empty and not "1" gives "热帖" in white on the
					// coloured background; empty or "1" gives "置顶" in green on the plain
					// background. For example, "2" gives the first style and "1" the second.
					if((i==0)&&(!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20)))){
						TrendV2HeaderNewsFirstLayout.setVisibility(View.VISIBLE);
						if((!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21)))&&
								(!FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1"))){
							TrendV2HeaderNewsFirstSettop.setText("热帖");
							TrendV2HeaderNewsFirstSettop.setTextColor(0xFFFFFFFF);
							TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
						}else {
							TrendV2HeaderNewsFirstSettop.setText("置顶");
							TrendV2HeaderNewsFirstSettop.setTextColor(0xFF50AD91);
							TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
						}
						TrendV2HeaderNewsFirstContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
					}else if((i==1)&&(!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20)))){
						TrendV2HeaderNewsSecondLayout.setVisibility(View.VISIBLE);
						if((!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21)))&&
								(!FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1"))){
							TrendV2HeaderNewsSecondSettop.setText("热帖");
							TrendV2HeaderNewsSecondSettop.setTextColor(0xFFFFFFFF);
							TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
						}else {
							TrendV2HeaderNewsSecondSettop.setText("置顶");
							TrendV2HeaderNewsSecondSettop.setTextColor(0xFF50AD91);
							TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
						}
						TrendV2HeaderNewsSecondContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
					}else if((i==2)&&(!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20)))){
						TrendV2HeaderNewsThirdLayout.setVisibility(View.VISIBLE);
						if((!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21)))&&
								(!FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1"))){
							TrendV2HeaderNewsThirdSettop.setText("热帖");
							TrendV2HeaderNewsThirdSettop.setTextColor(0xFFFFFFFF);
							TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
						}else {
							TrendV2HeaderNewsThirdSettop.setText("置顶");
							TrendV2HeaderNewsThirdSettop.setTextColor(0xFF50AD91);
							TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
						}
						TrendV2HeaderNewsThirdContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
					}
				}
			}
			// Page 1 replaces the list and writes the raw reply under the key
			// "GroupBarFeedFragment", which onCreateView reads back next time; later pages append
			// to the list.
			if (mCurrentPageIndex == 1) {
				mFeedV2Adapter.getDataes().clear();
				mFeedV2Adapter.addDataes(result);
				FileUtils.persistentDataToFile(getActivity(),response, "GroupBarFeedFragment");
			} else {
				mFeedV2Adapter.addDataes(result);
			}
			mFeedV2Adapter.notifyDataSetChanged();
			mFeedListView.onRefreshComplete();

			// With page=3 and page_count=3 only pull-down stays enabled; any earlier page
			// re-enables pull-up for loading more.
			if (mCurrentPageIndex == mTotalPageCount) {
				mFeedListView.setMode(Mode.PULL_FROM_START);
			} else {
				mFeedListView.setMode(Mode.BOTH);
			}
		}else{
			// An empty body ends the refresh and shows the network toast.
			mFeedListView.onRefreshComplete();
			Toast.makeText(getActivity(), "请检查网络!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shares a link to QZone with a fixed text and an empty title and image. Every callback closes
	 * the dialog; onComplete reports the share, and on server code "1" raises the item's count and
	 * calls getAward.
	 */
	private void shareToQzone(final int needUpgradePosition,final FeedV2Info info,String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("");
		sp.setText("您的好友在嗨阅发布了动态");
		sp.setImageUrl("");
		sp.setTitleUrl(url); // 标题的超链接
		
		// The listener is replaced on each call, so the callbacks always act on the item passed to
		// the most recent share.
		Qzone.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				dismissDialog();
			}
			
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				dismissDialog();
				String type = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDTYPE);
				String to = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDID);
				String userid = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
				String itemid = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDITEMID);
				String tokenkey = BookApp.getUser_2() != null ? BookApp.getUser_2().getToken() : null;
				StringBuilder url1 = new StringBuilder();
				url1.append("type=").append(type).append("&to=").append(to).append("&from=")
						.append(userid).append("&itemid=").append(itemid).append("&appid=").append("19")
						.append("&token=").append(tokenkey);
				String url_String = "https://app.readhub.example/event-share_dynamic_set?" + url1.toString();
				url_String += CommonUtils.getPublicArgs(getActivity());
				SimpleLog.Log(TAG,hideToken(url_String));
				OkHttpClientManager.getInstance().getAsyn(url_String, new StringCallback() {

					@Override
					public void onFailure(Request request, IOException e) {
					}

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject responseObject = new JSONObject(response);
								if (responseObject.has("code")) {
									if (responseObject.getString("code").equals("1")) {
										FeedV2Business.addFeedInfoCount(info, 1);
										mFeedV2Adapter.notifyDataSetChanged();
										getAward();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});
				
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				
				dismissDialog();
			}
		});
		Qzone.share(sp);
	}
	
	/**
	 * Shares a web page to the WeChat timeline with the bundled logo as thumbnail. The result does
	 * not return here: it arrives later as a local broadcast, which is why the flag and item are
	 * stored after sendReq.
	 */
	private void shareToWechat(final int needUpgradePosition,final FeedV2Info info,String url) {
		if (!mWeChat.isWXAppInstalled()) { 
			 Toast.makeText(getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		 } else{
			//压缩操作  
			 ByteArrayOutputStream output = new ByteArrayOutputStream();  
			 Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.bookcity_share_logo);  
	        // For PNG the quality argument is ignored, because the format is lossless.
	        icon.compress(Bitmap.CompressFormat.PNG,100, output);
			
			 WXWebpageObject webPageObject = new WXWebpageObject();    
			 webPageObject.webpageUrl  = url;
			 WXMediaMessage msg = new WXMediaMessage(webPageObject); 
			 msg.title = "您的好友在嗨阅发布了动态";    
			 msg.description="您的好友在嗨阅发布了动态";
			 msg.thumbData = output.toByteArray(); // 压缩图片
        	 SendMessageToWX.Req req = new SendMessageToWX.Req();    
        	 // The current time in milliseconds serves as the transaction id that identifies this
        	 // request.
        	 req.transaction = String.valueOf(System.currentTimeMillis());    
        	 req.message = msg;    
			 req.scene = SendMessageToWX.Req.WXSceneTimeline;    
			
			 mWeChat.sendReq(req);
			 // Must be set for the broadcast receiver to handle the result at all.
			 isShareToWeChat = true;
			 this.infoBeanToWeChat = info;
			 this.needUpdateAtPosition = needUpgradePosition;
		 }
	}

	/**
	 * The share dialog's cancel button only closes the dialog.
	 */
	private OnClickListener socialShareCancleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog();
		}
	};
	
	/**
	 * Opens the detail screen for one feed item, passed as the "feedinfo" extra.
	 */
	private void startItemDetail(FeedV2Info feedinfo) {
		Intent toItemDetail = new Intent();
		toItemDetail.setClass(getActivity(), FeedV2DetailActivity.class);
		toItemDetail.putExtra("feedinfo", feedinfo);
		startActivity(toItemDetail);
	}

	
	/**
	 * Asks the server for a share reward for the current user; on code "1" with a "money" field it
	 * shows a toast with that amount. Code "102" and request failures show nothing. It is called
	 * only after a successful QZone report.
	 */
	public void getAward() {
		String tokenkey = BookApp.getUser_2() != null ? BookApp.getUser_2().getToken() : null;
		StringBuilder url = new StringBuilder();
		url.append("userid=").append(BookApp.getUser_2().getUid()).append("&token=")
				.append(tokenkey).append("&appid=").append("20");
		String awardUrl = "https://app.readhub.example/event-dynamic_back?" + url.toString();
		awardUrl += CommonUtils.getPublicArgs(getActivity());

		OkHttpClientManager.getInstance().getAsyn(awardUrl, new StringCallback() {

			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject responseObject = new JSONObject(response);
						if (responseObject.has("code")) {
							if (responseObject.getString("code").equals("1")) {
								if(responseObject.has("money")){
									Toast.makeText(getActivity(), "恭喜您获取"+responseObject.getString("money")+"书券！", Toast.LENGTH_SHORT).show();
								}
								
							} else if (responseObject.getString("code").equals("102")) {

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.trend_v2_header_news_layout) {
			startItemDetail(mHotNews.get(0));
		} else if (id == R.id.trend_v2_header_news_first_layout) {
			startItemDetail(mTopListNews.get(0));
		} else if (id == R.id.trend_v2_header_news_second_layout) {
			startItemDetail(mTopListNews.get(1));
		} else if (id == R.id.trend_v2_header_news_third_layout) {
			startItemDetail(mTopListNews.get(2));
		} else if (id == R.id.screen_out) {
			mLoadingDialog.show();
			if(!isSort){
				mScreenOut.setText("查看全部");
				isSort=true;
				getData(0);
			}else{
				mScreenOut.setText("只看热门");
				isSort=false;
				getData(0);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		FeedLayout= View.inflate(mContext, R.layout.fragment_groupbar_lookfeed_layout,null);
		mFeedListView=(PullToRefreshListView)FeedLayout.findViewById(R.id.listview);
		mFeedHeader = (LinearLayout) View.inflate(mContext, R.layout.header_bookbar_common_layout, null);
	    mRecycleView = (ImageCycleView) mFeedHeader.findViewById(R.id.recycleview);
		TrendV2HeaderNewsLayout = (LinearLayout) mFeedHeader.findViewById(R.id.trend_v2_header_news_layout);
		TrendV2HeaderNewsLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsFirstLayout = (LinearLayout) mFeedHeader.findViewById(R.id.trend_v2_header_news_first_layout);
		TrendV2HeaderNewsSecondLayout = (LinearLayout) mFeedHeader.findViewById(R.id.trend_v2_header_news_second_layout);
		TrendV2HeaderNewsThirdLayout = (LinearLayout) mFeedHeader.findViewById(R.id.trend_v2_header_news_third_layout);
		TrendV2HeaderNewsFirstSettop = (TypefaceTextView) mFeedHeader.findViewById(R.id.trend_v2_header_news_first_settop);
		TrendV2HeaderNewsSecondSettop = (TypefaceTextView) mFeedHeader.findViewById(R.id.trend_v2_header_news_second_settop);
		TrendV2HeaderNewsThirdSettop = (TypefaceTextView) mFeedHeader.findViewById(R.id.trend_v2_header_news_third_settop);
		TrendV2HeaderNewsTitle = (TypefaceTextView) mFeedHeader.findViewById(R.id.trend_v2_header_news_title);
		TrendV2HeaderNewsContent = (TypefaceTextView) mFeedHeader.findViewById(R.id.trend_v2_header_news_content);
		TrendV2HeaderNewsFirstContent = (TypefaceTextView) mFeedHeader.findViewById(R.id.trend_v2_header_news_first_content);
		TrendV2HeaderNewsSecondContent = (TypefaceTextView) mFeedHeader.findViewById(R.id.trend_v2_header_news_second_content);
		TrendV2HeaderNewsThirdContent = (TypefaceTextView) mFeedHeader.findViewById(R.id.trend_v2_header_news_third_content);
		mScreenOut=(TypefaceTextView) mFeedHeader.findViewById(R.id.screen_out);
		TrendV2HeaderNewsLayout.setOnClickListener(this);
		TrendV2HeaderNewsFirstLayout.setOnClickListener(this);
		TrendV2HeaderNewsSecondLayout.setOnClickListener(this);
		TrendV2HeaderNewsThirdLayout.setOnClickListener(this);
		TrendV2HeaderNewsLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsFirstLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsSecondLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsThirdLayout.setVisibility(View.GONE);
		mScreenOut.setOnClickListener(this);
		mScreenOut.setText("只看热门");
		// The header is added before setAdapter; older Android versions accept header views only
		// before an adapter is set.
		mFeedListView.mRefreshableView.addHeaderView(mFeedHeader);
		mFeedListView.setOnRefreshListener(this);
		mFeedListView.setMode(Mode.BOTH);
		mFeedV2Adapter=new FeedV2Adapter(mContext);
		// Starts the adapter with an empty list, so getDataes is usable before the first reply
		// arrives.
		mFeedV2Adapter.addDataes(new ArrayList<FeedV2Info>());
		mFeedV2Adapter.setFeedV2AdapterItemClickListener(this);
		mFeedListView.setAdapter(mFeedV2Adapter);
		
		// The WeChat API object is created and registered with the resource app id here, before
		// shareToWechat can call sendReq.
		String APP_ID = getActivity().getResources().getString(R.string.wechat_appid);
		mWeChat = WXAPIFactory.createWXAPI(getActivity(), APP_ID, false);
		mWeChat.registerApp(APP_ID);
		
		// ShareSDK is initialised before the QZone platform is looked up.
		ShareSDK.initSDK(getActivity());
		Qzone = ShareSDK.getPlatform(getActivity(), QZone.NAME);
		
		mLoadingDialog = ViewUtils.progressLoading(mContext);
		mLoadingDialog.show();
		
		// Cached data is parsed first, so the list shows the earlier content at once; the dialog
		// is closed because content is already there, and getData then refreshes it.
		String localdata = FileUtils.getDataFromFile(getActivity(), "GroupBarFeedFragment");
		if (!TextUtils.isEmpty(localdata)) {
			paraseData(localdata);
			mLoadingDialog.dismiss();
		}
		getData(0);
		
		IntentFilter mBroadcastReceiveIntentFilter = new IntentFilter();
	    mBroadcastReceiveIntentFilter.addAction("WeChat");
	    LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceive, mBroadcastReceiveIntentFilter);
	    
		return FeedLayout;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceive);
	}

	@Override
	public void onFeedV2AdapterItemClickListener(int position, int actionCode) {
		mSelectedItem=position;
		if(actionCode==FeedV2Adapter.ACTION_SHARE){
			showShareDialog();
		}else if(actionCode==FeedV2Adapter.ACTION_COMMENT){
			Toast.makeText(getActivity(), String.valueOf(position)+"comment", Toast.LENGTH_SHORT).show();
		}else if(actionCode==FeedV2Adapter.ACTION_AGREE){
			Toast.makeText(getActivity(), String.valueOf(position)+"argee", Toast.LENGTH_SHORT).show();
		}else if(actionCode==FeedV2Adapter.ACTION_ADD_GROUP){
			Toast.makeText(getActivity(), "add group", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(0);		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		 getData(mCurrentPageIndex);
	}
	
	/**
	 * Builds a new dialog on each call and keeps it in mSharedDialog, which dismissDialog and the
	 * share callbacks close. The window is made full width and anchored at the bottom, then its
	 * content is set to the share layout.
	 */
	public void showShareDialog() {
		View contentView = View.inflate(getActivity(), R.layout.dialog_social_share, null);
		contentView.findViewById(R.id.social_share_to_wechat).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0 selects the WeChat branch in getShareUrl.
				getShareUrl(mSelectedItem,mFeedV2Adapter.getDataes().get(mSelectedItem), 0);
			}
		});
		contentView.findViewById(R.id.social_share_to_qzone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1 selects the QZone branch in getShareUrl.
				getShareUrl(mSelectedItem,mFeedV2Adapter.getDataes().get(mSelectedItem), 1);
			}
		});
		contentView.findViewById(R.id.cancle).setOnClickListener(socialShareCancleListener);
		
		mSharedDialog = new AlertDialog.Builder(getActivity()).create();
		mSharedDialog.show();
		mSharedDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSharedDialog.getWindow().setGravity(Gravity.BOTTOM);
		mSharedDialog.getWindow().setContentView(contentView);
		mSharedDialog.setCanceledOnTouchOutside(true);
	}
}
