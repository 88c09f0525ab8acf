/*
 * Shows a paged, pull-to-refresh list of hot posts fetched over HTTP, with day/night styling and
 * per-row actions. onCreateView builds the views and an empty FeedAdapter. lazyLoad, a tap on the
 * empty layout and a pull-down each request page 1 through doPost, while a pull-up requests
 * mCurrentPage + 1 as long as mTotalPage is larger. doPost's callback parses the JSON with
 * paraseData, which also updates the two page counters, and appends the rows to the adapter,
 * clearing them first when isRefesh marks a pull-down. Row taps come back through
 * mItemFeedAdapterListener, and a local "night" broadcast, registered in onCreate and removed in
 * onDestroy, restyles the list.
 */
package com.obdelia.com.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.okhttp.Request;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.FeedAdapter;
import com.obdelia.com.beans.FeedInfo;
import com.obdelia.com.beans.UserCompleteInfo;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.PhotoAlbumTask.Album;
import com.obdelia.com.threads.DiscoverListThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.xsdq.activitys.AddFriendActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.ImageViewPagerActivity;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.PublishDiscoverActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is its own click listener for the publish button, empty layout and go button, and
 * its own two-way refresh listener for the list; the ValidFragment suppression allows the
 * one-argument constructor that sets FeedType.
 */
@SuppressLint("ValidFragment") public class FeedFragment extends BaseFragment implements  android.view.View.OnClickListener, OnRefreshListener2<ListView>
{
	
	public final static String TAG = "FeedFragment";
	/**
	 * Values for FeedType, with FEED_FRAGMENT_HOT as the default; the publish-button check in
	 * onCreateView compares FeedType with DiscoverListThread.HOT_ARTICLE rather than with these.
	 */
	public static final int FEED_FRAGMENT_HOT = 1;
	public static final int FEED_FRAGMENT_TRENDS = 2;

	private Activity mParentActivity;
	private View mFeedFragmentView = null;
	private RelativeLayout mTopLayout;
	private ImageView mPublishFeed ;
	private PullToRefreshListView mListView;
	private View mSeparateLine;
	private RelativeLayout mGuideInfoLayout;
	private ImageView mBack;
	private TypefaceTextView mTitle;
	private FeedAdapter mFeedAdapter;
	private RelativeLayout mEmptyLayout;
	private TextView mEmptyTextView;
	private ImageView mEmptyNetErrorImageView;
	/**
	 * Set only by the one-argument constructor; onCreateView hides the publish button when it
	 * equals DiscoverListThread.HOT_ARTICLE.
	 */
	private int FeedType = FEED_FRAGMENT_HOT ;
	
	private TypefaceTextView mEmptyGoTextView;
	/**
	 * Starts false and is set true by verifyCallback when the server's is_full value is "0";
	 * nothing here resets it.
	 */
	boolean isCompleteInfo = false;
	/**
	 * True from a pull-down until its response, so onResponse clears the old rows before appending
	 * page 1. onFailure and a non-empty response reset it, while an empty response leaves it set,
	 * so the next non-empty response still clears the list.
	 */
	private boolean isRefesh = false;
	/**
	 * Filled from "page_count" by paraseData; together with mCurrentPage it decides whether a
	 * pull-up loads more. Both start at 0, so a pull-up before any response reports that there is
	 * nothing more.
	 */
	private int mTotalPage;
	/**
	 * Filled from "page" by paraseData. For example, page_count "5" and page "2" make the next
	 * pull-up request page 3.
	 */
	private int mCurrentPage;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions logoOptions;
	private DisplayImageOptions imageOptions;
	/**
	 * Used only for postDelayed calls that end the refresh animation after a delay; handleMessage
	 * ignores every message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
		};
	};
	/**
	 * Holds the last "nightType" extra received; a non-empty value is what triggers a restyle.
	 */
	String nightType = null;
	/**
	 * The mode is read from LocalStore.getMrnt, not from the extra. A value of 1 selects the dark
	 * divider at height 2 and the adapter's night mode, and any other value selects the jiange
	 * divider at height 6; notifyDataSetChanged then redraws the rows. It touches mListView and
	 * mFeedAdapter, so it needs onCreateView to have run.
	 */
	private BroadcastReceiver mNightReceive = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			nightType = intent.getStringExtra("nightType");
			if (!TextUtils.isEmpty(nightType)) {
				CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), mFeedFragmentView);
				if (LocalStore.getMrnt(getActivity()) == 1) {
					mListView.getRefreshableView().setDivider(mParentActivity.getResources().getDrawable(R.drawable.book_grade_line_black));
					mListView.getRefreshableView().setDividerHeight(2);
					mFeedAdapter.setNightMode(true);
				} else {
					mListView.getRefreshableView().setDivider(mParentActivity.getResources().getDrawable(R.drawable.jiange));
					mListView.getRefreshableView().setDividerHeight(6);;
					mFeedAdapter.setNightMode(false);
				}
				mFeedAdapter.notifyDataSetChanged();
			}
			
		}
	};
	
	/**
	 * Row index from the latest adapter callback; the delete dialog's confirm button removes this
	 * index.
	 */
	private int mSelectedItem;
	
	public FeedFragment(){
		
	}
	/**
	 * Chooses FeedType, which onCreateView checks before building the list.
	 */
	public FeedFragment(int FeedType){
		this.FeedType = FeedType;
	}
	
	/**
	 * Hides the complete-info guide layout when run, so mGuideInfoLayout must already be set by
	 * onCreateView.
	 */
	Runnable guideDismissRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mGuideInfoLayout.setVisibility(View.GONE);
		}
	};
	
	/**
	 * A null data leaves isCompleteInfo unchanged; a non-null data must carry a non-null is_full,
	 * because equals is called on it.
	 */
	DataCallBack<UserCompleteInfo> verifyCallback = new DataCallBack<UserCompleteInfo>()
	{
		@Override
		public void callBack(UserCompleteInfo data){
			if (data != null && data.getIs_full().equals("0")){
				isCompleteInfo = true;
			}
		}
	};
	
	
	/**
	 * Copied from BookApp.getUser_2 when a user is logged in and passed to doPost, though the URL
	 * built there uses neither value; pull-to-refresh passes whatever was last cached, which may
	 * be null.
	 */
	private String userId;
	private String token;
	
	/**
	 * 图片预览
	 * @param type 0 单张图片 1 多张图片
	 * @param position 帖子在列表中的位置
	 * @param index 初始显示的图片位置
	 */
	private void PreviewPicture(final int type, final  int position, final  int index){
		
			// Type 0 wraps the post's getImage as a single Album. Any other type splits
			// getNewImage on "&", the separator paraseData joins with, so "a&b&c" gives three
			// albums. An empty getNewImage gives an empty list. The "position" extra carries
			// index, the picture to show first, not the row.
			Intent intent = new Intent();
			intent.setClass(mParentActivity, ImageViewPagerActivity.class);
			Bundle data = new Bundle();
			data.putBoolean("show_upload", false);
			data.putBoolean("isMyAlbum", false);
			data.putInt("position", index);
			ArrayList<Album> albums = new ArrayList<Album>();
			if (type == 0){
				Album album = new Album();
				album.setBigUrl(mFeedAdapter.getDatas().get(position).getImage());
				albums.add(album);
			}else{
				if (!TextUtils.isEmpty(mFeedAdapter.getDatas().get(position).getNewImage())){
					String url = mFeedAdapter.getDatas().get(position).getNewImage();
					String[] urls = url.split("&");
					for (int i = 0; i < urls.length; i++) {
						Album album = new Album();
						album.setBigUrl(urls[i]);
						albums.add(album);
					}
				}
			}
			
			// The viewer receives the albums under "album_total", with upload and own-album modes
			// both turned off.
			data.putParcelableArrayList("album_total", albums);
			intent.putExtras(data);
			startActivity(intent);
		
	}
	/**
	 * 帖子item回调接口
	 */
	FeedAdapter.ItemFeedAdapterListener mItemFeedAdapterListener = new FeedAdapter.ItemFeedAdapterListener() {
		
		@Override
		public void onItemFeedAdapterListener(int position, int action, int index) {
			
			// The row is recorded before the switch, so the delete dialog opened for action 6 knows
			// which post to remove.
			mSelectedItem = position;
			// Actions: 2 opens the post, 3 opens a user centre, 4 previews several images, 7
			// previews one image, 6 asks to delete, 5 only shows a toast. Actions 2 and 4 do nothing
			// unless the post's status is "1".
			switch (action) {
				case FeedAdapter.ACTION_ITEM_CLICK:
					// 进入帖子详情
					if (mFeedAdapter.getDatas().get(position).getStatus().equals("1")){
						if (!HttpComm.isNetworkAvalible(mParentActivity)) {
							Toast.makeText(mParentActivity,
									mParentActivity.getResources()
											.getString(R.string.network_err), Toast.LENGTH_SHORT)
									.show();
						} else {
							Intent intent = new Intent(mParentActivity, ThemePlacardActivity.class);
							// The detail screen gets the post id, the author id and the author's
							// mark, which paraseData reads from "v".
							intent.putExtra("id", mFeedAdapter.getDatas().get(position).getFeedId());
							intent.putExtra("userid", mFeedAdapter.getDatas().get(position).getUserId());
							intent.putExtra("characteristic", mFeedAdapter.getDatas().get(position).getUserMark());
							mParentActivity.startActivity(intent);
						}
					}
					break;
					
				case FeedAdapter.ACTION_PORTRAIT:
					// 进入用户中心
					if (NetUtils.checkNet().equals(NetType.TYPE_NONE)){
						ViewUtils.toastOnUI(mParentActivity, mParentActivity.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
					}else{
						
						// With no logged-in user, only a login prompt toast is shown.
						if (BookApp.getUser_2() == null){
							ViewUtils.toastOnUI(mParentActivity, "请先登录", Toast.LENGTH_SHORT);
						}else{
							
							Intent intent = new Intent();
							// When the logged-in uid equals the post's author, the user's own
							// centre opens; only the other-user centre receives the target id and
							// nickname.
							if (BookApp.getUser_2().getUid().equals(mFeedAdapter.getDatas().get(position).getUserId())){
								intent.setClass(mParentActivity, MyUserCenterActivity.class);
							}else{
								intent.setClass(mParentActivity, TAUserCenterActivity.class);
								intent.putExtra("toUserid",mFeedAdapter.getDatas().get(position).getUserId());
								intent.putExtra("toUsername",mFeedAdapter.getDatas().get(position).getNickname());
							}
							mParentActivity.startActivity(intent);
						}
					}
					break;
					
				case FeedAdapter.ACTION_RESEND:
					
					// The toast text is the action number followed by "resend".
					Toast.makeText(mParentActivity, action + "resend", Toast.LENGTH_SHORT).show();
					break;
					
				case FeedAdapter.ACTION_PICTURE:
					// 多图预览
					if (mFeedAdapter.getDatas().get(position).getStatus().equals("1")){
						PreviewPicture(1, position, index);
					}
					break;
					
				case FeedAdapter.ACTION_SINGLE_PICTURE:
					// 单图预览
					PreviewPicture(0, position, index);
					break;
				case FeedAdapter.ACTION_DELETE:
					// 删除确认框
					show(mParentActivity);
				default:
					break;
			}
		}
	};

	/**
	 * 请求热门帖子数据
	 * @param userId
	 * @param token
	 * @param posttype
	 * @param page 页码
	 */
	private void doPost(final String userId, final String token, final String posttype, final String page)
	{

		// Requests the given page with a page size of 10, appending the shared arguments from
		// CommonUtils.getPublicArgs; userId, token and posttype do not appear in the URL.
		String url = "http://app.novelfeed.example/posts-hot_top?page="+page+"&pageSize=10&appid=1&is_images=1"+CommonUtils.getPublicArgs(mParentActivity);
		LogUtils.d("HOT_THEME="+url);

		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback()
		{
			@Override
			public void onFailure(Request request, IOException e)
			{
				// Clearing the flag here stops a later page-2 response from wiping the list.
				isRefesh = false;
				mListView.onRefreshComplete();
				Toast.makeText(mParentActivity, mParentActivity.getResources().getString(R.string.empty_data), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String result) {
				// The spinner stops before the body is checked, so an empty body also ends the
				// refresh.
				mListView.onRefreshComplete();
				if (!TextUtils.isEmpty(result)) {
					// Old rows are cleared before parsing, so a pull-down whose response has a
					// code other than "1" leaves the list empty.
					if (isRefesh) {
						if (mFeedAdapter != null) {
							mFeedAdapter.clearAllData();
						}
						isRefesh = false;
					}
					ArrayList<FeedInfo> datas = paraseData(result);
					if (datas.size() > 0) {
						// onCreateView normally creates the adapter already; this branch creates
						// and attaches one only if it is still null.
						if (mFeedAdapter == null) {
							mFeedAdapter = new FeedAdapter(mParentActivity,
									imageLoader, logoOptions, imageOptions);
							mListView.setAdapter(mFeedAdapter);
							mFeedAdapter
									.setItemFeedAdapterListener(mItemFeedAdapterListener);
						}

						mFeedAdapter.addDatas(datas);
						mFeedAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	/**
	 * 解析数据
     */
	private ArrayList<FeedInfo> paraseData(String result)
	{
			// Returns an empty list on a JSONException, a missing or non-"1" code, or a missing
			// list. The page counters are updated before the code check, so even a response whose
			// code is not "1" can move them.
			ArrayList<FeedInfo> feedInfos= new ArrayList<FeedInfo>();
			try {
				JSONObject object = new JSONObject(result);
				
				if (object.has("page_count") && !TextUtils.isEmpty(object.getString("page_count"))){
					// Only JSONException is caught below, so a non-numeric value here propagates
					// as NumberFormatException.
					mTotalPage = Integer.parseInt(object.getString("page_count"));
				}
				if (object.has("page") && !TextUtils.isEmpty(object.getString("page"))){
					mCurrentPage = Integer.parseInt(object.getString("page"));
				}
				
				if (object.has("code")){
					if (object.getString("code").equals("1")){
						
						if (object.has("list")){
							// Rebuilds the array from its text, so the loop reads a separate copy
							// of "list".
							JSONArray array = new JSONArray(object.getJSONArray("list").toString());
							for (int i = 0; i < array.length(); i++) {
								FeedInfo info = new FeedInfo();
								JSONObject object2 = array.getJSONObject(i);
								
								// Rows without an "is_images" key are skipped entirely and never
								// reach the adapter.
								if (object2.has("is_images")){
									
									// Each field is set only when present and non-empty, so absent
									// fields keep FeedInfo's defaults.
									if (object2.has("logo") && !TextUtils.isEmpty(object2.getString("logo")))
										info.setLogo(object2.getString("logo"));
									
									if (object2.has("nickname") && !TextUtils.isEmpty(object2.getString("nickname")))
										info.setNickname(object2.getString("nickname"));
									
									if (object2.has("sex") && !TextUtils.isEmpty(object2.getString("sex")))
										info.setGender(object2.getString("sex"));
									
									if (object2.has("sign") && !TextUtils.isEmpty(object2.getString("sign")))
										info.setSign(object2.getString("sign"));
									
									if (object2.has("userid") && !TextUtils.isEmpty(object2.getString("userid")))
										info.setUserId(object2.getString("userid"));
									
									if (object2.has("age") && !TextUtils.isEmpty(object2.getString("age")))
										info.setAge(object2.getString("age"));
									
									if (object2.has("title") && !TextUtils.isEmpty(object2.getString("title")))
										info.setTitle(object2.getString("title"));
									
									if (object2.has("text") && !TextUtils.isEmpty(object2.getString("text")))
										info.setText(object2.getString("text"));
									
									if (object2.has("time") && !TextUtils.isEmpty(object2.getString("time")))
										info.setFeedTime(CommonUtils.getTime(Long.parseLong(object2.getString("time"))));
									
									if (object2.has("image") && !TextUtils.isEmpty(object2.getString("image")))
										info.setImage(object2.getString("image"));
									
									if (object2.has("small_image") && !TextUtils.isEmpty(object2.getString("small_image")))
										info.setSmallImage(object2.getString("small_image"));
									
									if (object2.has("big_image") && !TextUtils.isEmpty(object2.getString("big_image")))
										info.setBigImage(object2.getString("big_image"));
									
									if (object2.has("id") && !TextUtils.isEmpty(object2.getString("id"))){
											info.setFeedId(object2.getString("id"));
									}
									
									if (object2.has("zancount") && !TextUtils.isEmpty(object2.getString("zancount")))
										info.setAgreeCount(object2.getString("zancount"));
									
									if (object2.has("v") && !TextUtils.isEmpty(object2.getString("v")))
										info.setUserMark(object2.getString("v"));
									
									if (object2.has("islovecount") && !TextUtils.isEmpty(object2.getString("islovecount")))
										info.setIsLoveCount(object2.getString("islovecount"));
									
									if (object2.has("hostmax") && !TextUtils.isEmpty(object2.getString("hostmax")))
										info.setHostmax(object2.getString("hostmax"));
									
									if (object2.has("islove") && !TextUtils.isEmpty(object2.getString("islove")))
										info.setIsLove(object2.getString("islove"));
									
									// opt returns the parsed JSON value, so a numeric 1 is an
									// Integer that does not equal "1" and takes the else branch;
									// only the string "1" selects the multi-image fields.
									if (object2.opt("is_images").equals("1")){
										
										// Joins the array with "&", so ["a","b"] becomes "a&b&"
										// and then "a&b" once the trailing separator is cut. An
										// empty array leaves the builder empty, and the setter is
										// skipped.
										if (object2.has("new_small_image") && !TextUtils.isEmpty(object2.getString("new_small_image"))){
											StringBuilder builder1 = new StringBuilder();
											JSONArray array2 = object2.getJSONArray("new_small_image");
											for (int j = 0; j < array2.length(); j++) {
												builder1.append(array2.getString(j)).append("&");
											}
											if (builder1.length() > 0)
												info.setNewSmallImage(builder1.substring(0, builder1.length() - 1));
										}
										
										// Same join for the full-size images; PreviewPicture
										// splits this string back on "&".
										if (object2.has("new_image") && !TextUtils.isEmpty(object2.getString("new_image"))){
											StringBuilder builder2 = new StringBuilder();
											JSONArray array3 = object2.getJSONArray("new_image");
											for (int j = 0; j < array3.length(); j++) {
												builder2.append(array3.getString(j)).append("&");
											}
											if (builder2.length() > 0)
												info.setNewImage(builder2.substring(0, builder2.length() - 1));
										}
										
									}else{
										
										// Repeats the single-image assignments made above, with
										// the same values.
										if (object2.has("image") && !TextUtils.isEmpty(object2.getString("image")))
											info.setImage(object2.getString("image"));
										
										if (object2.has("small_image") && !TextUtils.isEmpty(object2.getString("small_image")))
											info.setSmallImage(object2.getString("small_image"));
										
										if (object2.has("big_image") && !TextUtils.isEmpty(object2.getString("big_image")))
											info.setBigImage(object2.getString("big_image"));
										
									}
									
									
									if (object2.has("is_images") && !TextUtils.isEmpty(object2.getString("is_images")))
										info.setIsImages(object2.getString("is_images"));
									
									// Every kept row is marked "1", the status that the item-click
									// and multi-picture actions require.
									info.setStatus("1");
									feedInfos.add(info);
								}
								
							}
							
							return feedInfos;
						}
					}
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		return feedInfos;
	}
	/**
	 * When offline, shows the empty layout with the network-error image; with no user, shows a
	 * login prompt and no image; otherwise caches the credentials and loads page 1. isRefesh is
	 * not set here, so page-1 rows are appended to whatever the adapter already holds.
	 */
	@Override
	protected void lazyLoad()
	{
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			if (mEmptyLayout.getVisibility()==View.GONE) mEmptyLayout.setVisibility(View.VISIBLE);
			if (mListView.getVisibility()==View.VISIBLE) mListView.setVisibility(View.GONE);
			mEmptyNetErrorImageView.setImageResource(R.drawable.online_error);
			mEmptyTextView.setText(getActivity().getResources().getString(R.string.network_error_click_again));
			
		}
		else{
			if (BookApp.getUser_2() != null){
				userId = BookApp.getUser_2().getUid();
				token = BookApp.getUser_2().getToken();
				mEmptyLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				doPost(userId, token, "touser", "1");
			} else {
				mEmptyLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mEmptyNetErrorImageView.setImageResource(0);
				mEmptyTextView.setText("请先登录");
			}
		}
	}
	
	/**
	 * Applies the same view-state choice as lazyLoad without sending a request, and caches userId
	 * and token so a pull-to-refresh has them even before lazyLoad runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)){
			if (mEmptyLayout.getVisibility()==View.GONE) mEmptyLayout.setVisibility(View.VISIBLE);
			if (mListView.getVisibility()==View.VISIBLE) mListView.setVisibility(View.GONE);
			mEmptyNetErrorImageView.setImageResource(R.drawable.online_error);
			mEmptyTextView.setText(getActivity().getResources().getString(R.string.network_error_click_again));
		}
		else{
			if (BookApp.getUser_2() != null){
				userId = BookApp.getUser_2().getUid();
				token = BookApp.getUser_2().getToken();
				mEmptyLayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				mEmptyLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mEmptyNetErrorImageView.setImageResource(0);
				mEmptyTextView.setText("请先登录");
			}
		}
	}
	
	/**
	 * mParentActivity is set here and used by onCreate to register the receiver, so that
	 * registration depends on attach running first.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mParentActivity = activity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()){
			// Tapping the empty layout retries with the same logic as lazyLoad, including the
			// offline and logged-out cases.
			case R.id.emptylayout:
				if (NetUtils.checkNet().equals(NetType.TYPE_NONE)){
					if (mEmptyLayout.getVisibility()==View.GONE) mEmptyLayout.setVisibility(View.VISIBLE);
					if (mListView.getVisibility()==View.VISIBLE) mListView.setVisibility(View.GONE);
					mEmptyNetErrorImageView.setImageResource(R.drawable.online_error);
					mEmptyTextView.setText(getActivity().getResources().getString(R.string.network_error_click_again));
				}
				else{
					if (BookApp.getUser_2() != null){
						userId = BookApp.getUser_2().getUid();
						token = BookApp.getUser_2().getToken();
						mEmptyLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						doPost(userId, token, "touser", "1");
					} else {
						mEmptyLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						mEmptyNetErrorImageView.setImageResource(0);
						mEmptyTextView.setText("请先登录");
					}
				}
				break;
			case R.id.tv_goBtn:
				startActivity(new Intent(getActivity(), AddFriendActivity.class));
				break;
			case R.id.published_trend:
				startActivity(new Intent(getActivity(), PublishDiscoverActivity.class));
				break;
		}
		
	}
	
	/**
	 * The receiver is registered for the local action "night" and stays registered until
	 * onDestroy, across view recreation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter mFileter = new IntentFilter();
		mFileter.addAction("night");
		LocalBroadcastManager.getInstance(mParentActivity).registerReceiver(mNightReceive, mFileter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Avatars and post images get different placeholders. RGB_565 uses two bytes per pixel
		// instead of four, and IN_SAMPLE_INT decodes images at reduced size, which cuts memory for
		// long lists.
		imageLoader = ImageLoader.getInstance();
		logoOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.usercentericon_nan)
			.showImageForEmptyUri(R.drawable.usercentericon_nan)
			.showImageOnFail(R.drawable.usercentericon_nan)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		imageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.discover_default)
			.showImageForEmptyUri(R.drawable.discover_default)
			.showImageOnFail(R.drawable.discover_default)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
			
			mFeedFragmentView = View.inflate(mParentActivity, R.layout.feed_fragment_content, null);
			mTopLayout = (RelativeLayout) mFeedFragmentView.findViewById(R.id.toplayout);
			mBack = (ImageView) mTopLayout.findViewById(R.id.btn_back);
			mTitle = (TypefaceTextView) mTopLayout.findViewById(R.id.posttv);
			mSeparateLine = mTopLayout.findViewById(R.id.line);
			
			mListView = (PullToRefreshListView) mFeedFragmentView.findViewById(R.id.listview);
			mGuideInfoLayout = (RelativeLayout) mFeedFragmentView.findViewById(R.id.guide_completeinfo);
			mEmptyLayout = (RelativeLayout) mFeedFragmentView.findViewById(R.id.emptylayout);
			mEmptyTextView = (TextView) mFeedFragmentView.findViewById(R.id.tv_empty);
			mEmptyGoTextView = (TypefaceTextView) mFeedFragmentView.findViewById(R.id.tv_goBtn);
			mEmptyNetErrorImageView = (ImageView) mFeedFragmentView.findViewById(R.id.iv_icon);
			mPublishFeed = (ImageView)mFeedFragmentView.findViewById(R.id.published_trend);
			
			// The top bar and its separator are hidden.
			mTopLayout.setVisibility(View.GONE);
			mSeparateLine.setVisibility(View.GONE);
			
			mPublishFeed.setOnClickListener(this);
			mEmptyLayout.setOnClickListener(this);
			mListView.setOnRefreshListener(this);
			mEmptyGoTextView.setOnClickListener(this);
			// Image loading pauses during touch scrolling but keeps going during a fling.
			mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));
			//日夜间背景
			CommonUtils.setWhiteBackgroundByDayOrNight(mParentActivity, mFeedFragmentView);
			//日夜间分割线
			CommonUtils.setFengexianBackgroundByDayOrNight(mParentActivity, mSeparateLine);
			//热门文章类型不显示发布按钮
			if (FeedType == DiscoverListThread.HOT_ARTICLE){
				mPublishFeed.setVisibility(View.GONE);
			}
			// The adapter is created up front so the night receiver and the item callbacks always
			// find one.
			mFeedAdapter = new FeedAdapter(mParentActivity, imageLoader, logoOptions, imageOptions);
			mListView.setAdapter(mFeedAdapter);
			mFeedAdapter
					.setItemFeedAdapterListener(mItemFeedAdapterListener);
			//日夜间模式
			if (LocalStore.getMrnt(mParentActivity) == 1) {
				mListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.book_grade_line_black));
				mFeedAdapter.setNightMode(true);
				mListView.getRefreshableView().setDividerHeight(2);
			} else {
				mListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.jiange));
				mFeedAdapter.setNightMode(false);
				mListView.getRefreshableView().setDividerHeight(6);
			}
			return mFeedFragmentView;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Balances the registration made in onCreate.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNightReceive);
	}
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Paired with onPageStart in onResume under the same TAG.
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		// When offline, the refresh animation is ended after 1 s through mHandler and a
		// network-error toast is shown.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			}, 1000);
			Toast.makeText(mParentActivity, mParentActivity.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		} else {
			// Restores both directions, in case an earlier end of list had limited the list to
			// pull-down only, then marks the load as a refresh and requests page 1.
			mListView.setMode(Mode.BOTH);
				isRefesh = true;
				doPost(userId, token, "touser", "1");
		}
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			refreshView.onRefreshComplete();
			Toast.makeText(mParentActivity, mParentActivity.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		} else {
			// With mTotalPage 3 and mCurrentPage 2, page 3 is requested. With both at 3, a "no
			// more" toast shows, and after 500 ms the mode becomes PULL_FROM_START, disabling
			// pull-up until a pull-down or onResume sets BOTH again.
			if (mTotalPage > mCurrentPage){
					doPost(userId, token, "touser", String.valueOf(mCurrentPage + 1));
			}else{
				ViewUtils.toastOnUI(mParentActivity, "已无更多", Toast.LENGTH_SHORT);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.onRefreshComplete();
						refreshView.setMode(Mode.PULL_FROM_START);
					}
				}, 500);
			}
		}
		
	}
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		// Re-enables pull-up each time the fragment resumes.
		mListView.setMode(Mode.BOTH);
	}
	
	/**
	 * Replaced on every call to show; the button listeners dismiss whichever dialog is current.
	 */
	private Dialog mDeleteDialog;
	/**
	 * The confirm button shows a toast, dismisses the dialog, removes index mSelectedItem from the
	 * list getDatas returns and redraws; cancel only dismisses.
	 */
	public void show(final Context context){
		
			View delete = View.inflate(context, R.layout.dialog_item_feed_delete, null);
			delete.findViewById(R.id.confirm).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v)
				{
					Toast.makeText(context, "删除", Toast.LENGTH_SHORT).show();
					mDeleteDialog.dismiss();
					mFeedAdapter.getDatas().remove(mSelectedItem);
					mFeedAdapter.notifyDataSetChanged();
				}
			});
			delete.findViewById(R.id.cancle).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v)
				{
					mDeleteDialog.dismiss();
				}
			});
			// The dialog is shown before its window content is set, because AlertDialog installs
			// its own content when shown; setting the window's content afterwards replaces it with
			// the inflated delete layout at full size.
			mDeleteDialog = new AlertDialog.Builder(context).create();
			mDeleteDialog.show();
			mDeleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mDeleteDialog.getWindow().setContentView(delete);
			mDeleteDialog.getWindow().setWindowAnimations(R.anim.shake);
			// Touches outside the dialog do not close it.
			mDeleteDialog.setCanceledOnTouchOutside(false);
	}
	
	
	
}
