/*
 * Shows group trends in two pages of a ViewPager, current-month events and history records, under
 * a header row of two tabs. Tapping a tab moves the pager. The page-change listener then calls
 * showItem, which sets the text colour and indicator of each tab, and onCreate calls showItem(0)
 * for the first page. Analytics page tracking starts on resume and ends on pause, and each resume
 * marks this activity as current in CloseActivity.
 */
package com.obdelia.com.xsdq.activitys;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.fragment.ChatGroupTrendsCurrentMouthEventFragment;
import com.obdelia.com.fragment.ChatGroupTrendsHistoryRecordFragment;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ChatGroupTrendsActivity extends FragmentActivity implements View.OnClickListener {
	private final static String TAG = "ChatGroupTrendsActivity";
	private Context mContext;
	private ImageView mBack;
	private LinearLayout mCurrentMouthLayout;
	private TypefaceTextView mCurrentMouthTxt;
	private View mCurrentMouthIndicator;
	private LinearLayout mHistoryRecordLayout;
	private TypefaceTextView mHistoryRecordTxt;
	private View mHistoryRecordIndicator;
	private ViewPager mPager;
	/**
	 * The order in this list fixes the page indexes (0 is current month, 1 is history), and both
	 * showItem and onClick rely on it.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private ItemPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_chat_group_trends_layout);
		mBack = (ImageView) findViewById(R.id.back);
		mCurrentMouthLayout = (LinearLayout) findViewById(R.id.current_mouth_layout);
		mCurrentMouthTxt = (TypefaceTextView) findViewById(R.id.current_mouth_txt);
		mCurrentMouthIndicator = findViewById(R.id.current_mouth_indicator);
		mHistoryRecordLayout = (LinearLayout) findViewById(R.id.history_record_layout);
		mHistoryRecordTxt = (TypefaceTextView) findViewById(R.id.history_record_txt);
		mHistoryRecordIndicator = findViewById(R.id.history_record_indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 are handled; with two fragments no other position occurs.
				if (position == 0) {
					showItem(0);
				} else if (position == 1) {
					showItem(1);
				}
			}

		});
		mFragments.add(new ChatGroupTrendsCurrentMouthEventFragment(mContext));
		mFragments.add(new ChatGroupTrendsHistoryRecordFragment(mContext));

		mAdapter = new ItemPagerAdapter(getSupportFragmentManager(), mFragments);
		mPager.setAdapter(mAdapter);
		// Styles the tabs for the starting page, since the page-change listener is not called for
		// the initial page.
		showItem(0);
		mBack.setOnClickListener(this);
		mCurrentMouthLayout.setOnClickListener(this);
		mHistoryRecordLayout.setOnClickListener(this);
	}

	/**
	 * Position 0 gives the first tab the accent colour and a visible indicator and greys the
	 * second tab; any other value does the reverse.
	 */
	private void showItem(int position) {
		if (position == 0) {
			mCurrentMouthTxt.setTextColor(Color.parseColor("#2e9d7c"));
			mCurrentMouthIndicator.setVisibility(View.VISIBLE);

			mHistoryRecordTxt.setTextColor(Color.parseColor("#666666"));
			mHistoryRecordIndicator.setVisibility(View.INVISIBLE);
		} else {
			mCurrentMouthTxt.setTextColor(Color.parseColor("#666666"));
			mCurrentMouthIndicator.setVisibility(View.INVISIBLE);

			mHistoryRecordTxt.setTextColor(Color.parseColor("#2e9d7c"));
			mHistoryRecordIndicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back:
			finish();
			break;
		case R.id.current_mouth_layout:
			// setCurrentItem fires onPageSelected only when the page actually changes, so tapping
			// the active tab changes nothing.
			mPager.setCurrentItem(0);
			break;
		case R.id.history_record_layout:
			mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the same fragment instances from the list it was given, keeping the activity's list
	 * by reference; the count is the list size.
	 */
	public class ItemPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mDataes;

		public ItemPagerAdapter(FragmentManager mgr, ArrayList<Fragment> dataLists) {
			super(mgr);
			mDataes = dataLists;
		}

		@Override
		public int getCount() {
			return mDataes.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mDataes.get(position);
		}
	}

	private static final String mPageName = "ChatGroupTrendsActivity";

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Set on every resume, so the activity brought to the front most recently is the current
		// one.
		CloseActivity.curActivity = this ;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	
}
