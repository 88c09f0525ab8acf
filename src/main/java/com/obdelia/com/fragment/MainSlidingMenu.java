/*
 * Builds the app's left sliding menu: a profile header, or login buttons when nobody is signed in,
 * four shortcut tiles, a server-driven list of entries, and day/night and chat-notification
 * toggles. Menu entries and profile data are each drawn first from a SharedPreferences cache, then
 * refetched over OkHttp and re-cached when a usable response arrives. Taps on list rows and on
 * header tiles both go through goToActivityByType, which maps the server's numeric type to a
 * screen. QQ login fetches the QQ profile, posts it to the login endpoint on a background thread
 * and reports the outcome to a main-thread Handler by message code. Refreshes are gated by static
 * Constants flags: setFlagDefault raises them, onPause clears them, and onResume refetches only
 * while one is set.
 */
package com.obdelia.com.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.SlidingMenuAdapter;
import com.obdelia.com.beans.PrivacySettings;
import com.obdelia.com.beans.SlidingMenuBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.beans.UserCenterNewbean;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.DownloadOffwallPlugService;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.listener.OnLoginListener;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.LoginHuanXinTask;
import com.obdelia.com.task.PostUsericonTask;
import com.obdelia.com.task.PrivacySettingsTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.xsdq.activitys.AboutUsActivity;
import com.obdelia.com.xsdq.activitys.AccountsecurityActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.GeneralWithoutFreshActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.MoreSetActivity;
import com.obdelia.com.xsdq.activitys.MyCollectionCenterActivity;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.MyaccountActivity;
import com.obdelia.com.xsdq.activitys.PhotoActivity;
import com.obdelia.com.xsdq.activitys.PrivacySettingsActivity;
import com.obdelia.com.xsdq.activitys.RechargeWayActivity;
import com.obdelia.com.xsdq.activitys.SignInActivity;
import com.obdelia.com.xsdq.activitys.SwitchingAccountsActivity;
import com.obdelia.com.xsdq.activitys.WeiXinloginActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the single click listener for the list and for every header view; onClick tells
 * the sources apart by view id or by reference.
 */
public class MainSlidingMenu extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ListView mListView;
	private ArrayList<SlidingMenuBean> dataList;
	private SlidingMenuAdapter mSlidingMenuAdapter;
	/**
	 * Set in onAttach. initView finds every view through activity.findViewById rather than through
	 * the fragment's own view, so the layout must already be attached to the activity when
	 * onActivityCreated runs.
	 */
	private Activity activity;

	private RelativeLayout loginlayout, unloginlayout, baseinfolayout, rechargelayout,
			moneylayout, signinlayout, tasklayout;
	private ImageView usericon, rechargeIcon, moneyIcon, signinIcon, taskIcon,
			gendericon, unloginUsericon, qqLayout, wechatlLayout,
			twocloologinlayout, hongbaoicon;
	private TextView settingBtn, nameTv, tv_info, rechargeNameTv, siginNameTv, taskNameTv,
			ageTv, groupTv, identifyTv, signatureTv;
	private Button loginBtn;
	private DisplayImageOptions imageOptions;
	private LinearLayout genderAndAgelayout, publishlayout, charmlayout, guanzhulayout,
			fanslayout;
	private TextView dayOrNightBtn;

	/**
	 * Copied from the logged-in user in onResume and placed into both fetch URLs; they stay null
	 * while no user is logged in.
	 */
	private String userid;
	private String token;
	private String skin_type;

	private UserInfo mInfo;
	private ArrayList<SlidingMenuBean> slidingHeadData;
	/**
	 * Set true only when the menu data has a fourth entry; forwarded to the account screen as the
	 * "isshow" extra.
	 */
	private boolean isShowAdWall = false;// 判断是否显示广告墙
	/**
	 * Assigned only when the fourth entry carries a non-empty value, so a later list without one
	 * keeps the previous URL.
	 */
	private String loadapkurl;// 广告墙插件下载地址
	private ProgressDialog pd;

	private View slidingHeaderView;

	private RelativeLayout main_sliding_menu_content;

	private TextView moneyNameTv, moneyTv;

	private ImageView mSettingChatModeLogo;
	private LinearLayout mSettingLayout, mSettingDayModeLayout, mSettingChatModeLayout;
	private TextView mSettingDayModeBrief, mSettingChatModeBrief;

	private ImageLoader mImageLoader;

	/**
	 * Fades an avatar in only the first time its URI is shown. The list is static, so the record
	 * outlives this fragment instance and is shared by every listener.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first load of a given URI animates for 500 ms and records it; later
				// loads of the same URI are shown without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Parses {"code":"1","list":[...]} into beans and also stores the result in dataList. Returns
	 * null for empty input, for a missing list or on any exception, but an empty list when code is
	 * not "1".
	 */
	private ArrayList<SlidingMenuBean> getSlidingMenuData(String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			dataList = new ArrayList<SlidingMenuBean>();
			try {
				JSONObject json = new JSONObject(jsonData);

				// optString yields "" for a missing code, so this comparison does not throw on
				// responses without one.
				if (json.optString("code").equals("1")) {
					JSONArray arr = json.optJSONArray("list");
					if (arr == null) {
						return null;
					}
					int size = arr.length();
					for (int i = 0; i < size; i++) {
						SlidingMenuBean mSlidingMenuBean = new SlidingMenuBean();
						// A list element that is not an object comes back as null here; the next
						// call then throws, and the catch turns that into a null result for the
						// whole list.
						JSONObject mJSONObject = arr.optJSONObject(i);
						mSlidingMenuBean.setIconurl(mJSONObject
								.optString("logo"));
						mSlidingMenuBean.setName(mJSONObject.optString("name"));
						mSlidingMenuBean.setPageUrl(mJSONObject
								.optString("url"));
						mSlidingMenuBean.setDianquan(mJSONObject
								.optString("remain"));
						mSlidingMenuBean.setShuquan(mJSONObject
								.optString("remain2"));
						// optInt gives 0 when "type" is missing, and 0 matches no case in
						// goToActivityByType, so tapping such a row does nothing.
						mSlidingMenuBean.setType(mJSONObject.optInt("type"));
						// The plugin URL is copied only when the key exists and its value is
						// non-empty; other beans keep whatever default the bean holds.
						if(mJSONObject.has("loadapkurl")&&!TextUtils.isEmpty(mJSONObject.getString("loadapkurl")))
						{
							mSlidingMenuBean.setLoadapkurl(mJSONObject.getString("loadapkurl"));
						}
						dataList.add(mSlidingMenuBean);
					}
				}
			} catch (Exception e) {
				return null;
			}
			return dataList;
		} else
			return null;
	}

	/**
	 * Static so that ready() can inspect it. A new instance is created on each tap of the QQ
	 * button.
	 */
	public static QQAuth mQQAuth;
	private String openId;
	private ProgressDialog progress;

	/**
	 * Draws the cached menu at once, then refetches when a network is present. A failure or an
	 * empty body redraws the cache. Any non-empty body is cached before parsing, even one whose
	 * code is not "1". With no network, only the cache is shown.
	 */
	private void getSlidingMenuDatas() {
		final String cache = MySharedPreferences.getMySharedPreferences(activity)
				.getValue("sliding_menu", null);
		updateSlidingMenu(cache);

		if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			String url = String.format("https://app.novelhub.example/storenew-app_left_option?userid=%s&token=%s&skin_type=%s",
					userid,
					token,
					skin_type);
			// The shared public query arguments are appended after the formatted user parameters.
			url += CommonUtils.getPublicArgs(activity);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					updateSlidingMenu(cache);
				}

				@Override
				public void onResponse(String response) {
					if (TextUtils.isEmpty(response)) {
						updateSlidingMenu(cache);
					} else {
						MySharedPreferences.getMySharedPreferences(activity)
								.setValue("sliding_menu", response);
						updateSlidingMenu(response);
					}
				}
			});

		}
	}

	/**
	 * Builds a new adapter on every successful parse, filling the header tiles first. Empty or
	 * unparseable input leaves the current list on screen, although dataList is still overwritten
	 * with null when parsing fails.
	 */
	private void updateSlidingMenu(String response) {
		if (!TextUtils.isEmpty(response)) {
			dataList = getSlidingMenuData(response);
			if (dataList != null) {
				setSlidingMenuHeadView(dataList);
				mSlidingMenuAdapter = new SlidingMenuAdapter(activity,
						dataList, mListView);
				mListView.setAdapter(mSlidingMenuAdapter);
			}
		}
	}

	/**
	 * The most recently parsed profile; null when the last parse failed.
	 */
	private UserCenterNewbean userbean = null;

	/**
	 * Follows the same cache-then-network pattern as the menu. Unlike the menu, a response is
	 * cached only when it parses into a bean. A failed parse passes null to updateUserView, which
	 * then leaves the header as it was.
	 */
	private void getUserInfo() {
		final String cache = MySharedPreferences.getMySharedPreferences(activity).getValue("sliding_info", null);
		if (!TextUtils.isEmpty(cache)) {
			userbean = parseUserInfo(cache);
			updateUserView(userbean);
		}

		if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {

			String url = String.format("https://app.novelhub.example/user-slide_info?userid=%s&token=%s"
					,userid,token);
			url += CommonUtils.getPublicArgs(activity);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					if (!TextUtils.isEmpty(cache)) {
						userbean = parseUserInfo(cache);
						updateUserView(userbean);
					}
				}

				@Override
				public void onResponse(String response) {
					if (TextUtils.isEmpty(response)) {
						if (!TextUtils.isEmpty(cache)) {
							userbean = parseUserInfo(cache);
							updateUserView(userbean);
						}
					} else {
						userbean = parseUserInfo(response);
						if (userbean != null)
							MySharedPreferences.getMySharedPreferences(activity)
									.setValue("sliding_info", response);
						updateUserView(userbean);

					}
				}
			});

		}

	}

	/**
	 * Lets other code force a menu refetch without going through the onResume flags, for example
	 * after a balance change.
	 */
	public void notifyMoneyChanged() {
		getSlidingMenuDatas();
	}
	/**
	 * Forces a profile refetch regardless of the refresh flags.
	 */
	public void notifyUpdateUserInfo()
	{
		getUserInfo();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives for the fragment's
		// whole lifetime and not just while it is visible.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNightReceive,
				new IntentFilter("night"));//注册广播
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(mNightReceive);
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImageLoader = ImageLoader.getInstance();
		// Built before initView and before onResume, whose fetches display the avatar with these
		// options. The default icon covers loading, an empty URI and failure. RGB_565 uses 2 bytes
		// per pixel against 4 for ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		initView();
	}

	/**
	 * The header view is added before any adapter is set, which older ListView versions require.
	 * Because of it, list positions are shifted by one, as onItemClick accounts for.
	 */
	private void initView() {
		baseinfolayout = (RelativeLayout) activity.findViewById(R.id.userinfolayout);
		main_sliding_menu_content = (RelativeLayout) activity.findViewById(R.id.main_sliding_menu_content);
		loginlayout = (RelativeLayout) activity.findViewById(R.id.loginlayout);
		unloginlayout = (RelativeLayout) activity.findViewById(R.id.unloginlayout);
		mListView = (ListView) activity.findViewById(R.id.mSlidinglistview);
		slidingHeaderView = LayoutInflater.from(activity).inflate(
				R.layout.sliding_menu_headview, null);
		mListView.addHeaderView(slidingHeaderView);
		slidingMenuHeaderView(slidingHeaderView);

		usericon = (ImageView) activity.findViewById(R.id.userlogo);
		nameTv = (TextView) activity.findViewById(R.id.name);
		genderAndAgelayout = (LinearLayout) activity
				.findViewById(R.id.genderAndAgelayout);
		gendericon = (ImageView) activity.findViewById(R.id.gender);
		ageTv = (TextView) activity.findViewById(R.id.age);
		groupTv = (TextView) activity.findViewById(R.id.goup_icon);
		hongbaoicon = (ImageView) activity.findViewById(R.id.hongbao_icon);
		identifyTv = (TextView) activity.findViewById(R.id.vip_icon);

		settingBtn = (TextView) activity.findViewById(R.id.settingtv);
		dayOrNightBtn = (TextView) activity.findViewById(R.id.dayOrNight);

		tv_info = (TextView) activity.findViewById(R.id.tv_info);
		badgeLevelBg = (RoundImageView) activity.findViewById(R.id.badge_level_bg);
		badgeLevelText = (TypefaceTextView) activity.findViewById(R.id.badge_level_text);

		loginBtn = (Button) activity.findViewById(R.id.gologinBtn);
		unloginUsericon = (ImageView) activity
				.findViewById(R.id.unlogin_userlogo);
		qqLayout = (ImageView) activity.findViewById(R.id.image_qq);
		wechatlLayout = (ImageView) activity.findViewById(R.id.image_wechat);
		twocloologinlayout = (ImageView) activity
				.findViewById(R.id.cloo_icon);
		mSettingLayout = (LinearLayout) activity.findViewById(R.id.setting_layout);
		mSettingDayModeLayout = (LinearLayout) activity.findViewById(R.id.setting_day_mode_layout);
		mSettingChatModeLayout = (LinearLayout) activity.findViewById(R.id.setting_chat_mode_layout);
		mSettingDayModeBrief = (TypefaceTextView) activity.findViewById(R.id.setting_day_mode_brief);
		mSettingChatModeLogo = (ImageView) activity.findViewById(R.id.setting_chat_mode_logo);
		mSettingChatModeBrief = (TypefaceTextView) activity.findViewById(R.id.setting_chat_mode_brief);
		mSettingLayout.setOnClickListener(this);
		mSettingDayModeLayout.setOnClickListener(this);
		mSettingChatModeLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		wechatlLayout.setOnClickListener(this);
		twocloologinlayout.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		usericon.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		dayOrNightBtn.setOnClickListener(this);
		nameTv.setOnClickListener(this);
		tv_info.setOnClickListener(this);
		genderAndAgelayout.setOnClickListener(this);
		baseinfolayout.setOnClickListener(this);

		nameTv.setTypeface(BookApp.tf);
		ageTv.setTypeface(BookApp.tf);
		groupTv.setTypeface(BookApp.tf);
		identifyTv.setTypeface(BookApp.tf);
		settingBtn.setTypeface(BookApp.tf);

		// The QQ login button is shown only when the apptype string resource equals "client".
		if(!getResources().getString(R.string.apptype).equals("client")){
			qqLayout.setVisibility(View.GONE);
		}

		// Raises every refresh flag so that the first onResume after creation loads both the menu
		// and the profile.
		setFlagDefault();

		main_sliding_menu_content.setBackgroundResource(R.drawable.skin_sliding_menu_bg);


		// 按当前模式显示白天/夜间切换文字
		if (LocalStore.getMrnt(activity) == 1) {
			// Uses the same mapping as onClick and the night receiver: a stored 1 shows 白天 and
			// anything else shows 夜间.
			mSettingDayModeBrief.setText("白天");
		} else {
			mSettingDayModeBrief.setText("夜间");
		}

		// A stored true pairs the 静音 label with setCloseNotify(false); a stored false pairs 聊天
		// with setCloseNotify(true). The stored value is written back, and the chat helper is set
		// to match it on every initView.
		if(LocalStore.getChatMode(this.getActivity())){
			mSettingChatModeBrief.setText("静音");
			mSettingChatModeLogo.setImageResource(R.drawable.message_setting_silent);
			BookApp appContext = (BookApp) this.getActivity().getApplication();
			appContext.hxSDKHelper.setCloseNotify(false);
			LocalStore.setChatMode(this.getActivity(),true);
		}else{
			BookApp appContext = (BookApp)this.getActivity().getApplication();
			appContext.hxSDKHelper.setCloseNotify(true);
			mSettingChatModeBrief.setText("聊天");
			mSettingChatModeLogo.setImageResource(R.drawable.message_setting_chat);
			LocalStore.setChatMode(this.getActivity(), false);
		}
	}




	/**
	 * Holds the extra from the last "night" broadcast received.
	 */
	String nightType = null;
	/**
	 * 用于接收白天夜间模式广播类
	 */
	private BroadcastReceiver mNightReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			nightType = intent.getStringExtra("nightType");
			if (!TextUtils.isEmpty(nightType)) {
				if (LocalStore.getMrnt(activity) == 1) {
					dayOrNightBtn.setText("白天");
				} else {
					dayOrNightBtn.setText("夜间");
				}
			}
		}
	};

	/**
	 * Renders a profile bean the same way as updateUserView, but with a fixed 16-character name
	 * limit. It also saves the avatar to disk in the background when a user is logged in and no
	 * cached icon file exists.
	 */
	DataCallBack<UserCenterNewbean> dataCallBack = new DataCallBack<UserCenterNewbean>() {
		@Override
		public void callBack(UserCenterNewbean newbean) {
			if (newbean != null) {
				String nickname = newbean.getNickname();
				String username = newbean.getUsername();
				final String logoUrl = newbean.getLogoUrl();

				String age = newbean.getAge();
				String gender = newbean.getGender();
				String identity = newbean.getIdentity();
				String group = newbean.getGroup();
				String hongbao = newbean.getHongbao();

				// When the nickname is empty, the username is shown instead, cut by
				// getLimitSubstring to 16.
				nameTv.setText(CommonUtils.getLimitSubstring(TextUtils.isEmpty(nickname) ? username : nickname, 16));
				mImageLoader.displayImage(logoUrl, usericon, imageOptions, animateFirstListener);

				if (TextUtils.isEmpty(gender)) {
					gendericon.setVisibility(View.GONE);
				} else {
					if (gender.equals("1")) {
						gendericon.setVisibility(View.VISIBLE);
						genderAndAgelayout.setVisibility(View.VISIBLE);
						genderAndAgelayout.setBackgroundResource(R.drawable.circle_ret_green);
						ageTv.setVisibility(View.VISIBLE);
						gendericon.setImageResource(R.drawable.sliding_boy_icon);
					} else if (gender.equals("2")) {
						gendericon.setVisibility(View.VISIBLE);
						genderAndAgelayout.setVisibility(View.VISIBLE);
						genderAndAgelayout.setBackgroundResource(R.drawable.circle_ret_pink);
						ageTv.setVisibility(View.VISIBLE);
						gendericon.setImageResource(R.drawable.sliding_girl_icon);
					} else {
						gendericon.setVisibility(View.GONE);
					}
				}
				// An age that is empty or "0" hides the age text.
				if (TextUtils.isEmpty(age) || age.equals("0")) {
					ageTv.setVisibility(View.GONE);
				} else {
					genderAndAgelayout.setVisibility(View.VISIBLE);
					ageTv.setVisibility(View.VISIBLE);
					ageTv.setText(age);
				}

				// The flag is compared with "0" directly; any other value, including "", shows the
				// 群 label.
				if(group.equals("0")){
					groupTv.setVisibility(View.GONE);
				}else{
					groupTv.setVisibility(View.VISIBLE);
					groupTv.setText("群");
				}
				if(hongbao.equals("0")){
					hongbaoicon.setVisibility(View.GONE);
				}else{
					hongbaoicon.setVisibility(View.VISIBLE);
				}
				if (TextUtils.isEmpty(identity)) {
					identifyTv.setVisibility(View.GONE);
				} else {
					if (identity.equals("1")) {
						identifyTv.setVisibility(View.VISIBLE);
						identifyTv.setText("官方");
					} else if (identity.equals("2")) {
						identifyTv.setVisibility(View.VISIBLE);
						identifyTv.setText("作者");
					}else{
						identifyTv.setVisibility(View.GONE);
					}
				}

				((BookApp) activity
						.getApplicationContext()).setUserUrl(logoUrl);
				if (BookApp.getUser_2() != null) {
					File iconDir = new File(Constants.OBDELIA_USER_ICON_IMGCACHE);
					if (!iconDir.exists()) {
						iconDir.mkdirs();
					}
					// Example: a uid of "42" gives the file 42_2clooicon.cach inside the icon
					// cache directory.
					File iconFile = new File(iconDir, BookApp.getUser_2().getUid() + "_"
							+ "2clooicon.cach");

					// 本地没有头像缓存时后台下载保存
					if (!iconFile.exists()) {
						// The download runs on its own thread because it does network I/O, which
						// must stay off the main thread.
						Runnable r = new Runnable() {
							@Override
							public void run() {
								Util.savePhotoToSd(HttpImpl.downLoadImage(logoUrl),
										Constants.OBDELIA_USER_ICON_IMGCACHE,
										BookApp.getUser_2().getUid() + "_"
												+ "2clooicon.cach");
							}
						};
						new Thread(r).start();
					}
				}
			}
		}
	};

	/**
	 * Binds the four tiles found inside the inflated header view, not in the activity layout. Each
	 * tile sends its taps to onClick.
	 */
	private void slidingMenuHeaderView(View view) {
		rechargelayout = (RelativeLayout) view
				.findViewById(R.id.rechargelayout);
		moneylayout = (RelativeLayout) view.findViewById(R.id.moneylayout);
		signinlayout = (RelativeLayout) view.findViewById(R.id.signinlayout);
		tasklayout = (RelativeLayout) view.findViewById(R.id.tasklayout);

		rechargeIcon = (ImageView) view.findViewById(R.id.recharge_icon);
		moneyIcon = (ImageView) view.findViewById(R.id.money_icon);
		signinIcon = (ImageView) view.findViewById(R.id.signin_icon);
		taskIcon = (ImageView) view.findViewById(R.id.task_icon);

		rechargeNameTv = (TextView) view.findViewById(R.id.rechargename);
		moneyNameTv = (TextView) view.findViewById(R.id.moneyname);
		moneyTv = (TextView) view.findViewById(R.id.moneyCount);
		siginNameTv = (TextView) view.findViewById(R.id.signinname);
		taskNameTv = (TextView) view.findViewById(R.id.taskname);

		rechargelayout.setOnClickListener(this);
		moneylayout.setOnClickListener(this);
		signinlayout.setOnClickListener(this);
		tasklayout.setOnClickListener(this);

		rechargeNameTv.setTypeface(BookApp.tf);
		moneyNameTv.setTypeface(BookApp.tf);
		moneyTv.setTypeface(BookApp.tf);
		siginNameTv.setTypeface(BookApp.tf);
		taskNameTv.setTypeface(BookApp.tf);
	}

	/**
	 * The first entries, up to four, become tiles; the adapter still receives the whole list.
	 * Example: with three entries, three tiles are filled, the task tile keeps its layout text and
	 * default icon, and isShowAdWall becomes false.
	 */
	private void setSlidingMenuHeadView(ArrayList<SlidingMenuBean> data) {
		slidingHeadData = new ArrayList<SlidingMenuBean>();
		for (int i = 0; i < data.size(); i++) {
			// Stops after index 3, so at most four entries are copied.
			if (i >= 4)
				break;
			slidingHeadData.add(data.get(i));
		}

		if (slidingHeadData != null) {
			String rechargeIconUrl = null;
			String moneyIconUrl = null;
			String signinIconUrl = null;
			String taskIconUrl = null;
			String dianquan = null, shuquan = null;

			if (slidingHeadData.size() > 0 && slidingHeadData.get(0) != null) {
				rechargeIconUrl = slidingHeadData.get(0).getIconurl();
				rechargeNameTv.setText(slidingHeadData.get(0).getName());
			}
			if (slidingHeadData.size() > 1 && slidingHeadData.get(1) != null) {
				moneyIconUrl = slidingHeadData.get(1).getIconurl();
				// Only the second entry's two balances feed the money line below.
				dianquan = slidingHeadData.get(1).getDianquan();
				shuquan = slidingHeadData.get(1).getShuquan();

				moneyNameTv.setText(slidingHeadData.get(1).getName());
			}
			if (slidingHeadData.size() > 2 && slidingHeadData.get(2) != null) {
				signinIconUrl = slidingHeadData.get(2).getIconurl();
				siginNameTv.setText(slidingHeadData.get(2).getName());
			}
			if (slidingHeadData.size() > 3 && slidingHeadData.get(3) != null) {
				taskIconUrl = slidingHeadData.get(3).getIconurl();
				taskNameTv.setText(slidingHeadData.get(3).getName());

				// True exactly when a fourth entry exists, since the else branch clears it.
				isShowAdWall = true;
				if(!TextUtils.isEmpty(slidingHeadData.get(3).getLoadapkurl()))
				{
					loadapkurl=slidingHeadData.get(3).getLoadapkurl();
				}
			} else {
				isShowAdWall = false;
			}

			if (TextUtils.isEmpty(dianquan))
				dianquan = "0";
			if (TextUtils.isEmpty(shuquan))
				shuquan = "0";

			// Example: dianquan "120" with an empty shuquan becomes "120", the monetary_unit
			// string, a tab, "0" and the shuquan string.
			moneyTv.setText(dianquan + activity.getResources().getString(R.string.monetary_unit) + "\t" + shuquan + activity.getResources().getString(R.string.shuquan));

			// A non-empty URL loads with the default drawable as its error image; otherwise the
			// default drawable is loaded directly.
			if (!TextUtils.isEmpty(rechargeIconUrl))
				Picasso.with(activity).load(rechargeIconUrl)
						.error(R.drawable.set).into(rechargeIcon);
			else
				Picasso.with(activity).load(R.drawable.set).into(rechargeIcon);
			if (!TextUtils.isEmpty(moneyIconUrl))
				Picasso.with(activity).load(moneyIconUrl).error(R.drawable.set)
						.into(moneyIcon);
			else
				Picasso.with(activity).load(R.drawable.set).into(moneyIcon);
			if (!TextUtils.isEmpty(signinIconUrl))
				Picasso.with(activity).load(signinIconUrl).error(R.drawable.set)
						.into(signinIcon);
			else
				Picasso.with(activity).load(R.drawable.set).into(signinIcon);
			if (!TextUtils.isEmpty(taskIconUrl))
				Picasso.with(activity).load(taskIconUrl).error(R.drawable.set)
						.into(taskIcon);
			else
				Picasso.with(activity).load(R.drawable.set).into(taskIcon);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so later lifecycle calls and async callbacks can reach the hosting activity; it
		// stays null before this point.
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Only inflates the layout; views are looked up later through the activity in initView.
		View view = inflater.inflate(R.layout.main_sliding_menu_content,
				container, false);
		return view;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header view. A row at position p maps to adapter item p-1, so tapping
		// the first row (position 1) reads item 0.
		if (position < 1)
			return;
		SlidingMenuBean temp = (SlidingMenuBean) mSlidingMenuAdapter
				.getItem(position - 1);
		int type = temp.getType();
		Intent intent = new Intent();
		goToActivityByType(intent, type);
	}

	/**
	 * 监听返回的类型进入相应界面
	 *
	 * @param intent
	 * @param type
	 */
	private void goToActivityByType(Intent intent, int type) {
		switch (type) {
			case 1:
				intent.setClass(activity, RechargeWayActivity.class);
				activity.startActivity(intent);
				break;
			case 2:
				intent.setClass(activity, MyaccountActivity.class);
				// The account screen gets the ad-wall visibility flag, and gets the plugin URL
				// only once one has been read from the menu data.
				intent.putExtra("isshow", isShowAdWall);
				if(loadapkurl!=null)
					intent.putExtra("loadapkurl", loadapkurl);
				activity.startActivity(intent);
				break;
			case 3:
				intent.setClass(activity, SignInActivity.class);
				activity.startActivity(intent);
				break;
			case 4:

                    // Opens the plugin's main activity by explicit component. It needs a non-empty
                    // uid and token; otherwise a toast asks the user to log in.
                    Intent plugIntent = new Intent();
                    plugIntent.setComponent(new ComponentName("com.obdelia.AdWall",
                            "activities.MainActivity"));
                    plugIntent.setAction(Intent.ACTION_MAIN);
                    if (!TextUtils.isEmpty(BookApp.getUser_2().getUid())
                            && !TextUtils.isEmpty(BookApp.getUser_2().getToken())) {
                        // Passes the user's credentials, the point balances stored for each
                        // provider, the app version code and the public query arguments.
                        plugIntent.putExtra("userId", BookApp.getUser_2().getUid());
                        plugIntent.putExtra("token", BookApp.getUser_2().getToken());
                        plugIntent.putExtra("YoumiLastPosints", LocalStore.getYoumiPoints(getActivity()));
                        plugIntent.putExtra("WanpuLastPoints", LocalStore.getWanpuPoints(getActivity()));
                        plugIntent.putExtra("DianleLastPoints", LocalStore.getDianlePoints(getActivity()));
                        plugIntent.putExtra("DuomengLastPoints", LocalStore.getDuomengSdkPoints(getActivity()));
                        plugIntent.putExtra("v", CommonUtils.getAppVersionCode(getActivity()));
                        plugIntent.putExtra("params", CommonUtils.getPublicArgs(getActivity()));
                        try {
                            // When the plugin cannot be launched, the catch first tries to install
                            // a cached apk and otherwise starts a download.
                            activity.startActivity(plugIntent);

                        } catch (Exception e) {


                            // Looks for 2cloo/plug/2cloo_adwall.apk on mounted external storage.
                            // If it exists and passes Util.isApkFile, it is handed to the package
                            // installer through ACTION_VIEW with the package-archive MIME type.
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                File plugFile = new File(Environment.getExternalStorageDirectory(), "2cloo/plug");
                                if (plugFile.exists()) {
                                    File adPlugFile = new File(plugFile.getAbsolutePath(), "2cloo_adwall.apk");
                                    if (adPlugFile.exists() && Util.isApkFile(getActivity(), plugFile.getAbsolutePath(), "2cloo_adwall.apk")) {
                                        Uri uri = Uri.fromFile(adPlugFile);
                                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent2.setDataAndType(uri, "application/vnd.android.package-archive");
                                        getActivity().startActivity(intent2);
                                        return;
                                    }
                                }
                            }
                            // Without network, nothing further happens after a failed launch.
                            if (CommonUtils.isNetWorkAvailable(getActivity())) {//判断是否有网

                                Intent offPlugintent = new Intent();
                                offPlugintent.setClass(getActivity(), DownloadOffwallPlugService.class);
                                Bundle bd = new Bundle();
                                // The URL read from the menu data wins; otherwise a fixed download
                                // address is used.
                                if(loadapkurl!=null)
								{
                                	bd.putString("url",loadapkurl);
								}else {
									bd.putString("url","https://files.novelhub.example/adwall.apk");
								}
                                bd.putInt("show", 1);
                                bd.putInt("ID", 5000);
                                offPlugintent.putExtras(bd);
                                // The static flag is set before the service starts, so repeated
                                // taps while it is true start no further download and show no
                                // toast.
                                if (!DownloadOffwallPlugService.isRunning) {//判断运行状态
                                    DownloadOffwallPlugService.isRunning = true;
                                    getActivity().startService(offPlugintent);//吊起下载
                                    Toast.makeText(activity, "插件下载中...", Toast.LENGTH_SHORT).show();

                                }
                            }

                        }
                        // Returning here skips the login toast, so reaching the toast means the
                        // uid or token was empty.
                        return;
                    }
                    ViewUtils.toastOnUI(activity, "用户名为空，请登录！", Toast.LENGTH_SHORT);

				break;
			case 5:
				intent.setClass(activity, PhotoActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("userid", userid);
				intent.putExtra("show_upload", true);
				activity.startActivity(intent);
				break;
			case 6:
				intent.setClass(activity, MyCollectionCenterActivity.class);
				activity.startActivity(intent);
				break;
			case 7://我的心愿
				// The night parameter is always "0" and the user id comes from the current user.
				String urlWish = String
						.format("http://app.novelhub.example/user-my_wish&night=%s&userid=%s",
								"0", BookApp.getUser_2().getUid());
				intent.setClass(activity, GeneralWithoutFreshActivity.class);
				intent.putExtra("title", "我的心愿");
				intent.putExtra("url", urlWish);
				intent.putExtra("from", "wish");
				activity.startActivity(intent);
				break;
			case 8://我的礼物
				String urlGift = String
						.format("http://app.novelhub.example/user-my_gift&night=%s&userid=%s",
								"0", BookApp.getUser_2().getUid());
				intent.setClass(activity, GeneralWithoutFreshActivity.class);
				intent.putExtra("title", "我的礼物");
				intent.putExtra("url", urlGift);
				intent.putExtra("from", "");
				activity.startActivity(intent);
				break;
			case 9://隐私设置
				intent.setClass(activity, PrivacySettingsActivity.class);
				activity.startActivity(intent);
				break;
			case 10://关于我们
				intent.setClass(activity, AboutUsActivity.class);
				activity.startActivity(intent);
				break;
			case 11://绑定安全
				intent.setClass(activity, AccountsecurityActivity.class);
				activity.startActivity(intent);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The avatar, name, info text and base info layout all open the user center with editing
		// shown.
		if (viewId == usericon.getId() || viewId == nameTv.getId() || v == tv_info || v == baseinfolayout) {
			Intent intent = new Intent(activity, MyUserCenterActivity.class);
			intent.putExtra("show_modify", true);
			startActivity(intent);
		} else if (viewId == loginBtn.getId()) {
			// The login button and the app's own account icon both open the account switching
			// screen.
			Intent intent = new Intent(activity, SwitchingAccountsActivity.class);

			startActivity(intent);
		} else if (viewId == R.id.setting_layout) {// 设置

			Intent intent=new Intent(activity,MoreSetActivity.class);
			startActivity(intent);
		} else if (viewId == R.id.setting_day_mode_layout) {// 白天夜间模式
			if (LocalStore.getMrnt(activity) == 1) {
				LocalStore.setMrnt(activity, 0);
				mSettingDayModeBrief.setText("夜间");
			} else {
				LocalStore.setMrnt(activity, 1);
				mSettingDayModeBrief.setText("白天");
			}
			Intent intent = new Intent();
			intent.setAction("night");
			intent.putExtra("nightType", "night");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		} else if (v == qqLayout) {
			// A new auth instance is created on each tap before the login flow starts.
			mQQAuth=QQAuth.createInstance("YOUR_QQ_APP_ID", getActivity());
			onClickLogin();
		} else if (v == wechatlLayout) {
			weChatLogin();
		} else if (v == twocloologinlayout) {
			Intent intent = new Intent(activity, SwitchingAccountsActivity.class);
			startActivity(intent);
		} else if (v == rechargelayout) {
			// Tile taps assume slidingHeadData already holds that index, which
			// setSlidingMenuHeadView provides only after menu data with that many entries has
			// loaded.
			goToActivityByType(new Intent(), slidingHeadData.get(0).getType());
		} else if (v == moneylayout) {
			goToActivityByType(new Intent(), slidingHeadData.get(1).getType());
		} else if (v == signinlayout) {
			goToActivityByType(new Intent(), slidingHeadData.get(2).getType());
		} else if (v == tasklayout) {

			goToActivityByType(new Intent(), slidingHeadData.get(3).getType());

		}

		// This check sits outside the chain above and decides by the label text rather than the
		// stored value. It therefore relies on initView and this branch always setting label,
		// icon, helper and storage together.
		if (viewId == R.id.setting_chat_mode_layout) {
			if (mSettingChatModeBrief.getText().toString().contains("静音")) {
				BookApp appContext = (BookApp) this.getActivity().getApplication();
				appContext.hxSDKHelper.setCloseNotify(true);
				Toast.makeText(this.getActivity(), "已经设置为静音模式。如果不想接收消息，请进群设置为\"屏蔽消息\"。", Toast.LENGTH_SHORT).show();
				mSettingChatModeBrief.setText("聊天");
				mSettingChatModeLogo.setImageResource(R.drawable.message_setting_chat);
				LocalStore.setChatMode(this.getActivity(), false);
			} else {
				mSettingChatModeBrief.setText("静音");
				mSettingChatModeLogo.setImageResource(R.drawable.message_setting_silent);
				BookApp appContext = (BookApp) this.getActivity().getApplication();
				appContext.hxSDKHelper.setCloseNotify(false);
				LocalStore.setChatMode(this.getActivity(), true);
			}
		}

	}
	/**
	 * The login listener returns true and ignores its arguments; this method only shows the login
	 * screen.
	 */
	private void weChatLogin() {
		WeiXinloginActivity wxLogin = new WeiXinloginActivity();
		wxLogin.setOnLoginListener(new OnLoginListener() {
			@Override
			public boolean onSignin(String access, HashMap<String, Object> account) {

				return true;
			}
		});


		wxLogin.show(MainSlidingMenu.this.getActivity());
	}
	/**
	 * 检查QQ会话是否有效且已取得openId
	 */
	public static boolean ready(Context context) {
		if (mQQAuth == null) {
			return false;
		}
		boolean ready = mQQAuth.isSessionValid()
				&& mQQAuth.getQQToken().getOpenId() != null;
		if (!ready){

			Toast.makeText(context, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();

		}

		return ready;
	}


	/**
	 * onComplete stores the openid before calling doComplete, so overrides can rely on openId. A
	 * parse error is only logged, leaves openId unchanged, and doComplete still runs.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			try {
				JSONObject openidobj = new JSONObject(response.toString());
				if (openidobj != null) {
					openId = openidobj.getString("openid");

				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			doComplete((JSONObject) response);
		}

		@Override
		public void onCancel() {

		}



		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}
	};
	/**
	 * Without a valid session, it logs in and fetches the profile once login completes. With a
	 * valid session, it logs out and then calls updateUserInfo, which proceeds only while a
	 * session is still valid.
	 */
	private void onClickLogin() {
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					updateUserInfo();
				}
			};
			mQQAuth.login(getActivity(), "all", listener);
		} else {
			mQQAuth.logout(getActivity());
			updateUserInfo();
		}
	}

	/**
	 * Requests the QQ profile. On completion, it shows a progress dialog and moves the login
	 * request and its parsing onto a worker thread, which reports back only through handler
	 * messages.
	 */
	private void updateUserInfo() {

		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {

						progress= ViewUtils.progressLoading(getActivity(),"正在登录中...");

					new Thread(){
						@Override
						public void run() {


							JSONObject json = (JSONObject) response;
							// The larger profile image URL is read only when the response contains
							// figureurl.
							if(json.has("figureurl")){

								try {
									final String figureurl =json.getString("figureurl_qq_2");

									String name;
									try {
										// The nickname is URL-encoded as GBK to match the GBK
										// decoding of the login response; if that encoding is
										// unavailable, name is set to null.
										name = URLEncoder.encode(
												json.getString("nickname"), "gbk");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
										name = null;
									}
									String sex = json.getString("gender");
									// "男" maps to 0 and any other non-null value maps to 1.
									int qqsex = 0;
									if (sex != null) {

										if (sex.equals("男")) {
											qqsex = 0;
										} else {
											qqsex = 1;
										}
									}

									// The request signature is the MD5 of openId followed by a
									// fixed suffix.
									String sign = Util.md5(openId + "YOUR_SIGN_SALT");
									JSONObject qqMsg = HttpImpl.ParseJson("http://app.novelhub.example/login-qq"
											+ "&profileImage="
											+ figureurl
											+ "&nickname="
											+ name
											+ "&qqid="
											+ openId
											+ "&gender="
											+ qqsex
											+ "&aboutMe="
											+ "&birthday="
											+ "&sign=" + sign + CommonUtils.getPublicArgs(getActivity()), "gbk");

									// A null parse result sends message 0, which the handler's
									// default branch reports as a failed login.
									if (qqMsg != null) {

										final User user = new User();
										final String isFirstLogin=qqMsg.optString("isFirstLogin");
										user.setUid(qqMsg.optString("userid"));
										user.setCode(qqMsg.optString("code"));
										user.setToken(qqMsg.optString("token"));
										user.setUsername(qqMsg.optString("username"));
										user.setNickname(qqMsg.optString("nickname"));
										user.setSex(qqMsg.optString("sex"));

										user.setExpire_time(qqMsg.optString("expireTime"));
										user.setLogo(figureurl);
										user.setIsFirstLogin(isFirstLogin);
										// 后台缓存QQ头像，首次登录时上传
										new Thread(new Runnable() {
											@Override
											public void run() {
												Bitmap cBitmap = HttpImpl
														.downLoadImage(figureurl);
												Util.savePhotoToSd(cBitmap,
														Constants.OBDELIA_USER_ICON_IMGCACHE, user.getUid() + "_"
																+ "2clooicon.cach");
												String iconFileName=user.getUid() + "_"
														+ "2clooicon.cach";
												Util.savePhotoToSd(cBitmap, Constants.OBDELIA_USER_ICON_IMGCACHE, iconFileName);
												File head=new File(Constants.OBDELIA_USER_ICON_IMGCACHE,iconFileName);
												// The cached icon is uploaded only when the server
												// marks this as a first login with "1".
												if(!TextUtils.isEmpty(isFirstLogin) &&"1".equals(isFirstLogin))
												{
													PostUsericonTask mPostUsericonTask = new PostUsericonTask(activity,user.getUid(),user.getToken(),head);
													mPostUsericonTask.execute();
												}
											}
										}).start();

										// On success, the login state is persisted, the user is
										// set, app_type becomes "2", message 1 is sent and the
										// avatar in MainActivity is updated. Codes "2", "3" and
										// "4" send their own numbers, which all reach the failure
										// toast; any other code sends nothing.
										if (user != null
												&& user.getCode().equals(
												User.LOGIN_SUCCESS)) {
										CommonUtils.saveLoginStatus(getActivity(), user.getUid(), Constants.LoginType.qq);
											// Login type 2 marks a QQ login; because of it, the
											// type-0 user-info refetch in the handler is skipped
											// on this path.
											LocalStore.setLoginType(MainSlidingMenu.this.getActivity(), 2);
											BookApp.setUser(user);

											MySharedPreferences.getMySharedPreferences(getActivity()).setValue("app_type", "2");

											handler.sendEmptyMessage(1);
											((MainActivity) getActivity()).updateUserAvater(figureurl);
										}  else if ("2"
												.equals(user.getCode())) {
											handler.sendEmptyMessage(2);
										} else if ("3"
												.equals(user.getCode())) {
											handler.sendEmptyMessage(3);
										} else if ("4"
												.equals(user.getCode())) {
											handler.sendEmptyMessage(4);
										}

									} else {
										handler.sendEmptyMessage(0);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(0);
								}
							}


						}
					}.start();
				}

				@Override
				public void onCancel() {
				}
			};

			mInfo = new UserInfo(getActivity(),
					mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);
		}

	}



	/**
	 * Created with the fragment on the main thread, so worker threads post here to touch the UI.
	 * Message 1 means success; every other value dismisses the progress dialog and shows the
	 * failure toast.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what)
			{
				case 1:


					// Resets static state so that the app init and the trend fragments reload, and
					// marks the profile as modified.
					BookApp.isInit =false;
					Constants.isModifyInfo = true;
					ChatRecommendTrendsFragment.isLoaded = false;
					ChatMyTrendsFragment.isMyTrendLoaded = false;
					if (progress!=null&&progress.isShowing())
					{
						progress.dismiss();
					}


					// Only for login type 0, the user is rebuilt from user-info while keeping the
					// current token, and the logo is cached under "logo_" plus the uid.
					if(LocalStore.getLoginType(activity)==0)
					{
						String url = String.format(
								"https://app.novelhub.example/user-info?uid=%s&token=%s",
								BookApp.getUser_2().getUid(),
								CommonUtils.logInToken(BookApp.getUser_2().getUid()));

						url += CommonUtils.getPublicArgs(activity);
						OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
							@Override
							public void onFailure(Request request, IOException e) {

							}

							@Override
							public void onResponse(String response) {
								if (!TextUtils.isEmpty(response)) {
									JSONObject userinfo;
									try {
										userinfo = new JSONObject(response);
										User user = new User();
										user.setUid(userinfo.optString("uid"));
										user.setToken(BookApp.getUser_2().getToken());
										user.setNickname(userinfo.optString("nickname"));
										user.setUsername(userinfo.optString("username"));
										user.setLogo(userinfo.optString("logo"));
										user.setVipLevel(userinfo.optInt("vip_level"));
										user.setCity(userinfo.optString("home_city"));
										user.setTel(userinfo.optString("tel"));

										BookApp.setUser(user);

										MySharedPreferences.getMySharedPreferences(activity)
												.setValue("logo_" + user.getUid(),
													user.getLogo());
									}catch (Exception e)
									{

									}
								}
							}
						});
					}

				// Starts the chat login task, fetches privacy settings and caches two of them
				// under keys suffixed with the uid, clears contacts, waits 200 ms, and then
				// reopens MainActivity on the bookshelf tab.
				if(BookApp.getUser_2()!=null){
					new LoginHuanXinTask(activity, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), false, null).execute();
					new PrivacySettingsTask(getActivity(), 1, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), "", "", new DataCallBack<PrivacySettings>() {
						@Override
						public void callBack(PrivacySettings privacySettings) {
							if (privacySettings != null && privacySettings.getCode().equals("1")) {
								MySharedPreferences.getMySharedPreferences(activity).setValue("private_chat_set_" + BookApp.getUser_2().getUid(), privacySettings.getPrivate_chat_set());
								MySharedPreferences.getMySharedPreferences(activity).setValue("person_data_set_" + BookApp.getUser_2().getUid(), privacySettings.getPerson_data_set());
							}
						}
					}).execute();
					ChatContactFragment.deleteAllContatcs(activity);
					try {
						new Thread();
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(activity, MainActivity.class);
					intent.putExtra("id", R.id.main_bookshelf);
					startActivity(intent);
				}

				break;
				default:
					if (progress!=null&&progress.isShowing())
					{
						progress.dismiss();
					}
					Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Clearing every flag means returning to this screen does not refetch unless something sets a
	 * flag back to true before the next onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Constants.isFromOfferwall = false;
		Constants.isFromRecharge = false;
		Constants.isFromSign = false;
		Constants.isModifyInfo = false;
		Constants.isConsumed = false;
	}

	@Override
	public void onResume() {
		// Switches between the logged-in and logged-out headers. It refreshes the menu and profile
		// only while a flag is set, which is always the case on the first resume because initView
		// calls setFlagDefault.
		super.onResume();
		if (BookApp.getUser_2() != null) {
			unloginlayout.setVisibility(View.GONE);
			loginlayout.setVisibility(View.VISIBLE);
			userid = BookApp.getUser_2().getUid();
			token = BookApp.getUser_2().getToken();
			if(Constants.isFromRecharge || Constants.isFromSign || Constants.isFromOfferwall || Constants.isModifyInfo || Constants.isConsumed) {
				getSlidingMenuDatas();
				getUserInfo();
			}
		} else {
			loginlayout.setVisibility(View.GONE);
			unloginlayout.setVisibility(View.VISIBLE);
		}
	}

	private void setFlagDefault() {
		Constants.isFromOfferwall = true;
		Constants.isFromRecharge = true;
		Constants.isFromSign = true;
		Constants.isModifyInfo  = true;
		Constants.isConsumed = true;
	}


	private RoundImageView badgeLevelBg;
	private TypefaceTextView badgeLevelText;
	//更新界面头部信息
	private void updateUserView(UserCenterNewbean newbean) {
		if (newbean != null) {
			String nickname = newbean.getNickname();
			String username = newbean.getUsername();
			String logoUrl = newbean.getLogoUrl();


			String age = newbean.getAge();
			String gender = newbean.getGender();
			String identity = newbean.getIdentity();
			String group = newbean.getGroup();
			String hongbao = newbean.getHongbao();
			int height = DisplayUtil.getScreenH(activity);
			String name=TextUtils.isEmpty(nickname)?username:nickname;
			if(height<900){
				name=CommonUtils.getLimitSubstring(name,10);
			}else{
				name=CommonUtils.getLimitSubstring(name,16);
			}

			nameTv.setText(name);
			mImageLoader.displayImage(logoUrl, usericon, imageOptions,animateFirstListener);

			if (TextUtils.isEmpty(gender)) {
				gendericon.setVisibility(View.GONE);
				genderAndAgelayout.setVisibility(View.GONE);
			} else {
				if (gender.equals("1")) {
					gendericon.setVisibility(View.VISIBLE);
					genderAndAgelayout.setVisibility(View.VISIBLE);
					genderAndAgelayout.setBackgroundResource(R.drawable.circle_ret_green);
					ageTv.setVisibility(View.VISIBLE);
					gendericon.setImageResource(R.drawable.sliding_boy_icon);
					gendericon.setVisibility(View.VISIBLE);
				} else if (gender.equals("2")) {
					gendericon.setVisibility(View.VISIBLE);
					genderAndAgelayout.setVisibility(View.VISIBLE);
					genderAndAgelayout.setBackgroundResource(R.drawable.circle_ret_pink);
					ageTv.setVisibility(View.VISIBLE);
					gendericon.setImageResource(R.drawable.sliding_girl_icon);
				} else {
					gendericon.setVisibility(View.GONE);
				}
			}
			// Runs after the gender branch, so an empty age or "0" hides the whole block even for
			// gender "1" or "2".
			if (TextUtils.isEmpty(age) || age.equals("0")) {
				ageTv.setVisibility(View.GONE);
				genderAndAgelayout.setVisibility(View.GONE);
			} else {
				genderAndAgelayout.setVisibility(View.VISIBLE);
				ageTv.setVisibility(View.VISIBLE);
				ageTv.setText(age);
			}

			if(group.equals("0")){
				groupTv.setVisibility(View.GONE);
			}else{
				groupTv.setVisibility(View.VISIBLE);
				groupTv.setText("群");
			}
			if(hongbao.equals("0")){
				hongbaoicon.setVisibility(View.GONE);
			}else{
				hongbaoicon.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(identity)) {
				identifyTv.setVisibility(View.GONE);
			} else {
				if (identity.equals("1")) {
					identifyTv.setVisibility(View.VISIBLE);
					identifyTv.setText("官方");
				} else if (identity.equals("2")) {
					identifyTv.setVisibility(View.VISIBLE);
					identifyTv.setText("作者");
				}else{
					identifyTv.setVisibility(View.GONE);
				}
			}
			// With is_badge "1" and a logo, the badge image is shown; any other non-empty value
			// hides both badge views; an empty value leaves them unchanged.
			if(!TextUtils.isEmpty(newbean.getIs_badge())){
				if(newbean.getIs_badge().equals("1")){
					if(!TextUtils.isEmpty(newbean.getBadgeLogo())){
						badgeLevelBg.setVisibility(View.VISIBLE);
						badgeLevelText.setVisibility(View.GONE);
						Picasso.with(this.getActivity()).load(newbean.getBadgeLogo()).into(badgeLevelBg);
					}
				}else{
					badgeLevelBg.setVisibility(View.GONE);
					badgeLevelText.setVisibility(View.GONE);
				}

			}


			((BookApp) activity
					.getApplicationContext()).setUserUrl(logoUrl);
		}
	}



	private ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();

	/**
	 * Returns a bean only when code is "1", and null for empty input, any other code or malformed
	 * JSON. It maps sex to gender, is_group to group, is_bonus to hongbao and is_author to
	 * identity. Missing keys become "", so a missing is_group still shows the 群 label.
	 */
	private UserCenterNewbean parseUserInfo(String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			UserCenterNewbean userinfobean = new UserCenterNewbean();
			try {
				JSONObject json = new JSONObject(jsonData);

				if (json.optString("code").equals("1")) {
					userinfobean.setNickname(json.optString("nickname"));
					userinfobean.setLogoUrl(json.optString("logo"));
					userinfobean.setSign(json.optString("sign"));
					userinfobean.setShuquan_count(json
							.optString("remain2_num"));
					userinfobean.setYuedubi_count(json.optString("remain_num"));
					userinfobean.setCharm_num(json.optString("charm_num"));
					userinfobean.setPub_num(json.optString("pub_num"));
					userinfobean.setFans_num(json.optString("fans_num"));
					userinfobean
							.setAttention_num(json.optString("attention_num"));
					userinfobean.setLevel_num(json.optString("level_num"));
					userinfobean.setAge(json.optString("age"));
					userinfobean.setGender(json.optString("sex"));
					userinfobean.setGroup(json.optString("is_group"));
					userinfobean.setHongbao(json.optString("is_bonus"));
					userinfobean.setIdentity(json.optString("is_author"));
					userinfobean.setUsername(json.optString("username"));
					userinfobean.setIs_badge(json.optString("is_badge"));
					userinfobean.setBadgeLogo(json.optString("badgeLogo"));
					return userinfobean;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return null;
		} else
			return null;
	}
}
