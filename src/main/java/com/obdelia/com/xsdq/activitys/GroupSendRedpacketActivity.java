/*
 * Hosts four red-packet sending pages (normal, luck, command, Q&A) in a ViewPager under a row of
 * tab labels and a sliding underline. Tab clicks and swipes both end in onPageSelected, which
 * recolors the labels, slides the underline and, through setFocused, records the current page in
 * the static mCurrentFragment and sets exactly one fragment's focused flag. The public methods
 * move values between pages: showLevelSelectedDialog opens a bottom dialog of twelve audience
 * levels whose pick is pushed to all four pages, and updateRedPacket copies one page's coin and
 * quantity to the other three. The static helpers turn typed amounts into whole fen.
 */
package com.obdelia.com.xsdq.activitys;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.SelectRuleAdapter;
import com.obdelia.com.beans.RedpacketBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.fragment.SendCommandRedPacketFragment;
import com.obdelia.com.fragment.SendLuckRedPacketFragment;
import com.obdelia.com.fragment.SendNormalRedPacketFragment;
import com.obdelia.com.fragment.SendQARedPacketFragment;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GroupSendRedpacketActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		SelectRuleAdapter.onLevelRuleSelected {
	private static final String TAG = "SendRedpacketActivity";
	/**
	 * Index 0–3 of the page in view, written only by setFocused and read when a level is picked;
	 * being static, it is shared by every instance of this activity.
	 */
	public static int mCurrentFragment;
	private RelativeLayout mTobBarLayout;
	private ImageView mBack;
	private TypefaceTextView mTitle;
	private TypefaceTextView mCharge;
	private TypefaceTextView mNormalRedPacket;
	private TypefaceTextView mLuckRedPacket;
	private TypefaceTextView mCommandRedPacket;
	private TypefaceTextView mQaRedPacket;

	private View mItemIndicator;

	private Fragment mSendNormalRedPacketFragment;
	private Fragment mSendLuckRedPacketFragment;
	private Fragment mSendCommandRedPacketFragment;
	private Fragment mSendQARedPacketFragment;
	private ViewPager mPager;
	private TabPagerIndicatorAdapter mTabPagerAdapter;
	private ArrayList<Fragment> mFragments;
	/**
	 * Tab index the underline currently sits under; the next slide starts at this index times a
	 * quarter of the screen and lasts 200 ms per tab crossed.
	 */
	private int mLastPostion;
	private int mScreenWidth;

	private Context mContext;
	private Dialog mSelectRuleDialog;
	private GridView mSelectRuleGridView;
	private SelectRuleAdapter mRuleAdapter;
	private View mSelectRuleLayout;
	/**
	 * Rebuilt with twelve levels in each onCreate, so a newly created instance replaces the list
	 * seen through this static field.
	 */
	public static ArrayList<RedpacketBean> mRules;
	public String toGroupid;
	public int GoldCount;//总共有多少金币
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		mContext = this;
		setContentView(R.layout.activity_group_send_redpacket_layout);
		// getStringExtra returns null when the caller sent no "groupid" extra.
		toGroupid = getIntent().getStringExtra("groupid");
		mTobBarLayout = (RelativeLayout) findViewById(R.id.topbarlayout);
		mBack = (ImageView) mTobBarLayout.findViewById(R.id.btn_back);
		mTitle = (TypefaceTextView) mTobBarLayout.findViewById(R.id.topbar);
		mCharge = (TypefaceTextView) mTobBarLayout.findViewById(R.id.posttv);
		mPager = (ViewPager) findViewById(R.id.pager);
		mNormalRedPacket = (TypefaceTextView) findViewById(R.id.normal_redpacket);
		mLuckRedPacket = (TypefaceTextView) findViewById(R.id.luck_redpacket);
		mCommandRedPacket = (TypefaceTextView) findViewById(R.id.command_redpacket);
		mQaRedPacket = (TypefaceTextView) findViewById(R.id.qa_redpacket);

		mItemIndicator = findViewById(R.id.item_indicator);
		mScreenWidth = DisplayUtil.getScreenW(this);
		// The underline is a quarter of the screen wide and 1dp tall, so tab i sits at
		// translationX i * mScreenWidth / 4.
		mItemIndicator.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth / 4,
				DisplayUtil.dip2px(1)));

		// Must run before initIndicator: the adapter takes mFragments, and setFocused(0) casts the
		// four fragment fields, which must already be set.
		initFragments();
		initIndicator();

		mTitle.setText("发红包");
		mCharge.setText("去充值");
		mCharge.setVisibility(View.VISIBLE);
		mTitle.setTextColor(getResources().getColor(R.color.white));
		mCharge.setTextColor(getResources().getColor(R.color.white));
		mCharge.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBack.setImageResource(R.drawable.back_button_white_highlight_selector);
		mTobBarLayout.setBackgroundColor(getResources().getColor(
				R.color.topbar));

		// 初始化不同红包类型的规则选择控件
		mSelectRuleDialog = new android.app.AlertDialog.Builder(mContext)
				.create();
		mSelectRuleLayout = View.inflate(mContext,
				R.layout.dialog_send_redpacket_rule_select_layout, null);
		mSelectRuleGridView = (GridView) mSelectRuleLayout
				.findViewById(R.id.rule_select_grideview);
		mRules = new ArrayList<RedpacketBean>();
		// Builds levels 0–11 with labels by range: 0 and 1 are fixed, 2–8 give "(i-1)V and above"
		// (i=2 gives 1V), and 9–11 give "(i-8) crown and above" (i=9 gives 1).
		for (int i = 0; i < 12; i++) {
			RedpacketBean ordinaryRedpacket = new RedpacketBean();
			ordinaryRedpacket.level = i;
			if (i == 0) {
				ordinaryRedpacket.brief = "所有用户";
			} else if (i == 1) {
				ordinaryRedpacket.brief = "收藏用户";
			} else if (i >= 2 && i <= 8) {
				ordinaryRedpacket.brief = String.valueOf(i - 1) + "V及以上用户";
			} else if (i == 9 || i == 10 || i == 11) {
				ordinaryRedpacket.brief = String.valueOf(i - 8) + "皇冠及以上用户";
			}

			mRules.add(ordinaryRedpacket);
		}
		// Registering this activity means a tap in the grid arrives in
		// onLevelRuleSelectedListener.
		mRuleAdapter = new SelectRuleAdapter(mContext);
		mRuleAdapter.setData(mRules);
		mRuleAdapter.setLevelRuleSelectedListener(this);
		mSelectRuleGridView.setAdapter(mRuleAdapter);

		mNormalRedPacket.setOnClickListener(this);
		mLuckRedPacket.setOnClickListener(this);
		mCommandRedPacket.setOnClickListener(this);
		mQaRedPacket.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog before the activity window goes away keeps a still-showing dialog
		// from leaking its window.
		mSelectRuleDialog.dismiss();
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.posttv:
			startActivity(new Intent(this, RechargeWayActivity.class));
			break;
		case R.id.normal_redpacket:
			// setCurrentItem leads to onPageSelected when the page changes, so tab clicks share
			// the swipe path for recoloring and focus.
			mPager.setCurrentItem(0);
			break;
		case R.id.luck_redpacket:
			mPager.setCurrentItem(1);
			break;
		case R.id.command_redpacket:
			mPager.setCurrentItem(2);
			break;
		case R.id.qa_redpacket:
			mPager.setCurrentItem(3);
			break;
		}

	}

	private void initFragments() {
		mFragments = new ArrayList<Fragment>();
		// After the activity is recreated, the FragmentManager restores pager fragments under
		// their tags; reusing them avoids creating a second set that the pager would never show.
		mSendNormalRedPacketFragment = findPagerFragment(0);
		if (mSendNormalRedPacketFragment == null)
			mSendNormalRedPacketFragment = new SendNormalRedPacketFragment(mContext);
		mSendLuckRedPacketFragment = findPagerFragment(1);
		if (mSendLuckRedPacketFragment == null)
			mSendLuckRedPacketFragment = new SendLuckRedPacketFragment(mContext);
		mSendCommandRedPacketFragment = findPagerFragment(2);
		if (mSendCommandRedPacketFragment == null)
			mSendCommandRedPacketFragment = new SendCommandRedPacketFragment(
					mContext);
		mSendQARedPacketFragment = findPagerFragment(3);
		if (mSendQARedPacketFragment == null)
			mSendQARedPacketFragment = new SendQARedPacketFragment(mContext);

		mFragments.add(mSendNormalRedPacketFragment);
		mFragments.add(mSendLuckRedPacketFragment);
		mFragments.add(mSendCommandRedPacketFragment);
		mFragments.add(mSendQARedPacketFragment);
	}

	private Fragment findPagerFragment(int position) {
		// FragmentPagerAdapter tags each fragment "android:switcher:" + pager id + ":" + item id,
		// and the item id defaults to the position, so this finds the fragment for a page.
		return getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + position);
	}

	private void initIndicator() {
		mTabPagerAdapter = new TabPagerIndicatorAdapter(
				getSupportFragmentManager());
		mTabPagerAdapter.setList(mFragments);
		mPager.setAdapter(mTabPagerAdapter);
		// A limit of 4 keeps all four pages alive on either side, so none is destroyed while
		// switching tabs.
		mPager.setOffscreenPageLimit(4);
		mPager.setOnPageChangeListener(this);
		// On first call mLastPostion is 0, so the underline animates from 0 to 0 over 0 ms and
		// just settles under the first tab.
		setSelectedItem(0);
		setFocused(0);
	}

	/**
	 * Each case colors the chosen label red and the other three usercenter_text, then animates
	 * from the old to the new offset; any other index changes nothing.
	 */
	private void setSelectedItem(int tabIndex) {
		switch (tabIndex) {
		case 0:
			mNormalRedPacket.setTextColor(getResources().getColor(
					R.color.red_text));
			mLuckRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			mCommandRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			mQaRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			// Example with a 1080px screen coming from tab 3: slides from 810 to 0 over 600 ms;
			// reselecting tab 0 gives a 0 ms animation.
			ObjectAnimator animator0 = ObjectAnimator.ofFloat(mItemIndicator,
					"translationX", mLastPostion * mScreenWidth / 4, 0);
			animator0.setDuration(Math.abs(mLastPostion + 0) * 200);
			animator0.setInterpolator(new AccelerateDecelerateInterpolator());
			animator0.start();
			mLastPostion = 0;
			break;
		case 1:
			mNormalRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			mLuckRedPacket.setTextColor(getResources().getColor(
					R.color.red_text));
			mCommandRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			mQaRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(mItemIndicator,
					"translationX", mLastPostion * mScreenWidth / 4,
					mScreenWidth / 4);
			animator1.setDuration(Math.abs(mLastPostion - 1) * 200);
			animator1.setInterpolator(new AccelerateDecelerateInterpolator());
			animator1.start();
			mLastPostion = 1;
			break;
		case 2:
			mNormalRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			mLuckRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			mCommandRedPacket.setTextColor(getResources().getColor(
					R.color.red_text));
			mQaRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			// From tab 0 on a 1080px screen: slides from 0 to 540 over 400 ms, then tab 2 becomes
			// the start point.
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(mItemIndicator,
					"translationX", mLastPostion * mScreenWidth / 4,
					mScreenWidth / 2);
			animator2.setDuration(Math.abs(mLastPostion - 2) * 200);
			animator2.setInterpolator(new AccelerateDecelerateInterpolator());
			animator2.start();
			mLastPostion = 2;
			break;
		case 3:
			mNormalRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			mLuckRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			mCommandRedPacket.setTextColor(getResources().getColor(
					R.color.usercenter_text));
			mQaRedPacket.setTextColor(getResources().getColor(R.color.red_text));
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(mItemIndicator,
					"translationX", mLastPostion * mScreenWidth / 4,
					mScreenWidth * 3 / 4);
			animator3.setDuration(Math.abs(mLastPostion - 3) * 200);
			animator3.setInterpolator(new AccelerateDecelerateInterpolator());
			animator3.start();
			mLastPostion = 3;
			break;
		}

	}

	/**
	 * The casts assume each field holds its concrete fragment type; a restored fragment of another
	 * type under the same tag would throw ClassCastException.
	 */
	public void setFocused(int fragment) {
		switch (fragment) {
		case 0:
			mCurrentFragment = 0;
			((SendNormalRedPacketFragment) mSendNormalRedPacketFragment).focused = true;
			((SendLuckRedPacketFragment) mSendLuckRedPacketFragment).focused = false;
			((SendCommandRedPacketFragment) mSendCommandRedPacketFragment).focused = false;
			((SendQARedPacketFragment) mSendQARedPacketFragment).focused = false;
			break;
		case 1:
			mCurrentFragment = 1;
			((SendNormalRedPacketFragment) mSendNormalRedPacketFragment).focused = false;
			((SendLuckRedPacketFragment) mSendLuckRedPacketFragment).focused = true;
			((SendCommandRedPacketFragment) mSendCommandRedPacketFragment).focused = false;
			((SendQARedPacketFragment) mSendQARedPacketFragment).focused = false;
			break;
		case 2:
			mCurrentFragment = 2;
			((SendNormalRedPacketFragment) mSendNormalRedPacketFragment).focused = false;
			((SendLuckRedPacketFragment) mSendLuckRedPacketFragment).focused = false;
			((SendCommandRedPacketFragment) mSendCommandRedPacketFragment).focused = true;
			((SendQARedPacketFragment) mSendQARedPacketFragment).focused = false;
			break;
		case 3:
			mCurrentFragment = 3;
			((SendNormalRedPacketFragment) mSendNormalRedPacketFragment).focused = false;
			((SendLuckRedPacketFragment) mSendLuckRedPacketFragment).focused = false;
			((SendCommandRedPacketFragment) mSendCommandRedPacketFragment).focused = false;
			((SendQARedPacketFragment) mSendQARedPacketFragment).focused = true;
			break;
		}

	}

	/**
	 * Serves the shared fragment list by position; setList must be called before the adapter is
	 * given to the pager, because getCount reads the list.
	 */
	class TabPagerIndicatorAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> list;

		public TabPagerIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setList(ArrayList<Fragment> fragments) {
			this.list = fragments;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageSelected(int position) {
		// Both run on each page change, keeping label colors, underline position, mCurrentFragment
		// and focused flags in step.
		setSelectedItem(position);
		setFocused(position);
	}

	@Override
	public void onLevelRuleSelectedListener(int level, String rule) {
		// The chosen level and its label go to every page, then the bottom dialog is closed.
		settingRule(
				GroupSendRedpacketActivity.mCurrentFragment, level, rule);
		mSelectRuleDialog.dismiss();

	}

	/**
	 * Passes the same level and rule to all four pages, whatever page is given.
	 */
	public void settingRule(int page, int level, String rule) {
		((SendNormalRedPacketFragment) mSendNormalRedPacketFragment)
				.updateRule(level, rule);
		((SendLuckRedPacketFragment) mSendLuckRedPacketFragment).updateRule(
				level, rule);
		((SendCommandRedPacketFragment) mSendCommandRedPacketFragment)
				.updateRule(level, rule);
		((SendQARedPacketFragment) mSendQARedPacketFragment).updateRule(level,
				rule);
	}

	public void showLevelSelectedDialog() {
		mSelectRuleDialog.show();
		// Size, gravity and content are applied only after show(), once the dialog's window
		// exists; the dialog then spans the full width at the screen bottom.
		mSelectRuleDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mSelectRuleDialog.getWindow().setGravity(Gravity.BOTTOM);
		// The AlertDialog was created without content, so the inflated rule grid is set here on
		// each show.
		mSelectRuleDialog.setContentView(mSelectRuleLayout);
	}

	/** An amount typed on a page, in whole fen (rounded); text that is not a number gives 0. */
	public static int toCents(String text) {
		try {
			// Trims before parsing: " 0.129 " gives 12.9, rounded to 13 fen.
			return Math.round(Float.parseFloat(text.trim()) * 100);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The amount typed on a page as a request sends it, in fen. The extra ×100 and Math.round
	 * absorb float error before the integer division cuts it: "12.5" gives round(125000) / 100 =
	 * 1250. Text that is not a number, or an amount below one fen, is told to the user and gives 0.
	 */
	public static int amountToSend(Activity activity, String text) {
		int cents;
		try {
			cents = Math.round(Float.parseFloat(text) * 100 * 100) / 100;  //解决float相乘后精度失真问题
		} catch (NumberFormatException e) {
			ViewUtils.toastOnUI(activity, "金额格式不正确", Toast.LENGTH_SHORT);
			return 0;
		}
		// Only an exact 0 is toasted, so a 0 return means either bad text or a zero amount and the
		// caller should not send.
		if (cents == 0) {
			ViewUtils.toastOnUI(activity, "红包个数或者金额不能为0", Toast.LENGTH_SHORT);
		}
		return cents;
	}

	/**
	 * page is the page that changed; the other three get its coin and quantity, and a page outside
	 * 0–3 updates nothing.
	 */
	public void updateRedPacket(int page, int coin, int quantity) {
		switch (page) {
		case 0:
			((SendLuckRedPacketFragment) mSendLuckRedPacketFragment)
					.updateRedPacket(coin, quantity);
			((SendCommandRedPacketFragment) mSendCommandRedPacketFragment)
					.updateRedPacket(coin, quantity);
			((SendQARedPacketFragment) mSendQARedPacketFragment)
					.updateRedPacket(coin, quantity);
			break;
		case 1:
			((SendNormalRedPacketFragment) mSendNormalRedPacketFragment)
					.updateRedPacket(coin, quantity);
			((SendCommandRedPacketFragment) mSendCommandRedPacketFragment)
					.updateRedPacket(coin, quantity);
			((SendQARedPacketFragment) mSendQARedPacketFragment)
					.updateRedPacket(coin, quantity);
			break;
		case 2:
			((SendNormalRedPacketFragment) mSendNormalRedPacketFragment)
					.updateRedPacket(coin, quantity);
			((SendLuckRedPacketFragment) mSendLuckRedPacketFragment)
					.updateRedPacket(coin, quantity);
			((SendQARedPacketFragment) mSendQARedPacketFragment)
					.updateRedPacket(coin, quantity);
			break;
		case 3:
			((SendNormalRedPacketFragment) mSendNormalRedPacketFragment)
					.updateRedPacket(coin, quantity);
			((SendLuckRedPacketFragment) mSendLuckRedPacketFragment)
					.updateRedPacket(coin, quantity);
			((SendCommandRedPacketFragment) mSendCommandRedPacketFragment)
					.updateRedPacket(coin, quantity);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd/onPause pair with onPageStart/onResume in onResume so the analytics page time
		// covers only the visible period.
		MobclickAgent.onPageEnd("SendRedpacketActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SendRedpacketActivity");
		MobclickAgent.onResume(this);
		// Set on every resume so the activity in front is the one recorded, including after
		// returning from the recharge screen.
		CloseActivity.curActivity = this;
	}
}
