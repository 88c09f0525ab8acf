/*
 * Shows the signed-in user's trend feed in a pull-to-refresh list, paging through results that
 * ChatTrendsTask hands to datacallback, which merges them into a TrendsAdapter. Pulling down
 * resets page to 1 and also starts VerifyUserInfoCompleteTask, whose answer decides whether the
 * profile guide appears; pulling up advances page while totalPage is larger. Tapping an adapter
 * item either opens a share sheet (WeChat timeline or QZone, after fetching share links) or sends
 * a like; a successful like or share raises the item's counter and calls getAward. A local
 * broadcast receiver reapplies day/night styling and finishes WeChat shares, using the item and
 * position that shareToWechat stored in fields. The static isMyTrendLoaded flag gates the
 * automatic first load in onResume and lazyLoad; onDestroyView and the add-friend button clear it.
 */
package com.obdelia.com.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.TrendsAdapter;
import com.obdelia.com.beans.TrendsAllMsgBean;
import com.obdelia.com.beans.TrendsMsgBean;
import com.obdelia.com.beans.UserCompleteInfo;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.ChatTrendsTask;
import com.obdelia.com.task.VerifyUserInfoCompleteTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.xsdq.activitys.AddFriendActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.PublishFeedActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社交话题详情-我的话题界面的fragment
 * 
 */
@SuppressLint("ValidFragment")
public class ChatMyTrendsFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Page name passed to MobclickAgent when the page starts in onResume and ends in onPause.
	 */
	private static final String mPagerName = "ChatMyTrendsFragment";
	/**
	 * Bundle key under which onSaveInstanceState stores type and onActivityCreated reads it back.
	 */
	private static final String TREND_TYPE = "trend_type";
	private Activity activity;
	private RelativeLayout emptylayout;
	private View line;
	private ImageView ivNetError, ivPublished;
	private PullToRefreshListView listView;
	private TextView emptyTv, tv_goBtn;
	private RelativeLayout topbarlayout, mainlayout, guide_completeinfo;
	private String userid;
	private String token;
	/**
	 * Trend type sent with every ChatTrendsTask; it is "1" unless the one-argument constructor or
	 * a saved state replaces it.
	 */
	private String type = "1";
	/**
	 * Target user id passed to every ChatTrendsTask; nothing in this class assigns it after this
	 * line, so the refresh paths' TextUtils.isEmpty check sends "".
	 */
	private String toUserid = "";
	/**
	 * Static, so every instance of this fragment shares it: once datacallback receives a non-empty
	 * page, onResume and lazyLoad stop starting their own load until onDestroyView or the
	 * add-friend button clears it.
	 */
	public static boolean isMyTrendLoaded = false;

	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions iconImageOptions;
	private TrendsAdapter trendsAdapter;
	ChatTrendsTask trendsTask = null;
	/**
	 * Pull-down resets it to 1 and pull-up pre-increments it; datacallback steps it back when a
	 * later page comes back empty.
	 */
	private int page = 1;//网络请求，传入的页码值
	/**
	 * Backing list given to each new TrendsAdapter; doAgreeFeed reads the liked item from it by
	 * position.
	 */
	private ArrayList<TrendsMsgBean> trendList = new ArrayList<TrendsMsgBean>();
	/**
	 * Page count from the last non-empty response; onPullUpToRefresh requests another page only
	 * while this exceeds page.
	 */
	private int totalPage;
	/**
	 * Used here only for the delayed onRefreshComplete runnables; any message sent to it would
	 * refresh the adapter.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			trendsAdapter.notifyDataSetChanged();
		}

	};
	/**
	 * Handles each page of trends. A non-empty list marks data as loaded, records totalPage, and
	 * on page 1 clears the old items and installs a fresh adapter before appending. A null or
	 * empty result undoes a pull-up increment and shows the empty state with a button leading to
	 * the add-friend screen.
	 */
	DataCallBack<TrendsAllMsgBean> datacallback = new DataCallBack<TrendsAllMsgBean>() {

		@Override
		public void callBack(TrendsAllMsgBean data) {
			if (data != null && data.getTrendsList() != null
					&& data.getTrendsList().size() != 0) {
				isMyTrendLoaded = true;
				totalPage = data.getTotalPageCount();
				// On page 1 the previous items are cleared, so a pull-down refresh replaces the
				// list instead of appending a duplicate of it.
				if (page == 1 && trendsAdapter != null
						&& trendsAdapter.getDatas() != null) {
					trendsAdapter.getDatas().clear();// 清理之前数据
				}
				if (emptylayout != null && emptylayout.getVisibility() == View.VISIBLE) {
					emptylayout.setVisibility(View.GONE);
				}
				listView.setVisibility(View.VISIBLE);
				// Arguments are (loader, pauseOnScroll = true, pauseOnFling = false): image
				// loading pauses while the user drags the list, but not during a fling.
				listView.setOnScrollListener(new PauseOnScrollListener(
						mImageLoader, true, false));
				// A new adapter is built over trendList on page 1 or when none exists, so the
				// click listener has to be attached again each time.
				if (trendsAdapter == null || page == 1) {
					trendsAdapter = new TrendsAdapter(activity, trendList,
							mImageLoader, imageOptions, iconImageOptions);
					listView.setAdapter(trendsAdapter);
					trendsAdapter
							.setOnTrendsAdapterClickListener(onTrendsAdapterClickListener);
				}
				if (trendsAdapter != null) {
					trendsAdapter.getDatas().addAll(data.getTrendsList());
					trendsAdapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				// isCompleteInfo is set only by verifyCallback, which is started from the
				// pull-down refresh path.
				if (isCompleteInfo) {
					guide_completeinfo.setVisibility(View.VISIBLE);
				}
			} else {
				listView.onRefreshComplete();
				// Example: a pull-up raised page to 3 and the reply was empty, so page drops back
				// to 2 and the next pull-up asks for page 3 again.
				if (page > 1) {
					page--;
				}
				// The empty message and button text are set only when the layout was hidden; if it
				// is already showing, for example the network-error state, that text stays.
				if (emptylayout != null && emptylayout.getVisibility() == View.GONE) {
					emptylayout.setVisibility(View.VISIBLE);
					ivNetError.setImageResource(0);
					emptyTv.setText(activity.getResources().getString(R.string.group_trend_empty_text));
					tv_goBtn.setText(activity.getResources().getString(R.string.group_trend_go_attention));
				}
			}

		}
	};
	/**
	 * Sets isCompleteInfo to true when the server's is_full value is "0", and to false otherwise.
	 * A null result leaves the previous value in place.
	 */
	DataCallBack<UserCompleteInfo> verifyCallback = new DataCallBack<UserCompleteInfo>() {

		@Override
		public void callBack(UserCompleteInfo data) {
			if (data != null) {
				// getIs_full() must return a non-null string here, or equals throws.
				isCompleteInfo = data.getIs_full().equals("0");
			}
		}
	};
	boolean isCompleteInfo = false;

	public ChatMyTrendsFragment(){
		
	}
	/**
	 * Lets the host choose the trend type. The no-argument constructor keeps "1", and when Android
	 * recreates the fragment it uses that constructor, so a custom type survives only through the
	 * saved bundle.
	 */
	public ChatMyTrendsFragment(String typeStr) {
		this.type = typeStr;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so views, tasks, dialogs and the broadcast manager can use the host; onCreate
		// already needs it to register the receiver.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_trends_layout, container, false);
		initView(view);
		return view;
	}
	/**
	 * Binds the views, hides the top bar, separator line and publish icon, and wires clicks. BOTH
	 * mode makes the list call both onPullDownToRefresh and onPullUpToRefresh.
	 */
	private void initView(View view) {
		emptylayout = (RelativeLayout) view.findViewById(R.id.emptylayout);
		emptyTv = (TextView) view.findViewById(R.id.tv_empty);
		tv_goBtn = (TextView) view.findViewById(R.id.tv_goBtn);
		ivNetError = (ImageView) view.findViewById(R.id.iv_icon);
		ivPublished = (ImageView) view.findViewById(R.id.chat_published_trend);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		line = view.findViewById(R.id.line);
		topbarlayout = (RelativeLayout) view.findViewById(R.id.topbarlayout);
		mainlayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
		topbarlayout.setVisibility(View.GONE);
		line.setVisibility(View.GONE);

		guide_completeinfo = (RelativeLayout) view.findViewById(R.id.guide_completeinfo);

		CommonUtils.setWhiteBackgroundByDayOrNight(activity, mainlayout);
		CommonUtils.setFengexianBackgroundByDayOrNight(activity, line);
		ivPublished.setVisibility(View.GONE);
		ivPublished.setOnClickListener(this);
		emptylayout.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		tv_goBtn.setOnClickListener(this);
		// Tapping the profile guide only hides it; nothing else happens.
		guide_completeinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guide_completeinfo.setVisibility(View.GONE);

			}
		});
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Feed images use a transparent placeholder and avatars use a default icon. Both option
		// sets cache in memory and on disk and decode as RGB_565.
		mImageLoader = ImageLoader.getInstance();

        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        iconImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Without a network connection the retry state is shown; tapping emptylayout later repeats
		// this check in onClick.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			if (emptylayout.getVisibility() == View.GONE) {
				emptylayout.setVisibility(View.VISIBLE);
			}
			if (listView.getVisibility() == View.VISIBLE) {
				listView.setVisibility(View.GONE);
			}
			ivNetError.setImageResource(R.drawable.online_error);
			emptyTv.setText(activity.getResources().getString(
					R.string.network_error_click_again));
		} else {
			// When logged in, stores the credentials, installs an empty adapter, and sets up
			// WeChat and QZone sharing. No request is sent from here; the first page comes from
			// onResume or lazyLoad.
			if (BookApp.getUser_2() != null) {
				userid = BookApp.getUser_2().getUid();
				token = BookApp.getUser_2().getToken();
				emptylayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Restores the type written by onSaveInstanceState; without it, a recreated
				// fragment would fall back to "1".
				if (savedInstanceState != null) {
					type = savedInstanceState.getString(TREND_TYPE);
				}
				trendList = new ArrayList<TrendsMsgBean>();
				trendsAdapter = new TrendsAdapter(activity, trendList,
						mImageLoader, imageOptions, iconImageOptions);
				listView.setAdapter(trendsAdapter);
				trendsAdapter
						.setOnTrendsAdapterClickListener(onTrendsAdapterClickListener);

				// A LocalStore.getMrnt value of 1 selects the dark divider. The night broadcast
				// receiver repeats the same choice.
				if (LocalStore.getMrnt(activity) == 1) {
					listView.getRefreshableView().setDivider(
							getResources().getDrawable(
									R.drawable.book_grade_line_black));
				} else {
					listView.getRefreshableView().setDivider(
							getResources().getDrawable(R.drawable.jiange));
				}
				String appid = activity.getResources().getString(
						R.string.wechat_appid);
				// mWeChat and Qzone are created only on this logged-in branch, and shareToWechat
				// and shareToQzone both depend on them.
				mWeChat = WXAPIFactory.createWXAPI(activity, appid, false);
				mWeChat.registerApp(appid);

				ShareSDK.initSDK(activity);
				Qzone = ShareSDK.getPlatform(activity, QZone.NAME);
			} else {
				emptylayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				ivNetError.setImageResource(0);
				emptyTv.setText("请先登录");
			}
		}

	}

	@Override
	public void onClick(View view) {
		if (view == emptylayout) {
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				if (emptylayout.getVisibility() == View.GONE) {
					emptylayout.setVisibility(View.VISIBLE);
				}
				if (listView.getVisibility() == View.VISIBLE) {
					listView.setVisibility(View.GONE);
				}
				ivNetError.setImageResource(R.drawable.online_error);
				emptyTv.setText(activity.getResources().getString(
						R.string.network_error_click_again));
			} else {
				if (BookApp.getUser_2() != null) {
					userid = BookApp.getUser_2().getUid();
					token = BookApp.getUser_2().getToken();
					emptylayout.setVisibility(View.GONE);
					emptylayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					page = 1;
					trendsTask = new ChatTrendsTask(activity, userid, token, type,
							toUserid, page, true, datacallback);
					trendsTask.execute();
				} else {
					emptylayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					ivNetError.setImageResource(0);
					emptyTv.setText("请先登录");
				}
			}
		} else if(view == tv_goBtn){
			// Clearing the shared flag makes onResume reload the feed when the user comes back
			// from adding friends.
			ChatMyTrendsFragment.isMyTrendLoaded = false;
			startActivity(new Intent(activity, AddFriendActivity.class));//跳到添加好友界面
		} else if(view == ivPublished){
			startActivity(new Intent(activity, PublishFeedActivity.class));
		} else if (view.getId() == R.id.social_share_to_wechat) {
			getShareUrl(mSelectedItem,
					trendsAdapter.getDatas().get(mSelectedItem),
					SOCIAL_WECHAT);
		} else if (view.getId() == R.id.social_share_to_qzone) {
			getShareUrl(mSelectedItem,
					trendsAdapter.getDatas().get(mSelectedItem),
					SOCIAL_QZONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPagerName);
		
		// Loads the current page until some response has filled the list; because onDestroyView
		// resets page, this is page 1 after the view is recreated.
		if(!isMyTrendLoaded){
			trendsTask = new ChatTrendsTask(activity, userid, token, type,
					toUserid, page, true, datacallback);
			trendsTask.execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPagerName);
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		// When offline, a network-error toast is shown and the refresh spinner is stopped one
		// second later through mHandler.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			}, 1000);
			Toast.makeText(activity,
					activity.getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();

		} else {
			// The completeness check runs alongside the page-1 request. If the check answers after
			// the page, the guide reflects the result only on the next refresh.
			new VerifyUserInfoCompleteTask(activity, userid, token,
					verifyCallback).execute();
			page = 1;
			trendsTask = new ChatTrendsTask(activity, userid, token, type,
					TextUtils.isEmpty(toUserid) ? "" : toUserid, page, false, datacallback);
			trendsTask.execute();
		}
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			refreshView.onRefreshComplete();
			Toast.makeText(activity,
					activity.getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else {
			// Example: with totalPage 3 and page 2, page 3 is requested and page becomes 3. At
			// page 3 no request is sent, an end-of-list toast appears, and the refresh completes
			// after one second.
			if (totalPage > page) {
				trendsTask = new ChatTrendsTask(activity, userid, token, type,
						TextUtils.isEmpty(toUserid) ? "" : toUserid, ++page, false, datacallback);
				trendsTask.execute();
			} else {
				ViewUtils.toastOnUI(activity, "已无更多", Toast.LENGTH_SHORT);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onActivityCreated.
		outState.putString(TREND_TYPE, type);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting the shared flag and page makes the next view creation load again from page 1.
		ChatMyTrendsFragment.isMyTrendLoaded = false;
		page = 1;
	}
	
	/**
	 * Passed to getShareUrl to choose between the server's url and url_zone links.
	 */
	private static final int SOCIAL_WECHAT = 0;
	private static final int SOCIAL_QZONE = 1;
	private Dialog mSharedDialog;

	/**
	 * Builds a share sheet anchored at the bottom of the screen. The two share buttons route back
	 * to this fragment's onClick, and cancel dismisses the sheet. Each call replaces mSharedDialog
	 * with a new dialog.
	 */
	public void showShareDialog() {
		View dialogView = View.inflate(activity,
				R.layout.dialog_social_share, null);
		dialogView.findViewById(R.id.social_share_to_wechat)
				.setOnClickListener(this);
		dialogView.findViewById(R.id.social_share_to_qzone)
				.setOnClickListener(this);
		dialogView.findViewById(R.id.cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});
		mSharedDialog = new AlertDialog.Builder(activity).create();
		mSharedDialog.show();
		mSharedDialog.getWindow().setLayout(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mSharedDialog.getWindow().setGravity(Gravity.BOTTOM);
		mSharedDialog.getWindow().setContentView(dialogView);
		mSharedDialog.getWindow().setWindowAnimations(
				R.anim.shake);
		mSharedDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Does nothing when no dialog exists or it is already closed, so the share callbacks and
	 * onDestroy can call it freely.
	 */
	private void dismissDialog() {
		if (mSharedDialog != null && mSharedDialog.isShowing()) {
			mSharedDialog.dismiss();
		}
	}
	/**
	 * Adapter position of the last tapped item; the share-sheet buttons read it.
	 */
	private int mSelectedItem;
	/**
	 * Item and adapter position of a pending WeChat share. shareToWechat sets them, and the
	 * broadcast receiver reads them when the result arrives.
	 */
	private TrendsMsgBean infoBeanToWeChat;

	private IWXAPI mWeChat;
	/**
	 * True from the WeChat send until a result broadcast with action 2 is handled.
	 */
	private boolean isShareToWeChat;
	private int needUpdateAtPosition;
	private Platform Qzone;

	/**
	 * Records the position, then trigger 0 opens the share sheet and trigger 1 sends a like; any
	 * other trigger only records the position.
	 */
	TrendsAdapter.OnTrendsAdapterClickListener onTrendsAdapterClickListener = new TrendsAdapter.OnTrendsAdapterClickListener() {

		@Override
		public void onItemTrendsAdapterClickListener(int trigger,
				int selectedItem) {
			mSelectedItem = selectedItem;
			if (trigger == 0) {
				showShareDialog();
			} else if (trigger == 1) {// 点赞功能
				doAgreeFeed(selectedItem);
			}
		}

	};

	/**
	 * Sends a like for the item at selectedItem. Reply code "1" raises the like count, refreshes
	 * the list and stores two preference flags; code "3" shows an already-liked toast. Any reply
	 * with a code then calls getAward.
	 */
	private void doAgreeFeed(int selectedItem) {
		if (!HttpComm.isNetworkAvalible(activity)) {

			Toast.makeText(activity, activity.getResources()
					.getString(R.string.network_err), Toast.LENGTH_SHORT)
					.show();

		} else {
			// The item is read from trendList, while the share paths read from
			// trendsAdapter.getDatas().
			final TrendsMsgBean infoBeanToAgreement = trendList
					.get(selectedItem);
			String type = String.valueOf(infoBeanToAgreement.getFeed_type());
			String toFeedId = infoBeanToAgreement.getFeedId();
			// from is read without a null check, so this path needs a logged-in user; token alone
			// falls back to null.
			final String from = BookApp.getUser_2().getUid();
			final String itemid = infoBeanToAgreement.getItemId();
			final String articleid = infoBeanToAgreement.getArticleid();
			final String tid = String.valueOf(infoBeanToAgreement.getTid());
			final String touserid = infoBeanToAgreement.getUserid();
			String token = BookApp.getUser_2() != null ? BookApp.getUser_2()
					.getToken() : null;
			StringBuilder paramStr = new StringBuilder();
			paramStr.append("type=").append(type);
			paramStr.append("&to=").append(toFeedId);
			paramStr.append("&from=").append(from);
			paramStr.append("&itemid=").append(itemid);
			paramStr.append("&appid=").append("18");
			paramStr.append("&touserid=").append(touserid);
			paramStr.append("&token=").append(token);

			// The output of CommonUtils.getPublicArgs is appended directly after the token
			// parameter.
			String url = "https://app.novelhub.example/event-dynamic_set?"
					+ paramStr.toString() + CommonUtils.getPublicArgs(activity);
			OkHttpClientManager.getInstance().getAsyn(url,
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							Toast.makeText(activity, "网络出错！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String arg0) {
							if (!TextUtils.isEmpty(arg0)) {
								try {
									JSONObject jobj = new JSONObject(arg0);
									if (jobj.has("code")) {
										if (jobj.getString("code")
												.equals("1")) {
											// The count is held as a string, so it is parsed,
											// incremented and written back; for example "4"
											// becomes "5". A non-numeric count throws
											// NumberFormatException.
											infoBeanToAgreement
													.setCommonAgreeCount(String
															.valueOf(Integer
																	.parseInt(infoBeanToAgreement
																			.getCommonAgreeCount()) + 1));
											trendsAdapter.notifyDataSetChanged();// 配置UI

											// Two preference keys mark the like, each set to "1".
											// One joins item id, target user and liker with
											// underscores; the other concatenates tid, liker and
											// article id.
											MySharedPreferences.getMySharedPreferences(
													activity).setValue(
													"supportCount" + itemid + "_"+ touserid
															+ "_" + from, "1");
											MySharedPreferences.getMySharedPreferences(
													activity).setValue(
													"supportCount" + tid + from+ articleid, "1");
										} else if (jobj.getString(
												"code").equals("3")) {
											Toast.makeText(activity,
													activity.getResources().getString(R.string.already_support),
													Toast.LENGTH_SHORT).show();
										}
										// Runs for any reply that has a code, whatever its value.
										getAward();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(activity, "网络出错！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	/**
	 * Asks the server for share links for the feed item, then hands url to shareToWechat or
	 * url_zone to shareToQzone according to socialType. A reply lacking code "1", a non-empty
	 * list, or either link key is ignored. A JSON error shows a toast and closes the sheet.
	 */
	private void getShareUrl(final int position,
			final TrendsMsgBean infoBeanToWeChat,
			final int socialType) {
		if (!HttpComm.isNetworkAvalible(activity)) {
			Toast.makeText(activity, activity.getResources()
					.getString(R.string.network_err), Toast.LENGTH_SHORT)
					.show();
		} else {
			final String toFeedId = infoBeanToWeChat.getFeedId();
			String token = BookApp.getUser_2() != null ? BookApp.getUser_2()
					.getToken() : null;
			StringBuilder paramStr = new StringBuilder();
			paramStr.append("to=").append(toFeedId);
			paramStr.append("&token=").append(token);

			String url = "https://app.novelhub.example/storenew-share_dynamic_url?"
					+ paramStr.toString() + CommonUtils.getPublicArgs(activity);
			OkHttpClientManager.getInstance().getAsyn(url,
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onFailure(Request arg0, IOException arg1) {
							Toast.makeText(activity, "网络出错！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String arg0) {
							if (!TextUtils.isEmpty(arg0)) {
								try {
									JSONObject jobj = new JSONObject(arg0);
									if (jobj.has("code")
											&& jobj.getString("code")
													.equals("1")
											&& jobj.has("list")
											&& !TextUtils.isEmpty(jobj.getString("list"))) {
										// "list" holds a JSON object encoded as a string, so it is
										// parsed a second time.
										JSONObject jLisObj = new JSONObject(jobj
												.getString("list"));

										if (jLisObj.has("url")
												&& jLisObj.has("url_zone")) {
											if (socialType == SOCIAL_WECHAT) {
												shareToWechat(position,
														infoBeanToWeChat,
														jLisObj.getString("url"));
											} else if (socialType == SOCIAL_QZONE) {
												shareToQzone(position,
														infoBeanToWeChat,
														jLisObj.getString("url_zone"));
											}
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(activity, "网络出错！",
											Toast.LENGTH_SHORT).show();
									dismissDialog();
								}
							}
						}
					});
		}
	}
	/**
	 * Shares a link to QZone through ShareSDK with fixed text. On completion it reports the share
	 * to the server, and on code "1" it raises the shared count of the item at position. Error,
	 * cancel and completion all close the sheet.
	 */
	private void shareToQzone(final int position,
			final TrendsMsgBean infoBeanToWeChat, String urlStr) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("");
		sp.setText("您的好友在嗨阅发布了动态");
		sp.setImageUrl("");
		sp.setTitleUrl(urlStr);

		// The listener is set on the shared Qzone platform before every share and replaces the
		// previous one.
		Qzone.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				dismissDialog();
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				dismissDialog();
				String shareType = String.valueOf(infoBeanToWeChat
						.getFeed_type());
				String feedId = infoBeanToWeChat.getFeedId();
				String from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
				String itemid = infoBeanToWeChat.getItemId();
				String token = BookApp.getUser_2() != null ? BookApp.getUser_2()
						.getToken() : null;
				StringBuilder paramStr = new StringBuilder();
				paramStr.append("type=").append(shareType);
				paramStr.append("&to=").append(
						feedId);
				paramStr.append("&from=").append(from);
				paramStr.append("&itemid=").append(itemid);
				paramStr.append("&appid=").append("19");
				paramStr.append("&token=").append(token);

				String url = "https://app.novelhub.example/event-share_dynamic_set?"
						+ paramStr.toString()
						+ CommonUtils.getPublicArgs(activity);
				OkHttpClientManager.getInstance().getAsyn(url,
						new OkHttpClientManager.StringCallback() {

							@Override
							public void onFailure(Request arg0,
									IOException arg1) {
							}

							@Override
							public void onResponse(String arg0) {
								if (!TextUtils.isEmpty(arg0)) {
									try {
										JSONObject jobj = new JSONObject(
												arg0);
										if (jobj.has("code")
												&& jobj.getString(
														"code").equals(
														"1")) {
											// Same string-count increment as likes, applied to the
											// item at position in the adapter's data; for example
											// "2" becomes "3".
											trendsAdapter.getDatas()
													.get(position)
													.setCommonSharedCount(
															String.valueOf(Integer
																	.parseInt(trendsAdapter
																			.getDatas()
																			.get(position)
																			.getCommonSharedCount()) + 1));
											trendsAdapter
													.notifyDataSetChanged();
											// Reaches getAward only when the share report returns
											// code "1".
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
			public void onCancel(Platform arg0, int arg1) {
				dismissDialog();
			}
		});
		Qzone.share(sp);
	}
	/**
	 * Sends a webpage message to the WeChat timeline with the app logo as a PNG thumbnail. The
	 * result arrives later as a local broadcast, so the item, the position and isShareToWeChat are
	 * stored for mNightReceive.
	 */
	private void shareToWechat(final int position,
			final TrendsMsgBean infoBeanToWeChat, String urlStr) {
		// When the WeChat client is missing, only a toast appears and nothing is stored, so the
		// receiver ignores later WeChat results.
		if (!mWeChat.isWXAppInstalled()) {
			Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT)
					.show();
		} else {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.bookcity_share_logo);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

			WXWebpageObject wxWebpage = new WXWebpageObject();
			wxWebpage.webpageUrl = urlStr;

			WXMediaMessage msg = new WXMediaMessage(wxWebpage);
			msg.title = "您的好友在嗨阅发布了动态";
			msg.description = "您的好友在嗨阅发布了动态";
			msg.thumbData = output.toByteArray();// 设置缩略图

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			mWeChat.sendReq(req);

			// Set after sendReq; the receiver acts on WeChat results only while this is true.
			isShareToWeChat = true;
			this.infoBeanToWeChat = infoBeanToWeChat;
			needUpdateAtPosition = position;

		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A single receiver handles both the "night" and "WeChat" local broadcasts. It is
		// registered here and unregistered in onDestroy, not tied to the view's lifetime.
		IntentFilter mNightFilter = new IntentFilter();
		mNightFilter.addAction("night");
		mNightFilter.addAction("WeChat");
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				mNightReceive, mNightFilter);// 注册广播接收者
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(
				mNightReceive);
	}
	String nightType = null;
	/**
	 * A non-empty nightType extra reapplies the day/night backgrounds and divider and redraws the
	 * list. Separately, while a WeChat share is pending, an action-2 result with ERR_OK reports
	 * the share and raises the count at needUpdateAtPosition. Any other response code only clears
	 * the pending state and closes the sheet.
	 */
	private BroadcastReceiver mNightReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {

				nightType = intent.getStringExtra("nightType");

				if (!TextUtils.isEmpty(nightType)) {

					CommonUtils.setWhiteBackgroundByDayOrNight(activity,
							mainlayout);
					CommonUtils
							.setFengexianBackgroundByDayOrNight(activity, line);

					if (LocalStore.getMrnt(activity) == 1) {
						listView.getRefreshableView().setDivider(
								activity.getResources().getDrawable(
										R.drawable.book_grade_line_black));
					} else {
						listView.getRefreshableView().setDivider(
								activity.getResources().getDrawable(
										R.drawable.jiange));
					}

					if (null != trendsAdapter) {
						trendsAdapter.notifyDataSetChanged();
					}
				}

				if (isShareToWeChat) {
					Bundle extras = intent.getExtras();
					// Broadcasts whose action extra is not 2 leave the pending share untouched.
					if (extras.getInt("action") == 2) {
						if (extras.getInt("responseCode") == BaseResp.ErrCode.ERR_OK) {
							isShareToWeChat = false;
							dismissDialog();
							String shareType = String
									.valueOf(infoBeanToWeChat.getFeed_type());
							String feedId = infoBeanToWeChat.getFeedId();
							String from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
							String itemid = infoBeanToWeChat.getItemId();
							String token = BookApp.getUser_2() != null ? BookApp
									.getUser_2().getToken() : null;
							StringBuilder paramStr = new StringBuilder();
							paramStr.append("type=").append(
									shareType);
							paramStr.append("&to=")
									.append(feedId);
							paramStr.append("&from=").append(from);
							paramStr.append("&itemid=").append(
									itemid);
							paramStr.append("&appid=").append("19");
							paramStr.append("&token=").append(token);

							String url = "https://app.novelhub.example/event-share_dynamic_set?"
									+ paramStr.toString()
									+ CommonUtils.getPublicArgs(activity);
							OkHttpClientManager.getInstance().getAsyn(url,
									new OkHttpClientManager.StringCallback() {

										@Override
										public void onFailure(Request arg0,
												IOException arg1) {
										}

										@Override
										public void onResponse(String arg0) {
											if (!TextUtils.isEmpty(arg0)) {
												try {
													JSONObject jobj = new JSONObject(
															arg0);
													if (jobj.has("code")
															&& jobj.getString(
																	"code")
																	.equals("1")) {
														// Raises the shared count stored for
														// needUpdateAtPosition, parsed from its string form,
														// for example "7" becomes "8".
														trendsAdapter
																.getDatas()
																.get(needUpdateAtPosition)
																.setCommonSharedCount(
																		String.valueOf(Integer
																				.parseInt(trendsAdapter
																						.getDatas()
																						.get(needUpdateAtPosition)
																						.getCommonSharedCount()) + 1));
														trendsAdapter
																.notifyDataSetChanged();
														getAward();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

										}
									});

						} else {
							dismissDialog();
							isShareToWeChat = false;
						}
					}
				}
			}
		}
	};

	/**
	 * Asks the server for a reward after a like or share. Code "1" with a money field shows a
	 * toast with the amount and refreshes the money display in the host's sliding menu. Failures
	 * and other codes do nothing.
	 */
	public void getAward() {
		String token = BookApp.getUser_2() != null ? BookApp.getUser_2()
				.getToken() : null;
		// The uid is read without a null check, so a logged-in user is required even though token
		// allows null.
		String url = "https://app.novelhub.example/event-dynamic_back?userid="
				+ BookApp.getUser_2().getUid() + "&token=" + token
				+ "&appid=20" + CommonUtils.getPublicArgs(activity);
		OkHttpClientManager.getInstance().getAsyn(url,
				new OkHttpClientManager.StringCallback() {

					@Override
					public void onFailure(Request arg0, IOException arg1) {
					}

					@Override
					public void onResponse(String arg0) {
						if (!TextUtils.isEmpty(arg0)) {
							try {
								JSONObject jobj = new JSONObject(arg0);
								if (jobj.has("code")) {
									String code = jobj
											.getString("code");
									if (code.equals("1")) {
										if (jobj.has("money")) {
											Toast.makeText(
													activity,
													"恭喜您获取"
															+ jobj.getString("money")
															+ "书券！",
													Toast.LENGTH_SHORT)
													.show();

											// Casts the host to MainActivity, so the fragment must
											// live there when a reward arrives.
											MainSlidingMenu slidingmMenuTool = ((MainActivity) activity)
													.getMainSlidingMenu();
											if (slidingmMenuTool != null) {
												slidingmMenuTool
														.notifyMoneyChanged();
											}
										}
									} else if (code.equals("102")) {
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Repeats onActivityCreated's network and login checks, refreshing the stored credentials, and
	 * starts the first page load only while isMyTrendLoaded is false.
	 */
	@Override
	protected void lazyLoad() {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			if (emptylayout.getVisibility() == View.GONE) {
				emptylayout.setVisibility(View.VISIBLE);
			}
			if (listView.getVisibility() == View.VISIBLE) {
				listView.setVisibility(View.GONE);
			}
			ivNetError.setImageResource(R.drawable.online_error);
			emptyTv.setText(activity.getResources().getString(
					R.string.network_error_click_again));
		} else {
			if (BookApp.getUser_2() != null) {
				userid = BookApp.getUser_2().getUid();
				token = BookApp.getUser_2().getToken();
				emptylayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if(!isMyTrendLoaded){
					trendsTask = new ChatTrendsTask(activity, userid, token, type,
							toUserid, page, true, datacallback);
					trendsTask.execute();
				}
			} else {
				emptylayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				ivNetError.setImageResource(0);
				emptyTv.setText("请先登录");
			}
		}
	}
}
