/*
 * Runs the app's launch screen: it loads advertising settings, shows a cached image ad, a splash
 * ad from the ad SDK or a plain background, and starts the login, reporting, service and
 * configuration work that launch needs. The work reports back through a shared handler as messages
 * 1, 3 and 4, each setting its own flag and then posting message 10. Message 10 leaves the screen
 * once all three flags are set or the user has tapped the skip view. It opens the guide screen on
 * a first run and the bookshelf otherwise, then finishes this activity. Message 100 carries the ad
 * settings text that refreshes the shared AdSystem entries.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.snowfish.cn.ganga.offline.helper.SFCommonSDKInterface;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obdelia.base.util.JsonUtils;
import com.obdelia.base.util.LogUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.AdvertisementInfo;
import com.obdelia.com.beans.BFBook;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.common.Util;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.http.UpdateService;
import com.obdelia.com.jpush.RebootService;
import com.obdelia.com.task.BookCityShowOrGoneTask;
import com.obdelia.com.task.DownSplashTask;
import com.obdelia.com.task.GuideLanguageTask;
import com.obdelia.com.task.LoginHuanXinTask;
import com.obdelia.com.task.OfferWallShowOrGoneTask;
import com.obdelia.com.threads.AdSystem;
import com.obdelia.com.threads.AotoLoginThread;
import com.obdelia.com.threads.LoadAdInfoThread;
import com.obdelia.com.threads.SendActiveThread;
import com.obdelia.com.threads.SendInstallInfo;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity implements SplashADListener {

	private AotoLoginThread autologinThread;

	private RelativeLayout mBackgroundLayout;
	private LinearLayout mForgroundLayout;
	private ImageView mAdImag;
	private TypefaceTextView mCounterDown;
	private CountDownTimer mCounteDownTimer;
	private AnimationDrawable anim;
	
	private String uid;

	private DBAdapter dbAdapter;

	private BookCityShowOrGoneTask bookcityShowOrGoneTask;

	private static final int EVERY_START = 0x01;
	/**
	 * Makes sure the next screen is opened only once. Message 10 is posted several times, once per
	 * readiness signal and once per skip tap.
	 */
	private boolean isFinished = false;
	/**
	 * Readiness flags for messages 1, 4 and 3. Message 1 comes after the ad has shown or a fixed
	 * wait, message 3 from onCreate, and message 4 either directly or through the handler passed
	 * to the book-city task.
	 */
	private boolean flag1, flag3, flag4;

	/**
	 * Set by the first ad-image tap whose link names an .apk file. Later taps are ignored.
	 */
	private boolean isClicked = false;
	/**
	 * Set when the tapped ad's .apk is not fully on disk. The download then starts at the moment
	 * the screen is left, not at the tap.
	 */
	private boolean isNeedLoad = false;

	/**
	 * The loading-position ad entry read in onCreate. The image click listener and message 10 use
	 * it later.
	 */
	private AdvertisementInfo info;

	private AdSystem adSystem;

	private LinearLayout mAdLayoutContainer;

	private TypefaceTextView mJump;

	/**
	 * Set by the skip view. It lets message 10 go ahead without waiting for the three flags.
	 */
	private boolean isJump;

	/**
	 * Created on the main thread in a field initializer, so the worker threads and tasks that get
	 * this handler have their messages run on the UI thread. That is where views are touched and
	 * activities are started.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Ad display or the fixed wait is over. Setting the flag alone does nothing; the check
			// lives in message 10.
			case 1:
				flag1 = true;
				handler.sendEmptyMessage(10);
				break;
			case 3:
				flag3 = true;
				handler.sendEmptyMessage(10);
			// Leave only when skipped or when messages 1, 3 and 4 have all arrived, in any order.
			// For example, if 3 and 4 arrive first, the screen stays until the delayed message 1
			// comes.
			case 10:
				if (isJump || (flag1 && flag4 && flag3)) {
					// Stops the on-screen countdown so it does not keep ticking after the screen
					// is left early by a skip.
					if (mCounteDownTimer != null)
						mCounteDownTimer.cancel();
					if (!isFinished) {
						isFinished = true;
						// The download uses the ad's link URL, not the logo URL that was used for
						// the image.
						if (isNeedLoad)
							adSystem.downLoadAd(info.getAdUrl(), null);
						// The first-load marker stays "0" until this point. Because of that, every
						// check made during onCreate still sees a first run, including the
						// free-book insert and the login choice in aotoLogin.
						if (LocalStore.getfirstload(LoadingActivity.this)
								.equals("0")) {

							// Flipped before the guide opens, so a relaunch after the guide goes
							// straight to the bookshelf path.
							LocalStore.setfirstload(LoadingActivity.this, "1");
							LocalStore.setFristInstall2(getApplicationContext(),
									0);

							Intent intent = new Intent(LoadingActivity.this,
									GuideActivity.class);
							
							startActivity(intent);

						} else {

							LocalStore.setFristInstall2(getApplicationContext(),
									1);

							Intent intent = new Intent(LoadingActivity.this,
									MainActivity.class);

							// Tells the main screen which tab to select, using the bookshelf view
							// id.
							intent.putExtra("id", R.id.main_bookshelf);
							startActivity(intent);
						}

						// Removes the launch screen from the back stack, so Back from the next
						// screen does not return here.
						finish();
					}
				}
				break;
			// Book-city visibility is settled, or the app type does not need that check.
			case 4:
				flag4 = true;
				handler.sendEmptyMessage(10);
				break;
			// A non-empty "result" string is parsed as the ad list. An empty or missing one turns
			// off display for the loading, book-bar, bookshelf and message positions, but not for
			// the in-book position.
			case 100:
				String result = msg.getData().getString("result");
				if (!TextUtils.isEmpty(result)) {
					upDataAdSystem(msg.getData().getString("result"));
				} else {
					AdvertisementInfo advertisementInfo = AdSystem
							.getInstance().getAdInfoAtPosition(AdSystem.AD_POSITION_AT_LOADING);
					if (advertisementInfo != null)
						advertisementInfo.setShow(false);
					advertisementInfo = AdSystem.getInstance()
							.getAdInfoAtPosition(AdSystem.AD_POSITION_AT_BOOKBAR);
					if (advertisementInfo != null)
						advertisementInfo.setShow(false);
					advertisementInfo = AdSystem.getInstance()
							.getAdInfoAtPosition(AdSystem.AD_POSITION_AT_BOOKSHELF);
					if (advertisementInfo != null)
						advertisementInfo.setShow(false);
					advertisementInfo = AdSystem.getInstance()
							.getAdInfoAtPosition(AdSystem.AD_POSITION_AT_MESSAGE);
					if (advertisementInfo != null)
						advertisementInfo.setShow(false);
				}
				break;
			}
		}
	};

	/**
	 * Picks between a full login and a lighter session re-use. A full login runs on a new day or
	 * for a new user; otherwise, with a stored user present, only the chat-service login task runs
	 * with the saved uid and token.
	 */
	private void aotoLogin() {
		String stime = LocalStore.getStime(this);
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		String stoday = sf.format(new Date());
		// Both values are fixed-width yyyyMMdd digit strings, so comparing them as longs follows
		// calendar order: a value stored on an earlier day is numerically smaller than today's. An
		// empty or non-numeric stored time would make parseLong throw here.
		long ltoday = Long.parseLong(stoday);
		long lstime = Long.parseLong(stime);
		if (ltoday > lstime || LocalStore.getfirstload(this).equals("0")) {// 本地存储时间比今天早或者是新用户进行正常的登陆
			autologinThread = new AotoLoginThread(this, handler);
			autologinThread.start();
		} else {
			// With no stored user, nothing is done on the same-day path.
			if (BookApp.getUser_2() != null) {

				String uid = BookApp.getUser_2().getUid();
				String token = BookApp.getUser_2().getToken();
				new LoginHuanXinTask(this, uid, token, false, null)
						.execute(new Void[0]);// 登陆环信
			}
		}
	}
	
	/**
	 * Sends an asynchronous GET with the shared public arguments appended. On failure nothing
	 * happens, so the previous stored switch value stays in effect.
	 */
	private void commonControllerSwitchTask() {//控制小说发现页中新模块是否显示
		String url = "http://app.example/ver-app_version?type=3" + CommonUtils.getPublicArgs(this);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(String response) {
				// Accepts the body if it either starts with "{" or ends with "}". Anything else,
				// or a null parse result, leaves the app flag and the stored preference unchanged.
				if (!TextUtils.isEmpty(response) && (response.startsWith("{") || response.endsWith("}"))) {
					LogUtils.debug("COMMON_CONTROL_SWITCH=" + response);
					ResultBean json = JsonUtils.fromJson(response, ResultBean.class);
					BookApp app = (BookApp) getApplication();
					if (json != null) {
						// Code "1" means show the new module, so the hide flag is set to false.
						// Any other code hides it. The same choice is saved as a "true"/"false"
						// string so later launches can read it without the network.
						if (json.getCode().equals("1")) {
							app.setCloseNewInShuba(false);//true---隐藏
							MySharedPreferences.getMySharedPreferences(
									LoadingActivity.this).setValue(
									"SHUBA_CLOSED_NEW_MODULE", "false");
						} else{
							app.setCloseNewInShuba(true);//true---隐藏
							MySharedPreferences.getMySharedPreferences(LoadingActivity.this).setValue(
									"SHUBA_CLOSED_NEW_MODULE", "true");
						}
					}
				}
			}
		});
	}

	/**
	 * 更新广告信息
	 */
	private void upDataAdSystem(String result) {
		// Parses the text as a JSON array of ad entries and routes each one by its numeric
		// "ad_position" into the AdSystem singleton, creating the entry if that position has none.
		// All reads sit in one try, so a JSONException on any entry skips that entry and all later
		// ones, while earlier entries keep their updates.
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Positions not matched by a case are ignored. A non-numeric position throws
				// NumberFormatException, which this catch does not handle.
				switch (Integer.parseInt(jsonObject.getString("ad_position"))) {
				case AdSystem.AD_POSITION_AT_LOADING:

					AdvertisementInfo info = AdSystem.getInstance()
							.getAdInfoAtPosition(AdSystem.AD_POSITION_AT_LOADING);
					if (info == null) {
						info = new AdvertisementInfo();
						info.setAdPosition(String.valueOf(AdSystem.AD_POSITION_AT_LOADING));
						info.setAdId(jsonObject.getString("ad_id"));
						info.setAdName(jsonObject.getString("ad_name"));
						info.setAdType(jsonObject.getString("ad_type"));
						info.setAdUrl(jsonObject.getString("ad_link"));
						info.setAdLogoUrl(jsonObject.getString("ad_logo"));
						info.setAdFileSize(jsonObject.getString("ad_size"));
						// Only the loading position stores a show duration. onCreate later
						// multiplies it by 1000 to get the ad time in milliseconds.
						info.setShowDuration(jsonObject
								.getString("ad_showTime"));
						info.setStartTime(jsonObject.getString("startTime"));
						info.setFinishTime(jsonObject.getString("finishTime"));
						// A newly created entry always starts hidden, even when it has a time
						// window. Only a later refresh of an existing entry can switch it on.
						info.setShow(false);
						info.setAdPlatform(jsonObject.getString("ad_platform"));
						AdSystem.getInstance().addAdInfo(info);
					} else {
						info.setAdName(jsonObject.getString("ad_name"));
						info.setAdId(jsonObject.getString("ad_id"));
						info.setAdType(jsonObject.getString("ad_type"));
						info.setAdUrl(jsonObject.getString("ad_link"));
						info.setAdLogoUrl(jsonObject.getString("ad_logo"));
						info.setAdFileSize(jsonObject.getString("ad_size"));
						info.setShowDuration(jsonObject
								.getString("ad_showTime"));
						info.setStartTime(jsonObject.getString("startTime"));
						info.setFinishTime(jsonObject.getString("finishTime"));
						// An existing entry is shown only if both startTime and finishTime are
						// non-empty. The window itself is not compared with the current time here.
						if (TextUtils.isEmpty(jsonObject.getString("startTime"))
								|| TextUtils.isEmpty(jsonObject
										.getString("finishTime"))) {
							info.setShow(false);
						} else {
							info.setShow(true);
						}
						info.setAdPlatform(jsonObject.getString("ad_platform"));
					}
					break;
				// Same create-or-update rule as the loading position, but without a show duration.
				case AdSystem.AD_POSITION_AT_BOOKSHELF:
					AdvertisementInfo quanpingInfo = AdSystem.getInstance()
							.getAdInfoAtPosition(AdSystem.AD_POSITION_AT_BOOKSHELF);
					if (quanpingInfo == null) {
						quanpingInfo = new AdvertisementInfo();
						quanpingInfo.setAdPosition(String.valueOf(AdSystem.AD_POSITION_AT_BOOKSHELF));
						quanpingInfo.setAdId(jsonObject.getString("ad_id"));
						quanpingInfo.setAdName(jsonObject.getString("ad_name"));
						quanpingInfo.setAdType(jsonObject.getString("ad_type"));
						quanpingInfo.setAdUrl(jsonObject.getString("ad_link"));
						quanpingInfo.setAdLogoUrl(jsonObject
								.getString("ad_logo"));
						quanpingInfo.setAdFileSize(jsonObject
								.getString("ad_size"));
						quanpingInfo.setStartTime(jsonObject
								.getString("startTime"));
						quanpingInfo.setFinishTime(jsonObject
								.getString("finishTime"));
						quanpingInfo.setShow(false);
						quanpingInfo.setAdPlatform(jsonObject
								.getString("ad_platform"));
						AdSystem.getInstance().addAdInfo(quanpingInfo);
					} else {
						quanpingInfo.setAdPosition(String.valueOf(AdSystem.AD_POSITION_AT_BOOKSHELF));
						quanpingInfo.setAdId(jsonObject.getString("ad_id"));
						quanpingInfo.setAdName(jsonObject.getString("ad_name"));
						quanpingInfo.setAdType(jsonObject.getString("ad_type"));
						quanpingInfo.setAdUrl(jsonObject.getString("ad_link"));
						quanpingInfo.setAdLogoUrl(jsonObject
								.getString("ad_logo"));
						quanpingInfo.setAdFileSize(jsonObject
								.getString("ad_size"));
						quanpingInfo.setStartTime(jsonObject
								.getString("startTime"));
						quanpingInfo.setFinishTime(jsonObject
								.getString("finishTime"));
						if (TextUtils.isEmpty(jsonObject.getString("startTime"))
								|| TextUtils.isEmpty(jsonObject
										.getString("finishTime"))) {
							quanpingInfo.setShow(false);
						} else {
							quanpingInfo.setShow(true);
						}
						quanpingInfo.setAdPlatform(jsonObject
								.getString("ad_platform"));
					}
					break;
				case AdSystem.AD_POSITION_AT_MESSAGE:
					AdvertisementInfo bannerInfo = AdSystem.getInstance()
							.getAdInfoAtPosition(AdSystem.AD_POSITION_AT_MESSAGE);
					if (bannerInfo == null) {
						bannerInfo = new AdvertisementInfo();
						bannerInfo.setAdPosition(String.valueOf(AdSystem.AD_POSITION_AT_MESSAGE));
						bannerInfo.setAdId(jsonObject.getString("ad_id"));
						bannerInfo.setAdName(jsonObject.getString("ad_name"));
						bannerInfo.setAdType(jsonObject.getString("ad_type"));
						bannerInfo.setAdUrl(jsonObject.getString("ad_link"));
						bannerInfo.setAdLogoUrl(jsonObject.getString("ad_logo"));
						bannerInfo
								.setAdFileSize(jsonObject.getString("ad_size"));
						bannerInfo
								.setStartTime(jsonObject.getString("startTime"));
						bannerInfo.setFinishTime(jsonObject
								.getString("finishTime"));
						bannerInfo.setShow(false);
						bannerInfo.setAdPlatform(jsonObject
								.getString("ad_platform"));
						AdSystem.getInstance().addAdInfo(bannerInfo);
					} else {
						bannerInfo.setAdPosition(String.valueOf(AdSystem.AD_POSITION_AT_MESSAGE));
						bannerInfo.setAdId(jsonObject.getString("ad_id"));
						bannerInfo.setAdName(jsonObject.getString("ad_name"));
						bannerInfo.setAdType(jsonObject.getString("ad_type"));
						bannerInfo.setAdUrl(jsonObject.getString("ad_link"));
						bannerInfo.setAdLogoUrl(jsonObject.getString("ad_logo"));
						bannerInfo
								.setAdFileSize(jsonObject.getString("ad_size"));
						bannerInfo
								.setStartTime(jsonObject.getString("startTime"));
						bannerInfo.setFinishTime(jsonObject
								.getString("finishTime"));
						if (TextUtils.isEmpty(jsonObject.getString("startTime"))
								|| TextUtils.isEmpty(jsonObject
										.getString("finishTime"))) {
							bannerInfo.setShow(false);
						} else {
							bannerInfo.setShow(true);
						}
						bannerInfo.setAdPlatform(jsonObject
								.getString("ad_platform"));
					}
					break;
				case AdSystem.AD_POSITION_AT_BOOKBAR:
					AdvertisementInfo notificationInfo = AdSystem.getInstance()
							.getAdInfoAtPosition(AdSystem.AD_POSITION_AT_BOOKBAR);
					if (notificationInfo == null) {
						notificationInfo = new AdvertisementInfo();
						notificationInfo.setAdPosition(String.valueOf(AdSystem.AD_POSITION_AT_BOOKBAR));
						notificationInfo.setAdId(jsonObject.getString("ad_id"));
						notificationInfo.setAdName(jsonObject
								.getString("ad_name"));
						notificationInfo.setAdType(jsonObject
								.getString("ad_type"));
						notificationInfo.setAdUrl(jsonObject
								.getString("ad_link"));
						notificationInfo.setAdLogoUrl(jsonObject
								.getString("ad_logo"));
						notificationInfo.setAdFileSize(jsonObject
								.getString("ad_size"));
						notificationInfo.setStartTime(jsonObject
								.getString("startTime"));
						notificationInfo.setFinishTime(jsonObject
								.getString("finishTime"));
						notificationInfo.setShow(false);
						notificationInfo.setAdPlatform(jsonObject
								.getString("ad_platform"));
						AdSystem.getInstance().addAdInfo(notificationInfo);
					} else {
						notificationInfo.setAdPosition(String.valueOf(AdSystem.AD_POSITION_AT_BOOKBAR));
						notificationInfo.setAdId(jsonObject.getString("ad_id"));
						notificationInfo.setAdName(jsonObject
								.getString("ad_name"));
						notificationInfo.setAdType(jsonObject
								.getString("ad_type"));
						notificationInfo.setAdUrl(jsonObject
								.getString("ad_link"));
						notificationInfo.setAdLogoUrl(jsonObject
								.getString("ad_logo"));
						notificationInfo.setAdFileSize(jsonObject
								.getString("ad_size"));
						notificationInfo.setStartTime(jsonObject
								.getString("startTime"));
						notificationInfo.setFinishTime(jsonObject
								.getString("finishTime"));
						if (TextUtils.isEmpty(jsonObject.getString("startTime"))
								|| TextUtils.isEmpty(jsonObject
										.getString("finishTime"))) {
							notificationInfo.setShow(false);
						} else {
							notificationInfo.setShow(true);
						}
						notificationInfo.setAdPlatform(jsonObject
								.getString("ad_platform"));
					}
					break;
				case AdSystem.AD_POSITION_AT_BOOK:
					AdvertisementInfo readingPageInfo = AdSystem.getInstance()
							.getAdInfoAtPosition(AdSystem.AD_POSITION_AT_BOOK);
					if (readingPageInfo == null) {
						readingPageInfo = new AdvertisementInfo();
						readingPageInfo.setAdPosition(String.valueOf(AdSystem.AD_POSITION_AT_BOOK));
						readingPageInfo.setAdId(jsonObject.getString("ad_id"));
						readingPageInfo.setAdName(jsonObject
								.getString("ad_name"));
						readingPageInfo.setAdType(jsonObject
								.getString("ad_type"));
						readingPageInfo
								.setAdUrl(jsonObject.getString("ad_link"));
						readingPageInfo.setAdLogoUrl(jsonObject
								.getString("ad_logo"));
						readingPageInfo.setAdFileSize(jsonObject
								.getString("ad_size"));
						readingPageInfo.setStartTime(jsonObject
								.getString("startTime"));
						readingPageInfo.setFinishTime(jsonObject
								.getString("finishTime"));
						readingPageInfo.setShow(false);
						readingPageInfo.setAdPlatform(jsonObject
								.getString("ad_platform"));
						AdSystem.getInstance().addAdInfo(readingPageInfo);
					} else {
						readingPageInfo.setAdPosition(String.valueOf(AdSystem.AD_POSITION_AT_BOOK));
						readingPageInfo.setAdId(jsonObject.getString("ad_id"));
						readingPageInfo.setAdName(jsonObject
								.getString("ad_name"));
						readingPageInfo.setAdType(jsonObject
								.getString("ad_type"));
						readingPageInfo
								.setAdUrl(jsonObject.getString("ad_link"));
						readingPageInfo.setAdLogoUrl(jsonObject
								.getString("ad_logo"));
						readingPageInfo.setAdFileSize(jsonObject
								.getString("ad_size"));
						readingPageInfo.setStartTime(jsonObject
								.getString("startTime"));
						readingPageInfo.setFinishTime(jsonObject
								.getString("finishTime"));
						if (TextUtils.isEmpty(jsonObject.getString("startTime"))
								|| TextUtils.isEmpty(jsonObject
										.getString("finishTime"))) {
							readingPageInfo.setShow(false);
						} else {
							readingPageInfo.setShow(true);
						}
						readingPageInfo.setAdPlatform(jsonObject
								.getString("ad_platform"));
					}
					break;
				}
			}
		} catch (JSONException e) {
			// Leaves the entries processed before the failure in place; no retry is made.
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters in what follows: stored ad info must be loaded before the loading ad
		// is looked up, and the readiness messages are posted here, while any navigation waits for
		// message 10.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);

		// Registers this activity in the shared activity list; onDestroy removes it again.
		CloseActivity.add(this);

		BookApp.isControlDiscover =false;
		adSystem = AdSystem.getInstance();
		// Fills AdSystem from stored preferences first, so the decision below works offline. The
		// network refresh that follows only reaches the handler later as message 100.
		adSystem.initAdInfoFromSp();
		// The ad list is requested only when a network is available. Without one, the stored
		// entries stand as they are.
		if (CommonUtils.isNetWorkAvailable(LoadingActivity.this))
			new LoadAdInfoThread(this, handler, BookApp.getInstance()
					.getResources().getString(R.string.apptype), "android",
					CommonUtils.getAppVersionName(this), BookApp.getInstance()
							.getResources().getString(R.string.channel))
					.start();
		dbAdapter = new DBAdapter(getApplicationContext());
		dbAdapter.open();

		mBackgroundLayout = (RelativeLayout) findViewById(R.id.index_layout);
		final String splash = LocalStore.getSpalshImage(this);

		// Without a cached splash image name, the bundled welcome drawable is used.
		if (TextUtils.isEmpty(splash)) {
			mBackgroundLayout.setBackgroundResource(R.drawable.welcome);
		} else {
			// Loads the cached splash drawable on a worker thread. Any exception is swallowed and
			// leaves the current background.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mBackgroundLayout.setBackgroundDrawable(
								Util.getDrawableFromCache(LoadingActivity.this,
										splash));
					} catch (Exception e) {
					}
				}
			}).start();
		}

		// Fetches a splash image for later launches. This launch uses the name that was read
		// above.
		new DownSplashTask(this).execute();

		mForgroundLayout = (LinearLayout) findViewById(R.id.forground);
		mAdLayoutContainer = (LinearLayout) findViewById(R.id.ad_container);
		mAdImag = (ImageView) findViewById(R.id.ad_img);
		mCounterDown = (TypefaceTextView) findViewById(R.id.downcounter);
		mJump = (TypefaceTextView) findViewById(R.id.jump);
		// Sets the skip flag and posts message 10, which then ignores the readiness flags.
		mJump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isJump = true;
				handler.sendEmptyMessage(10);
			}
		});
		mAdImag = (ImageView) findViewById(R.id.ad_img);
		mCounterDown = (TypefaceTextView) findViewById(R.id.downcounter);

		// Chooses one of four paths for the loading ad. Each one eventually posts message 1,
		// either directly or through the splash SDK callbacks below.
		info = AdSystem.getInstance().getAdInfoAtPosition(AdSystem.AD_POSITION_AT_LOADING);
		// No loading ad is known, so the screen waits a fixed 2 seconds.
		if (info == null) {
			mForgroundLayout.setVisibility(View.INVISIBLE);
			handler.sendEmptyMessageDelayed(1, 2 * 1000);
		} else {
			// Platform "1" on a shown entry hands the background layout to the splash ad SDK.
			// onADDismissed or onNoAD then supplies message 1.
			if (info.isShow()
					&& !TextUtils.isEmpty(info.getAdPlatform())
					&& info.getAdPlatform().equals("1")) {
				mForgroundLayout.setVisibility(View.INVISIBLE);
				new SplashAD(this, mBackgroundLayout, "YOUR_SPLASH_APP_ID",
						"YOUR_SPLASH_POS_ID", this);
			} else if (adSystem.isfileAtLocal(info.getAdLogoUrl())
					&& !adSystem.isOutOfDate(AdSystem.AD_POSITION_AT_LOADING) && info.isShow()) {
				// A local, in-date, shown image ad holds the screen for its duration. For example,
				// "5" posts message 1 after 5,000 ms and starts a 5,000 ms countdown ticking each
				// second.
				handler.sendEmptyMessageDelayed(1,
						Integer.parseInt(info.getShowDuration()) * 1000);
				mForgroundLayout.setVisibility(View.VISIBLE);
				// Takes the text after the last "/" as the cached file name. For example,
				// "x/y/ad.png" gives "ad.png", which is then looked up in the ad directory.
				String fileName = info.getAdLogoUrl().substring(
						info.getAdLogoUrl().lastIndexOf("/") + 1,
						info.getAdLogoUrl().length());
				mAdImag.setImageBitmap(BitmapFactory
						.decodeFile(new File(adSystem.getAdDir(), fileName)
								.getPath()));
				// Integer division drops the fraction, so 4,999 ms left shows as 4. onFinish sets
				// "0", because the last tick may not land on zero.
				mCounteDownTimer = new CountDownTimer(
						Integer.parseInt(info.getShowDuration()) * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						mCounterDown.setText(String
								.valueOf(millisUntilFinished / 1000));
					}

					@Override
					public void onFinish() {
						mCounterDown.setText("0");
					}
				};
				mCounteDownTimer.start();
			} else {
				// Otherwise the ad is not shown this time. A missing image is downloaded for a
				// later launch, and the screen waits 2 seconds.
				mForgroundLayout.setVisibility(View.INVISIBLE);
				if (!adSystem.isfileAtLocal(info.getAdLogoUrl()))
					adSystem.downLoadAd(info.getAdLogoUrl(), null);
				handler.sendEmptyMessageDelayed(1, 2 * 1000);
			}
		}

		// Handles only the first tap that reaches the .apk branch. It records whether the package
		// must be fetched; it neither opens nor downloads anything itself.
		mAdImag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClicked) {
				} else {
					String url = info.getAdUrl();
					String fileName = url.substring(
							url.lastIndexOf("/") + 1, url.length());
					// Only links whose last segment contains ".apk" are handled. Other links do
					// nothing on tap.
					if (fileName.contains(".apk")) {
						// The package counts as ready only if it is on disk, passes the apk check
						// and its size equals the advertised ad_size. Any mismatch schedules a
						// fresh download when the screen is left.
						if (!(adSystem.isfileAtLocal(url)
								&& adSystem.isApk(fileName) && Long
								.parseLong(info.getAdFileSize()) == adSystem
								.fileSize(fileName)))
							isNeedLoad = true;
						isClicked = true;
					}
				}
			}
		});

		// On a first run, every app type except "zbxs" gets the free book added to the shelf.
		// Message 3 is posted on both paths, so this flag never blocks leaving.
		if (LocalStore.getfirstload(LoadingActivity.this).equals("0")) {

			if (!getResources().getString(R.string.apptype).equals("zbxs")) {
				addFreeBook();
			}
			handler.sendEmptyMessage(3);
		} else {
			handler.sendEmptyMessage(3);
		}

		// Both services start only when the stored push setting is on and the device runs
		// Honeycomb or later.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (LocalStore.getIsSetPush(LoadingActivity.this)) {
				Intent it = new Intent(this, UpdateService.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startService(it);
			}
			if (LocalStore.getIsSetPush(LoadingActivity.this))
				startService(new Intent(this, RebootService.class));
		}

		// The first-install marker is separate from the first-load marker. It is set to 1 at once,
		// so this block runs only on the first launch, whether or not the guide is reached.
		if (LocalStore.getFirstInstall(this) == 0) {

			// The skip view is shown only when the app style is not "client" and the channel
			// equals the string tested here.
			if (!CommonUtils.getAppStyle(this).equals("client")
					&& CommonUtils.getChannel(this).equals("youmi")) {
				mJump.setVisibility(View.VISIBLE);
			}

			LocalStore.setFirstInstall(this, 1);// 首次安装
			LocalStore.setNewUserWithPresentYDB(this, 1);// 首次安装发放阅点
			LocalStore.setPush(this, true);

			LocalStore.setUpdate(LoadingActivity.this, 1);
			Date uptime = new Date();
			// The update time is saved with hour precision as yyyyMMddHH, unlike the day-only
			// stamp used for login.
			SimpleDateFormat sf2 = new SimpleDateFormat("yyyyMMddHH");
			String suptime = sf2.format(uptime);
			LocalStore.setUptime(this, suptime);

		} else {
			// On later installs the bundled welcome drawable is set here too, on the UI thread.
			mBackgroundLayout.setBackgroundResource(R.drawable.welcome);
		}

		// Runs after the first-load check above; message 10 has not yet flipped the marker, so a
		// new user still gets the full login.
		aotoLogin();
		// Install details are sent until the stored activation flag is set. The active report is
		// sent on every launch.
		if (!LocalStore.getActivate(this)) {
			new SendInstallInfo(this).start();
		}

		new SendActiveThread(LoadingActivity.this).start();

		LocalStore.setIsFullStart(this, true);

		// Only the "single" app type waits on the book-city task for message 4. Every other type
		// posts it at once.
		if ("single"
				.equals(LoadingActivity.this.getResources().getString(
						R.string.apptype))) {
			bookcityShowOrGoneTask = new BookCityShowOrGoneTask(LoadingActivity.this,
					handler);
			bookcityShowOrGoneTask.execute();
		} else {
			handler.sendEmptyMessage(4);
		}

		if (BookApp.getUser_2() != null) {// 更新地区语言
			new GuideLanguageTask(LoadingActivity.this, BookApp.getUser_2()
					.getUid(), BookApp.getUser_2().getToken())
					.execute(new Void[0]);
		}

		// Registers the app with the messaging SDK using the id from resources, so later share or
		// login calls can find it.
		String wechatAppId = getResources().getString(R.string.wechat_appid);
		WXAPIFactory.createWXAPI(this, wechatAppId, false).registerApp(wechatAppId);

		SFCommonSDKInterface.onInit(this);

		MobclickAgent.openActivityDurationTrack(false);

		if (getResources().getString(R.string.apptype).equals("zbxs")) {// 完成指定任务
			new OfferWallShowOrGoneTask(this).execute();
		}

		// The response is handled asynchronously and does not take part in the readiness flags, so
		// leaving this screen never waits for it.
		commonControllerSwitchTask();//控制小说发现页中新模块是否显示

	}

	/**
	 * Inserts a fixed placeholder book with id "99999999" and its shelf link for the current user.
	 * The uid is "0" when no user is stored.
	 */
	public void addFreeBook() {

		String uid = "0";
		if (BookApp.getUser_2() != null)
			uid = BookApp.getUser_2().getUid();

		BFBook bookBF = new BFBook();
		bookBF.setArticleid("99999999");
		bookBF.setTitle("免费秘籍");
		bookBF.setUid(uid);

		// Opens its own adapter only when it is called before onCreate has created one.
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
			dbAdapter.open();
		}

		// The book row is inserted only if that article id is missing. Repeated calls do not add
		// duplicates.
		if (!dbAdapter.exitBookBF1(bookBF.getArticleid()))
			if (bookBF != null) {
				dbAdapter.insertBook(bookBF);

				// The shelf link is checked per uid, so a different user gets their own link to
				// the same book row.
				if (!dbAdapter.exitBookGx(bookBF.getArticleid(), uid)) {
					dbAdapter.insertGx(bookBF.getArticleid(), uid, 0);
				}
			}
	}

	/**
	 * Posts message 1 with no delay, so the screen can leave as soon as the SDK splash closes.
	 */
	@Override
	public void onADDismissed() {
		handler.sendEmptyMessageDelayed(1, 0);
	}

	@Override
	public void onADPresent() {

	}

	/**
	 * When the SDK has no ad, the screen waits the same 2 seconds as the no-ad path in onCreate.
	 */
	@Override
	public void onNoAD(int position) {
		handler.sendEmptyMessageDelayed(1, 2 * 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left by back during the wait: the delayed opening of the next screen and the count-down end here.
		handler.removeCallbacksAndMessages(null);
		if (mCounteDownTimer != null)
			mCounteDownTimer.cancel();
		// Closes the adapter opened in onCreate, or the one opened by addFreeBook if that came
		// first.
		dbAdapter.close();
		CloseActivity.remove(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this as the current foreground activity in the shared activity list.
		CloseActivity.curActivity = this;
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
