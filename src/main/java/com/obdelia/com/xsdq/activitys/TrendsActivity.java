/*
 * Shows a paged, pull-to-refresh list of feed posts and lets the user like a post or share it to
 * WeChat Moments or Qzone. onCreate reads the feed type and target user from the intent and starts
 * a ChatTrendsTask for page 1. datacallback writes each returned page into trendList, the same
 * list the TrendsAdapter displays; pull-down resets page to 1 and pull-up advances it while
 * totalPage allows. An adapter click records mSelectedItem, then either opens the share dialog or
 * sends a like request. A share goes through a share-URL request and then the WeChat SDK or
 * ShareSDK, and a reported success leads to a share-count request, a local count bump and a reward
 * request in getAward.
 */
package com.obdelia.com.xsdq.activitys;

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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.ChatTrendsTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendsActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, TrendsAdapter.OnTrendsAdapterClickListener {

	/**
	 * Page name passed to the Umeng page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "TrendsActivity";
	private RelativeLayout emptylayout;
	private PullToRefreshListView listView;

	/**
	 * The most recent page-loading task; each refresh replaces it with a new instance.
	 */
	ChatTrendsTask trendsTask = null;
	/**
	 * 1-based page number sent with the next ChatTrendsTask. Pull-down resets it to 1, pull-up
	 * pre-increments it, and datacallback clears the list when it is 1.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful response; pull-up only loads another page while this is
	 * greater than page.
	 */
	private int totalPage;
	/**
	 * Backing list handed to the adapter. It is changed in place, so notifyDataSetChanged is
	 * enough to redraw it.
	 */
	private ArrayList<TrendsMsgBean> trendList = new ArrayList<TrendsMsgBean>();
	private Context mContext;
	private TrendsAdapter trendsAdapter;
	private ImageView backBtn;
	private TextView emptyTv;
	private TextView goTv;
	/**
	 * userid and token come from BookApp.getUser_2 in onCreate and stay null when there is no
	 * user; they are passed to every ChatTrendsTask as they are.
	 */
	private String userid;
	private String token;
	private Handler mHandler = new Handler();
	/**
	 * Value of the "type" intent extra; it chooses the title in initView and is sent with every
	 * page request.
	 */
	private String type;
	private String toUserid;
	private RelativeLayout topbarlayout, mainlayout;
	private View line;
	private ImageLoader mImageLoader;
	private DisplayImageOptions imageOptions;
	/** 个人头像显示imageOptions */
	private DisplayImageOptions iconImageOptions;

	/** 分享弹出的对话框 */
	private Dialog mSharedDialog;
	/**
	 * 微信对象
	 */
	private IWXAPI mWeChat;
	/**
	 * 是否已调起微信分享，返回码为0（分享成功）时才执行分享成功的回调
	 */
	private boolean isShareToWeChat;
	/**
	 * ShareSDK Qzone platform, looked up in onCreate after ShareSDK.initSDK.
	 */
	private Platform Qzone;
	/**
	 * 分享到微信的动态
	 */
	private TrendsMsgBean infoBeanToWeChat;
	/**
	 * Row to update when the WeChat broadcast reports success, copied from shareToWechat because
	 * the result arrives later through mWeChatReceive.
	 */
	private int needUpdateAtPosition;
	/**
	 * Row of the last adapter click; the share buttons in the dialog use it to pick the post from
	 * the adapter's data.
	 */
	private int mSelectedItem;

	/**
	 * Order matters here: image options are built before the adapter, the extras are read before
	 * initView uses type for the title, and initView finds listView before the adapter is attached
	 * to it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mImageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transparent) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.transparent)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.transparent) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
				.build(); // 构建完成
		// 个人头像显示配置
		iconImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.usercentericon_nan)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.usercentericon_nan) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片以如何的编码方式显示
				.build(); // 构建完成
		// Read before initView runs, because initView builds the title from type.
		type = getIntent().getStringExtra("type");
		toUserid = getIntent().getStringExtra("toUser");
		setContentView(R.layout.chat_trends_layout);
		// Registers this activity in CloseActivity; onDestroy removes it again.
		CloseActivity.add(this);
		initView();
		// With no logged-in user, userid and token stay null.
		if (BookApp.getUser_2() != null) {
			userid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();
		}
		// First load for page 1; this call passes true for the boolean argument, while both
		// refresh paths pass false.
		trendsTask = new ChatTrendsTask(TrendsActivity.this, userid, token,
				type, TextUtils.isEmpty(toUserid) ? "" : toUserid, page, true,
				datacallback);
		trendsTask.execute();
		trendsAdapter = new TrendsAdapter(TrendsActivity.this, trendList,
				mImageLoader, imageOptions, iconImageOptions);
		listView.setAdapter(trendsAdapter);
		trendsAdapter.setOnTrendsAdapterClickListener(this);
		// A stored value of 1 selects night mode: dark divider and night styling in the adapter.
		// Any other value gives the day divider.
		if (LocalStore.getMrnt(TrendsActivity.this) == 1) {
			listView.getRefreshableView().setDivider(
					getResources().getDrawable(R.drawable.book_grade_line_black));
			trendsAdapter.setNightMode(true);
		} else {
			listView.getRefreshableView().setDivider(
					getResources().getDrawable(R.drawable.jiange));
			trendsAdapter.setNightMode(false);
		}

		// 注册微信
		String APP_ID = getResources().getString(R.string.wechat_appid);
		// WeChat API handle created and registered with the app id from resources; shareToWechat
		// uses it for the install check and sendReq.
		mWeChat = WXAPIFactory.createWXAPI(this, APP_ID, false);
		mWeChat.registerApp(APP_ID);
		// 注册Qzone
		ShareSDK.initSDK(TrendsActivity.this);
		Qzone = cn.sharesdk.framework.ShareSDK
				.getPlatform(TrendsActivity.this, QZone.NAME);
		// 注册广播，接收分享到微信是否成功的反馈
		IntentFilter filter = new IntentFilter();
		// Local broadcast that carries WeChat share results, with "action" and "responseCode"
		// extras read in mWeChatReceive. onDestroy unregisters it.
		filter.addAction("WeChat");
		LocalBroadcastManager.getInstance(this).registerReceiver(mWeChatReceive,
				filter);
	}

	private void initView() {
		emptylayout = (RelativeLayout) findViewById(R.id.emptylayout);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		line = findViewById(R.id.line);
		topbarlayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		mainlayout = (RelativeLayout) findViewById(R.id.mainlayout);
		backBtn = (ImageView) findViewById(R.id.btn_back);
		// The back button is made visible and handled in onClick, while the "go" button and the
		// publish entry are hidden on this screen.
		backBtn.setVisibility(View.VISIBLE);
		emptyTv = (TextView) findViewById(R.id.tv_empty);
		goTv = (TextView) findViewById(R.id.tv_goBtn);
		goTv.setVisibility(View.GONE);
		// The title then follows type: "1" gives friends' posts, "2" my posts, "3" plain posts,
		// and any other value falls back to friends' posts.
		findViewById(R.id.chat_published_trend).setVisibility(View.GONE);
		((TextView) findViewById(R.id.topbar))
				.setText(type.equals("1") ? "好友动态" : type.equals("2") ? "我的动态"
						: type.equals("3") ? "动态" : "好友动态");
		backBtn.setOnClickListener(this);
		// This activity handles both pull directions through OnRefreshListener2.
		listView.setOnRefreshListener(this);
		// Applies day or night backgrounds to the main area, the divider line and the top bar.
		CommonUtils.setWhiteBackgroundByDayOrNight(TrendsActivity.this,
				mainlayout);
		CommonUtils
				.setFengexianBackgroundByDayOrNight(TrendsActivity.this, line);
		CommonUtils.setTopBackgroundByDayOrNight(TrendsActivity.this,
				topbarlayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open share dialog so its window does not outlive the activity, then undoes
		// the receiver and CloseActivity registrations made in onCreate.
		dismissDialog();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mWeChatReceive);
		CloseActivity.remove(this);
	}

	/**
	 * Handles every page result. A null result or null list only stops the spinner, and shows the
	 * empty layout only if no rows are loaded yet, so a failed later page keeps the rows already
	 * shown. Otherwise page 1 replaces the list and later pages append to it. Example: page 2 with
	 * 10 items grows a 10-row list to 20.
	 */
	DataCallBack<TrendsAllMsgBean> datacallback = new DataCallBack<TrendsAllMsgBean>() {
		@Override
		public void callBack(TrendsAllMsgBean trendsAllMsgBean) {

			if (trendsAllMsgBean == null || trendsAllMsgBean.getTrendsList() == null) {
				listView.onRefreshComplete();
				if (trendList.isEmpty()) {
					listView.setVisibility(View.GONE);
					emptylayout.setVisibility(View.VISIBLE);
					emptyTv.setText("没有动态哟~");
				}
				return;
			}
			// Stored before the list is updated so the next pull-up can compare page against it.
			totalPage = trendsAllMsgBean.getTotalPageCount();
			// A pull-down sets page to 1 before loading, so the refresh replaces the old rows
			// instead of duplicating them.
			if (page == 1) {
				trendList.clear();
			}
			if (trendsAllMsgBean.getTrendsList() == null) {
				listView.setVisibility(View.GONE);
				emptylayout.setVisibility(View.VISIBLE);
				emptyTv.setText("没有动态哟~");
			} else {
				listView.setVisibility(View.VISIBLE);
				emptylayout.setVisibility(View.GONE);
				trendList.addAll(trendsAllMsgBean.getTrendsList());
				trendsAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				listView.setVisibility(View.VISIBLE);
			}
		}

	};

	@Override
	public void onClick(View v) {
		// Back closes the screen. The two share buttons come from the dialog built in
		// showShareDialog and pass platform code 0 for WeChat or 1 for Qzone, using the row saved
		// in mSelectedItem.
		if (v.getId() == backBtn.getId()) {
			TrendsActivity.this.finish();

		} else if (v.getId() == R.id.social_share_to_wechat) {// 微信
			getShareUrl(mSelectedItem, trendsAdapter.getDatas()
					.get(mSelectedItem), 0);

		} else if (v.getId() == R.id.social_share_to_qzone) {// qq空间
			getShareUrl(mSelectedItem, trendsAdapter.getDatas()
					.get(mSelectedItem), 1);

		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		CloseActivity.curActivity = this;
		// Restores both pull directions each time the screen returns, because reaching the last
		// page switches the list to pull-down only.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onPullDownToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		// 检测网络是否可用
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			}, 1000);
			Toast.makeText(TrendsActivity.this,
					getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();

		} else {
			// Both directions are enabled again because the last-page path in onPullUpToRefresh
			// may have disabled pull-up.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			page = 1;
			trendsTask = new ChatTrendsTask(TrendsActivity.this, userid, token,
					type, TextUtils.isEmpty(toUserid) ? "" : toUserid, page,
					false, datacallback);
			trendsTask.execute();
		}
	}

	@Override
	public void onPullUpToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		// 检测网络是否可用
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			refreshView.onRefreshComplete();
			Toast.makeText(TrendsActivity.this,
					getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else {
			// Example: with totalPage 3 and page 2, page becomes 3 and page 3 is requested. With
			// page 3 there is nothing more to load, so a toast is shown and, after 1 second, only
			// pull-down stays enabled until a pull-down or onResume sets BOTH again.
			if (totalPage > page) {
				trendsTask = new ChatTrendsTask(TrendsActivity.this, userid,
						token, type, TextUtils.isEmpty(toUserid) ? ""
								: toUserid, ++page, false, datacallback);
				trendsTask.execute();
			} else {
				ViewUtils
						.toastOnUI(TrendsActivity.this, "已无更多", Toast.LENGTH_SHORT);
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

	@Override
	public void onItemTrendsAdapterClickListener(int which, int position) {
		mSelectedItem = position;
		if (which == 0) {// 分享
			showShareDialog();

		} else if (which == 1) {// 点赞
			doAgreeFeed(position);

		}
	}

	/**
	 * Sends a like for the post at position with appid 18. Code "1" adds one to the shown agree
	 * count and stores two preference flags for the like. Code "3" shows the already-liked toast.
	 * Any response with a code, including other codes, then calls getAward. Offline or with no
	 * user nothing is sent.
	 */
	private void doAgreeFeed(int position) {
		if (!HttpComm.isNetworkAvalible(this)) {
			Toast.makeText(this,
					getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else {
			if (BookApp.getUser_2() == null)
				return;
			// position indexes trendList, the same list the adapter shows, so the row updated
			// below is the row that was clicked.
			final TrendsMsgBean feedinfo = trendList.get(position);
			String agreeType = String.valueOf(feedinfo.getFeed_type());
			String agreeTo = feedinfo.getFeedId();
			final String agreeFrom = BookApp.getUser_2().getUid();
			final String agreeItemId = feedinfo.getItemId();
			final String agreeArticleid = feedinfo.getArticleid();
			final String tid = String.valueOf(feedinfo.getTid());
			final String touserid = feedinfo.getUserid();
			// The token goes into the query as "token"; with no user it stays null.
			String sign = null;
			if (BookApp.getUser_2() != null)
				sign = BookApp.getUser_2().getToken();

			StringBuilder postdata = new StringBuilder();
			postdata.append("type=").append(agreeType);
			postdata.append("&to=").append(agreeTo);
			postdata.append("&from=").append(agreeFrom);
			postdata.append("&itemid=").append(agreeItemId);
			postdata.append("&appid=").append("18");
			postdata.append("&touserid=").append(touserid);
			postdata.append("&token=").append(sign);
			String doAgreeUrl = "https://app.readhub.example/event-dynamic_set?"
					+ postdata.toString() + CommonUtils.getPublicArgs(this);

			OkHttpClientManager.getInstance().getAsyn(doAgreeUrl,
					new OkHttpClientManager.StringCallback() {
						@Override
						public void onFailure(Request request, IOException e) {
							Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onResponse(String response) {
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject object = new JSONObject(
											response);
									if (object.has("code")) {
										// The count is kept as a string, so it is parsed,
										// incremented and written back, for example "5" becomes
										// "6". Both preference keys store "1": one from item id,
										// target user and liker, the other from tid, liker and
										// article id.
										if (object.getString("code").equals("1")) {
											// 执行赞
											feedinfo.setCommonAgreeCount(String.valueOf((Integer
													.parseInt(feedinfo
															.getCommonAgreeCount()) + 1)));
											trendsAdapter.notifyDataSetChanged();
											MySharedPreferences
													.getMySharedPreferences(
															TrendsActivity.this)
													.setValue(
															"supportCount"
																	+ agreeItemId
																	+ "_"
																	+ touserid
																	+ "_"
																	+ agreeFrom,
															"1");
											MySharedPreferences
													.getMySharedPreferences(
															TrendsActivity.this)
													.setValue(
															"supportCount"
																	+ tid
																	+ agreeFrom
																	+ agreeArticleid,
															"1");

										} else if (object.getString("code")
												.equals("3")) {// 已经点过赞了
											Toast.makeText(
													mContext,
													getResources()
															.getString(
																	R.string.already_support),
													Toast.LENGTH_SHORT).show();

										}
										// Called for every response that has a code field,
										// whatever the code.
										getAward();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(mContext, "网络出错！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});

		}
	}

	/**
	 * 弹出分享对话框
	 */
	public void showShareDialog() {
		// Builds a new dialog on every call and keeps it in mSharedDialog. The share buttons use
		// this activity's onClick, and Cancel only closes the dialog.
		View shareView = View.inflate(this, R.layout.dialog_social_share, null);
		shareView.findViewById(R.id.social_share_to_wechat).setOnClickListener(
				this);
		shareView.findViewById(R.id.social_share_to_qzone)
				.setOnClickListener(this);
		shareView.findViewById(R.id.cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissDialog();

					}
				});

		mSharedDialog = new AlertDialog.Builder(this).create();
		// show() runs before the window is set up, so the full-screen size and the custom view are
		// applied to the dialog's created window.
		mSharedDialog.show();
		Window window = mSharedDialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setContentView(shareView);
		mSharedDialog.getWindow().setWindowAnimations(R.anim.shake);
		// Touching outside does not close it; Cancel, a share result, or a failed share-URL
		// response does.
		mSharedDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * @param platform
	 *            0，微信分享；1，qq空间分享
	 */
	// 获取分享页面url
	private void getShareUrl(final int position, final TrendsMsgBean feedinfo,
			final int platform) {
		// Asks the server for share links for the post's feed id. A reply is used only when code
		// is "1" and its "list" holds both "url" and "url_zone"; platform 0 shares "url" to WeChat
		// and 1 shares "url_zone" to Qzone. Any other reply leaves the dialog open, and a JSON
		// error shows a toast and closes it.
		if (!HttpComm.isNetworkAvalible(this)) {
			Toast.makeText(this, this.getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else {
			String sign = null;
			String shareTo = feedinfo.getFeedId();
			if (BookApp.getUser_2() != null)
				sign = BookApp.getUser_2().getToken();
			StringBuilder postdata = new StringBuilder();
			postdata.append("to=").append(shareTo);
			postdata.append("&token=").append(sign);
			String getShareUrlData = "https://app.readhub.example/storenew-share_dynamic_url?"
					+ postdata.toString() + CommonUtils.getPublicArgs(this);
			OkHttpClientManager.getInstance().getAsyn(getShareUrlData,
					new OkHttpClientManager.StringCallback() {
						@Override
						public void onFailure(Request request, IOException e) {
							Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onResponse(String response) {
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject object = new JSONObject(
											response);
									if (object.has("code")) {
										if (object.getString("code").equals("1")) {
											if (object.has("list")
													&& !TextUtils
															.isEmpty(object
																	.getString("list"))) {
												// "list" is read with getString and parsed again, so
												// its text must itself be a JSON object.
												JSONObject objData = new JSONObject(
														object.getString("list"));
												if (objData.has("url") && objData.has("url_zone")) {
													if (platform == 0) {
														shareToWechat(position,
																feedinfo,
																objData.getString("url"));
													} else if (platform == 1) {
														shareToQzone(position,
																feedinfo,
																objData.getString("url_zone"));
													}
												}
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT)
											.show();
									dismissDialog();
								}
							}
						}
					});
		}
	}

	/**
	 * 分享到qzone
	 * 
	 * @param info
	 * @param url
	 */
	private void shareToQzone(final int position, final TrendsMsgBean info,
			String url) {
		// The Qzone share has an empty title and image, fixed text, and the share URL as its title
		// link. The listener is set again on every call, so only the latest share's position and
		// post are used when the result comes back.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("");
		sp.setText("您的好友在嗨阅发布了动态");
		sp.setImageUrl("");
		sp.setTitleUrl(url);
		Qzone.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				dismissDialog();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				// On success the dialog is closed and the share is reported with appid 19. A
				// response with code "1" then adds one to that row's share count and calls
				// getAward; a failed request is ignored.
				dismissDialog();
				// 只有分享成功了才执行统计
				// 分享成功回调
				String shareType = String.valueOf(info.getFeed_type());
				String shareTo = info.getFeedId();
				// With no user, shareFrom and sign stay null, and StringBuilder appends them as
				// the text "null".
				String shareFrom = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
				String ShareItemId = info.getItemId();
				String sign = null;
				if (BookApp.getUser_2() != null)
					sign = BookApp.getUser_2().getToken();

				StringBuilder postdata = new StringBuilder();
				postdata.append("type=").append(shareType);
				postdata.append("&to=").append(shareTo);
				postdata.append("&from=").append(shareFrom);
				postdata.append("&itemid=").append(ShareItemId);
				postdata.append("&appid=").append("19");
				postdata.append("&token=").append(sign);
				String getShareUrl = "https://app.readhub.example/event-share_dynamic_set?"
						+ postdata.toString()
						+ CommonUtils.getPublicArgs(mContext);

				OkHttpClientManager.getInstance().getAsyn(getShareUrl,
						new OkHttpClientManager.StringCallback() {
							@Override
							public void onFailure(Request request, IOException e) {
							}

							@Override
							public void onResponse(String response) {
								if (!TextUtils.isEmpty(response)) {
									try {
										JSONObject object = new JSONObject(
												response);
										if (object.has("code")) {
											// The share count is a string in the adapter's data:
											// it is parsed, incremented and stored back before the
											// list is redrawn.
											if (object.getString("code").equals(
													"1")) {
												// 分享数加一
												trendsAdapter
														.getDatas()
														.get(position)
														.setCommonSharedCount(
																String.valueOf((Integer
																		.parseInt(trendsAdapter
																				.getDatas()
																				.get(position)
																				.getCommonSharedCount()) + 1)));
												trendsAdapter
														.notifyDataSetChanged();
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
			public void onCancel(Platform arg0, int arg1) {
				// Error and cancel only close the dialog; nothing is reported.
				dismissDialog();
			}
		});
		Qzone.share(sp);
	}

	/**
	 * 分享到微信
	 * 
	 * @param infoBean
	 * @param url
	 */
	private void shareToWechat(int position, TrendsMsgBean infoBean, String url) {
		// Without the WeChat app only a toast is shown, and the share dialog stays open.
		if (!mWeChat.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {
			// init thumb
			Bitmap thumb = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.bookcity_share_logo);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.PNG, 100, output);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "您的好友在嗨阅发布了动态";
			msg.description = "您的好友在嗨阅发布了动态";
			msg.thumbData = output.toByteArray();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time is used as the transaction id, so each request gets its own id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Timeline scene posts to WeChat Moments rather than to a chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			mWeChat.sendReq(req);
			// sendReq only starts the share. The result comes back later as a "WeChat" local
			// broadcast, so the flag, post and row are stored for mWeChatReceive to use.
			isShareToWeChat = true;// true表示分享到微信调用成功了
			infoBeanToWeChat = infoBean;
			needUpdateAtPosition = position;
		}
	}

	/**
	 * 分享成功回调
	 */
	private BroadcastReceiver mWeChatReceive = new BroadcastReceiver() {
		// Acts only while a share started here is pending and the broadcast's action is 2. ERR_OK
		// clears the flag, closes the dialog, reports the share with appid 19, and on code "1"
		// bumps the share count at needUpdateAtPosition and calls getAward. Any other response
		// code also closes the dialog and clears the flag; broadcasts with other actions leave it
		// pending.
		public void onReceive(Context context, Intent intent) {
			if (isShareToWeChat) {
				Bundle bundle = intent.getExtras();
				if (bundle.getInt("action") == 2) {// 分享
					if (bundle.getInt("responseCode") == BaseResp.ErrCode.ERR_OK) {
						// 只有分享成功了才执行统计
						// 分享成功回调
						isShareToWeChat = false;
						dismissDialog();
						String shareType = String.valueOf(infoBeanToWeChat
								.getFeed_type());
						String shareTo = infoBeanToWeChat.getFeedId();
						String shareFrom = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
						String ShareItemId = infoBeanToWeChat.getItemId();
						String sign = null;
						if (BookApp.getUser_2() != null)
							sign = BookApp.getUser_2().getToken();

						StringBuilder postdata = new StringBuilder();
						postdata.append("type=").append(shareType);
						postdata.append("&to=").append(shareTo);
						postdata.append("&from=").append(shareFrom);
						postdata.append("&itemid=").append(ShareItemId);
						postdata.append("&appid=").append("19");
						postdata.append("&token=").append(sign);
						String getShareUrl = "https://app.readhub.example/event-share_dynamic_set?"
								+ postdata.toString()
								+ CommonUtils.getPublicArgs(mContext);

						OkHttpClientManager.getInstance().getAsyn(getShareUrl,
								new OkHttpClientManager.StringCallback() {
									@Override
									public void onFailure(Request request,
											IOException e) {
									}

									@Override
									public void onResponse(String response) {
										if (!TextUtils.isEmpty(response)) {
											try {
												JSONObject object = new JSONObject(
														response);
												if (object.has("code")) {
													if (object.getString(
															"code").equals("1")) {
														// 分享数加一
														trendsAdapter
																.getDatas()
																.get(needUpdateAtPosition)
																.setCommonSharedCount(
																		String.valueOf((Integer
																				.parseInt(trendsAdapter
																						.getDatas()
																						.get(needUpdateAtPosition)
																						.getCommonSharedCount()) + 1)));
														trendsAdapter
																.notifyDataSetChanged();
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
						dismissDialog();
						isShareToWeChat = false;
					}
				}
			}
		}
	};

	/**
	 * 消失分享
	 */
	private void dismissDialog() {
		// Checks for a dialog and whether it is showing, so it can be called from onDestroy and
		// from share callbacks when no dialog is open.
		if (mSharedDialog != null && mSharedDialog.isShowing()) {
			mSharedDialog.dismiss();
		}
	}

	/**
	 * Requests a reward with appid 20 after a like or a share. Code "1" with a "money" field shows
	 * the amount in a toast and sets Constants.isConsumed; code "102" and failures do nothing
	 * visible.
	 */
	public void getAward() {
		String sign = null;
		if (BookApp.getUser_2() != null)
			sign = BookApp.getUser_2().getToken();
		String getAwardUrl = "https://app.readhub.example/event-dynamic_back?userid="
				+ BookApp.getUser_2().getUid() + "&token=" + sign
				+ "&appid=20" + CommonUtils.getPublicArgs(this);

		OkHttpClientManager.getInstance().getAsyn(getAwardUrl,
				new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
					}

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject object = new JSONObject(response);
								if (object.has("code")) {
									if (object.getString("code").equals("1")) {
										if (object.has("money")) {
											Toast.makeText(
													TrendsActivity.this,
													"恭喜您获取"
															+ object.getString("money")
															+ "书券！",
													Toast.LENGTH_SHORT).show();
											Constants.isConsumed = true;
										}
									} else if (object.getString("code").equals(
											"102")) {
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
