/*
 * Screen with two swipeable pages, an in-bar fragment and a feed fragment, chosen by swiping or by
 * tapping the gobookbar or lookfeed header. Page changes toggle two triangle indicators so only
 * the current tab's indicator shows. The activity joins the CloseActivity registry in onCreate,
 * leaves it in onDestroy and becomes its current activity on each resume. Umeng analytics gets
 * page start and end calls on resume and pause.
 */
package com.obdelia.com.xsdq.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.fragment.GroupBarFeedFragment;
import com.obdelia.com.fragment.GroupBarInBarFragment;
import com.obdelia.com.view.TriangleView;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookBarGroupBarActivity extends FragmentActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = "BookBarGroupBarActivity";
	private Context mContext;
	private ImageView mBack;
	private RelativeLayout mGoBookBarLayout, mLookFeedLayout;
	private TypefaceTextView mGoBookBar, mLookFeed;
	private TriangleView mGoBookBarIndicator, mLookFeedIndicator;
	private ViewPager mPager;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private ItemPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		CloseActivity.add(this);
		setContentView(R.layout.activity_bookbar_groupbar_layout);
		mBack = (ImageView) findViewById(R.id.back);
		mGoBookBarLayout = (RelativeLayout) findViewById(R.id.gobookbar_layout);
		mLookFeedLayout = (RelativeLayout) findViewById(R.id.lookfeed_layout);
		mGoBookBar = (TypefaceTextView) findViewById(R.id.gobookbar);
		mGoBookBarIndicator = (TriangleView) findViewById(R.id.gobookbar_indicator);
		mLookFeed = (TypefaceTextView) findViewById(R.id.lookfeed);
		mLookFeedIndicator = (TriangleView) findViewById(R.id.lookfeed_indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Index 0 is the in-bar page and 1 the feed page; onPageSelected and onClick depend on
		// this order.
		mFragments.add(new GroupBarInBarFragment());
		mFragments.add(new GroupBarFeedFragment());
		mAdapter = new ItemPagerAdapter(
				getSupportFragmentManager(), mFragments);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Position 0 shows the gobookbar indicator; any other position, which with two
				// fragments is only 1, shows the lookfeed indicator.
				if (position == 0) {
					mGoBookBarIndicator.setVisibility(View.VISIBLE);
					mLookFeedIndicator.setVisibility(View.INVISIBLE);
				}else {
					mGoBookBarIndicator.setVisibility(View.INVISIBLE);
					mLookFeedIndicator.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// The initial state is set by hand because onPageSelected does not fire for the page shown
		// first.
		mGoBookBarIndicator.setVisibility(View.VISIBLE);
		mLookFeedIndicator.setVisibility(View.INVISIBLE);
		
		mBack.setOnClickListener(this);
		mGoBookBarLayout.setOnClickListener(this);
		mLookFeedLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.gobookbar_layout:
			// Selecting a different page fires onPageSelected, which moves the indicator; tapping
			// the current tab changes nothing.
			mPager.setCurrentItem(0);
			break;
		case R.id.lookfeed_layout:
			mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Keeps the fragment list it was given and answers count and items from it, so the list must
	 * already hold both fragments when setAdapter runs.
	 */
	public class ItemPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mDataes;

		public ItemPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> dataes) {
			super(fm);
			mDataes = dataes;
		}

		@Override
		public int getCount() {
			return mDataes.size();
		}

		@Override
		public Fragment getItem(int pos) {
			return mDataes.get(pos);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the CloseActivity registration made in onCreate.
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends page tracking before the session pause; onResume starts it before resuming the
		// session.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Set on every resume so CloseActivity treats this screen as current after returning from
		// another activity.
		CloseActivity.curActivity = this;
	}

}
