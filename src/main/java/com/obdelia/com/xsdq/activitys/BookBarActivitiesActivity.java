/*
 * Shows a paged, pull-to-refresh list of group activity feeds, with a header of up to one featured
 * item and three pinned items, and lets the user share a feed item to WeChat Moments or QZone.
 * Loading starts in onCreate, which first renders any cached page-1 response and then requests
 * page 1 from the server. getData builds the request and paraseData fills the header lists, the
 * adapter and the page counters that the pull-up handler reads for the next page. Sharing runs
 * from showShareDialog through getShareUrl to shareToWechat or shareToQzone. On success the share
 * is reported to the server, and the item's count is raised and the list redrawn when the server
 * answers with code "1".
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.zalvovel.v2.beans.FeedV2Business;
import com.zalvovel.v2.beans.FeedV2FeedGroupActivitiesBean;
import com.zalvovel.v2.beans.FeedV2Info;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.FileUtils;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the header rows, the filter toggle and back, and its
 * own listener for adapter actions and pull-to-refresh. All state lives in fields that network
 * callbacks and the local broadcast receiver write.
 */
public class BookBarActivitiesActivity extends Activity implements
		View.OnClickListener, FeedV2Adapter.FeedV2AdapterItemClickListener ,PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = "BookBarActivitiesActivity";
	private TypefaceTextView TrendV2HeaderNewsContent;

	private LinearLayout TrendV2HeaderNewsLayout;
	private TypefaceTextView TrendV2HeaderNewsFirstContent;

	private TypefaceTextView TrendV2HeaderNewsSecondContent;
	private TypefaceTextView TrendV2HeaderNewsThirdContent;
	private LinearLayout TrendV2HeaderNewsFirstLayout;
	private LinearLayout TrendV2HeaderNewsSecondLayout;
	private LinearLayout TrendV2HeaderNewsThirdLayout;
	private TypefaceTextView TrendV2HeaderNewsTitle;

	private TypefaceTextView TrendV2HeaderNewsFirstSettop;
	private TypefaceTextView TrendV2HeaderNewsSecondSettop;
	private TypefaceTextView TrendV2HeaderNewsThirdSettop;
	private TypefaceTextView mScreenOut;
	/**
	 * Total pages from the last response's page_count. When it equals mCurrentPageIndex,
	 * paraseData turns off pull-up loading.
	 */
	private int mTotalPageCount;
	/**
	 * Last page number the server reported. onPullUpToRefresh passes it to getData, which asks for
	 * the page after it.
	 */
	private int mCurrentPageIndex;
	private int mCurrentPageItemCount;
	private LinearLayout mHeaderLayout;
	private ProgressDialog mLoadingDialog;
	private PullToRefreshListView mListView;
	private FeedV2Adapter mFeedAdapter;
	private Context mContext;
	private ImageView mBack;

	// 微信sdk相关
	private Dialog mSharedDialog;
	/**
	 * Adapter position of the item whose action was last tapped; the share dialog's buttons use it
	 * to pick the feed from the adapter data.
	 */
	private int mSelectedItem;
	private IWXAPI mWeChat;

	// 分享相关
	private int needUpdateAtPosition;
	/**
	 * Feed being shared to WeChat. The broadcast receiver reads it later to report the share,
	 * because the WeChat result does not arrive through a callback tied to this call.
	 */
	private FeedV2Info infoBeanToWeChat;
	private Platform Qzone;

	/**
	 * Featured items from topData. Only index 0 is shown and opened by the first header row.
	 */
	private ArrayList<FeedV2Info> mHotNews = new ArrayList<FeedV2Info>();
	/**
	 * Pinned items from topList. Indexes 0 to 2 back the three header rows, so the clicks on those
	 * rows read these positions.
	 */
	private ArrayList<FeedV2Info> mTopListNews = new ArrayList<FeedV2Info>();

	private Gson gson = new Gson();
	/**
	 * When true, getData adds topPosts=1 to the request; the screen_out label toggles it.
	 */
	private boolean isSort = false;

	/**
	 * Set only after a WeChat request is sent, and cleared on any result with action 2. Broadcasts
	 * that arrive while it is false are ignored.
	 */
	private boolean isShareToWeChat;
	/**
	 * Handles the local broadcast with action "WeChat", whose extras carry an action key and a
	 * responseCode.
	 */
	private BroadcastReceiver mBroadcastReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && isShareToWeChat) {
				Bundle bundle = intent.getExtras();
				int action = bundle.getInt("action"); // 接收数据唯一标示

				// Only action 2 is treated as a share result; any other value leaves the flag set.
				if (action == 2) {
					int resultCode = bundle.getInt("responseCode");
					// On success the share is reported with the same parameters shareToQzone
					// sends. If no user is logged in, StringBuilder appends the text null for from
					// and token.
					if (resultCode == BaseResp.ErrCode.ERR_OK) {
						isShareToWeChat = false;
						dismissDialog();
						final String feed_type = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDTYPE);
						final String feed_id = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDID);
						final String userid = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
						final String feed_itemid = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDITEMID);
						final String token = BookApp.getUser_2() != null ? BookApp.getUser_2().getToken(): null;

						final StringBuilder params = new StringBuilder();
						params.append("type").append("=").append(feed_type);
						params.append("&").append("to").append("=").append(feed_id);
						params.append("&").append("from").append("=").append(userid);
						params.append("&").append("itemid").append("=").append(feed_itemid);
						params.append("&").append("appid").append("=").append("19");
						params.append("&").append("token").append("=").append(token);

						String url = "https://app.bookbar.example/event-share_dynamic_set"+"?"+ params.toString() + CommonUtils.getPublicArgs(mContext);
						OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

							@Override
							public void onFailure(Request request, IOException exception) {
							}

							@Override
							public void onResponse(String response) {
								if (!TextUtils.isEmpty(response)) {
									JSONObject obj = null;
									try {
										obj = new JSONObject(response);
										// Only code "1" raises the shared item's count. A failed
										// request or a JSON error changes nothing on screen.
										if (obj.has("code")&& obj.getString("code").equals("1")) {
											FeedV2Business.addFeedInfoCount(infoBeanToWeChat, 1);
											mFeedAdapter.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}
						});
					}else{
						// Any non-OK response code also closes the dialog and ends the pending
						// share, so a later broadcast cannot report it.
						dismissDialog();
						isShareToWeChat = false;
					}
				}
			}
		}
	};

	/**
	 * Builds the header view, list, adapter and share SDKs, then loads data. The cache is parsed
	 * before getData(0), so saved content shows at once and the network result replaces it when it
	 * arrives.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		mContext = this;
		setContentView(R.layout.activity_bookbar_activities_layout);
		// 获取布局文件试图对象
		mBack = (ImageView) findViewById(R.id.back);
		mHeaderLayout = (LinearLayout) View.inflate(mContext,
				R.layout.header_bookbar_common_layout, null);
		TrendV2HeaderNewsLayout = (LinearLayout) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_layout);
		TrendV2HeaderNewsFirstLayout = (LinearLayout) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_first_layout);
		TrendV2HeaderNewsSecondLayout = (LinearLayout) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_second_layout);
		TrendV2HeaderNewsThirdLayout = (LinearLayout) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_third_layout);

		TrendV2HeaderNewsFirstSettop = (TypefaceTextView) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_first_settop);
		TrendV2HeaderNewsSecondSettop = (TypefaceTextView) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_second_settop);
		TrendV2HeaderNewsThirdSettop = (TypefaceTextView) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_third_settop);

		TrendV2HeaderNewsTitle = (TypefaceTextView) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_title);
		TrendV2HeaderNewsContent = (TypefaceTextView) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_content);
		TrendV2HeaderNewsFirstContent = (TypefaceTextView) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_first_content);
		TrendV2HeaderNewsSecondContent = (TypefaceTextView) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_second_content);
		TrendV2HeaderNewsThirdContent = (TypefaceTextView) mHeaderLayout
				.findViewById(R.id.trend_v2_header_news_third_content);
		mScreenOut = (TypefaceTextView) mHeaderLayout
				.findViewById(R.id.screen_out);

		TrendV2HeaderNewsLayout.setOnClickListener(this);
		TrendV2HeaderNewsFirstLayout.setOnClickListener(this);
		TrendV2HeaderNewsSecondLayout.setOnClickListener(this);
		TrendV2HeaderNewsThirdLayout.setOnClickListener(this);

		// All header rows start hidden; paraseData shows only the rows that have data.
		TrendV2HeaderNewsLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsFirstLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsSecondLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsThirdLayout.setVisibility(View.GONE);

		TrendV2HeaderNewsTitle.setText("官方");
		mScreenOut.setText("热门活动");
		mScreenOut.setOnClickListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mFeedAdapter = new FeedV2Adapter(mContext);
		// The adapter starts with an empty list so getDataes() is non-null when paraseData clears
		// or appends to it.
		mFeedAdapter.addDataes(new ArrayList<FeedV2Info>());
		mListView.setAdapter(mFeedAdapter);

		// The header is added to the inner ListView after the adapter is set.
		mListView.getRefreshableView().addHeaderView(mHeaderLayout);
		mFeedAdapter.notifyDataSetChanged();
		mFeedAdapter.setFeedV2AdapterItemClickListener(this);
		mBack.setOnClickListener(this);

		// The WeChat app id comes from a string resource and is registered before any sendReq in
		// shareToWechat.
		String acid = mContext.getResources().getString(R.string.wechat_appid);
		mWeChat = WXAPIFactory.createWXAPI(mContext, acid, false);
		mWeChat.registerApp(acid);
		ShareSDK.initSDK(mContext);
		// The QZone platform object is kept so shareToQzone can attach a listener and share with
		// it.
		Qzone = ShareSDK.getPlatform(mContext, QZone.NAME);

		mLoadingDialog = ViewUtils.progressLoading(mContext);
		mLoadingDialog.show();
		// Reads the last page-1 response saved by paraseData under this class's name. If it is
		// empty, the loading dialog stays up until the network request finishes.
		String cacheData = FileUtils.getDataFromFile(this,"BookBarActivitiesActivity");
		if (!TextUtils.isEmpty(cacheData)) {
			paraseData(cacheData);
			mLoadingDialog.dismiss();
		}
		getData(0);
		// The receiver is registered last and is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("WeChat");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceive, filter);
	}

	/**
	 * Requests feed page index + 1 (type 22) for the logged-in user. The callback passes the body
	 * to paraseData; a failure closes the loading state and shows a network toast.
	 */
	private void getData(int index) {

		// Without a user or uid no request is made. The spinner and the pull-to-refresh state are
		// still ended, so the list is not left stuck in refreshing.
		if (null == BookApp.getUser_2()|| null == BookApp.getUser_2().getUid()) {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			mListView.onRefreshComplete();
			return;
		}
		// Callers pass a zero-based count: getData(0) asks for page 1, and
		// getData(mCurrentPageIndex) after page 2 asks for page 3.
		final int page = index + 1;
		String url = null ;
		// The sorted variant differs only by the topPosts=1 parameter; both put the public args
		// before the token.
		if (isSort){
			 url = "https://app.bookbar.example/easemob-dynamic_feed?" + "&"
					+ "type" + "=" + "22"+"&&"+"page"
					+"="+ String.valueOf(page)+"&"+"topPosts" +"="+1+ CommonUtils.getPublicArgs(mContext)+"&"+"token"+"="+BookApp.getUser_2().getToken();
		}else {
			 url = "https://app.bookbar.example/easemob-dynamic_feed?" + "&"
					+ "type" + "=" + "22"+"&&"+"page"
					+"="+ String.valueOf(page) + CommonUtils.getPublicArgs(mContext)+"&"+"token"+"="+BookApp.getUser_2().getToken();
		}
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {

			@Override
			public void onFailure(Request request, IOException exception) {
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				mListView.onRefreshComplete();
				Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				paraseData(response);
			}
		});
	}

	/**
	 * Parses one feed response, from the cache or the network, into header data and list items,
	 * and updates the paging state and the list mode. An empty response only ends the refresh and
	 * shows a network toast.
	 */
	private void paraseData(String response) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (!TextUtils.isEmpty(response)) {
			ArrayList<FeedV2Info> feedInfolist = new ArrayList<FeedV2Info>();
			try {
				JSONObject obj = new JSONObject(response);
				// getString throws if page is missing, which the catch below handles. When page is
				// present and non-empty, page_count is not checked here.
				if (!TextUtils.isEmpty(obj
						.getString("page"))
						|| !TextUtils
								.isEmpty(obj
										.getString("page_count"))) {

					if (obj.has("page") && !TextUtils.isEmpty(obj.getString("page"))) {
						mCurrentPageIndex = Integer.parseInt(obj
								.getString("page"));
					}
					if (obj.has("page_count")) {
						mTotalPageCount = Integer
								.parseInt(obj
										.getString("page_count"));
					}
					if (obj.has("count")) {
						mCurrentPageItemCount = Integer
								.parseInt(obj
										.getString("count"));
					}
				} else {
					// When both fields are empty, the response is treated as the last page, so
					// pull-up loading is turned off below.
					mCurrentPageIndex = mTotalPageCount;
				}
				if (obj.has("code")
						&& obj.getString("code").equals("1")) {

					// Each present array replaces its header list. If an array is absent, the
					// previous header items stay in place.
					if (obj.has("topData")
							&& !TextUtils.isEmpty(obj.getJSONArray(
									"topData").toString())) {
						mHotNews.clear();
						JSONArray hotNews = obj
								.getJSONArray("topData");
						for (int i = 0; i < hotNews.length(); i++) {
							mHotNews.add(FeedV2Business.paraseFeedV2Info(gson, hotNews.getJSONObject(i)));
						}
					}
					if (obj.has("topList")
							&& !TextUtils.isEmpty(obj.getJSONArray(
									"topList").toString())) {
						mTopListNews.clear();
						JSONArray topList = obj
								.getJSONArray("topList");
						for (int i = 0; i < topList.length(); i++) {
							mTopListNews.add(FeedV2Business.paraseFeedV2Info(gson, topList.getJSONObject(i)));
						}
					}
					// Only list entries are turned into adapter items; topData and topList only
					// feed the header.
					if (obj.has("list")
							&& !TextUtils.isEmpty(obj.getJSONArray(
									"list").toString())) {
						JSONArray hotBarDatas = obj
								.getJSONArray("list");
						for (int i = 0; i < hotBarDatas.length(); i++) {
							JSONObject feedObj = hotBarDatas.getJSONObject(i);
							// feed_type is parsed as an int. A non-numeric value throws
							// NumberFormatException, which the JSONException catch does not
							// handle.
							int type = Integer.parseInt(feedObj
									.getString("feed_type"));
							FeedV2Info info = new FeedV2Info();
							switch (type) {
								// 群组活动
								case 22:
									// Only type 22 (group activity) entries become items; every
									// other type is dropped, so a page can add fewer items than
									// the server sent.
									info.setType(FeedV2Adapter.TREND_V2_FEED_ACTIVITIES);
									info.setFeedGroupActivitiesBean(gson.fromJson(feedObj.toString(),FeedV2FeedGroupActivitiesBean.class));
									feedInfolist.add(info);
									break;
								default:
									break;
							}
						}
					}

				}
			} catch (JSONException e) {
				// On a JSON error neither the header nor the list is touched; only the refresh
				// indicator is stopped.
				e.printStackTrace();
				mListView.onRefreshComplete();
				return;
			}
			// The featured row shows field 20 of the first featured item and is hidden when there
			// are none.
			if (mHotNews != null && mHotNews.size() > 0) {
				TrendV2HeaderNewsLayout.setVisibility(View.VISIBLE);
				TrendV2HeaderNewsContent.setText(FeedV2Business.getFeedInfo(mHotNews.get(0), 20));
			} else {
				TrendV2HeaderNewsLayout.setVisibility(View.GONE);
			}
			// The three pinned rows are hidden first and then re-shown one by one, so a shorter
			// topList does not leave stale rows visible.
			TrendV2HeaderNewsFirstLayout.setVisibility(View.GONE);
			TrendV2HeaderNewsSecondLayout.setVisibility(View.GONE);
			TrendV2HeaderNewsThirdLayout.setVisibility(View.GONE);
			// Only the first three entries can show, and an entry whose field 20 is empty keeps
			// its row hidden.
			if (mTopListNews != null && mTopListNews.size() > 0) {
				for (int i = 0; i < mTopListNews.size(); i++) {
					if (i == 0
							&& !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i),
									20))) {
						TrendV2HeaderNewsFirstLayout.setVisibility(View.VISIBLE);
						// Field 21 empty or "1" gives the green pinned label; any other value
						// gives the white hot-post label. The same rule is repeated for the second
						// and third rows.
						if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))||FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")) {
							TrendV2HeaderNewsFirstSettop.setText("置顶");
							TrendV2HeaderNewsFirstSettop.setTextColor(0xFF50AD91);
							TrendV2HeaderNewsFirstSettop
									.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
						}else{
							TrendV2HeaderNewsFirstSettop.setText("热帖");
							TrendV2HeaderNewsFirstSettop.setTextColor(0xffffffff);
							TrendV2HeaderNewsFirstSettop
									.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
						}
						TrendV2HeaderNewsFirstContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
					} else if (i == 1
							&& !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i),
									20))) {
						TrendV2HeaderNewsSecondLayout
								.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))||FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")) {
							TrendV2HeaderNewsSecondSettop.setText("置顶");
							TrendV2HeaderNewsSecondSettop.setTextColor(0xFF50AD91);
							TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
						}else{
							TrendV2HeaderNewsSecondSettop.setText("热帖");
							TrendV2HeaderNewsSecondSettop.setTextColor(0xffffffff);
							TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
						}
						TrendV2HeaderNewsSecondContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
					} else if (i == 2
							&& !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i),
									20))) {
						TrendV2HeaderNewsThirdLayout
								.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))||FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")) {
							TrendV2HeaderNewsThirdSettop.setText("置顶");
							TrendV2HeaderNewsThirdSettop.setTextColor(0xFF50AD91);
							TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
						}else{
							TrendV2HeaderNewsThirdSettop.setText("热帖");
							TrendV2HeaderNewsThirdSettop.setTextColor(0xffffffff);
							TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
						}

						TrendV2HeaderNewsThirdContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
					}
				}
			}
			// Page 1 replaces the list and is saved as the cache read by onCreate. Later pages
			// append. Cached data also passes through here, so it rewrites the same file.
			if (mCurrentPageIndex == 1) {
				mFeedAdapter.getDataes().clear();
				mFeedAdapter.addDataes(feedInfolist);

				FileUtils.persistentDataToFile(this, response,"BookBarActivitiesActivity");
			} else {
				mFeedAdapter.addDataes(feedInfolist);

			}
			mFeedAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();

			// Example: page 3 of page_count 3 allows only pull-down, while page 2 of 3 keeps
			// pull-up loading on.
			if (mCurrentPageIndex == mTotalPageCount) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else {

			// Reached for an empty response, including an empty cache string passed directly.
			mListView.onRefreshComplete();
			Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Tears down what onCreate set up: the share dialog, the local receiver and the CloseActivity
	 * entry.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceive);
		CloseActivity.remove(this);
	}

	/**
	 * Header rows open the detail screen for the item at the fixed index each row displays.
	 * screen_out switches the filter and reloads from page 1.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.trend_v2_header_news_layout) {
			startItemDetail(mHotNews.get(0));
		} else if (id == R.id.trend_v2_header_news_first_layout) {
			startItemDetail(mTopListNews.get(0));
		} else if (id == R.id.trend_v2_header_news_second_layout) {
			startItemDetail(mTopListNews.get(1));
		} else if (id == R.id.trend_v2_header_news_third_layout) {
			startItemDetail(mTopListNews.get(2));
		} else if (id == R.id.screen_out){
			// The loading dialog is shown before the reload; paraseData, or a failure path in
			// getData, closes it.
			mLoadingDialog.show();
			if (!isSort){
				mScreenOut.setText("查看全部");
				isSort = true;
				getData(0);
			}else {
				mScreenOut.setText("热门活动");
				isSort = false;
				getData(0);
			}

		}
	}

	/**
	 * Opens FeedV2DetailActivity with the chosen feed in the "feedinfo" extra.
	 */
	private void startItemDetail(FeedV2Info info) {
		Intent mIntent = new Intent();
		mIntent.setClass(this, FeedV2DetailActivity.class);
		mIntent.putExtra("feedinfo", info);
		startActivity(mIntent);
	}

	// 各项Listener监听回调
	@Override
	public void onFeedV2AdapterItemClickListener(int position, int type) {
		// The position is saved before any action so the share dialog's buttons know which adapter
		// item to share. Comment, agree and add-group only show toasts.
		mSelectedItem = position;
		if (type == FeedV2Adapter.ACTION_SHARE) {

			showShareDialog();
		} else if (type == FeedV2Adapter.ACTION_COMMENT) {
			Toast.makeText(mContext, String.valueOf(position) + "comment",
					Toast.LENGTH_SHORT).show();

		} else if (type == FeedV2Adapter.ACTION_AGREE) {
			Toast.makeText(mContext, String.valueOf(position) + "argee",
					Toast.LENGTH_SHORT).show();

		} else if (type == FeedV2Adapter.ACTION_ADD_GROUP) {
			Toast.makeText(mContext, "add group", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ends the analytics page that onResume started, under the same page name.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookBarActivitiesActivity");
		MobclickAgent.onPause(this);
	}
	/**
	 * Pull-down always reloads page 1, which replaces the list and refreshes the cache.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(0);
	}

	/**
	 * Pull-up asks for the page after the last one the server reported.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(mCurrentPageIndex);
	}
	/**
	 * Starts analytics tracking for this page and records this activity as CloseActivity's current
	 * one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BookBarActivitiesActivity");
		MobclickAgent.onResume(this);
		CloseActivity.curActivity = this;
	}

	/**
	 * Builds a new bottom-anchored, full-width dialog with WeChat, QZone and cancel buttons. The
	 * share buttons read mSelectedItem when they are tapped, not when the dialog is built.
	 */
	public void showShareDialog() {
		View view = View.inflate(mContext, R.layout.dialog_social_share, null);
		// 微信
		view.findViewById(R.id.social_share_to_wechat).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getShareUrl(mSelectedItem, mFeedAdapter.getDataes().get(mSelectedItem), 0);
					}
				});
		// 空间
		view.findViewById(R.id.social_share_to_qzone).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getShareUrl(mSelectedItem, mFeedAdapter.getDataes().get(mSelectedItem), 1);
					}
				});
		view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		// Each call creates a new dialog and overwrites mSharedDialog, so dismissDialog only
		// reaches the latest one.
		mSharedDialog = new AlertDialog.Builder(mContext).create();
		mSharedDialog.show();
		mSharedDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mSharedDialog.getWindow().setGravity(Gravity.BOTTOM);
		// The window layout and content are set after show(), so the custom view replaces the
		// layout AlertDialog sets when it is shown.
		mSharedDialog.getWindow().setContentView(view);
		mSharedDialog.setCanceledOnTouchOutside(true);
	}
	// shareTo: 0 分享到微信, 1 分享到空间
	private void getShareUrl(final int position,
							 final FeedV2Info info,final int shareTo) {
		// Fetches server share links for the feed, then sends them to WeChat (shareTo 0, uses url)
		// or QZone (shareTo 1, uses url_zone). Without a network connection only a toast is shown.
		if (!HttpComm.isNetworkAvalible(mContext)) {
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT)
					.show();
			return;
		}else {
			final String to = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDID);
			final String token = BookApp.getUser_2() != null ? BookApp
					.getUser_2().getToken() : null;
			final StringBuilder params = new StringBuilder();
			params.append("to").append("=").append(to);
			params.append("&").append("token")
					.append("=").append(token);
			String url = "https://app.bookbar.example/storenew-share_dynamic_url" + "?"
					+ params.toString()
					+ CommonUtils.getPublicArgs(mContext);
			OkHttpClientManager.getInstance().getAsyn(url,
					new OkHttpClientManager.StringCallback() {
						@Override
						public void onFailure(Request request,
											  IOException exception) {
							// The share dialog closes on any server reply, before the target app
							// is called.
							dismissDialog();
							Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response) {
							dismissDialog();

							if (!TextUtils.isEmpty(response)) {
								JSONObject obj = null;
								try {
									obj = new JSONObject(response);
									if (obj.has("code")
											&& obj.getString("code")
											.equals("1")) {
										// list holds a JSON object encoded as a string, so it is
										// parsed a second time below.
										if (!obj.has("list") || TextUtils.isEmpty(obj.getString("list"))) {
											return;
										}
										JSONObject jsonObject = new JSONObject(obj.getString("list"));
										// Both links must be present even though each target uses
										// only one; otherwise nothing is shared and no message is
										// shown.
										if (!jsonObject.has("url")||!jsonObject.has("url_zone")){
											return;
										}
										if (shareTo==0){
											shareToWechat(
													position,
													info,
													jsonObject.getString("url"));
										}else if (shareTo==1) {
											shareToQzone(position,info,jsonObject.getString("url_zone"));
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
	// 微信分享
	private void shareToWechat(int position, FeedV2Info info, String shareUrl) {
		// 分享到微信
		boolean isSupport = mWeChat.isWXAppInstalled();
		// Sends a web-page message with a bundled logo thumbnail to WeChat Moments. The result
		// comes back later through the local broadcast handled by mBroadcastReceive.
		if (!isSupport) {
			Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// The logo is encoded as PNG; the quality value 100 has no effect on PNG output.
			ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bookcity_share_logo);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100,
					localByteArrayOutputStream);
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = shareUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
			localWXMediaMessage.title = "您的好友在嗨阅发布了动态";
			localWXMediaMessage.description = "您的好友在嗨阅发布了动态";
			localWXMediaMessage.thumbData = localByteArrayOutputStream.toByteArray();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as a per-request transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = localWXMediaMessage;
			// WXSceneTimeline posts to Moments, not to a single chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			mWeChat.sendReq(req);
			// These are set after sendReq so the receiver can match the returned result to this
			// feed. needUpdateAtPosition is stored alongside.
			isShareToWeChat = true;
			infoBeanToWeChat = info;
			needUpdateAtPosition = position;
		}
	}
	// 分享
		private void shareToQzone(final int position,
								  final FeedV2Info info, String shareUrl) {
			// Shares the link through ShareSDK's QZone platform with an empty title and image URL.
			// On completion the share is reported to the server with the same parameters as the
			// WeChat path.
			Platform.ShareParams Qzonesp = new Platform.ShareParams();
			Qzonesp.setTitle("");
			Qzonesp.setText("您的好友在嗨阅发布了动态");// 分享内容
			Qzonesp.setImageUrl("");
			Qzonesp.setTitleUrl(shareUrl);
			// Setting a new listener on the shared Qzone object replaces the one from any earlier
			// share, so only the latest share's feed is reported.
			Qzone.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					dismissDialog();
				}

				@Override
				public void onComplete(Platform platform, int action,
									   HashMap<String, Object> result) {
					dismissDialog();
					final String feed_type = FeedV2Business.getFeedInfo(info,FeedV2Business.FIELD_FEEDTYPE);
					final String feed_id = FeedV2Business.getFeedInfo(info,FeedV2Business.FIELD_FEEDID);
					final String userid = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
					final String feed_itemid = FeedV2Business.getFeedInfo(info,FeedV2Business.FIELD_FEEDITEMID);
					final String token = BookApp.getUser_2() != null ? BookApp
							.getUser_2().getToken() : null;

					// appid is 19 here and in the WeChat report, while getAward sends 20.
					final StringBuilder params = new StringBuilder();
					params.append("type").append("=")
							.append(feed_type);
					params.append("&").append("to")
							.append("=").append(feed_id);
					params.append("&").append("from")
							.append("=").append(userid);
					params.append("&").append("itemid")
							.append("=").append(feed_itemid);
					params.append("&").append("appid")
							.append("=")
							.append("19");
					params.append("&").append("token")
							.append("=").append(token);

					String url = "https://app.bookbar.example/event-share_dynamic_set"
							+ "?" + params.toString()
							+ CommonUtils.getPublicArgs(mContext);
					OkHttpClientManager.getInstance().getAsyn(url,
							new OkHttpClientManager.StringCallback() {

								@Override
								public void onFailure(Request request,
													  IOException exception) {

								}

								@Override
								public void onResponse(String response) {
									if (!TextUtils.isEmpty(response)) {
										JSONObject obj = null;
										try {
											obj = new JSONObject(response);
											if (obj.has("code")
													&& obj.getString("code")
													.equals("1")) {
												FeedV2Business
														.addFeedInfoCount(
																info, 1);
												mFeedAdapter
														.notifyDataSetChanged();
												// Unlike the WeChat path, a reported QZone share
												// also requests the reward.
												getAward();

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
			// Sharing is started only after the listener is attached, so its callbacks cannot be
			// missed.
			Qzone.share(Qzonesp);

		}
		/**
		 * Safe to call when no dialog was ever created or the dialog is already closed.
		 */
		private void dismissDialog(){
			if(mSharedDialog != null && mSharedDialog.isShowing()){
				mSharedDialog.dismiss();
			}
		}
		/**
		 * Asks the server for the share reward. On code "1" with a money field, the amount is
		 * shown in a toast. Code 102 and other codes are ignored.
		 */
		public void getAward() {
			final String token = BookApp.getUser_2() != null ? BookApp
					.getUser_2().getToken() : null;
			// The uid is read directly from BookApp.getUser_2(), while the token is read with a
			// null check.
			String url = "https://app.bookbar.example/event-dynamic_back" + "?"
					+ "userid" + "="
					+ BookApp.getUser_2().getUid() + "&"
					+ "token" + "=" + token + "&"
					+ "appid" + "="
					+ "20"
					+ CommonUtils.getPublicArgs(mContext);

			OkHttpClientManager.getInstance().getAsyn(url,
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onFailure(Request request, IOException exception) {

						}

						@Override
						public void onResponse(String response) {
							if (!TextUtils.isEmpty(response)) {
								JSONObject obj = null;
								try {
									obj = new JSONObject(response);
									if (obj.has("code")) {
										if (obj.getString(
												"code")
												.equals("1")) {
											// The money value is shown exactly as the server sends
											// it.
											if (obj.has("money")) {

												Toast.makeText(
														mContext,
														"恭喜您获取"
																+ obj.getString("money")
																+ "书券！",
														Toast.LENGTH_SHORT)
														.show();
											}
										} else if (obj
												.getString(
														"code")
												.equals("102")) {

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
