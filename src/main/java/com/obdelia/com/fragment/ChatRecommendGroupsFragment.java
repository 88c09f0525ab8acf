/*
 * Shows two lists of recommended chat groups for the logged-in user inside a pull-to-refresh
 * scroll view, fetched by RecommendGroupsTask and delivered to dataCallBack. Each entry point
 * (lazyLoad, a tap on the empty placeholder, pull to refresh) repeats the same gate: with no
 * network it shows an error placeholder, with no user from BookApp.getUser_2() it shows a login
 * prompt, and otherwise it stores uid and token and starts the task. The callback caches the
 * result in list and sets isLoaded. initView and the night-mode receiver reuse that cache to
 * rebind adapters and reapply day/night styling.
 */
package com.obdelia.com.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.RecommendGroupAdapter;
import com.obdelia.com.beans.Group;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.RecommendGroupsTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.view.MyListView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.GroupSearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The fragment is itself the click listener for emptylayout and searchLayout and the refresh
 * listener for scrollview, so those callbacks all arrive here.
 */
public class ChatRecommendGroupsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Content container; it is hidden whenever emptylayout shows, and onRefreshComplete must be
	 * called on it to stop the pull indicator after a refresh.
	 */
	private PullToRefreshScrollView scrollview;
	private RelativeLayout mainlayout;
	
	/**
	 * One placeholder serves both the no-network and not-logged-in states; tapping it retries
	 * through onClick.
	 */
	private RelativeLayout emptylayout;
	private TextView emptyTv;
	/**
	 * Gets online_error for the no-network state and resource 0 for the login prompt, which clears
	 * the icon.
	 */
	private ImageView ivNetError;
	private TextView bookgrouptv;
	private TextView authorgrouptv;
	/**
	 * Bound to the inner list at index 1 of list, while authorListview is bound to index 0.
	 */
	private MyListView mListview;
	private MyListView authorListview;
	/**
	 * Set in onAttach and used as the context for adapters, the task, styling and preferences.
	 */
	private Activity activity;
	/**
	 * Set true only when the callback receives a non-null result; lazyLoad skips fetching once it
	 * is true, but onClick and onRefresh always fetch.
	 */
	private boolean isLoaded=false;
	/**
	 * Reassigned for each bound list, so it ends up holding the last adapter created; initView and
	 * the receiver treat a non-null value as proof that data was shown before.
	 */
	private RecommendGroupAdapter recommendGroupAdapter ;
	private RelativeLayout skin_search_bar_bg;
	private RelativeLayout searchLayout;
	private View line1;
	private View line2;
	/**
	 * One-time guide overlay, shown from the callback and hidden by tapping it.
	 */
	private RelativeLayout guide_completeinfo;
	
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private static final String mPagerName = "ChatRecommendGroupsFragment";
	
	private String userid,token;
	private ImageLoader mImageLoader;
	private DisplayImageOptions logoOptions;


	/**
	 * Looks up every view, hides both section headers until data arrives and wires the listeners;
	 * it runs on each onCreateView, so a recreated view starts out in this state.
	 */
	private void initView(View convertView) {
		guide_completeinfo = (RelativeLayout) convertView.findViewById(R.id.guide_completeinfo);
		scrollview = (PullToRefreshScrollView) convertView.findViewById(R.id.scrollview);
		searchLayout = (RelativeLayout) convertView.findViewById(R.id.search_bar_view);
		skin_search_bar_bg = (RelativeLayout) convertView.findViewById(R.id.search_edit_bg);
		emptylayout = (RelativeLayout) convertView.findViewById(R.id.emptylayout);
		emptyTv = (TextView) convertView.findViewById(R.id.tv_empty);
		bookgrouptv = (TextView) convertView.findViewById(R.id.bookgrouptv);
		authorgrouptv = (TextView) convertView.findViewById(R.id.authorgrouptv);
		ivNetError = (ImageView) convertView.findViewById(R.id.iv_icon);
		mainlayout = (RelativeLayout) convertView.findViewById(R.id.mainlayout);
		mListview = (MyListView) convertView.findViewById(R.id.bookgrouplistView);
		authorListview = (MyListView) convertView.findViewById(R.id.authorgrouplistView);
		line1 = convertView.findViewById(R.id.line1);
		line2 = convertView.findViewById(R.id.line2);
		
		authorgrouptv.setVisibility(View.GONE);
		bookgrouptv.setVisibility(View.GONE);
		scrollview.setOnRefreshListener(this);
		emptylayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		
		guide_completeinfo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				guide_completeinfo.setVisibility(View.GONE);
			}
			
		});
		
		// If an earlier load left data in list, new adapters are bound to the fresh views so the
		// groups reappear without a network request.
		if(recommendGroupAdapter!=null && list!=null && list.size()>0)
		{
			if(list.get(0)!=null)
			{
				recommendGroupAdapter = new RecommendGroupAdapter(activity,list.get(0),mImageLoader,logoOptions);
				authorListview.setAdapter(recommendGroupAdapter);
			}
			if(list.get(1)!=null)
			{
				recommendGroupAdapter = new RecommendGroupAdapter(activity,list.get(1),mImageLoader,logoOptions);
				mListview.setAdapter(recommendGroupAdapter);
			}
		}
		
		//夜间模式设置
		CommonUtils.setWhiteBackgroundByDayOrNight(activity, mainlayout);
		CommonUtils.setBackgroundByDayOrNight(activity, searchLayout);
		CommonUtils.setDiscoverContentTextColorByDayOrNight(activity,bookgrouptv );
		CommonUtils.setDiscoverContentTextColorByDayOrNight(activity,authorgrouptv );
		// The same styling calls are repeated in mNightReceive; a view added here needs the same
		// call there.
		CommonUtils.setFengexianBackgroundByDayOrNight(activity, line1);
		CommonUtils.setFengexianBackgroundByDayOrNight(activity, line2);
		CommonUtils.setSearchbarBackgroundByDayOrNight(activity, skin_search_bar_bg);
	}
	
	/**
	 * The fetch runs only while isLoaded is false, so later lazy loads after a successful load
	 * only update placeholder visibility.
	 */
	@Override
	protected void lazyLoad() {
		
		// getActivity() must be attached here because the error text is read from its resources.
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			if(emptylayout.getVisibility() == View.GONE)
				emptylayout.setVisibility(View.VISIBLE);
			if(scrollview.getVisibility() == View.VISIBLE)
				scrollview.setVisibility(View.GONE);
			ivNetError.setImageResource(R.drawable.online_error);
			emptyTv.setText(getActivity().getResources().getString(R.string.network_error_click_again));
		}
		else
		{
			if(BookApp.getUser_2()!=null)
			{
				userid=BookApp.getUser_2().getUid();
				token=BookApp.getUser_2().getToken();
				emptylayout.setVisibility(View.GONE);
				scrollview.setVisibility(View.VISIBLE);
				if(!isLoaded)
				{
					RecommendGroupsTask recommendGroupsTask=new RecommendGroupsTask(activity,userid,token, dataCallBack);
					recommendGroupsTask.execute();
				}
			}
			else
			{
				// Not logged in: shows the login prompt text and clears the icon with resource id
				// 0.
				emptyTv.setText("请先登录");
				emptylayout.setVisibility(View.VISIBLE);
				scrollview.setVisibility(View.GONE);
				ivNetError.setImageResource(0);
			}

		}	

	}

	/**
	 * Runs after onCreateView, so the views from initView exist. It builds the image options
	 * before any adapter needs them and applies the same network and login visibility as lazyLoad,
	 * but never starts the task.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImageLoader = ImageLoader.getInstance();
		// Every group logo falls back to group_default_icon while loading, for an empty URI and on
		// failure; RGB_565 and IN_SAMPLE_INT cut bitmap memory, and images are cached in memory
		// and on disk.
		logoOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.group_default_icon)
		.showImageForEmptyUri(R.drawable.group_default_icon)
		.showImageOnFail(R.drawable.group_default_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			if(emptylayout.getVisibility() == View.GONE)
				emptylayout.setVisibility(View.VISIBLE);
			if(scrollview.getVisibility() == View.VISIBLE)
				scrollview.setVisibility(View.GONE);
			ivNetError.setImageResource(R.drawable.online_error);
			emptyTv.setText(getActivity().getResources().getString(R.string.network_error_click_again));
		}
		else
		{
			if(BookApp.getUser_2()!=null)
			{
				userid=BookApp.getUser_2().getUid();
				token=BookApp.getUser_2().getToken();
				emptylayout.setVisibility(View.GONE);
				scrollview.setVisibility(View.VISIBLE);
			}
			else
			{
				scrollview.setVisibility(View.GONE);
				emptylayout.setVisibility(View.VISIBLE);
				emptyTv.setText("请先登录");
				ivNetError.setImageResource(0);
			}
		}
		
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
	}

	/**
	 * The search bar opens GroupSearchActivity; a tap on the placeholder retries the load and,
	 * unlike lazyLoad, starts the task even when isLoaded is already true.
	 */
	@Override
	public void onClick(View v) {
		if(v==searchLayout)
		{
			startActivity(new Intent(getActivity(), GroupSearchActivity.class));
		}
		else if(v==emptylayout)
		{
			
			if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
				if(emptylayout.getVisibility() == View.GONE)
					emptylayout.setVisibility(View.VISIBLE);
				if(scrollview.getVisibility() == View.VISIBLE)
					scrollview.setVisibility(View.GONE);
	
				ivNetError.setImageResource(R.drawable.online_error);
				emptyTv.setText(getActivity().getResources().getString(R.string.network_error_click_again));
			}
			else
			{
				if(BookApp.getUser_2()!=null)
				{
					userid=BookApp.getUser_2().getUid();
					token=BookApp.getUser_2().getToken();
					emptylayout.setVisibility(View.GONE);
					scrollview.setVisibility(View.VISIBLE);

					RecommendGroupsTask recommendGroupsTask=new RecommendGroupsTask(activity,userid,token, dataCallBack);
					recommendGroupsTask.execute();

				}
				else
				{
					emptyTv.setText("请先登录");
					scrollview.setVisibility(View.GONE);
					emptylayout.setVisibility(View.VISIBLE);
					ivNetError.setImageResource(0);
				}
			}
			
		}
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for the local "night" action; onDestroy unregisters the same receiver
		// instance, so the two calls must stay paired.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNightReceive, new IntentFilter("night"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View convertView=inflater.inflate(R.layout.chat_recommend_group_layout, container, false);
		initView(convertView);
		return convertView;

	}

	/**
	 * Unregisters mNightReceive so it stops receiving night-mode broadcasts after the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNightReceive);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
		
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPagerName);
	}
	
	/**
	 * The no-network and no-user paths call onRefreshComplete directly; when the task starts,
	 * dataCallBack ends the indicator once the task reports back.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if(NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			scrollview.onRefreshComplete();
			if(emptylayout.getVisibility() == View.GONE)
				emptylayout.setVisibility(View.VISIBLE);
			if(scrollview.getVisibility() == View.VISIBLE)
				scrollview.setVisibility(View.GONE);

			ivNetError.setImageResource(R.drawable.online_error);
			emptyTv.setText(getActivity().getResources().getString(R.string.network_error_click_again));
		}
		else
		{
			
			if(BookApp.getUser_2()!=null)
			{
				userid=BookApp.getUser_2().getUid();
				token=BookApp.getUser_2().getToken();
				emptylayout.setVisibility(View.GONE);
				scrollview.setVisibility(View.VISIBLE);

					RecommendGroupsTask recommendGroupsTask=new RecommendGroupsTask(activity,userid,token, dataCallBack);
					recommendGroupsTask.execute();
			}
			else
			{
				emptyTv.setText("请先登录");
				scrollview.onRefreshComplete();
				scrollview.setVisibility(View.GONE);
				emptylayout.setVisibility(View.VISIBLE);
				ivNetError.setImageResource(0);
			}
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPagerName);
		
	}
	 
	/**
	 * Acts only when the "nightType" extra is non-empty. It rebinds adapters from the cached list
	 * so rows redraw with the new theme, then reapplies the same CommonUtils styling as initView.
	 */
	private BroadcastReceiver mNightReceive = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			nightType = intent.getStringExtra("nightType");
			if (!TextUtils.isEmpty(nightType)) {
				if(recommendGroupAdapter!=null && list!=null && list.size()>0)
				{
					if(list.get(0)!=null)
					{
						recommendGroupAdapter = new RecommendGroupAdapter(activity,list.get(0),mImageLoader,logoOptions);
						authorListview.setAdapter(recommendGroupAdapter);
					}
					if(list.get(1)!=null)
					{
						recommendGroupAdapter = new RecommendGroupAdapter(activity,list.get(1),mImageLoader,logoOptions);
						mListview.setAdapter(recommendGroupAdapter);
					}
				}
				
				CommonUtils.setWhiteBackgroundByDayOrNight(activity, mainlayout);
				CommonUtils.setBackgroundByDayOrNight(activity, searchLayout);
				CommonUtils.setDiscoverContentTextColorByDayOrNight(activity,bookgrouptv );
				CommonUtils.setDiscoverContentTextColorByDayOrNight(activity,authorgrouptv );
				CommonUtils.setFengexianBackgroundByDayOrNight(activity, line1);
				CommonUtils.setFengexianBackgroundByDayOrNight(activity, line2);
				CommonUtils.setSearchbarBackgroundByDayOrNight(activity, skin_search_bar_bg);
			}
		}
	};
	
	
	
	/**
	 * Last theme value received by mNightReceive; it is written and read only inside that
	 * receiver.
	 */
	String nightType = null;
	
	/**
	 * Null until the first non-null callback result; an outer list whose index 0 feeds
	 * authorListview and index 1 feeds mListview.
	 */
	ArrayList<ArrayList<Group>> list=null;

	/**
	 * Invoked with the task result. It stops the refresh indicator first, so the spinner ends even
	 * when the result is null, in which case nothing else changes.
	 */
	DataCallBack<ArrayList<ArrayList<Group>>> dataCallBack=new DataCallBack<ArrayList<ArrayList<Group>>>()
	{
		@Override
		public void callBack(ArrayList<ArrayList<Group>> object)
		{
			scrollview.onRefreshComplete();
			if(object!=null)
			{
				list=object;
				isLoaded=true;
				if(object!=null && object.size()>0)
				{
					// A non-empty index 0 shows both headers; an empty or null index 0 clears
					// authorListview and hides both headers.
					if(object.get(0)!=null && object.get(0).size()>0)
					{
						recommendGroupAdapter = new RecommendGroupAdapter(activity,object.get(0),mImageLoader,logoOptions);
						authorListview.setAdapter(recommendGroupAdapter);
						authorgrouptv.setVisibility(View.VISIBLE);
						bookgrouptv.setVisibility(View.VISIBLE);
					}
					else
					{
						authorListview.setAdapter(null);
						authorgrouptv.setVisibility(View.GONE);
						bookgrouptv.setVisibility(View.GONE);
					}
					
					// Only bookgrouptv is hidden for an empty index 1. For example, 3 groups at
					// index 0 and 0 at index 1 leave authorgrouptv visible and bookgrouptv gone.
					// With 0 groups at index 0 and 2 at index 1, both headers are gone while
					// mListview still shows the 2 groups.
					if(object.get(1)!=null && object.get(1).size()>0)
					{
						recommendGroupAdapter = new RecommendGroupAdapter(activity,object.get(1),mImageLoader,logoOptions);
						mListview.setAdapter(recommendGroupAdapter);
					}
					else
					{
						bookgrouptv.setVisibility(View.GONE);
					}
					
					// Switches from the placeholder to the content, in case an earlier error or
					// login state left the placeholder showing.
					if(emptylayout.getVisibility()==View.VISIBLE)
					{
						emptylayout.setVisibility(View.GONE);
					}
					if(scrollview.getVisibility()!=View.VISIBLE)
					{
						scrollview.setVisibility(View.VISIBLE);
					}

					if(mListview.getVisibility()!=View.VISIBLE)
					{
						mListview.setVisibility(View.VISIBLE);
					}

					if(authorListview.getVisibility()!=View.VISIBLE)
					{
						authorListview.setVisibility(View.VISIBLE);
					}
					
					// The guide flag is stored per user under "guide_join_group_" plus the uid,
					// defaulting to "0". The first load that reaches this point writes "1" and
					// shows the overlay, so later loads for that uid skip it.
					String value = MySharedPreferences.getMySharedPreferences(activity).getValue("guide_join_group_" + BookApp.getUser_2().getUid(), "0");
					if(value.equals("0")){
						MySharedPreferences.getMySharedPreferences(activity).setValue("guide_join_group_" + BookApp.getUser_2().getUid(), "1");
						guide_completeinfo.setVisibility(View.VISIBLE);
					}
				}
				
				

			}

		}
	};
}
