/*
 * Shows a paged list of discover articles of one article type in a pull-to-refresh list, fetching
 * each page on a DiscoverListThread that reports back through the fragment's Handler. onCreateView
 * builds the views and image options, creates the adapter and requests page 1. Pull-down
 * (onRefresh) and pull-up (onLoad, loadMore) set mark and start further threads. The handler reads
 * mark to decide whether a result replaces the list, resets paging or is appended. A local "night"
 * broadcast, registered in onCreate and removed in onDestroy, reapplies the day or night
 * background and divider.
 */
package com.obdelia.com.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.DiscoverAdapter;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.threads.DiscoverListThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.BadgeView;
import com.obdelia.com.widget.listview.PullToRefreshLayout;
import com.obdelia.com.widget.listview.PullableListView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * 发现页列表，按文章类型分页加载
 */

@SuppressLint("ValidFragment")
public class DiscoverFragment extends Fragment implements View.OnClickListener,
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
	private final String mPageName = "DiscoverFragment";
	/**
	 * Static, so shared by every instance; onPause clears it, and while it is false onResume
	 * reattaches the adapter to the list.
	 */
	public static boolean isResumeDiscover = false;
	/**
	 * Page number of the last request, starting at 1; loadMore increments it before starting a
	 * thread, and a REFRESH result sets it back to 1.
	 */
	private int page = 1;
	/**
	 * Page count taken from msg.arg1 of each result; it stays 0 until the first result arrives, so
	 * loadMore before then only calls loadfinish.
	 */
	private int total_page;
	private View mLoadingView;
	private ArrayList<DiscoverBean> discoverBeans = new ArrayList<DiscoverBean>();
	private DiscoverAdapter adapter;

	/**
	 * Values for mark; the handler reads mark when a result arrives, so it must be set before the
	 * thread is started.
	 */
	private static final int REFRESH = 0x0001, LOADING = 0x0002, INIT = 0x0003;
	private int mark = 0;// 区分刷新或上拉加载

	private PullableListView listView;
	private User user;
	private BadgeView badgeView;// 小红点
	public LinearLayout contentLayout;
	public LinearLayout naniuLayout;
	public View kongbai;
	private String userId;

	/** 图片显示类 **/
	private DisplayImageOptions logoOptions = null;
	private DisplayImageOptions imageOptions = null;
	private ImageLoader mImageLoader = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 999:
				DiscoverMainFragment.isLoadedDiscoverOnce = true;
				if (mark == LOADING) {
					// load() shows the loading view, and the first result of any kind swaps it for
					// the list.
					if (mLoadingView.getVisibility() == View.VISIBLE) {
						mLoadingView.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);
					}
					// Pull-up result: the new page is added after the rows already shown.
					discoverBeans.addAll((ArrayList<DiscoverBean>) msg.obj);
					total_page = msg.arg1;
					adapter.notifyDataSetChanged();
					listView.finishLoading();

				} else if (mark == INIT) {
					if (mLoadingView.getVisibility() == View.VISIBLE) {
						mLoadingView.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);
					}
					// First page: the list is replaced rather than appended.
					discoverBeans = (ArrayList<DiscoverBean>) msg.obj;
					total_page = msg.arg1;
					adapter.setData(discoverBeans);
					// After returning from publishing, jump to the top and clear the flag so
					// onResume does not reload again.
					if (LocalStore.getisfromPublish(getActivity())) {
						listView.setSelection(0);
						LocalStore.setisfromPublish(getActivity(), false);
					} else
						adapter.notifyDataSetChanged();

					// No further pages ends pull-up loading, e.g. total_page 1 with page 1, or an
					// empty result.
					if ((total_page == 0) || (page == total_page)
							|| (discoverBeans.size() == 0)) {
						listView.loadfinish();
					}
				} else if (mark == REFRESH) {
					if (mLoadingView.getVisibility() == View.VISIBLE) {
						mLoadingView.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.VISIBLE);
					}
					discoverBeans = (ArrayList<DiscoverBean>) msg.obj;
					total_page = msg.arg1;
					adapter.setData(discoverBeans);
					adapter.notifyDataSetChanged();
					// Refresh fetched page 1, so a later loadMore continues from page 2.
					page = 1;
					// The field used here is assigned in onRefresh before the delayed request, so
					// it holds the layout that started this refresh.
					refreshPullToRefreshLayoutManager.refreshFinish(PullToRefreshLayout.SUCCEED);// 此处是成功
				}
				break;
			default:
				break;
			}
		};
	};
	private PullToRefreshLayout refreshPullToRefreshLayoutManager;
	private PullToRefreshLayout refreshLayout;
	private RelativeLayout mainlLayout;
	private Activity act;

	public void initView(View view) {
		// This local variable only receives the listener; the field of the same name is filled in
		// onRefresh.
		PullToRefreshLayout refreshPullToRefreshLayoutManager = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		refreshPullToRefreshLayoutManager.setOnRefreshListener(this);
		mLoadingView = view.findViewById(R.id.loading);
		// Shows a randomly chosen entry of Constants.WELL_KNOWS_AYINGS while loading;
		// nextInt(length) keeps the index in range.
		Random random = new Random();
		((TextView) mLoadingView.findViewById(R.id.wellKnowSaying))
				.setText(Constants.WELL_KNOWS_AYINGS[random
						.nextInt(Constants.WELL_KNOWS_AYINGS.length)]);
		mainlLayout = (RelativeLayout) view.findViewById(R.id.mianlayout);
		listView = (PullableListView) view
				.findViewById(R.id.list_view_pinglun);

		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		listView.setOnLoadListener(this);

		// Background and divider follow the current day or night mode: getMrnt value 1 gives the
		// black divider of height 2, any other value the spacer of height 6. mNightReceive repeats
		// these steps, so both places must change together.
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mainlLayout);

		// 跟随夜间改变背景
		if (LocalStore.getMrnt(getActivity()) == 1) {
			// 黑色分割线
			listView.setDivider(getResources().getDrawable(
					R.drawable.book_grade_line_black));
			listView.setDividerHeight(2);
		} else {
			// 间隔分割线
			listView.setDivider(getResources().getDrawable(
					R.drawable.jiange));
			listView.setDividerHeight(6);
		}
	}

	/**
	 * Creates the adapter with the image options and loader, so it must run after onCreateView has
	 * built them; otherwise the adapter receives null options.
	 */
	public void load() {
		user = BookApp.getUser_2();
		mLoadingView.setVisibility(View.VISIBLE);
		adapter = new DiscoverAdapter(getActivity(), listView, 0, logoOptions,
				imageOptions, mImageLoader);
		listView.setAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for onCreate and onDestroy, which register and unregister the receiver through it;
		// onAttach runs before onCreate, so act is set in time.
		this.act = activity;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.diacover_layout, container, false);
		initView(view);
		// Clears any leftover publish flag so the first INIT result does not jump to the top.
		LocalStore.setisfromPublish(getActivity(), false);

		// The first result must take the INIT branch, which replaces the list.
		mark = INIT;
		// 图片显示类初始化
		mImageLoader = ImageLoader.getInstance();

		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.usercentericon_nan)
				// 设置图片加载或解码过程中发生错误显示的图片
				// 启用内存缓存
				.cacheInMemory(true)
				// 启用外存缓存
				.cacheOnDisk(true)
				// 考虑EXIF方向信息
				.considerExifParams(true)
				// 设置图片解码格式
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片缩放方式
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.discover_default)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.discover_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.discover_default)
				// 设置图片加载或解码过程中发生错误显示的图片
				// 启用内存缓存
				.cacheInMemory(true)
				// 启用外存缓存
				.cacheOnDisk(true)
				// 考虑EXIF方向信息
				.considerExifParams(true)
				// 设置图片解码格式
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片缩放方式
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Needs the two option sets built just above.
		load();
		// 滑动时暂停加载图片
		listView.setOnScrollListener(new PauseOnScrollListener(mImageLoader,
				true, false));
		// Requests page 1 with the current size and article type, passing
		// BookApp.isControlDiscover as it is at this moment. The scroll listener above pauses
		// image loading while scrolling but not while flinging.
		new DiscoverListThread(getActivity(), handler, page, size, articleType,
				DiscoverListThread.IS_INIT, BookApp.isControlDiscover).start();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalStore.setisfromPublish(getActivity(), false);
		// Drops a pending delayed refresh and any undelivered results so none reach views that are
		// gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onLoad(PullableListView pullableListView) {
		loadMore(pullableListView);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		isResumeDiscover = false;
		// Later list threads receive this value.
		BookApp.isControlDiscover = true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		if (!HttpComm.isNetworkAvalible(getActivity())) {
			// Without network the pull-down ends at once with state 0 and a toast; nothing is
			// requested.
			pullToRefreshLayout.refreshFinish(0);
			Toast.makeText(getActivity(),
					getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else {
			this.refreshPullToRefreshLayoutManager = pullToRefreshLayout;
			// The request starts 500 ms later; mark is set inside the runnable just before the
			// thread, and page is reset only when the result arrives.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mark = REFRESH;
					new DiscoverListThread(getActivity(), handler, 1, size,
							articleType, DiscoverListThread.IS_REFRESH,
							BookApp.isControlDiscover).start();
				}
			}, 500);
		}
	}

	public void loadMore(PullableListView listView) {
		if (!HttpComm.isNetworkAvalible(getActivity())) {
			ViewUtils.toastOnUI(getActivity(), getResources()
					.getString(R.string.network_err), Toast.LENGTH_SHORT);
			listView.loadfinish();
		} else {
			// Example: with page 1 and total_page 3, pull-ups request page 2, then page 3; with
			// page 3 the next pull-up only calls loadfinish.
			if (page < total_page) {
				mark = LOADING;
				// page is incremented before the request, and mode 0 is passed instead of IS_INIT
				// or IS_REFRESH.
				new DiscoverListThread(getActivity(), handler, ++page, size,
						articleType, 0, BookApp.isControlDiscover).start();
			} else {
				listView.loadfinish();
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		if (!isResumeDiscover) {
			listView.setAdapter(adapter);
		}
		// 发布后返回时重新加载第一页
		if (LocalStore.getisfromPublish(getActivity())) {
			page = 1;
			mark = INIT;
			// Returning from publishing reloads page 1 as INIT with a literal page size of 10
			// rather than size; the handler then scrolls to the top and clears the flag.
			new DiscoverListThread(getActivity(), handler, page, 10, articleType,
					DiscoverListThread.IS_REFRESH, BookApp.isControlDiscover)
					.start();
		}
		// user is read in load(); when it is null, userId keeps its previous value.
		if (user != null)
			userId = user.getUid();	
	}

	/** 设置红点 */
	public void setBadgeView(View view) {
		// Attaches a new badge to the top right of the given view; each call replaces the stored
		// badge.
		badgeView = new BadgeView(getActivity());
		badgeView.setTargetView(view);
		badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
	}

	/** 发现模块 */
	private int size = 10;
	/**
	 * Stays 1 under the no-argument constructor; the other constructor overrides it, since field
	 * initializers run before constructor bodies.
	 */
	private int articleType = 1;

	public DiscoverFragment(int articType) {
		super();
		this.articleType = articType;
	}

	public DiscoverFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册夜间模式广播
		LocalBroadcastManager.getInstance(act).registerReceiver(mNightReceive,
				new IntentFilter("night"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(act).unregisterReceiver(mNightReceive);
	}

	String nightType = null;
	/** 夜间模式广播接收器 */
	private BroadcastReceiver mNightReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a non-empty nightType extra triggers the update. The adapter is null-checked
			// because it is created only in onCreateView.
			nightType = intent.getStringExtra("nightType");
			if (!TextUtils.isEmpty(nightType)) {
				if (adapter!=null) {
					adapter.notifyDataSetChanged();	
				}
				CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(),
						mainlLayout);
				if (LocalStore.getMrnt(getActivity()) == 1) {
					// 黑色分割线
					listView.setDivider(act.getResources().getDrawable(
							R.drawable.book_grade_line_black));
					listView.setDividerHeight(2);
				} else {
					// 间隔分割线
					listView.setDivider(act.getResources().getDrawable(
							R.drawable.jiange));
					listView.setDividerHeight(6);
				}
			}

		}
	};

}
