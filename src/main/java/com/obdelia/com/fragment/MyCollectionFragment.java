/*
 * Shows the theme posts returned by the MY_CLLLECTION_ARTICLE request in a pullable list, fetched
 * 10 per page by DiscoverListThread and delivered back to the handler as messages with what 999.
 * onResume starts over at page 1 and issues the first fetch. onLoad requests the following pages,
 * and onRefresh arms a refresh. The shared mark field records which of these started the pending
 * request, and the handler uses it to decide whether a reply replaces or extends themeList and
 * which view to finish. The same themeList backs item clicks, which open ThemePlacardActivity for
 * the chosen post.
 */
package com.obdelia.com.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.DiscoverAdapter;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.threads.DiscoverListThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.widget.listview.PullToRefreshLayout;
import com.obdelia.com.widget.listview.PullableListView;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * 我收藏的主题帖
 * 
 */
public class MyCollectionFragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
	private PullableListView mListView;
	private LinearLayout nonLayout;
	private LinearLayout mainlayout;
	private TextView wellKnowSaying;
	private PullToRefreshLayout refreshLayout;
	private DiscoverAdapter discoverAdapter;
	/**
	 * Last requested page, counted from 1; onLoad pre-increments it before passing it to the
	 * thread.
	 */
	private int collection_page = 1;
	/**
	 * Total page count taken from a reply's arg1; only INIT and LOADING replies update it.
	 */
	private int collection_total_page;
	private static final int REFRESH = 1;
	private static final int LOADING = 2;
	private static final int INIT = 3;
	/**
	 * Pending request kind. It is 0 until the first onResume, and the handler has no branch for 0,
	 * so a reply arriving then is dropped.
	 */
	private int mark = 0;
	private ArrayList<DiscoverBean> themeList = new ArrayList<DiscoverBean>();
	/**
	 * Layout handed to the latest onRefresh. A REFRESH reply calls refreshFinish on it, and it is
	 * assigned in the same call that sets mark to REFRESH.
	 */
	private PullToRefreshLayout refreshPullToRefreshLayoutManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab_post, container, false);
		mainlayout = (LinearLayout) v.findViewById(R.id.mainlayout);
		mListView = (PullableListView) v
				.findViewById(R.id.id_stickynavlayout_innerscrollview);

		wellKnowSaying = (TextView) v.findViewById(R.id.wellKnowSaying);
		refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
		Random random = new Random();
		// nextInt returns an index from 0 to length-1, so the array must hold at least one saying.
		int rand_key = random.nextInt(Constants.WELL_KNOWS_AYINGS.length);
		wellKnowSaying.setText(Constants.WELL_KNOWS_AYINGS[rand_key]);
		nonLayout = (LinearLayout) v.findViewById(R.id.nonelayout);
		PullToRefreshLayout layout = (PullToRefreshLayout) v
				.findViewById(R.id.refresh_view);
		// Looks up the same view as refreshLayout and registers this fragment as its refresh
		// listener.
		layout.setOnRefreshListener(this);

		// Avatar placeholder options. RGB_565 stores 2 bytes per pixel instead of the 4 of
		// ARGB_8888, and IN_SAMPLE_INT decodes at an integer subsampling factor to cut memory.
		logoOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan) // resource
																	// or
																	// drawable
				.showImageForEmptyUri(R.drawable.usercentericon_nan) // resource
																		// or
																		// drawable
				.showImageOnFail(R.drawable.usercentericon_nan) // resource or
																// drawable
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.discover_default)
				.showImageForEmptyUri(R.drawable.discover_default)
				.showImageOnFail(R.drawable.discover_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		mImageLoader = ImageLoader.getInstance();
		// Pauses image loading while the user scrolls (true) but not during a fling (false).
		mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader,
				true, false));

		return v;
	}

	@Override
	public void onLoad(PullableListView pullableListView) {
		// 判断网络
		if (!HttpComm.isNetworkAvalible(getActivity())) {
			// With no network the loading indicator is closed without a request, and
			// collection_page is left unchanged.
			pullableListView.finishLoading();
		} else {
			// The total comes from the last reply's arg1. Until a reply arrives it is 0, so a
			// pull-up before then ends loading at once.
			if (collection_page < collection_total_page) {
				// With collection_page 1 and a total of 3, this requests page 2. mark is set just
				// after start(), and the reply is queued to the handler's thread, so it is only
				// handled after this method returns.
				new DiscoverListThread(getActivity(), handler,
						++collection_page, 10, DiscoverListThread.MY_CLLLECTION_ARTICLE, 0, false).start();
				mark = LOADING;
			} else {
				pullableListView.loadfinish();
			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshPullToRefreshLayoutManager = pullToRefreshLayout;
		mark = REFRESH;
	}

	/**
	 * Created during field initialisation, so it delivers replies on the Looper of the thread that
	 * constructed the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 999 is handled, and only when mark is one of the three request kinds.
			if (msg.what == 999) {
				if (mark == REFRESH) {
					// A refresh replaces the list with the reply and leaves collection_page and
					// collection_total_page as they were.
					themeList = (ArrayList<DiscoverBean>) msg.obj;
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
					refreshPullToRefreshLayoutManager.refreshFinish(PullToRefreshLayout.SUCCEED);
				} else if (mark == LOADING) {
					// A following page is appended, and the page total is refreshed from this
					// reply.
					themeList.addAll((ArrayList<DiscoverBean>) msg.obj);
					collection_total_page = msg.arg1;
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
					mListView.finishLoading();
				} else if (mark == INIT) {
					themeList = (ArrayList<DiscoverBean>) msg.obj;
					// A non-empty first page swaps the empty-state layout for the list. An empty
					// one only changes the saying text, leaving the visibilities set by the
					// layout.
					if (themeList.size() > 0) {
						refreshLayout.setVisibility(View.VISIBLE);
						nonLayout.setVisibility(View.GONE);
					} else {
						wellKnowSaying.setText("您还没有收藏过主题贴，赶快去收藏吧~");
					}
					collection_total_page = msg.arg1;// 总页数
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
					// A total of 0, or a total of 1 with page 1, means no further page exists, so
					// pull-up loading is closed straight away.
					if(collection_total_page==0||collection_page==collection_total_page){
					mListView.loadfinish();
					}
				}
			}
		}
	};

	/**
	 * Built in onCreateView and handed to the adapter in onResume, which the fragment lifecycle
	 * always runs later.
	 */
	DisplayImageOptions logoOptions = null;
	DisplayImageOptions imageOptions = null;
	private ImageLoader mImageLoader = null;

	@Override
	public void onResume() {
		// The adapter is rebuilt and collection_page is reset to the first page and fetched again
		// on every resume, so coming back to this screen reloads the data.
		discoverAdapter = new DiscoverAdapter(getActivity(), mListView,
				1, logoOptions, imageOptions, mImageLoader);
		mListView.setOnLoadListener(this);
		mListView.setAdapter(discoverAdapter);
		collection_page = 1;
		mark = INIT;
		new DiscoverListThread(getActivity(), handler, collection_page, 10,
				DiscoverListThread.MY_CLLLECTION_ARTICLE, 0, false).start();
		mListView.setReresh(false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clicks are refused with a toast when NetUtils reports no network.
				if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
					ViewUtils.toastOnUI(getActivity(),
							getResources().getString(R.string.network_err),
							Toast.LENGTH_SHORT);
				} else {
					Intent intent = new Intent(getActivity(),
							ThemePlacardActivity.class);
					// position indexes themeList directly, which is the same list last given to
					// the adapter, so both stay in step.
					intent.putExtra("id", themeList.get(position).getId());
					intent.putExtra("userid", themeList.get(position).getUserid());
					intent.putExtra("characteristic", themeList.get(position)
							.getUsermark());
					startActivity(intent);
				}
			}
		});
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mainlayout);

		// getMrnt returning 1 selects the black divider line; any other value selects the jiange
		// drawable.
		if (LocalStore.getMrnt(getActivity()) == 1) {
			mListView
					.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
		} else {
			mListView.setDivider(getResources().getDrawable(R.drawable.jiange));
		}
		// The superclass call comes after all setup.
		super.onResume();
	}
}
