/*
 * Shows three fragment pages (reward, flower and red packet) in a ViewPager under a header of
 * three tappable tabs, each with a triangle indicator. Tapping a tab moves the pager through
 * onClick. Every page change, whether by swipe or by tap, goes through the page listener, which
 * shows only the matching indicator. The starting page comes from the "index" intent extra. While
 * alive, the activity is registered with CloseActivity, marks itself as current on resume, and
 * reports page start and end to MobclickAgent analytics.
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
import com.obdelia.com.fragment.RewardPodiumFlowerFragment;
import com.obdelia.com.fragment.RewardPodiumRedpacketFragment;
import com.obdelia.com.fragment.RewardPodiumRewardFragment;
import com.obdelia.com.view.TriangleView;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RewardPodiumActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "RewardPodiumActivity";
    private ImageView mBack;
    private RelativeLayout mRewardLayout,mFlowerLayout,mRedpacketLayout;
    private TypefaceTextView mReward, mFlower,mRedpacket;
    private TriangleView mRewardIndicator, mFlowerIndicator, mRedpacketIndicator;
    private ViewPager mPager;
    private Context mContext;
    private ItemPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Pager positions that match the order in which fragments are added to mFragments, so
     * reordering one requires reordering the other.
     */
    public static final int PAGE_REWARD = 0, PAGE_FLOWER = 1, PAGE_REDPACKET = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivity.add(this);
        mContext = this;
        setContentView(R.layout.activity_reward_podium_layout);
        mBack = (ImageView) findViewById(R.id.back);
        mRewardLayout = (RelativeLayout) findViewById(R.id.reward_layout);
        mFlowerLayout = (RelativeLayout) findViewById(R.id.flower_layout);
        mRedpacketLayout = (RelativeLayout) findViewById(R.id.redpacket_layout);
        mReward = (TypefaceTextView) findViewById(R.id.reward);
        mFlower = (TypefaceTextView) findViewById(R.id.flower);
        mRedpacket = (TypefaceTextView) findViewById(R.id.redpacket);
        mRewardIndicator = (TriangleView) findViewById(R.id.reward_indicator);
        mFlowerIndicator = (TriangleView) findViewById(R.id.flower_indicator);
        mRedpacketIndicator = (TriangleView) findViewById(R.id.redpacket_indicator);
        mPager = (ViewPager) findViewById(R.id.pager);
        // Keeps exactly one indicator visible for the selected page; any position other than 0 or
        // 1 is treated as the red packet page.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == PAGE_REWARD) {
					mRewardIndicator.setVisibility(View.VISIBLE);
					mFlowerIndicator.setVisibility(View.INVISIBLE);
					mRedpacketIndicator.setVisibility(View.INVISIBLE);
				} else if (position == PAGE_FLOWER) {
					mRewardIndicator.setVisibility(View.INVISIBLE);
					mFlowerIndicator.setVisibility(View.VISIBLE);
					mRedpacketIndicator.setVisibility(View.INVISIBLE);
				} else {
					mRewardIndicator.setVisibility(View.INVISIBLE);
					mFlowerIndicator.setVisibility(View.INVISIBLE);
					mRedpacketIndicator.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
        // The reward indicator is set by hand so the header matches page 0 before any
        // page-selection callback has run.
        mRewardIndicator.setVisibility(View.VISIBLE);
        mFlowerIndicator.setVisibility(View.INVISIBLE);
        mRedpacketIndicator.setVisibility(View.INVISIBLE);
        
        mFragments.add(new RewardPodiumRewardFragment());
        mFragments.add(new RewardPodiumFlowerFragment());
        mFragments.add(new RewardPodiumRedpacketFragment());
        // The adapter holds a reference to mFragments rather than a copy, so its page count is
        // that list's size, which is three here.
        mAdapter = new ItemPagerAdapter(this.getSupportFragmentManager(), mFragments);
        mPager.setAdapter(mAdapter);
        
        mBack.setOnClickListener(this);
        mRewardLayout.setOnClickListener(this);
        mFlowerLayout.setOnClickListener(this);
        mRedpacketLayout.setOnClickListener(this);
        // Defaults to page 0 when the extra is absent; ViewPager clamps an out-of-range value, so
        // an index of 5 opens page 2.
        int index = getIntent().getIntExtra("index", 0);
        mPager.setCurrentItem(index);
    }

    /**
     * Serves the prebuilt fragments by position; FragmentPagerAdapter calls getItem only for pages
     * whose fragment the fragment manager does not already hold.
     */
    public class ItemPagerAdapter extends FragmentPagerAdapter {
    	private ArrayList<Fragment> mDataes;
    	public ItemPagerAdapter(FragmentManager fm, ArrayList<Fragment> datas) {
			super(fm);
			mDataes = datas;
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with CloseActivity.add in onCreate.
        CloseActivity.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started in onResume before pausing the session, which is the
        // reverse of the order used there.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Reassigned on every resume, so this screen becomes curActivity again when the user
        // returns to it from another screen.
        CloseActivity.curActivity = this;
    }

    @Override
    public void onClick(View v) {
        // Tab taps only change the pager page, after which the page listener updates the
        // indicators; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.reward_layout:
				mPager.setCurrentItem(PAGE_REWARD);
				break;
            case R.id.flower_layout:
            	mPager.setCurrentItem(PAGE_FLOWER);
				break;
            case R.id.redpacket_layout:
            	mPager.setCurrentItem(PAGE_REDPACKET);
				break;
            default:
                break;
        }
    }
}
