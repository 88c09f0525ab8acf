package com.obdelia.com.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.ForbidSlideViewPager;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 聊天页面推荐列表
 */
@SuppressWarnings("deprecation")
public class ChatRecommendFragment extends Fragment implements View.OnClickListener{
	public static final int RECOMMEND_DONGTAI = 1;
	public static final int RECOMMEND_FRIEND = 2;
	public static final int RECOMMEND_GROUP = 3;
	private static final String RECOMMEND_INDEX = "recommend_index";
	private TabPageIndicator mIndicator;
	private ForbidSlideViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private String[] mTitles = null;
	public Fragment[] mFragments = null;
	private static final String mPagerName = "ChatRecommendFragment";
	private int mCurrentIndex = 0;
	private TextView titleTv;
	private Activity activity;
	private RelativeLayout titlebarlayout;
	private int fontColor;
	private ImageView userlogo;
	private Button goLogin;
	
	private void iniView(View view) {
		titlebarlayout = (RelativeLayout) view.findViewById(R.id.titlebarlayout);
		userlogo=(ImageView) view.findViewById(R.id.userlogo);
		titleTv = (TextView) view.findViewById(R.id.message);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		mViewPager = (ForbidSlideViewPager) view.findViewById(R.id.viewpager);
		goLogin=(Button) view.findViewById(R.id.goLogin);
		goLogin.setOnClickListener(this);
		titleTv.setText(activity.getResources().getString(R.string.chat));
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mViewPager);
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mIndicator);
		updateSkin();
	}
	
	@SuppressWarnings("deprecation")
	private void initDatas() {
		mTitles = new String[] {"群组","人","动态"};
		mFragments = new Fragment[mTitles.length];
		mIndicator.setNormalFontColor(0xff3f3f3f);
		mIndicator.setSelectFontColor(fontColor);
		mFragments[0] = new ChatRecommendGroupsFragment();
		mFragments[1] = new ChatRecommendFriendsFragment();
		mFragments[2] = new ChatRecommendTrendsFragment("4");
		mAdapter = new FragmentPagerAdapter(
				getChildFragmentManager()) {
			@Override
			public int getCount() {
				return mTitles.length;
			}
			@Override
			public Fragment getItem(int position) {
				return mFragments[position];
			}
			
			@Override
			public CharSequence getPageTitle(int position) {
				return mTitles[position];
			}
			
		};
		mViewPager.setScrollable(false);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(mCurrentIndex);
		mIndicator.setViewPager(mViewPager);
		
	}
	
	private void initEvents() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				mCurrentIndex = arg0;
			}
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
			}
		});
	}
	
	private static ChatRecommendFragment contentFragment = null;
	private void updateSkin()
	{
		titleTv.setBackgroundResource(0);
	}
	@Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		initDatas();
		initEvents();
        super.onActivityCreated(savedInstanceState);
    }
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		CommonUtils.goToLogin(getActivity(), mPagerName);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("night");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNightReceive, filter);
		if(savedInstanceState!=null){
			mCurrentIndex = savedInstanceState.getInt(RECOMMEND_INDEX);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.chat_message_fragment_layout, container,false);
		iniView(view);
        return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNightReceive);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPagerName);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPagerName);
		CommonUtils.setMainTopBackGrundLayout(getActivity(),titlebarlayout);
		setFontColor();
		mIndicator.setSelectFontColor(fontColor);//设置中间颜色
		User userInfo=BookApp.getUser_2();
		if(userInfo!=null && userInfo.getUid()!=null){
			goLogin.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(userInfo.getLogo())){
				Picasso.with(getActivity()).load(userInfo.getLogo()).into(userlogo);
			}else {
				userlogo.setImageResource(R.drawable.usercentericon_nan);
			}
		}else {
			if (NetUtils.checkNet().equals(NetType.TYPE_NONE))
				goLogin.setVisibility(View.GONE);
			else
				goLogin.setVisibility(View.VISIBLE);
		}
		mIndicator.setCurrentItem(mCurrentIndex);
		mIndicator.settabBottomLineColor(fontColor);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(RECOMMEND_INDEX, mCurrentIndex);
	}
	String nightType = null;
	private BroadcastReceiver mNightReceive = new BroadcastReceiver() 
	{
		@SuppressWarnings({ "deprecation" })
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			nightType = intent.getStringExtra("nightType");
			if (!TextUtils.isEmpty(nightType))
			{
				CommonUtils.setMainTopBackGrundLayout(getActivity(),titlebarlayout);
				CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mViewPager);
				CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mIndicator);
				setFontColor();
				mIndicator.setSelectFontColor(fontColor);//设置中间颜色
				mIndicator.setCurrentItem(mCurrentIndex);
				mIndicator.settabBottomLineColor(fontColor);
				
			}
		}
	};
	public void setFontColor(){
		if (LocalStore.getFristInstall2(getActivity()) == 0) {
			if (LocalStore.getUserSex(getActivity()) == 1) {
				fontColor= 0xff3bb296;
			} else {
				fontColor= 0xffe8718c;
			}
		} else {
			int choosed = LocalStore.getMianTopBackgroundColor(getActivity());
			if (choosed == 1) {
				fontColor= 0xff3bb296;
			} else if (choosed == 2) {
				fontColor= 0xffe8718c;
			}
		}
	}
	public void updateAvater(String url){
		if(userlogo != null){
			Picasso.with(activity).load(url).into(userlogo);
		}
		
	}
}
