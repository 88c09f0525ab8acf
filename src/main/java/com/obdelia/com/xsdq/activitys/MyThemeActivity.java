/*
 * Shows a paged list of the topic posts written by the user whose id and display name come in the
 * launching intent. onCreate relies on initView having set mListView and id; it builds two image
 * option sets and the adapter, then starts a DiscoverListThread for page 1 with 10 items. Results
 * come back to the handler as message 999, and the shared field mark tells the handler whether to
 * replace or append the list. Pulling up to load more requests the next page while theme_page is
 * below theme_total_page, and tapping a row opens that post's detail screen.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obdelia.com.R;
import com.obdelia.com.adapters.DiscoverAdapter;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.threads.DiscoverListThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.widget.listview.PullToRefreshLayout;
import com.obdelia.com.widget.listview.PullableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * 主要展示用户发表的主题贴的基本列表信息。
 */
public class MyThemeActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
	/**
	 * Passed to the analytics page start and end calls in onResume and onPause, so time on this
	 * screen is counted under one fixed name.
	 */
	private static final String mPageName = "MyThemeActivity";// 用于统计页面使用

	private TextView wellKnowSaying;// 显示名言的控件
	private PullableListView mListView;// 用于显示主帖列表的ListView
	private PullToRefreshLayout refreshPullToRefreshLayoutManager;
	private DiscoverAdapter discoverAdapter;// listview的适配器
	private PullToRefreshLayout contentLayout; // 下拉刷新的控件
	private RelativeLayout topLayout;// 顶部标题的父布局
	private LinearLayout mainlayout,nonLayout;// 主界面布局
	/**
	 * One-based page number; the first request uses 1 and onLoad pre-increments it before each
	 * further request.
	 */
	private int theme_page = 1;// 主帖的请求页数
	/**
	 * Filled from msg.arg1 on INIT and LOADING replies and stays 0 until the first reply, so an
	 * early onLoad sees 1 < 0 as false and reports no more data.
	 */
	private int theme_total_page;// 主帖的总页数
	private String id; // 用户ID
	private String title; // 标题
	private TextView titleView;// 标题的内容 
	private ImageView back;// 返回按钮
	private static final int REFRESH = 0x01; // 下拉刷新
	private static final int LOADING = 0x02; // 上拉加载更多
	private static final int INIT = 0x03;// 第一次初始化
	/**
	 * initView sets INIT and onLoad sets LOADING; the handler reads it to choose between replacing
	 * and appending the list.
	 */
	private int mark = 0;// 记录网络请求的状态变量
	/**
	 * Item clicks index straight into this list, so it must hold the same rows as the adapter.
	 */
	private ArrayList<DiscoverBean> themeList = new ArrayList<DiscoverBean>();// 主帖列表的List数据

	// image loader
	DisplayImageOptions logoOptions = null;
	DisplayImageOptions options = null;
    private ImageLoader mImageLoader = null;

	/**
	 * Only what == 999 is handled. obj carries the post list. arg1 carries
	 * the total page count.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The list thread reports back here on the thread that created this Handler, so the
			// adapter and views can be updated directly.
			switch (msg.what) {
			case 999:// 用户发表的帖子列表
				if (mark == REFRESH) {
					// Replaces the list reference instead of appending, and theme_total_page is
					// left as it was.
					themeList = (ArrayList<DiscoverBean>) msg.obj;
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
					refreshPullToRefreshLayoutManager.refreshFinish(PullToRefreshLayout.SUCCEED);
				} else if (mark == LOADING) {
					// Load-more appends to the list already shown.
					themeList.addAll((ArrayList<DiscoverBean>) msg.obj);
					theme_total_page = msg.arg1;
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
					mListView.finishLoading();
				} else if (mark == INIT) {
					themeList = (ArrayList<DiscoverBean>) msg.obj;
					theme_total_page = msg.arg1;
					// An empty first page keeps the placeholder layout and only swaps the random
					// saying for a prompt to post; with posts, the list is shown and the
					// placeholder hidden.
					if (themeList.size()<=0) {
						wellKnowSaying.setText("您还没有发表过主题贴，赶快去发表吧~");
					}else {
						contentLayout.setVisibility(View.VISIBLE);
						nonLayout.setVisibility(View.GONE);
					}
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.my_theme_activity);
		// Intent extras "title" and "id"; id names the user whose posts are requested.
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		mainlayout=(LinearLayout) findViewById(R.id.mainlayout);
		wellKnowSaying = (TextView) findViewById(R.id.wellKnowSaying);
		mListView = (PullableListView) findViewById(R.id.id_stickynavlayout_innerscrollview);
		contentLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		titleView = (TextView) findViewById(R.id.title);
		// For a title of "Tom" this shows "Tom的主题贴"; a missing extra shows "null的主题贴".
		titleView.setText(title + "的主题贴");
		topLayout = (RelativeLayout) findViewById(R.id.topbar_layout);
		// Set before the first request is started, so its reply lands in the INIT branch.
		mark = INIT;
		back = (ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// nextInt picks an index in [0, length); an empty array would make nextInt throw.
		int position = new Random()
				.nextInt(Constants.WELL_KNOWS_AYINGS.length);
		wellKnowSaying.setText(Constants.WELL_KNOWS_AYINGS[position]);
		nonLayout=(LinearLayout) findViewById(R.id.nonelayout);
		((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes themeList, and the post's usermark is passed under
				// the key "characteristic".
				Intent intent_placard_thme = new Intent(getApplicationContext(), ThemePlacardActivity.class);
				intent_placard_thme.putExtra("id", themeList.get(position).getId());
				intent_placard_thme.putExtra("userid", themeList.get(position).getUserid());
				intent_placard_thme.putExtra("characteristic", themeList.get(position).getUsermark());
				switchTo(MyThemeActivity.this, intent_placard_thme);
			}
		});
		CommonUtils.setTopBackgroundByDayOrNight(this, topLayout);
		CommonUtils.setWhiteBackgroundByDayOrNight(this, mainlayout);
		/* 设置分割线 */
		if (LocalStore.getMrnt(this) == 1) {
			mListView.setDivider(getResources().getDrawable(
					R.drawable.book_grade_line_black));
		} else {
			mListView.setDivider(getResources().getDrawable(
					R.drawable.line_q));
		}
	}

	@SuppressLint("CutPasteId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		mImageLoader =ImageLoader.getInstance();
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan) 
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.discover_default)
				.showImageForEmptyUri(R.drawable.discover_default)
				.showImageOnFail(R.drawable.discover_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// The adapter gets both option sets, the first with the user icon placeholder and fade-in
		// and the second with the default post image.
		discoverAdapter = new DiscoverAdapter(this, mListView, 0, logoOptions, options, mImageLoader);
		mListView.setAdapter(discoverAdapter);
		mListView.setReresh(false);
		mListView.setOnLoadListener(this);
		// First request: page theme_page (1), page size 10, MY_ARTICLE for this.id; its reply
		// arrives as message 999.
		new DiscoverListThread(this, handler, theme_page, 10,
				DiscoverListThread.MY_ARTICLE, this.id, 0, false).start();
	}

	@Override
	protected void onDestroy() {
		// Drops list replies still queued so the handler does not touch views after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		CloseActivity.remove(this);
		super.onDestroy();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoad(PullableListView pullableListView) {
		// With no network the loading indicator is closed at once and theme_page is left
		// unchanged.
		if (!HttpComm.isNetworkAvalible(this)) {
			pullableListView.finishLoading();
			return;
		}
		// With page 2 of 3, page 3 is requested and mark becomes LOADING; at page 3 of 3
		// loadfinish marks the end of the list.
		if (theme_page < theme_total_page) {
			new DiscoverListThread(this, handler, ++theme_page, 10,
					DiscoverListThread.MY_ARTICLE, this.id, 0, false).start();
			mark = LOADING;
		} else {
			mListView.loadfinish();// 没有更多数据可加载
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Reapplied on each resume so the top bar matches the current day or night setting after
		// returning from another screen.
		CommonUtils.setTopBackgroundByDayOrNight(this, topLayout);
		super.onResume();
	}
}
