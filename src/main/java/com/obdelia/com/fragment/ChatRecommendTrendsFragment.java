/*
 * Shows a paged, pull-to-refresh list of feed posts for one feed type, and lets the user like
 * posts, share them to WeChat or QZone, and open the publish screen. ChatTrendsTask fetches each
 * page and delivers it to datacallback. That callback clears the adapter data on page 1 and
 * appends on later pages, while the page and totalPage fields steer pull-up paging. A local
 * broadcast receiver registered in onCreate reacts to night-mode changes, newly published feeds
 * and WeChat share results. After a like response or a successful share report, getAward asks the
 * server for a reward and may refresh the host's sliding menu.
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
import com.obdelia.com.task.UserAuthorityVerifyTask;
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
 * The lint suppression is needed because of the constructor that takes a type. A fragment
 * recreated by the system goes through the no-argument constructor, so type is saved in
 * onSaveInstanceState and read back in onCreate.
 */
@SuppressLint("ValidFragment")
public class ChatRecommendTrendsFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {



	/**
	 * Host activity captured in onAttach; used as the Context for tasks, toasts, HTTP callbacks
	 * and adapter creation.
	 */
	private Activity activity;
	private PullToRefreshListView listView;

	private RelativeLayout emptylayout;
	private TextView emptyTv;
	private TextView tv_goBtn;
	private ImageView ivNetError;
	private ImageView ivPublished;

	/**
	 * Target user passed to every ChatTrendsTask; nothing in this code assigns it, so requests
	 * carry an empty string.
	 */
	private String toUserid = "";

	private String userid;
	private String token;
	private RelativeLayout topbarlayout;
	private View line;
	private RelativeLayout mainlayout;
	private RelativeLayout guide_completeinfo = null;
	/**
	 * WeChat API handle created and registered with the app id in onCreate; shareToWechat relies
	 * on it being set.
	 */
	private IWXAPI mWeChat;
	/**
	 * 分享到微信所选中的动态的位置
	 */
	private int mSelectedItem;
	/**
	 * 是否分享到微信，安装微信发送消息后，会收到分享结果的消息
	 */
	private boolean isShareToWeChat;
	/**
	 * Most recently started page request; each load builds a new task rather than reusing this
	 * one.
	 */
	ChatTrendsTask trendsTask = null;
	/**
	 * One-based page of the last request. It is reset to 1 on refresh, retry and view destruction,
	 * incremented before a pull-up request, and decremented again if that request returns nothing.
	 */
	private int page = 1;
	private TrendsAdapter trendsAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions iconImageOptions;

	/**
	 * Total page count reported by the last successful response; pull-up loads stop once page
	 * reaches it.
	 */
	private int totalPage;

	private Dialog mSharedDialog;

	/**
	 * Backing list handed to every TrendsAdapter created here; doAgreeFeed reads posts from it by
	 * position.
	 */
	private ArrayList<TrendsMsgBean> trendList = new ArrayList<TrendsMsgBean>();
	/**
	 * Feed type sent with each page request; it is "1" unless the one-argument constructor or
	 * saved state supplies another value.
	 */
	private String type = "1";

	public ChatRecommendTrendsFragment () {
	}

	public ChatRecommendTrendsFragment (String type) {
		this.type = type;
	}

	/**
	 * Has no message handling of its own; it only serves the postDelayed calls that finish the
	 * refresh indicator after a delay.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {

		}
	};
	/**
	 * Last night-mode extra received; a non-empty value triggers re-theming of the background,
	 * line and divider.
	 */
	String nightType = null;
	/**
	 * Receives the "night", "newFeed" and "WeChat" local broadcasts registered in onCreate. It
	 * does not branch on the action but on the extras, so one intent can drive several of the
	 * blocks below.
	 */
	private BroadcastReceiver mNightReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			nightType = intent.getStringExtra("nightType");
			if (!TextUtils.isEmpty(nightType)) {
				CommonUtils.setWhiteBackgroundByDayOrNight(activity,
						mainlayout);
				CommonUtils.setFengexianBackgroundByDayOrNight(activity,
						line);
				// A getMrnt value of 1 selects the black divider drawable and any other value the
				// default divider; onActivityCreated makes the same choice.
				if (LocalStore.getMrnt(activity) == 1) {
					listView.mRefreshableView.setDivider(activity.getResources().getDrawable(R.drawable.book_grade_line_black));
				} else {
					listView.mRefreshableView.setDivider(activity.getResources().getDrawable(R.drawable.jiange));
				}
				if (trendsAdapter != null) {
					trendsAdapter.notifyDataSetChanged();
				}
			}
			// Defaults to -2 when the extra is absent, which matches none of the cases below. 0
			// inserts the post carried in "data" at the top, -1 marks a pending post as failed,
			// and 1 reloads from page 1.
			int newDt = intent.getIntExtra("newFeed", -2);
			if (newDt == 0) {
				if (trendsAdapter != null) {
					trendsAdapter.getDatas().add(0, (TrendsMsgBean) intent.getSerializableExtra("data"));
					trendsAdapter.notifyDataSetChanged();
				}
			}
			else if (newDt == -1) {
				if (trendsAdapter != null) {
					ArrayList<TrendsMsgBean> datas = trendsAdapter.getDatas();
					// Only the first entry whose status is "0" is changed. With two pending posts,
					// one failure broadcast marks just the earlier one in list order.
					for (int i = 0; i < datas.size(); i++) {
						if (datas.get(i).getStatus().equals("0")) { // 找到发送的动态，将其置为发送失败状态
							datas.get(i).setStatus("-1");
							break;
						}
					}
					trendsAdapter.notifyDataSetChanged();
				}
			} else if (newDt == 1) { // 发送成功要刷新数据
				// Page is reset before the task is built because the task receives the page number
				// as a value.
				page = 1;
				trendsTask = new ChatTrendsTask(activity, userid, token, type,
						toUserid, page, true, datacallback);
				trendsTask.execute();
			}
			// The flag is set only after shareToWechat sends a request, so WeChat results are
			// processed only while a share from this fragment is outstanding.
			if (isShareToWeChat) {
				Bundle wxResp = intent.getExtras();
				// Only responses carrying action 2 are handled; other results leave the flag set
				// and the dialog open.
				if (wxResp.getInt("action") == 2) {
					if (wxResp.getInt("responseCode") == BaseResp.ErrCode.ERR_OK) {
						isShareToWeChat = false;
						dismissDialog();
						// The post saved by shareToWechat identifies which feed the share is
						// reported for; this local type shadows the fragment's type field.
						String type = String.valueOf(infoBeanToWeChat.getFeed_type());
						String to = infoBeanToWeChat.getFeedId();
						String from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
						String itemid = infoBeanToWeChat.getItemId();
						String token = ((BookApp.getUser_2() != null) ? BookApp
								.getUser_2().getToken() : null);

						StringBuilder param = new StringBuilder();
						param.append("type=").append(type).append("&to=").append(to)
								.append("&from=").append(from).append("&itemid=")
								.append(itemid).append("&appid=").append("19")
								.append("&token=").append(token);
						// Reports the completed share with appid 19, the same value the QZone path
						// sends, followed by the common public arguments.
						String finalUrl = "https://app.readhub.example/event-share_dynamic_set?" + param.toString() + CommonUtils.getPublicArgs(activity);

						OkHttpClientManager.getInstance().getAsyn(finalUrl, new OkHttpClientManager.StringCallback() {
							@Override
							public void onFailure(Request request, IOException e) {
							}
							@Override
							public void onResponse(String response) {
								if (!TextUtils.isEmpty(response)) {
									try {
										JSONObject jsObj = new JSONObject(response);
										if (jsObj.has("code")) {
											if (jsObj.getString("code").equals("1")) {
												// On code "1" the post's share count string is
												// parsed, incremented and stored back, e.g. "5"
												// becomes "6", and then the reward check runs.
												trendsAdapter.getDatas().get(needUpdateAtPosition).setCommonSharedCount(String.valueOf(Integer.parseInt(trendsAdapter.getDatas().get(needUpdateAtPosition).getCommonSharedCount()) + 1));
												trendsAdapter.notifyDataSetChanged();
												getAward();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					} else {
						// A cancelled or failed share clears the flag and closes the dialog
						// without reporting anything.
						dismissDialog();
						isShareToWeChat = false;
					}
				}
			}
		}

	};

	/**
	 * Receives each page result. A non-null result with a list counts as success even if the list
	 * is empty; a null result or a null list counts as failure.
	 */
	DataCallBack<TrendsAllMsgBean> datacallback = new DataCallBack<TrendsAllMsgBean>() {
		@Override
		public void callBack(TrendsAllMsgBean trendsAllMsgBean) {
			if (trendsAllMsgBean != null && trendsAllMsgBean.getTrendsList() != null) {
				isLoaded = true;
				totalPage = trendsAllMsgBean.getTotalPageCount();
				// Page 1 replaces the content, so existing items are cleared before the new ones
				// are appended.
				if (page == 1) {
					if (trendsAdapter != null) {
						if (trendsAdapter.getDatas() != null) {
							trendsAdapter.getDatas().clear();
						}
					}
				}
				if (emptylayout != null) {
					if (emptylayout.getVisibility() == View.VISIBLE) {
						emptylayout.setVisibility(View.GONE);
					}
				}
				listView.setVisibility(View.VISIBLE);
				listView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, false));
				// For page 1 a fresh adapter over trendList is built and given the click listener;
				// later pages reuse the current adapter and only append.
				if (trendsAdapter == null || page == 1) {
					trendsAdapter = new TrendsAdapter(activity, trendList, mImageLoader, imageOptions, iconImageOptions);
					listView.setAdapter(trendsAdapter);
					trendsAdapter.setOnTrendsAdapterClickListener(onTrendsAdapterClickListener);
				}
				if (trendsAdapter != null) {
					trendsAdapter.getDatas().addAll(trendsAllMsgBean.getTrendsList());
					trendsAdapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				// isCompleteInfo is set by verifyCallback after a pull-down refresh. When it is
				// true, the profile guide is shown and guideDismissRunnable hides it 3 seconds
				// later.
				if(isCompleteInfo){
					guide_completeinfo.setVisibility(View.VISIBLE);
					new Handler().postDelayed(guideDismissRunnable, 3000);
				}
			} else {
				listView.onRefreshComplete();
				// Undoes the increment made in onPullUpToRefresh so the failed page is retried
				// next time; e.g. a failed request for page 3 leaves page at 2.
				if (page > 1) {
					page--;
				}
				// The empty view is reconfigured only when it is hidden, with no icon and a prompt
				// whose button opens AddFriendActivity.
				if (emptylayout != null && emptylayout.getVisibility() == View.GONE) {
					emptylayout.setVisibility(View.VISIBLE);
					ivNetError.setImageResource(0);
					emptyTv.setText(getActivity().getResources().getString(R.string.group_trend_empty_text));
					tv_goBtn.setText(getActivity().getResources().getString(R.string.group_trend_go_attention));
				}
			}
		}
	};
    /**
     * True when the profile check reports is_full equal to "0". A null info leaves the previous
     * value in place.
     */
    boolean isCompleteInfo = false;
	Runnable guideDismissRunnable = new Runnable() {
		@Override
		public void run() {
			guide_completeinfo.setVisibility(View.GONE);
		}
	};
	/**
	 * Result of the VerifyUserInfoCompleteTask started on pull-down refresh.
	 */
	DataCallBack<UserCompleteInfo> verifyCallback = new DataCallBack<UserCompleteInfo>() {
		@Override
		public void callBack(UserCompleteInfo info) {
			if(info != null){
				isCompleteInfo = info.getIs_full().equals("0");
			}
		}
	};
	/**
	 * Static, so the flag is shared by every instance of this fragment. It is set on the first
	 * successful load and cleared in onDestroyView and before opening AddFriendActivity; onResume
	 * and lazyLoad fetch only while it is false.
	 */
	public static boolean isLoaded = false;
	private String commShareUrl;
	/**
	 * Post and list position of the pending WeChat share, stored by shareToWechat and read when
	 * the result broadcast arrives.
	 */
	private TrendsMsgBean infoBeanToWeChat;
	private int needUpdateAtPosition;
	
	/**
	 * Adapter clicks carry an action and a position. The position is remembered first so the share
	 * dialog's buttons know which post to share.
	 */
	TrendsAdapter.OnTrendsAdapterClickListener onTrendsAdapterClickListener = new TrendsAdapter.OnTrendsAdapterClickListener() {
		@Override
		public void onItemTrendsAdapterClickListener(int action,
				int currentPosition) {
			mSelectedItem = currentPosition;
			if (action == 0) { // 分享
				showShareDialog();
			} else if (action == 1) { // 支持
				doAgreeFeed(currentPosition);
			}
		}
	};
	/**
	 * Bundle key under which the feed type survives recreation.
	 */
	private static final String TREND_TYPE = "trend_type";
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private static final String mPagerName = "ChatRecommendTrendsFragment";
	private Platform Qzone;

	/**
	 * Does nothing when no dialog exists yet or it is not showing, so every share outcome path can
	 * call it.
	 */
	private void dismissDialog() {
		if (mSharedDialog != null) {
			if (mSharedDialog.isShowing()) {
				mSharedDialog.dismiss();
			}
		}
	}

	/**
	 * 显示分享对话框
	 */
	public void showShareDialog() {
		// A new dialog is built on each call and replaces the previous reference in mSharedDialog.
		// The two platform buttons route to onClick, which starts getShareUrl for the selected
		// post.
		View dialogView = View.inflate(getActivity(), R.layout.dialog_social_share, null);
		dialogView.findViewById(R.id.social_share_to_wechat).setOnClickListener(this);
		dialogView.findViewById(R.id.social_share_to_qzone).setOnClickListener(this);
		dialogView.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		mSharedDialog = new AlertDialog.Builder(activity).create();
		mSharedDialog.show();
		mSharedDialog.getWindow().setGravity(Gravity.BOTTOM);
		mSharedDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The content view is set after show(), which replaces the default AlertDialog content
		// with the inflated layout. Bottom gravity and full width place it along the bottom of the
		// screen.
		mSharedDialog.getWindow().setContentView(dialogView);
		mSharedDialog.getWindow().setWindowAnimations(R.anim.shake);
		mSharedDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Shows the network error state when offline and a login prompt when no user is signed in.
	 * Otherwise it fetches the current page unless a load has already succeeded.
	 */
	@Override
	protected void lazyLoad() {
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			if (emptylayout.getVisibility() == View.GONE) {
				emptylayout.setVisibility(View.VISIBLE);
			}
			if (listView.getVisibility() == View.VISIBLE) {
				listView.setVisibility(View.GONE);
			}
			ivNetError.setImageResource(R.drawable.online_error);
			emptyTv.setText(getActivity().getResources().getString(R.string.network_error_click_again));
		} else {
			if (BookApp.getUser_2() != null) {
				userid = BookApp.getUser_2().getUid();
				token = BookApp.getUser_2().getToken();
				emptylayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (!isLoaded) {
					trendsTask = new ChatTrendsTask(activity, userid, token, type, toUserid, page, true, datacallback);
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

	/**
	 * Builds the image options before anything can bind the adapter, then repeats the connectivity
	 * and login checks. For a signed-in user it binds a fresh adapter over trendList without
	 * fetching data.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImageLoader = ImageLoader.getInstance();

		// Feed images show a transparent placeholder while loading, for an empty URI and on
		// failure. RGB_565 uses two bytes per pixel, and IN_SAMPLE_INT downsamples by whole-number
		// factors to save memory.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.transparent)
		.showImageForEmptyUri(R.drawable.transparent)
		.showImageOnFail(R.drawable.transparent).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Avatar images use the same caching and scaling but fall back to the default user icon.
		iconImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usercentericon_nan)
		.showImageForEmptyUri(R.drawable.usercentericon_nan)
		.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			if (emptylayout.getVisibility() == View.GONE) {
				emptylayout.setVisibility(View.VISIBLE);
			}
			if (listView.getVisibility() == View.VISIBLE) {
				listView.setVisibility(View.GONE);
			}
			ivNetError.setImageResource(R.drawable.online_error);
			emptyTv.setText(getActivity().getResources().getString(R.string.network_error_click_again));
		} else {
			if (BookApp.getUser_2() != null) {
				userid = BookApp.getUser_2().getUid();
				token = BookApp.getUser_2().getToken();
				emptylayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				trendsAdapter = new TrendsAdapter(activity, trendList, mImageLoader, imageOptions, iconImageOptions);
				listView.setAdapter(trendsAdapter);
				trendsAdapter.setOnTrendsAdapterClickListener(onTrendsAdapterClickListener);

				if (LocalStore.getMrnt(activity) == 1) {
					listView.mRefreshableView.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
				} else {
					listView.mRefreshableView.setDivider(getResources().getDrawable(R.drawable.jiange));
				}
			} else {
				emptylayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				ivNetError.setImageResource(0);
				emptyTv.setText("请先登录");
			}
		}
	}

	/**
	 * 获取动态的分享地址，并分享到所选平台
	 *
	 * @param currentPosition
	 * @param newsInfo
	 */
	private void getShareUrl(final int currentPosition,
							 final TrendsMsgBean newsInfo, final int platform) {
		// Fetches the share link for the post, then hands it to the chosen platform: 0 for WeChat
		// using "url", 1 for QZone using "url_zone". Both keys must be present or nothing is
		// shared.
		if (!HttpComm.isNetworkAvalible(activity)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		} else {
			String to = newsInfo.getFeedId();
			String token = ((BookApp.getUser_2() != null) ? BookApp.getUser_2().getToken() : null);
			StringBuilder param = new StringBuilder();
			param.append("to=").append(to).append("&token=")
			.append(token);
			String finalUrl = "https://app.readhub.example/storenew-share_dynamic_url?" + param.toString() + CommonUtils.getPublicArgs(activity);
			OkHttpClientManager.getInstance().getAsyn(finalUrl, new OkHttpClientManager.StringCallback() {

				@Override
				public void onFailure(Request request, IOException e) {
					Toast.makeText(activity, "网络出错！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response) {
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jsObj = new JSONObject(response);
							if (jsObj.has("code")) {
								if (jsObj.getString("code").equals("1")) {
									// "list" holds a JSON object encoded as a string, so it is
									// parsed a second time.
									if(jsObj.has("list") && !TextUtils.isEmpty(jsObj.getString("list"))){
										JSONObject jsonObject = new JSONObject(jsObj.getString("list"));
										if(jsonObject.has("url") && jsonObject.has("url_zone")){
											if (platform == 0) {
												shareToWechat(currentPosition, newsInfo, jsonObject.getString("url"));
											} else if (platform == 1) {
												shareToQzone(currentPosition, newsInfo, jsonObject.getString("url_zone"));
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							// A malformed response closes the share dialog; other outcomes such as
							// a code other than "1" leave it open.
							e.printStackTrace();
							Toast.makeText(activity, "网络出错！", Toast.LENGTH_SHORT).show();
							dismissDialog();
						}
					}
				}});
		}
	}





	/**
	 * Runs before onCreate, so activity is available when onCreate reads resources from it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * 支持一条动态
	 */
	private void doAgreeFeed(final int currentPosition) {
		if (!HttpComm.isNetworkAvalible(activity)) {
			Toast.makeText(activity, activity.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		} else {
			// The post is read from trendList by the clicked position, and its agree count is
			// updated in place on success.
			final TrendsMsgBean feedinfo = trendList.get(currentPosition);
			String type = String.valueOf(feedinfo.getFeed_type());
			String to = feedinfo.getFeedId();
			// Reads the uid without a null check, so this expects a signed-in user.
			final String from = BookApp.getUser_2().getUid();
			final String itemid = feedinfo.getItemId();
			final String articleid = feedinfo.getArticleid();
			final String tid = String.valueOf(feedinfo.getTid());
			final String touserid= feedinfo.getUserid();
			String token = ((BookApp.getUser_2() != null) ? BookApp.getUser_2().getToken() : null);
			StringBuilder param = new StringBuilder();
			param.append("type=").append(type).append("&to=").append(to)
			.append("&from=").append(from).append("&itemid=")
			.append(itemid).append("&appid=").append("18").append("&touserid=")
			.append(touserid).append("&token=").append(token);
			// Records the like with appid 18 and the post owner as touserid.
			String finalUrl = "https://app.readhub.example/event-dynamic_set?" + param.toString() + CommonUtils.getPublicArgs(activity);
			OkHttpClientManager.getInstance().getAsyn(finalUrl, new OkHttpClientManager.StringCallback() {

				@Override
				public void onFailure(Request request, IOException e) {
					Toast.makeText(activity, "网络出错！", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response) {
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jsObj = new JSONObject(response);
							if (jsObj.has("code")) {
								// Code "1" increments the agree count as a number, e.g. "0" to
								// "1". Two preference keys then mark the post as supported; itemid
								// 12, touserid 7 and from 3 give "supportCount12_7_3".
								if (jsObj.getString("code").equals("1")) {
									feedinfo.setCommonAgreeCount(String.valueOf(Integer.parseInt(feedinfo.getCommonAgreeCount()) + 1));
									trendsAdapter.notifyDataSetChanged();
									MySharedPreferences.getMySharedPreferences(activity).setValue("supportCount" + itemid + "_" + touserid + "_" + from, "1");
									MySharedPreferences.getMySharedPreferences(activity).setValue("supportCount" + tid + from + articleid, "1");
								} else if(jsObj.getString("code").equals("3")){
									Toast.makeText(activity, activity.getResources().getString(R.string.already_support), Toast.LENGTH_SHORT).show();
								}
								// Runs for any response that has a code, including "3" for an
								// already supported post.
								getAward();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(activity, "网络出错！", Toast.LENGTH_SHORT).show();
					}
				}});
		}
	}

	/**
	 * 唤起微信分享界面
	 * @param shareUrl 分享的链接地址
	 */
	private void shareToWechat(int needUpdateAtPosition, TrendsMsgBean infoBeanToWeChat, String shareUrl) {
		// Stops early with a toast when WeChat is not installed; the share dialog stays open in
		// that case.
		if (!mWeChat.isWXAppInstalled()) {
			Toast.makeText(getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap bitmap;
		// The share thumbnail is the bundled logo encoded as PNG; PNG is lossless, so the quality
		// argument has no effect.
		bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bookcity_share_logo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "您的好友在嗨阅发布了动态";
		msg.description = "您的好友在嗨阅发布了动态";
		msg.thumbData = baos.toByteArray();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time gives each request a distinct transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// WXSceneTimeline posts to the WeChat timeline rather than to a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		mWeChat.sendReq(req);
		// The flag, the saved post and the position are set after sendReq. The result arrives
		// later through mNightReceive, which uses them to report the share.
		isShareToWeChat = true;
		this.infoBeanToWeChat = infoBeanToWeChat;
		this.needUpdateAtPosition = needUpdateAtPosition;
	}

    /**
     * 唤起QQ空间分享界面
     * @param shareUrl 分享的链接地址
     */
    private void shareToQzone(final int currentPosition, final TrendsMsgBean newsInfo,String shareUrl) {
      
        // Shares the link as the title URL, with a fixed text and an empty title and image.
        final Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("");
        sp.setText("您的好友在嗨阅发布了动态");
        sp.setImageUrl("");
        sp.setTitleUrl(shareUrl); // 标题的超链接
        // The listener is replaced on every share, and its callbacks capture this call's post and
        // position. Completion reports the share as the WeChat path does; error and cancel only
        // close the dialog.
        Qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                dismissDialog();
                
                String type = String.valueOf(newsInfo.getFeed_type());
                String to = newsInfo.getFeedId();
                String from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
                String itemid = newsInfo.getItemId();
                String token = ((BookApp.getUser_2() != null) ? BookApp
                        .getUser_2().getToken() : null);

                StringBuilder param = new StringBuilder();
                param.append("type=").append(type).append("&to=").append(to)
                        .append("&from=").append(from).append("&itemid=")
                        .append(itemid).append("&appid=").append("19")
                        .append("&token=").append(token);
                String finalUrl = "https://app.readhub.example/event-share_dynamic_set?" + param.toString() + CommonUtils.getPublicArgs(activity);

                OkHttpClientManager.getInstance().getAsyn(finalUrl, new OkHttpClientManager.StringCallback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsObj = new JSONObject(response);
                                if (jsObj.has("code")) {
                                    if (jsObj.getString("code").equals("1")) {
                                        // Increments the share count at the captured position,
                                        // e.g. "2" becomes "3".
                                        trendsAdapter.getDatas().get(currentPosition).setCommonSharedCount(
                                                String.valueOf(Integer.parseInt(trendsAdapter.getDatas().get(currentPosition).getCommonSharedCount()) + 1));
                                        trendsAdapter.notifyDataSetChanged();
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
            public void onError(Platform platform, int i, Throwable throwable) {

                dismissDialog();
            }

			@Override
			public void onCancel(Platform platform, int i) {
				dismissDialog();
			}
        });
        // Returns without waiting; the outcome comes back through the listener above.
        Qzone.share(sp);

    }

	/**
	 * Inflates the list layout and wires the views; data is loaded later by lazyLoad, onResume or
	 * a refresh.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.chat_trends_layout, container, false);
		initView(v);
		return v;
	}
	
	/**
	 * Asks the server whether the last action earned a reward (appid 20). Code "1" with a money
	 * field shows the amount and refreshes the sliding menu; other codes are ignored. The uid is
	 * read without a null check, so a signed-in user is expected.
	 */
	public void getAward(){
		String token = ((BookApp.getUser_2()) != null ? (BookApp
				.getUser_2().getToken()) : null);
		
		String finalUrl = "https://app.readhub.example/event-dynamic_back?userid=" + BookApp.getUser_2().getUid() + "&token=" + token + "&appid=20" + CommonUtils.getPublicArgs(activity);
		OkHttpClientManager.getInstance().getAsyn(finalUrl, new OkHttpClientManager.StringCallback() {
			
			@Override
			public void onFailure(Request request, IOException e) {
				
			}
			
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsObj = new JSONObject(response);
						if (jsObj.has("code")) {
							if (jsObj.getString("code").equals("1")) {
								if(jsObj.has("money")){
									Toast.makeText(activity, "恭喜您获取" + jsObj.getString("money") + "书券！", Toast.LENGTH_SHORT).show();
									 // Casts the host to MainActivity, so this fragment must be
									 // hosted there for the menu refresh.
									 MainSlidingMenu menu=((MainActivity) getActivity()).getMainSlidingMenu();
									 if (menu != null) {
										 menu.notifyMoneyChanged();
									 }
								}
							} else if(jsObj.getString("code").equals("102")){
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
	 * Looks up the views and registers this fragment as click and refresh listener. It also hides
	 * the top bar and line and applies the day or night backgrounds through CommonUtils.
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
		guide_completeinfo = (RelativeLayout)view.findViewById(R.id.guide_completeinfo);
		ivPublished.setOnClickListener(this);
		emptylayout.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		tv_goBtn.setOnClickListener(this);
		CommonUtils.setWhiteBackgroundByDayOrNight(activity, mainlayout);
		CommonUtils.setFengexianBackgroundByDayOrNight(activity, line);

	}

	/**
	 * Handles retry taps on the empty view, the follow button, the publish button and the two
	 * share dialog buttons.
	 */
	@Override
	public void onClick(View v) {
		if (v == emptylayout) {
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
				if (emptylayout.getVisibility() == View.GONE) {
					emptylayout.setVisibility(View.VISIBLE);
				}
				if (listView.getVisibility() == View.VISIBLE) {
					listView.setVisibility(View.GONE);
				}
				ivNetError.setImageResource(R.drawable.online_error);
				emptyTv.setText(getActivity().getResources().getString(R.string.network_error_click_again));
			} else {
				if (BookApp.getUser_2() != null) {
					userid = BookApp.getUser_2().getUid();
					token = BookApp.getUser_2().getToken();
					emptylayout.setVisibility(View.GONE);
					emptylayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// A retry always restarts from page 1 and fetches even when isLoaded is true.
					page = 1;
					trendsTask = new ChatTrendsTask(activity, userid, token,
							type, toUserid, page, true, datacallback);
					trendsTask.execute();
				} else {
					emptylayout.setVisibility(View.VISIBLE);
					 listView.setVisibility(View.GONE);
					 ivNetError.setImageResource(0);
					 emptyTv.setText("请先登录");
				}
			}
		} else if (v == tv_goBtn) {
			// Cleared so that onResume reloads the list when the user returns from adding friends.
			isLoaded = false;
			startActivity(new Intent(activity, AddFriendActivity.class));
		}else if (v == ivPublished) {
			if(BookApp.getUser_2()==null){
				ViewUtils.toastOnUI(activity,
						"请先登录", Toast.LENGTH_SHORT);
			}else{
				// Publishing requires a passed authority check: code "1" opens
				// PublishFeedActivity, and any other code asks the user to complete the profile.
				new UserAuthorityVerifyTask(getActivity(),BookApp.getUser_2().getUid(),new DataCallBack<UserAuthorityVerifyTask.UserVerify>() {

					@Override
					public void callBack(UserAuthorityVerifyTask.UserVerify result) {
						if(result.getCode().equals("1")){
							Intent gotoWriteTrend = new Intent(activity,
									PublishFeedActivity.class);
							getActivity().startActivity(gotoWriteTrend);
						}else{
							Toast.makeText(getActivity(), "请完善资料！", Toast.LENGTH_SHORT).show();
						}

					}
				}).execute();
			}

		} else if (v.getId() == R.id.social_share_to_wechat) {
			// mSelectedItem was set by the adapter click that opened the dialog; platform 0
			// selects WeChat and 1 selects QZone.
			getShareUrl(mSelectedItem, trendsAdapter.getDatas().get(mSelectedItem), 0);
		} else if (v.getId() == R.id.social_share_to_qzone) {
            getShareUrl(mSelectedItem, trendsAdapter.getDatas().get(mSelectedItem), 1);
        }
	}

	/**
	 * Registers the receiver, sets up the WeChat and ShareSDK handles and restores the feed type;
	 * activity was set in onAttach, which runs first.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在建构Fragment的时候，注册广播接收者
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("night");
		mFilter.addAction("newFeed");
		mFilter.addAction("WeChat");
		// Local broadcasts only reach receivers in this app process; the matching unregister is in
		// onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNightReceive, mFilter);


		String appId = activity.getResources().getString(R.string.wechat_appid);
		mWeChat = WXAPIFactory.createWXAPI(getActivity(), appId, false);
		mWeChat.registerApp(appId);

        // ShareSDK is initialized before the QZone platform is looked up.
        ShareSDK.initSDK(getActivity());
        Qzone = ShareSDK.getPlatform(getActivity(), QZone.NAME);

		// A recreated fragment is built with the no-argument constructor, so the type saved in
		// onSaveInstanceState is restored here.
		if (savedInstanceState != null) {
			type = savedInstanceState.getString(TREND_TYPE);
		}
	}

	/**
	 * Dismisses any open share dialog and unregisters the receiver so broadcasts stop arriving
	 * after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNightReceive);
	}


	/**
	 * Resets paging and the static loaded flag so a recreated view fetches page 1 again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isLoaded = false;
		page = 1;
	}

	/**
	 * Ends the MobclickAgent page view started in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPagerName);
	}

	/**
	 * Offline, the refresh indicator is stopped after one second through mHandler. Online, pull-up
	 * is re-enabled, the profile check runs and page 1 is reloaded.
	 */
	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			}, 1000);
			Toast.makeText(activity,activity.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		} else {
			// Restores BOTH after onPullUpToRefresh switched to pull-from-start on reaching the
			// last page.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			new VerifyUserInfoCompleteTask(activity, userid, token, verifyCallback).execute();
			page = 1;
			// Refreshes pass false where the initial and retry loads pass true for the same
			// argument.
			trendsTask = new ChatTrendsTask(activity, userid, token, type,(TextUtils.isEmpty(toUserid)) ? "" : toUserid, page, false, datacallback);
			trendsTask.execute();
		}
	}

	/**
	 * Loads the next page while page is below totalPage. With totalPage 3, a pull-up from page 2
	 * requests page 3. At page 3 a toast reports no more data, and after one second pull-up is
	 * turned off.
	 */
	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			refreshView.onRefreshComplete();
			Toast.makeText(activity,activity.getResources().getString(R.string.network_err),Toast.LENGTH_SHORT).show();
		} else {
			if (totalPage > page) {
				// page is incremented before the request, and datacallback decrements it again if
				// the page fails.
				trendsTask = new ChatTrendsTask(activity, userid, token, type,(TextUtils.isEmpty(toUserid)) ? "" : toUserid, ++page, false, datacallback);
				trendsTask.execute();
			} else {
				ViewUtils.toastOnUI(activity, "已无更多",	Toast.LENGTH_SHORT);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
						refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}, 1000);
			}
		}

	}

	/**
	 * Starts page tracking, re-enables both pull directions and fetches the current page unless a
	 * load has already succeeded.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPagerName);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		if (!isLoaded) {
			trendsTask = new ChatTrendsTask(activity, userid, token, type,
					toUserid, page, true, datacallback);
			trendsTask.execute();
		}

	}

	/**
	 * Saves the feed type for onCreate to restore.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(TREND_TYPE, type);
	}


}
