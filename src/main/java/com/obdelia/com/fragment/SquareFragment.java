/*
 * Drives the discussion tab of the square screen: a tab pager of sub-fragments sits above a
 * pull-to-refresh feed list whose header holds shortcut entries plus one hot topic and up to three
 * pinned topics. Feed pages flow from getData into paraseData, which updates the paging fields,
 * header, adapter and, for page 1, the on-disk cache that onCreateView shows before any network
 * reply. Sharing runs from the item callback through showShareDialog and getShareUrl into
 * shareToWechat or shareToQzone. The WeChat result comes back as a local broadcast to
 * mNightReceive, which reads the feed and flag that shareToWechat stored. iniView must run before
 * initDatas, and initListview before the cache is parsed, because the later steps use views the
 * earlier ones look up.
 */
package com.obdelia.com.fragment;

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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.zalvovel.v2.beans.FeedV2Business;
import com.zalvovel.v2.beans.FeedV2Info;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.obdelia.com.adapters.FeedV2Adapter.FeedV2AdapterItemClickListener;
import com.obdelia.com.common.FileUtils;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.common.OkHttpClientManager.StringCallback;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.threads.DiscoverListThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.utils.SimpleLog;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.BookBarActivitiesActivity;
import com.obdelia.com.xsdq.activitys.BookBarBookCommentActivitiesEventActivity;
import com.obdelia.com.xsdq.activitys.BookBarBookFriendSquareActivity;
import com.obdelia.com.xsdq.activitys.BookBarEventActivity;
import com.obdelia.com.xsdq.activitys.BookBarGroupBarActivity;
import com.obdelia.com.xsdq.activitys.FeedV2DetailActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场-讨论
 */
public class SquareFragment extends Fragment implements FeedV2AdapterItemClickListener,OnClickListener, OnRefreshListener2<ListView>{

	/**
	 * Passed to CommonUtils.goToLogin as the caller tag when the login button is pressed.
	 */
	private final static String TAG="SquareFragment";
	/**
	 * Built in initDatas and serves prebuilt instances from mFragments, so the pager never creates
	 * tab fragments itself.
	 */
	private FragmentPagerAdapter mAdapter;
	/**
	 * Parallel to mFragments: both arrays have the same length, and the adapter indexes them with
	 * the same position.
	 */
	private String[] mTitles = null;
	private Fragment[] mFragments = null;
	private ViewPager mViewPager;
	/**
	 * Tracks the selected tab from the page listener so that onResume can put the indicator back
	 * on it.
	 */
	private int mCurrentIndex =0;
	private View mContainer;
	private TabPageIndicator mIndicator;
	private Activity act;
	private Button goLogin;
	/**
	 * Filled by setFontColor in onResume. initDatas runs earlier, in onCreateView, so the
	 * indicator's select colour is set again in onResume once this field holds its value.
	 */
	private int fontColor;
	private BookApp app;
	/**
	 * Holds the most recent instance built by newInstance; each call replaces it.
	 */
	private static SquareFragment contentFragment=null;
	private LinearLayout   mTrendV2HeaderContainer,TrendV2HeaderOfficalEventLayout,TrendV2HeaderGroupEventLayout,TrendV2HeaderGroupActivitiesLayout,
	TrendV2HeaderFeedPersonalLayout,TrendV2HeaderFeedHotLayout,TrendV2HeaderNewsFirstLayout,TrendV2HeaderNewsSecondLayout,
	TrendV2HeaderNewsThirdLayout,TrendV2HeaderNewsLayout;
	private TypefaceTextView TrendV2HeaderNewsContent,TrendV2HeaderNewsFirstSettop,TrendV2HeaderNewsSecondSettop,TrendV2HeaderNewsThirdSettop,
	TrendV2HeaderNewsFirstContent,TrendV2HeaderNewsSecondContent,TrendV2HeaderNewsThirdContent;
	private LinearLayout mHeaderLayout;
	private PullToRefreshListView mListView;
	private FeedV2Adapter mFeedAdapter;
	/**
	 * Bottom share sheet built by showShareDialog and closed through dismissDialog.
	 */
	private Dialog mSharedDialog;
	/**
	 * Created in onCreateView only when a user with a token and uid is present; shareToWechat
	 * calls it.
	 */
	private IWXAPI mWeChat;

	/**
	 * Paging state parsed from the server's string fields. mCurrentPageIndex is 1-based, as the
	 * server returns it, and pull-up sends it back to getData.
	 */
	private int mTotalPageCount;
	private int mCurrentPageIndex;
	private int mCurrentPageItemCount;
	
	/**
	 * QZone platform from ShareSDK, set up alongside mWeChat in the logged-in branch of
	 * onCreateView.
	 */
	private Platform Qzone;
	/**
	 * Set after a WeChat request is sent; the receiver only handles share results while this is
	 * true and clears it on any result with action 2.
	 */
	private boolean isShareToWeChat;
	//当前选中的feed位置
	private int mSelectedItem;
	//分享到微信的feed位置
	private int needUpdateAtPosition;
	//分享到微信的feed实例
	private FeedV2Info infoBeanToWeChat;
	//最热话题和置顶话题
	private ArrayList<FeedV2Info> mHotNews = new ArrayList<FeedV2Info>();
	private ArrayList<FeedV2Info> mTopListNews = new ArrayList<FeedV2Info>();
	
	/**
	 * Shown in onCreateView and closed by paraseData or by a failed getData, whichever comes
	 * first.
	 */
	private ProgressDialog mLoadingDialog;
	
	//初始化gson类
	private Gson gson = new Gson();
	public SquareFragment() {

	}
	/**
	 * Also records the instance in the static contentFragment.
	 */
	public static SquareFragment newInstance() {
		contentFragment = new SquareFragment();
		return contentFragment;
	}
	/**
	 * Keeps the activity for onCreate and onDestroy, which register and unregister the broadcast
	 * receiver before and after the view exists.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.act = activity;
		app = (BookApp) act.getApplication();
	}

	/**
	 * The receiver listens for both WeChat share results and night-mode changes; onDestroy removes
	 * it through the same act.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册微信分享和夜间模式广播
		IntentFilter filters = new IntentFilter();
		filters.addAction("WeChat");
		filters.addAction("night");
		LocalBroadcastManager.getInstance(act).registerReceiver(mNightReceive, filters);
	}
	/**
	 * Resets the shared flag that a successful getData reply sets to true, so the discover screen
	 * sees nothing loaded after this fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
		DiscoverMainFragment.isLoadedDiscoverOnce = false;
		LocalBroadcastManager.getInstance(act).unregisterReceiver(mNightReceive);
	}
	
	
	/**
	 * Order matters: iniView finds the pager and indicator used by initDatas and initEvents, and
	 * initListview must exist before paraseData fills the header and adapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.square_fragment_layout, container, false);
		iniView(view);
		initDatas();
		initEvents();
		//初始化UI数据
		initListview(view);
		mLoadingDialog = ViewUtils.progressLoading(getActivity());
		mLoadingDialog.show();

		// Shows the last cached page 1 right away. paraseData already closes the loading dialog,
		// so the extra dismiss here has no further effect.
		String cacheData = FileUtils.getDataFromFile(getActivity(),"SquareFragment");
		if(!TextUtils.isEmpty(cacheData)){
			paraseData(cacheData);
			mLoadingDialog.dismiss();
		}
		//已登录才初始化分享
		if(BookApp.getUser_2()!= null && !TextUtils.isEmpty(BookApp.getUser_2().getToken())
				&&!TextUtils.isEmpty(BookApp.getUser_2().getUid())){
			// Same logged-in test as onResume. WeChat and QZone are only set up on this path, so
			// sharing relies on the user having been logged in when the view was created.
			goLogin.setVisibility(View.GONE);
			//初始化微信sdk
			String appId = getActivity().getResources().getString(R.string.wechat_appid);
			mWeChat = WXAPIFactory.createWXAPI(getActivity(), appId, false);
			//将应用的appId注册到微信
			mWeChat.registerApp(appId);
			ShareSDK.initSDK(getActivity());
			Qzone = ShareSDK.getPlatform(getActivity(), QZone.NAME);
		}else{
			// Logged-out users see only the login button, and no request is made.
			mListView.setVisibility(View.GONE);
			goLogin.setVisibility(View.VISIBLE);
			mLoadingDialog.dismiss();
		}
		return view;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Chooses the tabs. The preference defaults to "true" when unset, so on API levels above
	 * HONEYCOMB (11) there are two tabs ("书评", "热门") unless both the app flag is off and the
	 * preference holds another value, which gives three tabs. Older devices get only "热门".
	 */
	private void initDatas() {
		String messageStr=MySharedPreferences.getMySharedPreferences(act).getValue("SHUBA_CLOSED_NEW_MODULE", "true");
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			if (app.isCloseNewInShuba()||messageStr.equals("true")) {
				mTitles = new String[] { "书评", "热门"};
			}else {
				mTitles = new String[] { "书评", "热门", "最新"};
			}
		}else{
			mTitles = new String[] { "热门"};
		}
		// Sized from mTitles so every position the adapter reports has a fragment.
		mFragments = new Fragment[mTitles.length];
		mIndicator.setNormalFontColor(0xFF3F3F3F);
		mIndicator.setSelectFontColor(fontColor);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			if (app.isCloseNewInShuba()||messageStr.equals("true")) {
				mFragments[0] = new QualityReviewFragment();
				mFragments[1] = new FeedFragment(DiscoverListThread.HOT_ARTICLE);
			}else {
				mFragments[0] = new QualityReviewFragment();
				mFragments[1] = new FeedFragment(DiscoverListThread.HOT_ARTICLE);
				mFragments[2] = new DiscoverFragment(DiscoverListThread.NEWEST_ARTICLE);
			}
		}else{
			mFragments[0] = new FeedFragment(DiscoverListThread.HOT_ARTICLE);
		}
		// Uses the child fragment manager so the tab fragments are nested inside this fragment's
		// lifecycle.
		mAdapter = new FragmentPagerAdapter(
				getChildFragmentManager()) {

			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments[position];
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mTitles[position];
			}
		};
		// The offscreen limit equals the tab count (2, 3 or 1), so every tab stays alive while the
		// user swipes between them.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			if (app.isCloseNewInShuba()||messageStr.equals("true")) {
				//添加缓存界面的数量
				mViewPager.setOffscreenPageLimit(2);
			}else {
				mViewPager.setOffscreenPageLimit(3);
			}
		}else{
			mViewPager.setOffscreenPageLimit(1);
		}
		// 为ViewPager设置Adatper
		mViewPager.setAdapter(mAdapter);
		// 设置ViewPager初始页，不带滑动效果
		mViewPager.setCurrentItem(0);
		// 将指示器与ViewPager关联
		mIndicator.setViewPager(mViewPager);
	}
	/**
	 * Looks up the pager, indicator and login button, and applies the day or night background to
	 * the first two.
	 */
	private void iniView(View view) {
		mIndicator = (TabPageIndicator) view
				.findViewById(R.id.indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		goLogin=(Button)view.findViewById(R.id.goLogin);
		goLogin.setOnClickListener(this);
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mIndicator);
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mViewPager);
	}
	
	/**
	 * Keeps mCurrentIndex and the indicator in step with swipes.
	 */
	private void initEvents() {
		mViewPager
		.setOnPageChangeListener(new OnPageChangeListener() {


			@Override
			public void onPageSelected(int position) {
				mCurrentIndex = position;
				mIndicator.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}
	/**
	 * 初始化控件
	 */
	private void initListview(View view) {
		// The header is a separate inflated layout that is added to the list, so its views are
		// found through mHeaderLayout rather than through the fragment view.
		mHeaderLayout = (LinearLayout) View.inflate(getActivity(),R.layout.item_trend_v2_header_layout, null);
		//trend v2 列表Title
		mTrendV2HeaderContainer = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_container);
		//trend_v2_header_offical_event_layout 官方活动（最上层）
		TrendV2HeaderOfficalEventLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_offical_event_layout);
		// trend_v2_header_group_event_layout 书友广场
		TrendV2HeaderGroupEventLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_group_event_layout);
		//trend_v2_header_group_activities_layout书评活动
		TrendV2HeaderGroupActivitiesLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_group_activities_layout);
		//trend_v2_header_feed_personal_layout个人动态
		TrendV2HeaderFeedPersonalLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_feed_personal_layout);
		// trend_v2_header_feed_hot_layout热门动态
		TrendV2HeaderFeedHotLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_feed_hot_layout);
		//最热话题（第一层）
		TrendV2HeaderNewsLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_layout);
		TrendV2HeaderNewsFirstLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_first_layout);
		TrendV2HeaderNewsSecondLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_second_layout);
		TrendV2HeaderNewsThirdLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_third_layout);
		
		TrendV2HeaderNewsFirstSettop=  (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_first_settop);
		TrendV2HeaderNewsSecondSettop =	 (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_second_settop);
		TrendV2HeaderNewsThirdSettop = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_third_settop);
		
		TrendV2HeaderNewsContent = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_content);
		TrendV2HeaderNewsFirstContent = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_first_content);
		TrendV2HeaderNewsSecondContent = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_second_content);
		TrendV2HeaderNewsThirdContent = (TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_third_content);
		
		//添加setOnClick事件
		TrendV2HeaderOfficalEventLayout.setOnClickListener(this);
		TrendV2HeaderGroupEventLayout.setOnClickListener(this);
		TrendV2HeaderGroupActivitiesLayout.setOnClickListener(this);
		TrendV2HeaderFeedPersonalLayout.setOnClickListener(this);
		TrendV2HeaderFeedHotLayout.setOnClickListener(this);
		
		TrendV2HeaderNewsLayout.setOnClickListener(this);
		TrendV2HeaderNewsFirstLayout.setOnClickListener(this);
		TrendV2HeaderNewsSecondLayout.setOnClickListener(this);
		TrendV2HeaderNewsThirdLayout.setOnClickListener(this);


		//实例化mListView
		mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		// Both pull directions start enabled; paraseData switches to pull-from-start once the last
		// page has arrived.
		mListView.setMode(Mode.BOTH);
		//设置适配器
		mFeedAdapter = new FeedV2Adapter(getActivity());
		// The adapter starts with an empty list, so the header can render before any data exists.
		mFeedAdapter.addDataes(new ArrayList<FeedV2Info>());
		mListView.setAdapter(mFeedAdapter);
		// The header goes on the inner ListView, not on the pull-to-refresh wrapper.
		mListView.mRefreshableView.addHeaderView(mHeaderLayout);
		mFeedAdapter.notifyDataSetChanged();
		//对适配器Item添加监听
		mFeedAdapter.setFeedV2AdapterItemClickListener(this);


	}
	/**
	 * Runs on every resume. It restores the indicator colour and position, and when logged in it
	 * reloads page 1, which replaces the list and refreshes the cache.
	 */
	@Override
	public void onResume() {
		setFontColor();
		mIndicator.setSelectFontColor(fontColor);
		mIndicator.setCurrentItem(mCurrentIndex);
		mIndicator.settabBottomLineColor(fontColor);
		mIndicator.setTabBottomLineWidth(5);
		//已登录才加载数据
		if(BookApp.getUser_2()!= null && !TextUtils.isEmpty(BookApp.getUser_2().getToken()) 
				&& !TextUtils.isEmpty(BookApp.getUser_2().getUid())){
			mListView.setVisibility(View.VISIBLE);
			goLogin.setVisibility(View.GONE);
			getData(0);
		}else{
			mListView.setVisibility(View.GONE);
			goLogin.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	/**
	 * On first install the colour comes from the stored sex (1 gives green, anything else pink).
	 * Otherwise the stored background colour 1 or 2 picks one of the same two colours, and any
	 * other value leaves fontColor unchanged.
	 */
	public void setFontColor() {
		if (LocalStore.getFristInstall2(act) == 0) {// 表示第一次启动用户默认背景
			if (LocalStore.getUserSex(act) == 1) {// 男生
				fontColor = 0xFF3BB296;
			} else {// 女生
				fontColor = 0xFFE8718C;
			}
		} else {
			int color = LocalStore.getMianTopBackgroundColor(act);
			if (color == 1) {
				fontColor = 0xFF3BB296;
			} else if (color == 2) {
				fontColor = 0xFFE8718C;
			}
		}
	}
	
	@Override
	public void onFeedV2AdapterItemClickListener(int position, int action) {
		// Stored so the share dialog's buttons know which feed to share.
		mSelectedItem = position;
		if (action==FeedV2Adapter.ACTION_SHARE) {
			//做分享操作
			showShareDialog();
		}else if (action==FeedV2Adapter.ACTION_COMMENT) {
			//做评论操作
			Toast.makeText(getActivity(), String.valueOf(position)+"comment", Toast.LENGTH_SHORT).show();
		}else if (action==FeedV2Adapter.ACTION_AGREE) {
			//做点赞操作
			Toast.makeText(getActivity(), String.valueOf(position)+"argee", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 显示分享弹窗
	 */
	public void showShareDialog(){
		// The buttons read mSelectedItem at click time, so they share whichever item was tapped
		// last.
		View sharedView = View.inflate(getActivity(), R.layout.dialog_social_share,null);
		sharedView.findViewById(R.id.social_share_to_wechat).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareUrl(mSelectedItem, mFeedAdapter.getDataes().get(mSelectedItem),0);
			}
		});
		sharedView.findViewById(R.id.social_share_to_qzone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareUrl(mSelectedItem, mFeedAdapter.getDataes().get(mSelectedItem),1);
			}
		});
		sharedView.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		// The dialog is shown first and its window is then resized, pinned to the bottom and given
		// the custom view, which replaces the default AlertDialog content.
		mSharedDialog = new AlertDialog.Builder(getActivity()).create();
		mSharedDialog.show();
		mSharedDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSharedDialog.getWindow().setGravity(Gravity.BOTTOM);
		mSharedDialog.getWindow().setContentView(sharedView);
		mSharedDialog.setCanceledOnTouchOutside(true);
	}
	
	//获取分享链接，shareTo为0分享到微信，为1分享到QQ空间
	private void getShareUrl(final int needUpdateIndex,final FeedV2Info infoBean,final int shareTo) {
		// Asks the server for share links for one feed. shareTo 0 uses the "url" field for WeChat
		// and 1 uses "url_zone" for QZone. Both fields must be present or nothing is shared.
		if (HttpComm.isNetworkAvalible(getActivity())) {
			// feedId is sent as "to"; the token may be null, and StringBuilder then appends the
			// text "null".
			final String feedId = FeedV2Business.getFeedInfo(infoBean, FeedV2Business.FIELD_FEEDID);
			final String token = BookApp.getUser_2() != null ? BookApp.getUser_2().getToken() : null;
			StringBuilder args = new StringBuilder();
			args.append("to=").append(feedId).append("&token=").append(token);
			String urlShare = "https://api.novelsquare.example/storenew-share_dynamic_url?" + args.toString()
					+ CommonUtils.getPublicArgs(getActivity());
			OkHttpClientManager.getInstance().getAsyn(urlShare, new StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					// Any reply closes the share sheet, whether or not a link was obtained.
					dismissDialog();
					Toast.makeText(getActivity(), "网络出错！", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String response) {
					dismissDialog();
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject json = new JSONObject(response);
							// Success requires code "1". "list" arrives as a string that holds
							// another JSON object, so it is parsed a second time.
							if (json.has("code") && json.getString("code").equals("1")) {
								if (json.has("list") && !TextUtils.isEmpty(json.getString("list"))) {
									JSONObject list = new JSONObject(json.getString("list"));
									if (list.has("url") && list.has("url_zone")) {
										if (shareTo==0) {
											shareToWechat(needUpdateIndex, infoBean, list.getString("url"));
										}else if (shareTo==1) {
											shareToQzone(needUpdateIndex, infoBean, list.getString("url_zone"));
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
		}else {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Posts a fixed text with the QZone link. The listener closes the sheet on every outcome, and
	 * only onComplete reports the share to the server.
	 */
	private void shareToQzone(final int needUpdateIndex,final FeedV2Info infoBean,String urlZone){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("");
		sp.setText("您的好友在嗨阅发布了动态");
		sp.setImageUrl("");
		sp.setTitleUrl(urlZone);
		Qzone.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				dismissDialog();
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				dismissDialog();
				String share_dynamic_type = FeedV2Business.getFeedInfo(infoBean, FeedV2Business.FIELD_FEEDTYPE);
				String share_dynamic_to = FeedV2Business.getFeedInfo(infoBean, FeedV2Business.FIELD_FEEDID);
				String share_dynamic_from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
				String share_dynamic_itemid = FeedV2Business.getFeedInfo(infoBean, FeedV2Business.FIELD_FEEDITEMID);
				String shareToken = null;
				if (BookApp.getUser_2() != null) {
					shareToken = BookApp.getUser_2().getToken();
				}
				StringBuilder builder = new StringBuilder();
				// Reports the share with appid 19. The type, feed id and item id come from the
				// feed, and the uid and token from the current user.
				builder.append("type=").append(share_dynamic_type).append("&to=").append(share_dynamic_to).append("&from=").append(share_dynamic_from)
				.append("&itemid=").append(share_dynamic_itemid).append("&appid=").append("19").append("&token=").append(shareToken);
				String urlFeedShared = "https://api.novelsquare.example/event-share_dynamic_set?" + builder.toString()
						+ CommonUtils.getPublicArgs(getActivity());
				OkHttpClientManager.getInstance().getAsyn(urlFeedShared, new StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
					}
					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject json = new JSONObject(response);
								// When the server accepts, the feed's count is raised by one in
								// memory and the list is redrawn, without reloading. getAward then
								// requests the reward.
								if (json.has("code") && json.getString("code").equals("1")) {
									FeedV2Business.addFeedInfoCount(infoBean, 1);
									mFeedAdapter.notifyDataSetChanged();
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
	 * Only runs when the WeChat app is installed; otherwise a toast is shown and no state changes.
	 */
	private void shareToWechat(final int needUpdateIndex,final FeedV2Info infoBean,String urlWechat) {
		if (mWeChat.isWXAppInstalled()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The logo is encoded as PNG at quality 100 to serve as the message thumbnail.
			Bitmap imgData = BitmapFactory.decodeResource(getResources(), R.drawable.bookcity_share_logo);
			imgData.compress(Bitmap.CompressFormat.PNG, 100, out);
			//初始化WXWebpageObject，填写url
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = urlWechat;
			//用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "您的好友在嗨阅发布了动态";
			msg.description = "您的好友在嗨阅发布了动态";
			msg.thumbData = out.toByteArray();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds is used as the transaction id, which only needs to
			// differ between requests.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Posts to the WeChat timeline (moments) scene.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			mWeChat.sendReq(req);
			// WeChat reports back asynchronously through the local broadcast, so the feed and flag
			// are stored here for mNightReceive to use.
			isShareToWeChat = true;
			infoBeanToWeChat = infoBean;
			needUpdateAtPosition = needUpdateIndex;
		}else {
			Toast.makeText(getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		}
	}
	
	//获取动态数据
	private void getData(final int pageIndex) {
		// pageIndex is 0-based and the server page is pageIndex+1. Pull-down calls getData(0),
		// which asks for page 1. Pull-up passes the last 1-based page number, so after page 2 has
		// loaded, mCurrentPageIndex is 2 and page=3 is requested.
		String url;
		if(BookApp.getUser_2().getToken() != null){
			url = "https://api.novelsquare.example/easemob-dynamic_feed?&page=" + String.valueOf(pageIndex+1) + CommonUtils.getPublicArgs(getActivity()) + "&token=" + BookApp.getUser_2().getToken();
		}else{
			url="http://api.novelsquare.example/easemob-dynamic_feed?&page=" + String.valueOf(pageIndex+1) + CommonUtils.getPublicArgs(getActivity()) + "&token=" ;
		}

		OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {

			@Override
			public void onFailure(Request arg0, IOException arg1) {
				// On failure the loading dialog and refresh spinner are cleared. The toast is
				// skipped when the fragment has no activity.
				if (mLoadingDialog!=null && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				mListView.onRefreshComplete();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请检查网络!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onResponse(String response) {
				// Marks the discover data as loaded before parsing; onDestroy resets the flag.
				DiscoverMainFragment.isLoadedDiscoverOnce = true;
					paraseData(response);
			}
		});
	}
	//解析数据
	private void paraseData(String data){
		// Parses one feed page response. The loading dialog is closed first, so the cache path and
		// the network path both end it.
		if (mLoadingDialog!=null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (!TextUtils.isEmpty(data)) {
			ArrayList<FeedV2Info> dataes = new ArrayList<FeedV2Info>();
			try {
				JSONObject json = new JSONObject(data);
				//当前页
				if(TextUtils.isEmpty(json.getString("page")) && TextUtils.isEmpty(json.getString("page_count"))){
					//点最后一页的后面一页时，会出现全是空字符，则一直加载最后一页的数据
					mCurrentPageIndex = mTotalPageCount;
				}else{
					if (json.has("page")) {
						//当前页
						mCurrentPageIndex = Integer.parseInt(json.getString("page"));
					}
					if (json.has("page_count")) {
						//总页数
						mTotalPageCount = Integer.parseInt(json.getString("page_count"));
					}
					if (json.has("count")) {
						//总数据
						mCurrentPageItemCount = Integer.parseInt(json.getString("count"));
					}
				}
				// The header lists and feed items are only read when code is "1". The paging
				// fields above are updated even when it is not.
				if (json.has("code") && json.getString("code").equals("1")) {
					// Each header list is replaced only when its key is present, so a reply
					// without "topData" or "topList" keeps the previous header items.
					if (json.has("topData") && !TextUtils.isEmpty(json.getJSONArray("topData").toString())) {
						mHotNews.clear();
						JSONArray array = json.getJSONArray("topData");
						for (int i = 0; i < array.length(); i++) {
							FeedV2Info info = FeedV2Business.paraseFeedV2Info(gson, array.getJSONObject(i));
							mHotNews.add(info);
						}
					}
					if (json.has("topList") && !TextUtils.isEmpty(json.getJSONArray("topList").toString())) {
						mTopListNews.clear();
						JSONArray arrayTopList = json.getJSONArray("topList");
						for (int i = 0; i < arrayTopList.length(); i++) {
							FeedV2Info info = FeedV2Business.paraseFeedV2Info(gson, arrayTopList.getJSONObject(i));
							mTopListNews.add(info);
						}
					}
					// New items are gathered into a local list and merged into the adapter after
					// parsing succeeds.
					if (json.has("list") && !TextUtils.isEmpty(json.getJSONArray("list").toString())) {
						JSONArray array = json.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							FeedV2Info info = FeedV2Business.paraseFeedV2Info(gson, array.getJSONObject(i));
							dataes.add(info);
						}
					}
				}
			} catch (JSONException e) {
				// On malformed JSON the adapter and header stay as they were, and only the spinner
				// is stopped.
				e.printStackTrace();
				mListView.onRefreshComplete();
				return;
			}
			
			//解析最热新闻
			if (mHotNews!=null && mHotNews.size()>0) {
				TrendV2HeaderNewsLayout.setVisibility(View.VISIBLE);
				TrendV2HeaderNewsContent.setText(FeedV2Business.getFeedInfo(mHotNews.get(0), 20));
			}
			//解析置顶话题
			if (mTopListNews!=null) {
				// Only indices 0 to 2 are shown, and a row appears only if its field 20 is not
				// empty. Field 21 being empty or "1" gives the green "置顶" badge; any other value
				// gives the "热帖" badge.
				for (int i = 0; i < mTopListNews.size(); i++) {
					if (i==0 && !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))) {
						TrendV2HeaderNewsFirstLayout.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21)) || FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")) {
							TrendV2HeaderNewsFirstSettop.setText("置顶");
							TrendV2HeaderNewsFirstSettop.setTextColor(0xFF50AD91); 
							TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
						}else {
							TrendV2HeaderNewsFirstSettop.setText("热帖");
							TrendV2HeaderNewsFirstSettop.setTextColor(0xFFFFFFFF);
							TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
						} 
						TrendV2HeaderNewsFirstContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
					}else if (i==1 && !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))) {
						TrendV2HeaderNewsSecondLayout.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21)) || FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")) {
							TrendV2HeaderNewsSecondSettop.setText("置顶");
							TrendV2HeaderNewsSecondSettop.setTextColor(0xFF50AD91); 
							TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
						}else {
							TrendV2HeaderNewsSecondSettop.setText("热帖");
							TrendV2HeaderNewsSecondSettop.setTextColor(0xFFFFFFFF);
							TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
						}
						TrendV2HeaderNewsSecondContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
					}else if (i==2 && !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))) {
						TrendV2HeaderNewsThirdLayout.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21)) || FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")) {
							TrendV2HeaderNewsThirdSettop.setText("置顶");
							TrendV2HeaderNewsThirdSettop.setTextColor(0xFF50AD91); 
							TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);  
						}else {
							TrendV2HeaderNewsThirdSettop.setText("热帖");
							TrendV2HeaderNewsThirdSettop.setTextColor(0xFFFFFFFF);
							TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
						}
						TrendV2HeaderNewsThirdContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
					}
				}
			}
			// Page 1 replaces the list and writes the raw response to the "SquareFragment" cache
			// that onCreateView reads. Later pages are appended.
			if (mCurrentPageIndex==1) {
				mFeedAdapter.getDataes().clear();
				mFeedAdapter.addDataes(dataes);
				FileUtils.persistentDataToFile(getActivity(), data, "SquareFragment");
			}else {
				mFeedAdapter.addDataes(dataes);
			}
			mFeedAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			// With page_count 3, receiving page 3 turns off pull-up, while pages 1 and 2 keep both
			// directions.
			if (mCurrentPageIndex==mTotalPageCount) {
				mListView.setMode(Mode.PULL_FROM_START);
			}else {
				mListView.setMode(Mode.BOTH);
			}
		}else{
			// An empty response is treated like a network failure.
			mListView.onRefreshComplete();
			Toast.makeText(getActivity(), "请检查网络!", Toast.LENGTH_SHORT).show();
		}
	
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(0);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passes the 1-based current page, so getData asks for the page after it.
		getData(mCurrentPageIndex);
	}
	@Override
	public void onClick(View v) {
		// The first five header entries open fixed activities. The hot and pinned rows open the
		// detail screen for the matching cached item.
		switch (v.getId()) {
		case R.id.trend_v2_header_offical_event_layout:
			Intent i0=new Intent();
			i0.setClass(getActivity(), BookBarGroupBarActivity.class);
			getActivity().startActivity(i0);
			break;
		case R.id.trend_v2_header_group_event_layout:
			Intent i1=new Intent();
			i1.setClass(getActivity(), BookBarBookFriendSquareActivity.class);
			getActivity().startActivity(i1);
			break;
		case R.id.trend_v2_header_group_activities_layout:
			Intent i2=new Intent();
			i2.setClass(getActivity(), BookBarBookCommentActivitiesEventActivity.class);
			getActivity().startActivity(i2);
			break;
		case R.id.trend_v2_header_feed_personal_layout:
			Intent i3=new Intent();
			i3.setClass(getActivity(), BookBarActivitiesActivity.class);
			getActivity().startActivity(i3);
			break;
		case R.id.trend_v2_header_feed_hot_layout:
			Intent i4=new Intent();
			i4.setClass(getActivity(), BookBarEventActivity.class);
			getActivity().startActivity(i4);
			break;
		case R.id.trend_v2_header_news_layout:
			// The hot row checks for an empty list; the pinned rows are only reachable once
			// paraseData has made them visible for an existing index.
			if (mHotNews.size()!=0) {
				startItemDetail(mHotNews.get(0));
			}
			break;
		case R.id.trend_v2_header_news_first_layout:
			startItemDetail(mTopListNews.get(0));
			break;
		case R.id.trend_v2_header_news_second_layout:
			startItemDetail(mTopListNews.get(1));
			break;
		case R.id.trend_v2_header_news_third_layout:
			startItemDetail(mTopListNews.get(2));
			break;
		case R.id.goLogin:
			CommonUtils.goToLogin(getActivity(), TAG);
			break;
		}
	}
	/**
	 * Sends the feed to the detail screen under the extra key "feedinfo".
	 */
	private void startItemDetail(FeedV2Info info){
		Intent intent = new Intent();
		intent.setClass(getActivity(), FeedV2DetailActivity.class);
		intent.putExtra("feedinfo", info);
		startActivity(intent);
	}
	/**
	 * Set from each broadcast; a non-empty value means a night-mode change.
	 */
	String nightType = null;
	//接收夜间模式和微信分享结果广播
	private BroadcastReceiver mNightReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			nightType = intent.getStringExtra("nightType");
			if (!TextUtils.isEmpty(nightType)) {
				CommonUtils.setWhiteBackgroundByDayOrNight(act, mViewPager);
				CommonUtils.setWhiteBackgroundByDayOrNight(act, mIndicator);
			}
			if (isShareToWeChat) {
				Bundle extras = intent.getExtras();
				// Only action 2 is treated as a share result. getInt returns 0 for a missing key,
				// so other broadcasts fall through.
				if (extras.getInt("action") == 2) {
					// On ERR_OK the flag is cleared and the share is reported with appid 19.
					// Unlike the QZone path, no reward request follows.
					if (extras.getInt("responseCode")==BaseResp.ErrCode.ERR_OK) {
						isShareToWeChat = false;
						dismissDialog();
						String share_dynamic_type = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDTYPE);
						String share_dynamic_to = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDID);
						String share_dynamic_from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
						String share_dynamic_itemid = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDITEMID);
						String shareToken = null;
						if (BookApp.getUser_2() != null) {
							shareToken = BookApp.getUser_2().getToken();
						}
						StringBuilder builder = new StringBuilder();
						builder.append("type=").append(share_dynamic_type).append("&to=").append(share_dynamic_to).append("&from=").append(share_dynamic_from)
						.append("&itemid=").append(share_dynamic_itemid).append("&appid=").append("19").append("&token=").append(shareToken);
						String urlFeedShared = "https://api.novelsquare.example/event-share_dynamic_set?" + builder.toString()
								+ CommonUtils.getPublicArgs(getActivity());
						OkHttpClientManager.getInstance().getAsyn(urlFeedShared, new StringCallback() {
							@Override
							public void onFailure(Request request, IOException e) {
							}
							@Override
							public void onResponse(String response) {
								if (!TextUtils.isEmpty(response)) {
									try {
										JSONObject json = new JSONObject(response);
										if (json.has("code") && json.getString("code").equals("1")) {
											// Raises the count on the stored feed object; the
											// redraw shows it if that object is still in the
											// adapter.
											FeedV2Business.addFeedInfoCount(infoBeanToWeChat, 1);
											mFeedAdapter.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					} else {//分享失败或取消
						// Failure or cancel clears the flag, so a later unrelated broadcast cannot
						// report a share.
						dismissDialog();
						isShareToWeChat = false;
					}
				}
			}
		}
	};
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
		};
	};
	/**
	 * Can be called when no dialog exists or it is already closed, which lets every share outcome
	 * call it without checks.
	 */
	private void dismissDialog() {
		if (mSharedDialog!=null && mSharedDialog.isShowing()) {
			mSharedDialog.dismiss();
		}
	}
	private void doAgreeFeed(int position){
		if(!HttpComm.isNetworkAvalible(getActivity())){
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		}else{
		}
	}
	
	//分享成功后领取书券奖励
	public void getAward(){
		// Requests the share reward with appid 20. In this class it is only called after a QZone
		// share has been recorded. A code "1" reply with "money" shows the amount in a toast, and
		// code "102" produces no message.
		String token = null;
		if (BookApp.getUser_2() != null) {
			token = BookApp.getUser_2().getToken();
		}
		String url = "https://api.novelsquare.example/event-dynamic_back?userid=" + BookApp.getUser_2().getUid() + "&token=" + token
				+"&appid=20"+ CommonUtils.getPublicArgs(getActivity());
		OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {

			@Override
			public void onFailure(Request arg0, IOException arg1) {
			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject json = new JSONObject(response);
						if (json.has("code")) {
							if (json.getString("code").equals("1")) {
								if (json.has("money")) {
									String money = json.getString("money");
									Toast.makeText(getActivity(), "恭喜您获取"+money+"书券！", Toast.LENGTH_SHORT).show();
								}
							}else if (json.getString("code").equals("102")) {
								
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
