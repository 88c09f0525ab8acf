/*
 * Screen with two swipeable pages, a trend fragment and a star fragment, chosen by swiping the
 * ViewPager or tapping the matching header layout. A page-change listener keeps one triangle
 * indicator visible under the current tab. The activity registers with CloseActivity in onCreate,
 * unregisters in onDestroy and marks itself current in onResume. It reports page start and end to
 * Umeng analytics around resume and pause.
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
import android.widget.RelativeLayout;

import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.fragment.BookFriendStarFragment;
import com.obdelia.com.fragment.BookFriendTrendFragment;
import com.obdelia.com.view.TriangleView;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookBarBookFriendSquareActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "BookBarBookFriendSquareActivity";
	private Context mContext;
	private ImageView mBack;
	private RelativeLayout mTrendLayout, mStarLayout;
	private TypefaceTextView mTrend, mStar;
	private TriangleView mTrendIndicator, mStarIndicator;
	private ViewPager mPager;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private ItemPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		CloseActivity.add(this);
		setContentView(R.layout.activity_bookbar_bookfriend_layout);
		mBack = (ImageView) findViewById(R.id.back);
		mTrendLayout = (RelativeLayout) findViewById(R.id.trend_layout);
		mTrend = (TypefaceTextView) findViewById(R.id.trend);
		mTrendIndicator = (TriangleView) findViewById(R.id.trend_indicator);
		mStarLayout = (RelativeLayout) findViewById(R.id.star_layout);
		mStar = (TypefaceTextView) findViewById(R.id.star);
		mStarIndicator = (TriangleView) findViewById(R.id.star_indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 counts as the star page; with two fragments that is
				// only position 1.
				if (position == 0) {
					mTrendIndicator.setVisibility(View.VISIBLE);
					mStarIndicator.setVisibility(View.INVISIBLE);
				}else {
					mTrendIndicator.setVisibility(View.INVISIBLE);
					mStarIndicator.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// Set by hand because onPageSelected is not called for the starting page 0.
		mTrendIndicator.setVisibility(View.VISIBLE);
		mStarIndicator.setVisibility(View.INVISIBLE);
		// List order fixes page indices: 0 is trend and 1 is star, matching onPageSelected and the
		// setCurrentItem calls in onClick.
		mFragments.add(new BookFriendTrendFragment());
		mFragments.add(new BookFriendStarFragment());
		mAdapter = new ItemPagerAdapter(
				getSupportFragmentManager(), mFragments);
		mPager.setAdapter(mAdapter);

		mBack.setOnClickListener(this);
		mTrendLayout.setOnClickListener(this);
		mStarLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.trend_layout:
			// When the page actually changes, setCurrentItem fires onPageSelected, so the
			// indicators follow taps as well as swipes.
			mPager.setCurrentItem(0);
			break;
		case R.id.star_layout:
			mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves fragments by position from the list reference it was given, so the page count is that
	 * list's size, here 2.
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
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends page tracking before the session pause; onResume reports the page start before
		// resuming the session.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Set on every resume so CloseActivity sees this screen as current again after returning
		// from another activity.
		CloseActivity.curActivity = this;
	}

}
