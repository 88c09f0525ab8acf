/*
 * Shows a paged, pull-to-refresh list of reviews fetched by QualityReviewThread, with an optional
 * advertisement strip. Fetch results come back through MainHandler on the main thread. On success
 * it puts the page's rows into the shared list and rebinds the adapter. On failure it steps the
 * page counter back. page and total_page are the paging state that the pull gestures and the
 * error-layout click update before each new thread starts. onAttach stores the activity that
 * onCreate uses to register a day/night receiver, and onActivityCreated chooses the ad source
 * after onCreateView has found the ad views.
 */
package com.obdelia.com.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.QualityReviewAdapter;
import com.obdelia.com.beans.AdvertisementInfo;
import com.obdelia.com.beans.QualityReviewBean;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.Util;
import com.obdelia.com.threads.AdStatisticThread;
import com.obdelia.com.threads.AdSystem;
import com.obdelia.com.threads.QualityReviewThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.PowerImageView;
import com.obdelia.com.xsdq.activitys.ADActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

/**
 * 
 * 水品s评论
 * 
 */
@SuppressLint("ValidFragment")
public class QualityReviewFragment extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private final String mPageName = "QualityReviewFragment";
	private PullToRefreshListView listView;
	private RelativeLayout network_error_layout;
	private RelativeLayout loadinglayout;
	/**
	 * 1-based index of the last requested page. Pull-down and the error retry reset it to 1,
	 * pull-up increments it before requesting, and a failed load steps it back.
	 */
	private int page = 1;
	/**
	 * Rows requested per page, passed to every QualityReviewThread started here.
	 */
	private int pageSixe = 10;
	public QualityReviewAdapter adapter;
	/**
	 * Rows gathered across pages. It is cleared only when a page-1 result arrives, so a refresh
	 * replaces the rows and a load-more appends to them.
	 */
	private ArrayList<QualityReviewBean> list = new ArrayList<QualityReviewBean>();
	private DisplayImageOptions options = null;
	private ImageLoader mImageLoader = null;
	private Activity act;
	/**
	 * Page count from the last successful load (msg.arg2). It starts at 0, so until a result
	 * arrives pull-up reports that there is nothing more.
	 */
	private int total_page;
	/**
	 * Instance handed out by getInstance(); the public constructor can still create others.
	 */
	private static QualityReviewFragment fragment = null;
	/**
	 * When false, onResume re-attaches the adapter. This class only ever sets it to false, in
	 * onPause.
	 */
	public static boolean isResumeShuping = false;

	private RelativeLayout mPopularizeLayout;
	private PowerImageView mAdImg;
	private ImageView mDelete;
	/**
	 * Ad configuration for position 4, read in onActivityCreated and also used by the ad click and
	 * close handling.
	 */
	private AdvertisementInfo info;
	private AdSystem adsystem;
	private RelativeLayout mainlLayout;
	private MainHandler handler = new MainHandler(this);
	String nightType = null;
	/**
	 * Holds the fragment through a weak reference, so a pending message does not keep a discarded
	 * fragment alive. Once the fragment is collected, messages are dropped.
	 */
	private static class MainHandler extends Handler {
		private final WeakReference<QualityReviewFragment> mFragment;

		public MainHandler(QualityReviewFragment fragment) {
			mFragment = new WeakReference<QualityReviewFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			QualityReviewFragment fragment = mFragment.get();
			if (fragment != null) {
				// Failure: msg.obj is the text to toast. Undoing the load-more increment makes the
				// next pull-up retry the same page; for example, a failed page 3 returns page to
				// 2. The error layout is then shown, and tapping it reloads.
				if (msg.what == 333) {
					fragment.listView.onRefreshComplete();
					if (fragment.page > 1)
						fragment.page--;
					fragment.network_error_layout.setVisibility(View.VISIBLE);
					fragment.loadinglayout.setVisibility(View.GONE);
					Toast.makeText(fragment.act, (String) msg.obj,
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 444) {
					// Success: msg.obj holds the page's rows and arg2 the total page count.
					fragment.listView.onRefreshComplete();
					fragment.total_page = msg.arg2;
					// A page-1 result (initial load, pull-down or error retry) replaces the list;
					// later pages are appended to it.
					if (fragment.page == 1) {
						if (fragment.list != null)
							fragment.list.clear();
					}
					ArrayList<QualityReviewBean> list = (ArrayList<QualityReviewBean>) msg.obj;
					fragment.loadinglayout.setVisibility(View.GONE);
					fragment.network_error_layout.setVisibility(View.GONE);
					if (list != null && list.size() > 0) {
						fragment.list.addAll(list);
					}
					// Rebinding runs even when the page is empty, so the adapter still sees a
					// cleared list.
					fragment.adapter.bindData(fragment.list);
					fragment.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Creates the shared instance lazily, checking again inside the class lock so concurrent
	 * callers get the same object.
	 */
	public static QualityReviewFragment getInstance() {
		if (fragment == null) {
			synchronized (QualityReviewFragment.class) {
				if (fragment == null)
					fragment = new QualityReviewFragment();
			}
		}
		return fragment;
	}

	public QualityReviewFragment() {
	}

	

	/**
	 * Requests the current page; the result arrives through handler.
	 */
	private void loadDatas() {// 加载书评数据
		new QualityReviewThread(act, null, handler, page, pageSixe,1).start();
	}

	public void initView(View view) {
		mainlLayout = (RelativeLayout) view.findViewById(R.id.mianlayout);
		network_error_layout = (RelativeLayout) view
				.findViewById(R.id.pinglun_network_unvaliable);
		loadinglayout = (RelativeLayout) view.findViewById(R.id.loadingLaoyut);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.list_view_pinglun);
		// BOTH enables the pull-down callback (reload page 1) and the pull-up callback (next
		// page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);

		TextView loadingTextView = (TextView) loadinglayout
				.findViewById(R.id.wellKnowSaying);
		// The loading screen shows a saying picked at random from Constants.WELL_KNOWS_AYINGS.
		loadingTextView.setText(Constants.WELL_KNOWS_AYINGS[new Random()
				.nextInt(Constants.WELL_KNOWS_AYINGS.length)]);
		network_error_layout.setOnClickListener(this);
			CommonUtils.setWhiteBackgroundByDayOrNight(act, mainlLayout);
			// A stored mode of 1 selects the night divider resource, and any other value the day
			// divider. The height is 6 either way.
			if(LocalStore.getMrnt(act)==1){
				listView.getRefreshableView().setDivider(getResources().getDrawable(R.color.night_mode_bg));
				listView.getRefreshableView().setDividerHeight(6);
			}else {
				listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.jiange));
				listView.getRefreshableView().setDividerHeight(6);
			}
	}
	
	/**
	 * 注册广播该页面实现日间模式和夜间模式的切换
	 */
	private BroadcastReceiver mNightReceive = new BroadcastReceiver() {
		
		// Registered in onCreate for local broadcasts with action "night". Any non-empty nightType
		// extra triggers a restyle, and the style comes from LocalStore's stored mode, not from
		// the extra's value.
		@Override
		public void onReceive(Context context, Intent intent) {
			nightType = intent.getStringExtra("nightType");
			if(!TextUtils.isEmpty(nightType)){
				if(adapter!=null)
				adapter.notifyDataSetChanged();
				CommonUtils.setWhiteBackgroundByDayOrNight(act, mainlLayout);
				if(LocalStore.getMrnt(act)==1){
					listView.getRefreshableView().setDivider(act.getResources().getDrawable(R.color.night_mode_bg));
					listView.getRefreshableView().setDividerHeight(6);
				}else {
					listView.getRefreshableView().setDivider(act.getResources().getDrawable(R.drawable.jiange));
					listView.getRefreshableView().setDividerHeight(6);
				}
			}
		}
	};

	/**
	 * Runs after onCreateView, so mPopularizeLayout and mAdImg already exist. A shown ad with
	 * platform "1" gets a banner view. Otherwise the cached logo is shown only when it is on disk,
	 * not yet shown today, not out of date and enabled. If the file is missing, the area stays
	 * hidden and a download starts for a later visit.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adsystem = AdSystem.getInstance();
		info = AdSystem.getInstance().getAdInfoAtPosition(4);
		if (info != null) {
			if (info.isShow() && !TextUtils.isEmpty(info.getAdPlatform())
					&& info.getAdPlatform().equals("1")) {
				showADGDT(mPopularizeLayout);
			} else {
				if (adsystem.isfileAtLocal(info.getAdLogoUrl())
						&& !adsystem.isShowToday(4)
						&& !adsystem.isOutOfDate(0)
						&& info.isShow()) {
					mPopularizeLayout.setVisibility(View.VISIBLE);
					// The file name is the text after the last '/', so "a/b/logo.png" gives
					// "logo.png". The ad directory is then searched for that name.
					String fileName = info.getAdLogoUrl().substring(
							info.getAdLogoUrl().lastIndexOf("/") + 1,
							info.getAdLogoUrl().length());
					File pictureIcon = new File(adsystem.getAdDir(), fileName);
					Bitmap bm = BitmapFactory.decodeFile(pictureIcon.getPath());
					mAdImg.setImageBitmap(bm);
				} else {
					mPopularizeLayout.setVisibility(View.GONE);
					if (!adsystem.isfileAtLocal(info.getAdLogoUrl())) {
						adsystem.downLoadAd(info.getAdLogoUrl(), null);
					}
				}
			}

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for use before the view exists: onCreate registers the receiver with it, and
		// onAttach runs first.
		this.act = activity;
	}

	@Override
	public void onClick(View v) {
		// Retrying from page 1 means a successful result clears the list and fills it again.
		if (v == network_error_layout) {
			page = 1;
			new QualityReviewThread(act, null, handler, page, pageSixe,1).start();
		} else if (v.getId() == R.id.ad) {
			// An ad click acts only with a logged-in user, a network connection and an ad type
			// other than "0".
			if (BookApp.getUser_2()==null) {
				ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
			} else if (info != null
					&& !(NetUtils.checkNet().equals(NetType.TYPE_NONE))
					&& !info.getAdType().equals("0")) {
				if (info.getAdType().equals("2")) {// 跳转到网页;无需下载

					// Sends statistic code "21", then opens the ad URL in ADActivity with the ad
					// name as its title.
					new AdStatisticThread(getActivity(), info.getAdId(), "21",
							BookApp.getUser_2().getUid(), handler).start();
					Intent intent = new Intent();
					intent.setClass(getActivity(), ADActivity.class);
					intent.putExtra("url", info.getAdUrl());
					intent.putExtra("title", info.getAdName());
					getActivity().startActivity(intent);
				} else if (info.getAdType().equals("1")) {// 应用下载
					String url = info.getAdUrl();
					String fileName = url.substring(url.lastIndexOf("/") + 1,
							url.length());
					// An already downloaded APK whose size equals getAdFileSize is installed
					// directly. If it is missing, is not an APK or differs in size, it is
					// downloaded again.
					if (adsystem.isfileAtLocal(url)&&adsystem.isApk(fileName)
							&& Long.parseLong(info.getAdFileSize()) == adsystem
									.fileSize(fileName)) {
						File apkFile = new File(adsystem.getAdDir(),
								fileName);
						startUpgradeApk(apkFile);
					} else {
						// Sizes above 5242880 download only on Wi-Fi, and on other networks the
						// click does nothing. Smaller files download on any connection. Both
						// download paths send code "22".
						if (Long.parseLong(info.getAdFileSize()) > 5242880L) {
							if (NetUtils.checkNet().equals(NetType.TYPE_WIFI)) {
								new AdStatisticThread(getActivity(), info
										.getAdId(), "22", BookApp.getUser_2().getUid(),
										handler).start();
								adsystem.downLoadAd(url, null);
							}
						} else {
							new AdStatisticThread(getActivity(), info
									.getAdId(), "22", BookApp.getUser_2().getUid(), handler)
									.start();
							adsystem.downLoadAd(url, null);
						}
					}

				}
			}
		} else if (v.getId() == R.id.delete) {
			// Hides the ad and records the close time, which saveAdInfo persists through AdSystem.
			mPopularizeLayout.setVisibility(View.GONE);
			info.setAdCloseTime(System.currentTimeMillis());
			adsystem.saveAdInfo();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// act is already set because onAttach precedes onCreate; the matching unregister is in
		// onDestroy.
		LocalBroadcastManager.getInstance(act).registerReceiver(mNightReceive, new IntentFilter("night"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// initView must run first because the later steps use loadinglayout and listView. The
		// first load starts before the adapter is attached. Its result is posted to this
		// main-thread handler, so it is handled only after this method returns.
		View view = inflater.inflate(R.layout.qualityreviewr_layout, container, false);
		initView(view);
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		adapter = new QualityReviewAdapter(act, options, mImageLoader);

		loadinglayout.setVisibility(View.VISIBLE);
		loadDatas();
		listView.setAdapter(adapter);
		// Image loading pauses while the list is dragged but keeps going during a fling.
		listView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, false));
		mPopularizeLayout = (RelativeLayout) view.findViewById(R.id.popularize);
		mAdImg = (PowerImageView) view.findViewById(R.id.ad);
		int width = Util.getScreenWidth(getActivity());
		// The ad image spans the screen width at a 6:1 ratio; a 1080 px wide screen gives a 180 px
		// high image.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width / 6);
		mAdImg.setLayoutParams(params);
		mAdImg.setScaleType(ImageView.ScaleType.FIT_XY);
		mDelete = (ImageView) view.findViewById(R.id.delete);
		mAdImg.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		return view;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(act).unregisterReceiver(mNightReceive);
	}

	@Override
	public void onPause() {
		// Paired with onPageStart in onResume, so the analytics agent sees each visible period.
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
		isResumeShuping = false;
	}
	
	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		// With no network, an error toast is shown and page is left unchanged. The refresh
		// indicator is closed after one second by a posted runnable rather than immediately.
		if (NetUtils.checkNet().equals(
				NetType.TYPE_NONE)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			}, 1000L);
			Toast.makeText(act,
					act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Resetting to page 1 makes the handler clear the list when the result arrives.
			page = 1;
			new QualityReviewThread(act, null, handler, page, pageSixe,1).start();
		}
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.checkNet().equals(
				NetType.TYPE_NONE)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			}, 1000L);
			Toast.makeText(act,
					act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Fetches the next page only while pages remain; for example, page 2 with total_page 3
			// requests page 3. The increment happens before the request and is undone by the
			// handler on failure.
			if (page < total_page) {
				new QualityReviewThread(act, null, handler, ++page, pageSixe,1).start();
			} else {
				// No more pages: the toast is shown and the indicator closes after one second.
				Toast.makeText(act, "已无更多", Toast.LENGTH_SHORT).show();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				}, 1000L);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		if(!isResumeShuping){
			listView.setAdapter(adapter);
		}
	}
	/**
	 * 显示GDT的方法
	 * 
	 * @param testParent
	 */

	private void showADGDT(final ViewGroup testParent) {
		// Replaces whatever the container holds with a banner that uses setRefresh(60) and shows a
		// close button. Load failures and receipts are only logged.
		testParent.setVisibility(View.VISIBLE);
		testParent.removeAllViews();
		// 创建广告条
		BannerView bv = new BannerView(getActivity(), ADSize.BANNER,
				"YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");// 注意：如果开发者的banner不是始终展示在屏幕中的话，请关闭自动刷新，
		// 否则将导致曝光率过低。
		// 并且应该自行处理：当banner广告区域出现在屏幕后，再手动loadAD。
		testParent.addView(bv);
		// 设置广告轮播时的刷新频率
		bv.setRefresh(60);
		bv.setShowClose(true);

		bv.setADListener(new AbstractBannerADListener() {
			// 广告加载失败回调
			@Override
			public void onNoAD(int arg0) {
				Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0);
			}

			@Override
			public void onADReceiv() {
				Log.i("AD_DEMO", "ONBannerReceive");
			}

		});
		bv.loadAD();
	}

	@SuppressWarnings("null")
	private void startUpgradeApk(File file) {
		// Hands the APK to the system installer through ACTION_VIEW with the package-archive MIME
		// type; NEW_TASK starts it as a separate task.
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
