/*
 * Lists QualityReviewBean reviews in a pull-to-refresh list that can only be pulled from the end,
 * loading pageSize items per page through QualityReviewThread with type 3. onCreateView builds the
 * adapter and requests page 1, but only when BookApp.getUser_2() returns a user. Each reply
 * reaches the handler as what 444, which ends the pull gesture, stores the page total and merges
 * the page into commentsList. onPullUpToRefresh requests the next page while comment_page is below
 * that total; otherwise it shows a toast and ends the gesture after one second.
 */
package com.obdelia.com.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.QualityReviewAdapter;
import com.obdelia.com.beans.QualityReviewBean;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.threads.QualityReviewThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.util.ArrayList;
import java.util.Random;

public class MyCommentFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Kept from onAttach so the pull-up callback can build toasts and threads from it.
	 */
	private Activity activity ;
	private PullToRefreshListView mListView;
	private QualityReviewAdapter qualityReviewAdapter;
	private DisplayImageOptions options;
	/**
	 * Last requested page, counted from 1; pull-up pre-increments it.
	 */
	private int comment_page = 1;
	/**
	 * Taken from a reply's arg2. It stays 0 until a reply arrives, so without a user every pull-up
	 * takes the "no more" branch.
	 */
	private int comment_total_page;
	private int pageSize = 10;
	private LinearLayout nonLayout;
	private LinearLayout mainlayout;
	private TextView wellKnowSaying;
	private int mark = 0;
	private ArrayList<QualityReviewBean> commentsList = new ArrayList<QualityReviewBean>();
	private ImageLoader mImageLoader = null;
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab, container, false);
		mainlayout = (LinearLayout) v.findViewById(R.id.mainlayout);
		mListView = (PullToRefreshListView) v
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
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
		qualityReviewAdapter = new QualityReviewAdapter(getActivity(), options,
				mImageLoader);
		mListView.setAdapter(qualityReviewAdapter);
		mListView.setOnRefreshListener(this);
		// PULL_FROM_END means only the pull-up gesture fires, which is why onPullDownToRefresh can
		// stay empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Without a user no first request is sent, and the list stays as the layout left it.
		if (BookApp.getUser_2() != null) {
			new QualityReviewThread(getActivity(), BookApp.getUser_2().getUid(),
					handler, comment_page, pageSize, 3).start();
		}
		wellKnowSaying = (TextView) v.findViewById(R.id.wellKnowSaying);
		Random random = new Random();
		int rand_key = random.nextInt(Constants.WELL_KNOWS_AYINGS.length);
		wellKnowSaying.setText(Constants.WELL_KNOWS_AYINGS[rand_key]);
		nonLayout = (LinearLayout) v.findViewById(R.id.nonelayout);
		mListView.setOnScrollListener(new PauseOnScrollListener(mImageLoader,
				true, false));
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mainlayout);
		if (LocalStore.getMrnt(getActivity()) == 1) {
			mListView
					.getRefreshableView()
					.setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
		} else {
			mListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.jiange));
		}

		return v;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 444) {
				// The gesture is ended before the data is merged, whether or not the reply has
				// items.
				mListView.onRefreshComplete();
				comment_total_page = msg.arg2;
			// On page 1 the old items are cleared, so the first page replaces the list instead of
			// adding to it.
			if (comment_page == 1 && commentsList != null) {
				commentsList.clear();
			}
				ArrayList<QualityReviewBean> beans = (ArrayList<QualityReviewBean>) msg.obj;
				// An empty or null reply hides the list and shows the empty layout with a prompt,
				// whatever page was requested.
				if (beans != null && beans.size() > 0) {
					mListView.setVisibility(View.VISIBLE);
					nonLayout.setVisibility(View.GONE);
					commentsList.addAll(beans);
					qualityReviewAdapter.bindData(commentsList);
					qualityReviewAdapter.notifyDataSetChanged();
				} else {
					// 刷新界面
					mListView.setVisibility(View.GONE);
					nonLayout.setVisibility(View.VISIBLE);
					wellKnowSaying.setText("您还没有发表过书评，赶快去发表吧~");
				}
			}
		}
	};

	/**
	 * Not reached while the mode is PULL_FROM_END.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			// Without network the gesture is ended one second later through the handler instead of
			// inside this callback, and comment_page is not advanced.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			}, 1000);
			Toast.makeText(activity, activity.getResources()
					.getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		} else {
			// With a total of 3, pulls request pages 2 and 3; once comment_page reaches 3, the
			// next pull shows the "no more" toast.
			if (comment_page < comment_total_page) {
				new QualityReviewThread(activity, BookApp.getUser_2().getUid(),
						handler, ++comment_page, pageSize, 3).start();
			} else {
				Toast.makeText(activity, "已无更多",Toast.LENGTH_SHORT)
						.show();
				// The gesture is ended one second later, as in the no-network case.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
					}
				}, 1000);
			}
		}
	}

}
