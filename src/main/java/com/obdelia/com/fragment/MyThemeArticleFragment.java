/*
 * Shows the current user's own topic posts as a paged list that supports pull-to-refresh and
 * load-more, and opens a post's detail screen when an item is tapped. onCreateView builds the
 * adapter and starts the first DiscoverListThread fetch. Every result comes back through the
 * handler as a message with what 999. The shared field mark records which request that result
 * answers (INIT, REFRESH or LOADING), so it must be set before the message is handled. theme_page
 * and theme_total_page decide when load-more stops.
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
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

public class MyThemeArticleFragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
	
	private PullableListView mListView;
	private LinearLayout mainlayout;
	private LinearLayout nonLayout;
	/**
	 * theme_page is the last page requested, counted from 1; theme_total_page comes from arg1 of a
	 * result message and stays 0 until the first result arrives, so onLoad requests no further
	 * page before then.
	 */
	private  int theme_page = 1;
	private int theme_total_page;
	private PullToRefreshLayout refreshPullToRefreshLayoutManager ;
	private static final int REFRESH = 1;
	private static final int LOADING = 2;
	private static final int INIT = 3;
	/**
	 * Tells the handler which request the next 999 message answers; the initial 0 matches no
	 * branch, so a result arriving in that state would be ignored.
	 */
	private int mark = 0;
	private DiscoverAdapter discoverAdapter;
	/**
	 * Replaced on INIT and REFRESH results and appended to on LOADING results; item clicks index
	 * it directly by list position.
	 */
	private  ArrayList<DiscoverBean> themeList = new ArrayList<DiscoverBean>();
	private DisplayImageOptions logoOptions = null;
	private DisplayImageOptions imageOptions = null;
	private ImageLoader mImageLoader = null;
	private TextView wellKnowSaying;
	private PullToRefreshLayout refreshLayout;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.fragment_tab_post, container, false);
		
		mainlayout=(LinearLayout) view.findViewById(R.id.mainlayout);
	    mListView =(PullableListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
	    mImageLoader = ImageLoader.getInstance();
		// Two option sets share the same caching, RGB_565 decoding, sampling and 300 ms fade-in,
		// and differ only in the placeholder: the user icon drawable for logos and
		// discover_default for other images.
		logoOptions = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.usercentericon_nan)
	    .showImageForEmptyUri(R.drawable.usercentericon_nan)
	    .showImageOnFail(R.drawable.usercentericon_nan)
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .considerExifParams(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .displayer(new FadeInBitmapDisplayer(300))
	    .build();
		imageOptions = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.discover_default)
	    .showImageForEmptyUri(R.drawable.discover_default)
	    .showImageOnFail(R.drawable.discover_default)
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .considerExifParams(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .displayer(new FadeInBitmapDisplayer(300))
		.build();
	    discoverAdapter =new DiscoverAdapter(getActivity(), mListView,0,logoOptions,imageOptions,mImageLoader);
	    mListView.setOnLoadListener(this);
	    mListView.setAdapter(discoverAdapter);
	    // The page and mark are reset before the first fetch starts, so its result takes the INIT
	    // branch and is fetched as page 1.
	    theme_page = 1;
	    mark = INIT;
	    new DiscoverListThread(getActivity(),
				handler, theme_page, 10, DiscoverListThread.MY_ARTICLE,0,false).start();
	    wellKnowSaying = (TextView) view.findViewById(R.id.wellKnowSaying);
		refreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);
		// nextInt(length) yields an index from 0 to length-1, for example 0–4 for five sayings, so
		// the array must not be empty.
		String sayingOne = Constants.WELL_KNOWS_AYINGS[new Random().nextInt(Constants.WELL_KNOWS_AYINGS.length)];
		wellKnowSaying.setText(sayingOne);
		nonLayout =(LinearLayout) view.findViewById(R.id.nonelayout);
	    ((PullToRefreshLayout) view.findViewById(R.id.refresh_view))
	    			.setOnRefreshListener(this);
	    mListView.setReresh(false);
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The network is checked before the detail screen opens; with no network only a
				// toast is shown.
				if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
					ViewUtils.toastOnUI(getActivity(),
							getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
				} else {
					Intent helpintent =new  Intent(getActivity(),ThemePlacardActivity.class);
					helpintent.putExtra("id", themeList.get(position).getId());
					helpintent.putExtra("userid", themeList.get(position).getUserid());	
					helpintent.putExtra("characteristic", themeList.get(position).getUsermark());
					startActivity(helpintent);
				}
			}
		});
	    // With these arguments image loading pauses while the user drags the list but continues
	    // during a fling.
	    mListView.setOnScrollListener( new PauseOnScrollListener(mImageLoader, true, false));
	    CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mainlayout);
		// A stored value of 1 selects the black line divider; any other value selects the jiange
		// drawable.
		if (LocalStore.getMrnt(getActivity()) == 1) {
			mListView.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
		} else {
			mListView.setDivider(getResources().getDrawable(R.drawable.jiange));
		}
		return view;
	}
	

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only messages with what 999 are handled; any other code is dropped.
			if (msg.what == 999) {
				if (mark == REFRESH) {
					// A refresh replaces the list but leaves theme_page and theme_total_page as
					// they were.
					themeList =(ArrayList<DiscoverBean>) msg.obj;
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
					refreshPullToRefreshLayoutManager.refreshFinish(PullToRefreshLayout.SUCCEED);
				} else if (mark == LOADING) {
					// Appends the new page and takes arg1 as the total page count.
					themeList.addAll((ArrayList<DiscoverBean>) msg.obj);
					theme_total_page = msg.arg1;
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
					mListView.finishLoading();
				} else if (mark ==INIT) {
					themeList =(ArrayList<DiscoverBean>) msg.obj;
					// An empty first page replaces the random saying with a prompt to post;
					// otherwise the list area is shown and the empty layout hidden.
					if (themeList.size() <=0) {
						wellKnowSaying.setText("您还没有发表过主题贴，赶快去发表吧~");
					}else {
						refreshLayout.setVisibility(View.VISIBLE);
						nonLayout.setVisibility(View.GONE);
					}
					discoverAdapter.setData(themeList);
					discoverAdapter.notifyDataSetChanged();
					theme_total_page = msg.arg1;
					// Example: total 1 with page 1, or total 0 when there are no posts, marks
					// load-more as finished straight away.
					if (theme_total_page == 0
							|| theme_page == theme_total_page) {
						mListView.loadfinish();
					}
				}
			}
		};
	};
	


	@Override
	public void onLoad(PullableListView pullableListView) {
		// Without a network the loading indicator is closed and the page number is not advanced.
		if (!HttpComm.isNetworkAvalible(getActivity())) {
			pullableListView.finishLoading();
		} else {
			// Example: page 2 of total 3 requests page 3; the next call finds 3 not below 3 and
			// calls loadfinish. Setting mark after start() still comes before the result, because
			// the handler handles messages on the UI thread only after onLoad returns.
			if (theme_page < theme_total_page) {
				theme_page++;
				new DiscoverListThread(getActivity(), handler,
						theme_page, 10, DiscoverListThread.MY_ARTICLE,0,false).start();
				mark = LOADING;
			} else {
				pullableListView.loadfinish();
			}
		}
	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Only stores the layout and mark. refreshFinish(SUCCEED) runs when a 999 message arrives while
		// mark is REFRESH.
		refreshPullToRefreshLayoutManager = pullToRefreshLayout;
		mark = REFRESH;
	}
}
