package com.obdelia.com.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.ForbidSlideViewPager;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Field;

@SuppressWarnings("deprecation")
public class ChatMyInfoFragment extends Fragment implements View.OnClickListener{
	public static final int MY_INFO_MESSAGE = 1;
	public static final int MY_INFO_FRIEND = 2;
	public static final int MY_INFO_DONGTAI = 3;
	private static final String MY_INFO_INDEX = "my_info_index";
	private TabPageIndicator mIndicator;
	private ForbidSlideViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private String[] mTitles = null;
	public Fragment[] mFragments = null;
	private static final String mPagerName = "ChatMyInfoFragment";
	private int mCurrentIndex = 0;
	private boolean isShowLoadingPage = false;
	private ImageView mMessageSetting;
	private PopupWindow mMessageSettingWin;
	private RelativeLayout mMessageSettingChatModeLayout;
	private RelativeLayout mMessageSettingSilentModeLayout;
	private RelativeLayout mMessageSettingReadingModeLayout;
	private View mPopWinLayout;
	private Activity activity;
	private TextView titleTv;
	private ImageView userlogo;
	private RelativeLayout titlebarlayout;
	private RelativeLayout chat_message_layout; 
	private int fontColor;
	private LinearLayout loadingpage;
	private Button goLogin;
	
	private void iniView(View view) {
		chat_message_layout=(RelativeLayout)view.findViewById(R.id.chat_message_layout);
		titleTv = (TextView) view.findViewById(R.id.message);
		titlebarlayout = (RelativeLayout) view.findViewById(R.id.titlebarlayout);
		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		mViewPager = (ForbidSlideViewPager) view.findViewById(R.id.viewpager);
		userlogo=(ImageView) view.findViewById(R.id.userlogo);
		goLogin=(Button) view.findViewById(R.id.goLogin);
		goLogin.setOnClickListener(this);
		loadingpage=(LinearLayout) view.findViewById(R.id.loadingpage);
		titleTv.setText(activity.getResources().getString(R.string.message));
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mViewPager);
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mIndicator);
		
		updateSkin();
		mMessageSetting = (ImageView)view.findViewById(R.id.message_setting);
		mMessageSetting.setVisibility(View.VISIBLE);
		mPopWinLayout = View.inflate(getActivity(), R.layout.popwin_message_setting, null);
		mMessageSettingChatModeLayout = (RelativeLayout)mPopWinLayout.findViewById(R.id.setting_chat_mode);
		mMessageSettingSilentModeLayout = (RelativeLayout)mPopWinLayout.findViewById(R.id.setting_silent_mode);
		mMessageSettingReadingModeLayout = (RelativeLayout)mPopWinLayout.findViewById(R.id.setting_reading_mode);
		mMessageSettingWin = new PopupWindow(getActivity()); 
		mMessageSettingWin.setOutsideTouchable(true);

		mMessageSetting.setOnClickListener(this);
		mMessageSettingChatModeLayout.setOnClickListener(this);
		mMessageSettingSilentModeLayout.setOnClickListener(this);
		mMessageSettingReadingModeLayout.setOnClickListener(this);
		mMessageSetting.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	private void initDatas() {
		mTitles = new String[] {"消息","好友","好友圈"};
		mFragments = new Fragment[mTitles.length];
		mIndicator.setNormalFontColor(0xff3f3f3f);
		mIndicator.setSelectFontColor(fontColor);
		mFragments[0] = new ChatAllHistoryFragment();		
		mFragments[1] = new ChatContactFragment();
		mFragments[2] = new ChatMyTrendsFragment("1");
		
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
	
	public static ChatMyInfoFragment contentFragment = null;
	private void updateSkin()
	{
		titleTv.setBackgroundResource(0);
		chat_message_layout.setBackgroundResource(R.drawable.skin_chat_message_bg);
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
		int i = v.getId();
		if (i == R.id.message_setting) {
			if (LocalStore.getMrnt(getActivity()) == 1) {
				mMessageSettingWin.setBackgroundDrawable(new ColorDrawable(0xff141414));
			} else {
				mMessageSettingWin.setBackgroundDrawable(new ColorDrawable(0xffffffff));
			}
			mMessageSettingWin.setContentView(mPopWinLayout);
			mMessageSettingWin.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mMessageSettingWin.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			mMessageSettingWin.showAsDropDown(mMessageSetting, 0, titlebarlayout.getHeight() - mMessageSetting.getBottom());
		} else if (i == R.id.setting_chat_mode) {
			BookApp.hxSDKHelper.setCloseNotify(false);
			mMessageSetting.setImageResource(R.drawable.message_setting_chat);
			mMessageSettingWin.dismiss();
		} else if (i == R.id.setting_silent_mode) {
			BookApp.hxSDKHelper.setCloseNotify(true);
			mMessageSetting.setImageResource(R.drawable.message_setting_silent);
			Toast.makeText(getActivity(), "已经设置为静音模式。如果不想接收消息，请进群设置为\"屏蔽消息\"。", Toast.LENGTH_SHORT).show();
			mMessageSettingWin.dismiss();
		} else if (i == R.id.setting_reading_mode) {
			BookApp.hxSDKHelper.logout(null);
			mMessageSetting.setImageResource(R.drawable.message_setting_reading);
			mMessageSettingWin.dismiss();
		} else if (i == R.id.goLogin) {
			CommonUtils.goToLogin(getActivity(), mPagerName);
		}
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState!=null){
			mCurrentIndex = savedInstanceState.getInt(MY_INFO_INDEX);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("night");
		filter.addAction("message");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNightReceive, filter);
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
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNightReceive);
		super.onDestroy();
	}
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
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
		
		MainActivity mainActivity=(MainActivity) getActivity();
		if(mainActivity.getUnreadMsgCountTotal()>0){
			mIndicator.setShowBadge(true);
			mIndicator.setCountBadge(mainActivity.getUnreadMsgCountTotal());
			
		}else {
			mIndicator.setShowBadge(false);
			mIndicator.setCountBadge(0);
		}
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(MY_INFO_INDEX, mCurrentIndex);
	}
	String nightType = null;
	private BroadcastReceiver mNightReceive = new BroadcastReceiver() 
	{
		@SuppressWarnings("deprecation")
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
				mIndicator.setSelectFontColor(fontColor);
				mIndicator.setCurrentItem(mCurrentIndex);
				mIndicator.settabBottomLineColor(fontColor);
				
			}
			if (intent.hasExtra("messageCount")) {
				int messageCount = intent.getIntExtra("messageCount", 0);
				if (messageCount > 0) {
					mIndicator.setShowBadge(true);
					if (messageCount <= 99)
						mIndicator.setCountBadge(messageCount);
					else
						mIndicator.setCountBadge(99);
				} else {
					mIndicator.setShowBadge(false);
					mIndicator.setCountBadge(0);
				}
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
