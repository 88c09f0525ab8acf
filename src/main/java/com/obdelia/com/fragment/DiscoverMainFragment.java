/*
 * Hosts the discover screen: a top bar with the user's avatar, a square button and a hidden
 * publish button, above a child container (R.id.mainLayout) that shows a square fragment. lazyLoad
 * adds that fragment while the static isLoadedDiscoverOnce flag is false, and onStop clears the
 * flag again. A publish click checks network, then login, then the verify state that callback
 * stores, before opening the publish or profile editing screen. The top bar is repainted in
 * onResume and whenever a local "night" broadcast arrives; the receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.obdelia.com.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.UserAuthorityVerifyTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.BadgeView;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.EditProfileActivity;
import com.obdelia.com.xsdq.activitys.PublishFeedActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

@SuppressLint("ValidFragment")
public class DiscoverMainFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Stays false until callback sees code "1", and nothing here sets it back to false.
	 */
	private boolean verify_pass;
	/**
	 * Null until callback reports a code other than "1"; onClick compares it with "21" to choose
	 * between the profile editor and a plain toast.
	 */
	private String verifyCode;
	private String verifyMessage=null;
	private RelativeLayout toplLayout;//顶部栏
	private CircleImageView userlogo;//用户头像
	private ImageView publish;//“+”发布按钮
	private TextView square,title;
	private DiscoverChildFragment discoverChildFragment;
	private final String mPageName = "DiscoverMainFragment";
	/**
	 * Holds the single instance handed out by newInstance; being static, it keeps that fragment
	 * for the life of the process.
	 */
	private static DiscoverMainFragment contentFragment = null;
	private Activity activity;

	private BadgeView badgeView; // 发布图标上的新消息提醒BadgeView
	private MainHandler handler = new MainHandler(this);
	String nightType = null;

	/**
	 * Only repaints when the broadcast carries a non-empty "nightType" extra; the value is just
	 * stored, and the repaint reads its colours through CommonUtils.
	 */
	private BroadcastReceiver mNightReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			nightType = intent.getStringExtra("nightType");
			if(!TextUtils.isEmpty(nightType)){
				CommonUtils.setMainTopBackGrundLayout(activity,toplLayout);
			}
		}
	};

	/**
	 * Must run before updateUi or updateSkin, because both use the views found here.
	 */
	private void initView(View v) {
		toplLayout = (RelativeLayout) v.findViewById(R.id.topLayout);
		userlogo=(CircleImageView) v.findViewById(R.id.userlogo);//用户头像
		square=(TextView) v.findViewById(R.id.square);//广场
		title=(TextView) v.findViewById(R.id.discover);//发现
		publish=(ImageView) v.findViewById(R.id.publish);//“+”发布按钮
		publish.setOnClickListener(this);
		publish.setVisibility(View.GONE);
		square.setOnClickListener(this);
		// 皮肤设置
		updateSkin();
	}

	/**
	 * Creates the fragment on the first call and returns that same object on every later call.
	 */
	public static DiscoverMainFragment newInstance() {
		if (contentFragment == null) {
			contentFragment = new DiscoverMainFragment();
		}
		return contentFragment;
	}

	private void updateSkin(){
		title.setBackgroundResource(0);

	}

	private void updateUi() {
		User user=BookApp.getUser_2();
		if (user != null&&user.getUid()!=null&&!TextUtils.isEmpty(user.getLogo())) {
			  Picasso.with(activity).load(user.getLogo()).into(userlogo);
		}else{
			userlogo.setImageResource(R.drawable.usercentericon_nan);
		}
	}

	@Override
	protected void lazyLoad() {
		// The flag is static, so it is shared by every instance; onStop resets it, and a later
		// lazyLoad then adds another SquareFragment.
		if (!isLoadedDiscoverOnce) {
			squareFragment = new SquareFragment();
			discoverChildFragment = DiscoverChildFragment.newInstance();
			// Uses the child manager so the square fragment lives inside this fragment's
			// mainLayout.
			FragmentTransaction transation= getChildFragmentManager().beginTransaction();
			transation.add(R.id.mainLayout, squareFragment);
			transation.commit();
			}
	}

	private SquareFragment squareFragment;//广场界面
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	@Override
	public void onClick(View view) {
		if(view == square){//广场按钮
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// Swaps whatever mainLayout holds for the fragment from SquareFragment.newInstance().
			transaction.replace(R.id.mainLayout, SquareFragment.newInstance());
			transaction.commit();
		}else if (view == publish) {
			MobclickAgent.onEvent(activity, "publish_zhibotie");
			// The checks run in a fixed order: no network gives a toast, no user opens login, and
			// only then is the verify state read.
			if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {

				ViewUtils.toastOnUI(
						activity,
						getResources()
								.getString(
										R.string.network_err),
						Toast.LENGTH_SHORT);
			} else {

				if (BookApp.getUser_2()!= null) {

					if (verify_pass) {
						Intent intent = new Intent(activity,
								PublishFeedActivity.class);
						startActivity(intent);

					} else {

						// Code "21" shows the message and opens the profile editor with type 1;
						// any other failed code only shows the message.
						if (verifyCode.equals("21")) {
							ViewUtils.toastOnUI(activity,
									verifyMessage,
									Toast.LENGTH_SHORT);

							Intent gotoIntent = new Intent(
									activity,
									EditProfileActivity.class);
							gotoIntent
									.putExtra(
											"type",
											1);
							startActivity(gotoIntent);
						} else {

							ViewUtils.toastOnUI(activity,
									verifyMessage,
									Toast.LENGTH_SHORT);
						}
					}
				} else {
					// 提示需要登录
					CommonUtils.goToLogin(activity, "LOGINTAG");
				}
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册内容模式夜间广播
		LocalBroadcastManager.getInstance(activity)
				.registerReceiver(mNightReceive,
						new IntentFilter("night"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.discover_mainfragmetn, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//注销内容模式夜间广播
		LocalBroadcastManager.getInstance(activity)
				.unregisterReceiver(mNightReceive);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// 通过反射清空子FragmentManager
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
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
		// umeng定义页面结束位置
		MobclickAgent.onPageEnd(mPageName);
	}
	@Override
	public void onResume() {
		// umeng定义页面开始位置
		MobclickAgent.onPageStart(mPageName);
		User user = BookApp
				.getUser_2();
		if (user != null) {
			// The returned uid is discarded, so this check changes nothing.
			user.getUid();
		}
		// Reloads the avatar on each resume, so a login or logout made on another screen shows up
		// here.
		updateUi();
		CommonUtils.setMainTopBackGrundLayout(activity,toplLayout);
		super.onResume();
	}
	@Override
	public void onStop() {
		isLoadedDiscoverOnce = false;
		super.onStop();
	}

	/**
	 * Keeps only a weak reference, so pending messages do not hold the fragment in memory.
	 */
	private static class MainHandler extends Handler {
		private final WeakReference<DiscoverMainFragment> mFragment;

		public MainHandler(DiscoverMainFragment fragment) {
			mFragment = new WeakReference<DiscoverMainFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	}

	/**
	 * 发布消息图标上设置提示
	 *
	 * @param view
	 */
	public void setBadgeView(View view) {
		// Needs an attached fragment, since the badge is built with the stored activity; it starts
		// hidden at the top-right of the given view.
		badgeView = new BadgeView(activity);
		badgeView.setTargetView(view);
		badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
		badgeView.setVisibility(View.GONE);
	}


	/**
	 * 更新用户头像
	 */
	public void updateAvater(String userLogo) {
		// Skips the load when onCreateView has not run yet and the avatar view is still null.
		if (userlogo != null) {
			Picasso.with(activity).load(userLogo).into(userlogo);
		}
	}

	public  static boolean isLoadedDiscoverOnce=false;
	DataCallBack<UserAuthorityVerifyTask.UserVerify> callback = new DataCallBack<UserAuthorityVerifyTask.UserVerify>() {

		@Override
		public void callBack(UserAuthorityVerifyTask.UserVerify data) {
			// Code "1" allows publishing; any other code keeps its message and code for the next
			// publish click.
			if (data.getCode().equals("1")) {// 可以发布图文微博
				verify_pass=true;
			} else {
				verifyMessage=data.getMessage();
				verifyCode=data.getCode();
			}

		}
	};


}
