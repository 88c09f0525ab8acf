/*
 * Shows a paged feed of posts in a pull-to-refresh list, with a header that can show one hot post
 * and up to three pinned posts, and lets the user share a post to WeChat Moments or QZone. getData
 * builds the feed request from the sort flag and a zero-based index. Every response goes through
 * paraseData, as does the cached first page read at start-up; it updates the page counters, the
 * header slots and the adapter's list. Sharing runs showShareDialog, getShareUrl, then
 * shareToWechat or shareToQzone. A successful share is reported to the server and bumps the post's
 * count; the WeChat result arrives later through a local broadcast that only counts while
 * isShareToWeChat is set.
 */
package com.obdelia.com.fragment;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.zalvovel.v2.beans.FeedV2Business;
import com.zalvovel.v2.beans.FeedV2Info;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.FeedV2Adapter;
import com.obdelia.com.adapters.FeedV2Adapter.FeedV2AdapterItemClickListener;
import com.obdelia.com.common.FileUtils;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.common.OkHttpClientManager.StringCallback;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.FeedV2DetailActivity;
import com.obdelia.com.xsdq.activitys.PublishFeedActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as click listener for the publish button, the sort toggle and the four header slots,
 * as refresh listener for both pull directions, and as the adapter's per-item action listener.
 */
public class BookFriendTrendFragment extends Fragment implements
		OnClickListener,OnRefreshListener2<ListView>,FeedV2AdapterItemClickListener{
	private static final String TAG = "BookFriendTrendFragment";
	private Context mContext;
	private IWXAPI mWeChat;
	private boolean isShareToWeChat;
	private View mTrendLayout;
	private ImageView mPublish;
	private PullToRefreshListView mTrendListView;
	private View mTrendHeaderLayout;
	private Dialog mSharedDialog;
	private FeedV2Adapter mFeedV2Adapter;
	/**
	 * One-based page number taken from the last parsed response, so a pull-up asks for the page
	 * after it.
	 */
	private int mCurrentPageIndex;
	/**
	 * Page count from the last response; when the current page equals it, pull-up loading is
	 * switched off.
	 */
	private int mTotalPageCount;//总页数
	private int mCurrentPageItemCount;//当前页条目数
	/**
	 * Adapter position of the post whose share button was tapped; the share dialog buttons read it
	 * later to pick the post.
	 */
	private int mSelectedItem;
	private Platform Qzone;
	private int needUpdateAtPosition;
	/**
	 * Post being shared to WeChat, kept because the share result comes back later in the broadcast
	 * receiver, not in shareToWechat.
	 */
	private FeedV2Info infoBeanToWeChat;
	private LinearLayout TrendV2HeaderNewsLayout;
	private LinearLayout TrendV2HeaderNewsFirstLayout;
	private LinearLayout TrendV2HeaderNewsSecondLayout;
	private LinearLayout TrendV2HeaderNewsThirdLayout;
	private TypefaceTextView TrendV2HeaderNewsFirstSettop;
	private TypefaceTextView TrendV2HeaderNewsSecondSettop;
	private TypefaceTextView TrendV2HeaderNewsThirdSettop;
	private TypefaceTextView TrendV2HeaderNewsTitle;
	private TypefaceTextView TrendV2HeaderNewsContent;
	private TypefaceTextView TrendV2HeaderNewsFirstContent;
	private TypefaceTextView TrendV2HeaderNewsSecondContent;
	private TypefaceTextView TrendV2HeaderNewsThirdContent;
	private TypefaceTextView mScreenOut;
	/**
	 * Hot posts from the response's topData; only the first one is shown and opened from the
	 * header.
	 */
	private ArrayList<FeedV2Info> mHotNews=new ArrayList<FeedV2Info>();
	/**
	 * Pinned posts from topList; entries 0 to 2 fill the three header slots and any further
	 * entries are never shown.
	 */
	private ArrayList<FeedV2Info> mTopListNews=new ArrayList<FeedV2Info>();
	private ProgressDialog mLoadingDialog;	
	private Gson gson=new Gson();
	/**
	 * When true, feed requests add topPosts=1 so the server orders by popularity; toggled by the
	 * screen_out button.
	 */
	private boolean isSort=false;//是否按热度排序
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// The layout is inflated without a parent and returned as the fragment's view.
		mTrendLayout = View.inflate(mContext, R.layout.fragment_bookfriend_trend_layout, null);
		mPublish = (ImageView) mTrendLayout.findViewById(R.id.publish);
		mTrendListView = (PullToRefreshListView) mTrendLayout.findViewById(R.id.listview);
		mTrendHeaderLayout = View.inflate(mContext,
				R.layout.header_bookbar_common_layout, null);
		TrendV2HeaderNewsLayout=(LinearLayout) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_layout);
		TrendV2HeaderNewsFirstLayout=(LinearLayout) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_first_layout);
		TrendV2HeaderNewsSecondLayout=(LinearLayout) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_second_layout);
		TrendV2HeaderNewsThirdLayout=(LinearLayout) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_third_layout);
		TrendV2HeaderNewsFirstSettop=(TypefaceTextView) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_first_settop);
		TrendV2HeaderNewsSecondSettop=(TypefaceTextView) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_second_settop);
		TrendV2HeaderNewsThirdSettop=(TypefaceTextView) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_third_settop);
		TrendV2HeaderNewsTitle=(TypefaceTextView) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_title);
		TrendV2HeaderNewsContent=(TypefaceTextView) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_content);
		TrendV2HeaderNewsFirstContent=(TypefaceTextView) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_first_content);
		TrendV2HeaderNewsSecondContent=(TypefaceTextView) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_second_content);
		TrendV2HeaderNewsThirdContent=(TypefaceTextView) mTrendHeaderLayout.findViewById(R.id.trend_v2_header_news_third_content);
		mScreenOut=(TypefaceTextView) mTrendHeaderLayout.findViewById(R.id.screen_out);
		TrendV2HeaderNewsLayout.setOnClickListener(this);
		TrendV2HeaderNewsFirstLayout.setOnClickListener(this);
		TrendV2HeaderNewsSecondLayout.setOnClickListener(this);
		TrendV2HeaderNewsThirdLayout.setOnClickListener(this);
		// All header slots start hidden; paraseData reveals only those that have data.
		TrendV2HeaderNewsLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsFirstLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsSecondLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsThirdLayout.setVisibility(View.GONE);
		mScreenOut.setOnClickListener(this);
		mPublish.setOnClickListener(this);
		// The toggle label starts as "view hot" because isSort starts false.
		mScreenOut.setText("查看热门");
		
		mFeedV2Adapter = new FeedV2Adapter(mContext);
		// The adapter gets an empty list first, so paraseData can clear and append to getDataes()
		// without a null check.
		mFeedV2Adapter.addDataes(new ArrayList<FeedV2Info>());
		mFeedV2Adapter.setFeedV2AdapterItemClickListener(this);
		// The header is added before setAdapter, which ListView requires on older Android
		// releases; the header then scrolls with the posts.
		mTrendListView.getRefreshableView().addHeaderView(mTrendHeaderLayout);
		mTrendListView.setAdapter(mFeedV2Adapter);
		// BOTH allows pull-down refresh and pull-up loading; paraseData narrows this to
		// PULL_FROM_START on the last page.
		mTrendListView.setMode(Mode.BOTH);
		mTrendListView.setOnRefreshListener(this);
		String appId=getActivity().getResources().getString(R.string.wechat_appid);
        mWeChat=WXAPIFactory.createWXAPI(getActivity(), appId,false);
        // The app must be registered with the WeChat API before sendReq can hand a share request
        // to the WeChat client.
        mWeChat.registerApp(appId);
        // ShareSDK is initialised before getPlatform fetches the QZone platform kept in Qzone.
        ShareSDK.initSDK(getActivity());
        Qzone=ShareSDK.getPlatform(getActivity(),QZone.NAME);
        
        //进入loading
        mLoadingDialog = ViewUtils.progressLoading(getActivity());
    	mLoadingDialog.show();
    	//提取缓存
    	String BookFriendTrendFragmentData=FileUtils.getDataFromFile(getActivity(),"BookFriendTrendFragment");
    	if (!TextUtils.isEmpty(BookFriendTrendFragmentData)) {
    		paraseData(BookFriendTrendFragmentData);
    		mLoadingDialog.dismiss();
		}
        // A fresh first page is always requested, even when the cache was shown; its response
        // replaces the cached list because page 1 clears the adapter.
        getData(0);
        IntentFilter filter=new IntentFilter();
		filter.addAction("WeChat");
		// Listens on the local broadcast manager for the "WeChat" action that carries the WeChat
		// share result; unregistered in onDestroy.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceive, filter);  
		return mTrendLayout;
	}
	
	private BroadcastReceiver mBroadcastReceive=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored unless shareToWechat has just sent a request, so results from
			// shares started elsewhere don't count.
			if (intent!=null&&isShareToWeChat) {
				Bundle bundle=intent.getExtras();
				int action=bundle.getInt("action");
				// Per the code's comment, action 2 means a share result; other actions are ignored
				// and the flag stays set.
				if (action==2) {//返回分享结果
					int responseCode=bundle.getInt("responseCode");
					if (responseCode==BaseResp.ErrCode.ERR_OK) {//分享成功
						// The flag is cleared first so a repeated broadcast for the same share is
						// not reported twice.
						isShareToWeChat=false;
						dismissDialog();
						//分享成功后上报
						String type=FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDTYPE);
						String to=FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDID);
						String from=BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
						String itemid=FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDITEMID);
						String token=null;
						if (BookApp.getUser_2() != null) {
							token = BookApp.getUser_2().getToken();
						}
						StringBuilder builder=new StringBuilder();
						// Report query built from the post's type, id and item id, the sender's
						// uid and token; a missing user appends the text "null" for from and
						// token.
						builder.append("type=").append(type).append("&to=").append(to).append("&from=").append(from).append("&itemid=").append(itemid).append("&appid=").append("19").append("&token=").append(token);
						final String url="https://api.feedhost.example/event-share_dynamic_set?"+builder.toString()+CommonUtils.getPublicArgs(mContext);
						OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
							@Override
							public void onFailure(Request request, IOException e) {
								
							}
							@Override
							public void onResponse(String json) {
								if (!TextUtils.isEmpty(json)) {
									try {
										JSONObject o=new JSONObject(json);
										if(o.has("code")){
											if (o.getString("code").equals("1")) {//上报成功
												// After the server accepts the report, the post's
												// count goes up by one in memory and the list is
												// redrawn; nothing is reloaded.
												FeedV2Business.addFeedInfoCount(infoBeanToWeChat, 1);
												mFeedV2Adapter.notifyDataSetChanged();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}else {//分享失败或取消
						dismissDialog();
						isShareToWeChat=false;
					}
				}
			}
		}
	};
	
	/**
	 * Checks for null and showing state, so every callback can call it even when no share dialog
	 * was opened.
	 */
	private void dismissDialog(){
		if (mSharedDialog!=null&&mSharedDialog.isShowing()) {
			mSharedDialog.dismiss();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
		// Pairs with the registration in onCreateView so the receiver does not outlive the
		// fragment.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceive);
	}
	/**
	 * 获取动态内容接口
	 * @param index 根据指定的页码获取网络数据
	 */
	private void getData(int index){
		// Stays null when no user is logged in, and no request is sent in that case.
		String Url = null;
		if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
			//type:内容，  page:分页，  topPosts:按热度排序阅读，0，1
			if (isSort) {//按热度排序
				// The page parameter is index+1: pull-down passes 0 to get page 1, and pull-up
				// passes mCurrentPageIndex, so after page 2 was parsed it asks for page 3.
				Url= "https://api.feedhost.example/easemob-dynamic_feed?"+"&type=1"+"&page="+(index+1)+"&topPosts=1"+CommonUtils.getPublicArgs(mContext)+"&token="+BookApp.getUser_2().getToken();
			}else{
				Url= "https://api.feedhost.example/easemob-dynamic_feed?"+"&type=1"+"&page="+(index+1)+CommonUtils.getPublicArgs(mContext)+"&token="+BookApp.getUser_2().getToken();
			}
			OkHttpClientManager.getInstance().getAsyn(Url, new StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					// On a network failure the loading dialog and refresh spinner are stopped so
					// the list can be pulled again.
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();						
					}
					mTrendListView.onRefreshComplete();
					Toast.makeText(getActivity(),"请检查网络!" ,Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String json) {
					// Network responses share the same parsing path as the cached data read in
					// onCreateView.
					paraseData(json);
				}
			});	
		} else {
			// Without a logged-in user the loading dialog is closed but the pull-to-refresh
			// spinner is not stopped here.
			ViewUtils.toastOnUI(getActivity(), "请先登录", Toast.LENGTH_SHORT);
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
		
	}

	/**
	 * Parses one feed response into the page counters, hot and pinned header lists and the
	 * adapter's post list. An empty json string only stops the spinner and shows a network hint.
	 */
	private void paraseData(String json) {
		// Dismissing first makes any call, cached or network, end the initial loading state.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();						
		}
		if (!TextUtils.isEmpty(json)) {
			ArrayList<FeedV2Info> dataes=new ArrayList<FeedV2Info>();
			try {
				JSONObject o=new JSONObject(json);
				if (TextUtils.isEmpty(o.getString("page"))&&TextUtils.isEmpty(o.getString("page_count"))) {
					// Example: with page_count 3 from an earlier response and both fields now
					// empty, mCurrentPageIndex becomes 3, so the check below switches off pull-up
					// loading.
					mCurrentPageIndex=mTotalPageCount;//page和page_count为空时按最后一页处理
				}else{
					if(o.has("page")){
						mCurrentPageIndex=Integer.parseInt(o.getString("page"));
					}
                    if(o.has("page_count")){
                    	mTotalPageCount=Integer.parseInt(o.getString("page_count"));
					}
                    if (o.has("count")) {
                    	// Stored but not read anywhere else in this class.
                    	mCurrentPageItemCount=Integer.parseInt(o.getString("count"));
					}
				}
				if(o.has("code")){
					// Only a code of "1" fills the lists; any other code leaves dataes empty, and
					// on page 1 the adapter is still cleared and the response cached.
					if (o.getString("code").equals("1")) {//请求成功
						//热帖
						if (o.has("topData")&&!TextUtils.isEmpty(o.getJSONArray("topData").toString())) {
							// The hot list is replaced only when topData is present; a response
							// without it keeps the previous hot posts.
							mHotNews.clear();
							JSONArray hotArray=o.getJSONArray("topData");
							for (int i = 0; i < hotArray.length(); i++) {
								FeedV2Info topInfo=FeedV2Business.paraseFeedV2Info(gson, hotArray.getJSONObject(i));
								mHotNews.add(topInfo);
							}
						}
						//置顶帖
						if (o.has("topList")&&!TextUtils.isEmpty(o.getJSONArray("topList").toString())) {
							mTopListNews.clear();
							JSONArray topListArray=o.getJSONArray("topList");
							for (int i = 0; i < topListArray.length(); i++) {
								FeedV2Info topListInfo=FeedV2Business.paraseFeedV2Info(gson, topListArray.getJSONObject(i));
								mTopListNews.add(topListInfo);
							}
						}
						
						// Posts for this page are collected in a local list and merged into the
						// adapter after parsing, so a JSON error midway keeps the posts parsed
						// before it.
						if (o.has("list")&&!TextUtils.isEmpty(o.getJSONArray("list").toString())) {
							JSONArray data=o.getJSONArray("list");
							for (int i = 0; i < data.length(); i++) {
								FeedV2Info infoBean=FeedV2Business.paraseFeedV2Info(gson, data.getJSONObject(i));
								dataes.add(infoBean);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The hot-post slot is shown once a hot post exists; this method never hides it again.
			if (mHotNews!=null&&mHotNews.size()>0) {
				TrendV2HeaderNewsLayout.setVisibility(View.VISIBLE);
				TrendV2HeaderNewsContent.setText(FeedV2Business.getFeedInfo(mHotNews.get(0), 20));
			}
			// The three pinned slots are hidden on every parse and re-shown below, so a shorter
			// topList leaves fewer slots visible.
			TrendV2HeaderNewsFirstLayout.setVisibility(View.GONE);
			TrendV2HeaderNewsSecondLayout.setVisibility(View.GONE);
			TrendV2HeaderNewsThirdLayout.setVisibility(View.GONE);
			if (mTopListNews!=null&&mTopListNews.size()>0) {
				for (int i = 0; i < mTopListNews.size(); i++) {
					// A slot is shown only when field 20 of its post is non-empty; that field is
					// also the text shown in the slot.
					if (i==0&&!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))) {
                          TrendV2HeaderNewsFirstLayout.setVisibility(View.VISIBLE);
                          // An empty field 21 or a value of "1" gives the green "pinned" label;
                          // any other value gives the white "hot post" label.
                          if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))||FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")) {
                        	  TrendV2HeaderNewsFirstSettop.setText("置顶");
                        	  TrendV2HeaderNewsFirstSettop.setTextColor(0xFF50AD91);
                        	  TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
						  }else {
							  TrendV2HeaderNewsFirstSettop.setText("热帖");
							  TrendV2HeaderNewsFirstSettop.setTextColor(0xFFFFFFFF);
							  TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
						  }
                          TrendV2HeaderNewsFirstContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
					}else if (i==1&&!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))) {
						TrendV2HeaderNewsSecondLayout.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))||FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")) {
							TrendV2HeaderNewsSecondSettop.setText("置顶");
							TrendV2HeaderNewsSecondSettop.setTextColor(0xFF50AD91);
							TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
						}else {
							TrendV2HeaderNewsSecondSettop.setText("热帖");
							TrendV2HeaderNewsSecondSettop.setTextColor(0xFFFFFFFF);
							TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
						}
						TrendV2HeaderNewsSecondContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
						
					}else if (i==2&&!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))) {
						TrendV2HeaderNewsThirdLayout.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))||FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")) {
							TrendV2HeaderNewsThirdSettop.setText("置顶");
							TrendV2HeaderNewsThirdSettop.setTextColor(0xFF50AD91);
							TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
						}else {
							TrendV2HeaderNewsThirdSettop.setText("热帖");
							TrendV2HeaderNewsThirdSettop.setTextColor(0xFFFFFFFF);
							TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
							}
						TrendV2HeaderNewsThirdContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
					}
				}
			}
			// Page 1 replaces the list and is the only page written to the cache; later pages are
			// appended after the posts already shown.
			if (mCurrentPageIndex==1) {
				mFeedV2Adapter.getDataes().clear();
				mFeedV2Adapter.addDataes(dataes);
				FileUtils.persistentDataToFile(getActivity(), json,"BookFriendTrendFragment");//只缓存第一页
			}else{
				mFeedV2Adapter.addDataes(dataes);
			}
			mFeedV2Adapter.notifyDataSetChanged();
			mTrendListView.onRefreshComplete();
			// Example: page 3 of 3 sets PULL_FROM_START so no further page is requested; page 2 of
			// 3 keeps BOTH.
			if (mCurrentPageIndex==mTotalPageCount) {
				mTrendListView.setMode(Mode.PULL_FROM_START);
			}else{
				mTrendListView.setMode(Mode.BOTH);
			}
		}else{
			mTrendListView.onRefreshComplete();
			Toast.makeText(getActivity(),"请检查网络!" ,Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Always reloads page 1, which replaces the list in paraseData.
		getData(0);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// mCurrentPageIndex is one-based, so passing it to getData asks for the next page.
		getData(mCurrentPageIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish:
			Intent intent = new Intent(mContext, PublishFeedActivity.class);
			intent.putExtra("contentType", 1);
			// The publish screen's result is handled in onActivityResult, which inserts the new
			// post at the top.
			startActivityForResult(intent, 0);
			break;
		case R.id.trend_v2_header_news_layout://热帖
			// Each header slot opens the detail screen for the post shown in it; slots are only
			// clickable while visible, which paraseData allows only when the list has that entry.
			startItemDetail(mHotNews.get(0));
			break;
		case R.id.trend_v2_header_news_first_layout://置顶帖 1
			startItemDetail(mTopListNews.get(0));
			break;
		case R.id.trend_v2_header_news_second_layout://置顶帖 2
			startItemDetail(mTopListNews.get(1));
			break;
		case R.id.trend_v2_header_news_third_layout://置顶帖 3
			startItemDetail(mTopListNews.get(2));
			break;
		case R.id.screen_out:
			// Changing sort order reloads from page 1, and the loading dialog stays up until the
			// response is parsed.
			mLoadingDialog.show();
			if (!isSort) {//默认列表
				// The label names the view the next tap switches to: after turning on popularity
				// order it offers "view all".
				mScreenOut.setText("查看全部");
				isSort=true;
				getData(0);
			}else {//按热度排序
				mScreenOut.setText("查看热门");
				isSort=false;
				getData(0);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful publish returns the new post in the "feedinfo" extra, which goes in front
		// of the current list without a reload.
		if (resultCode==Activity.RESULT_OK&&data.hasExtra("feedinfo")) {
			mFeedV2Adapter.getDataes().add(0, (FeedV2Info)data.getSerializableExtra("feedinfo"));
			mFeedV2Adapter.notifyDataSetChanged();
		}
	}

	private void startItemDetail(FeedV2Info bean) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FeedV2DetailActivity.class);
        // The post travels in the intent under "feedinfo", the same key onActivityResult reads.
        intent.putExtra("feedinfo", bean);
        startActivity(intent);
    }
	
	@Override
	public void onFeedV2AdapterItemClickListener(int position, final int action) {
		// Stored for every action, but only the share path reads it, when a dialog button is
		// tapped.
		mSelectedItem=position;
		if(action==FeedV2Adapter.ACTION_SHARE){
			showShareDialog();
		}else if (action==FeedV2Adapter.ACTION_COMMENT) {
			// Comment, agree and add-group only show a toast with the position; only share does
			// real work.
			Toast.makeText(getActivity(),position+"comment", Toast.LENGTH_SHORT).show();
		}else if (action==FeedV2Adapter.ACTION_AGREE) {
			Toast.makeText(getActivity(), position+"argee", Toast.LENGTH_SHORT).show();
		}else if (action==FeedV2Adapter.ACTION_ADD_GROUP) {
			Toast.makeText(getActivity(), "add group", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds a new bottom-anchored dialog each time, with one button per target and a cancel
	 * button; it is closed when the share-URL request returns.
	 */
	public void showShareDialog() {
		View v=View.inflate(getActivity(), R.layout.dialog_social_share, null);
		v.findViewById(R.id.social_share_to_wechat).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The post is read from the adapter when the button is tapped, using the position
				// saved by the item click; media type 0 selects WeChat.
				getShareUrl(mSelectedItem, mFeedV2Adapter.getDataes().get(mSelectedItem), 0);
			}
		});
		v.findViewById(R.id.social_share_to_qzone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareUrl(mSelectedItem, mFeedV2Adapter.getDataes().get(mSelectedItem), 1);
			}
		});
		v.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		// Layout, gravity and content are set after show(), because the dialog's window content is
		// set up when it is first shown; setting the view earlier would be replaced.
		mSharedDialog=new Builder(getActivity()).create();
		mSharedDialog.show();
		mSharedDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mSharedDialog.getWindow().setGravity(Gravity.BOTTOM);
		mSharedDialog.getWindow().setContentView(v);
		mSharedDialog.setCanceledOnTouchOutside(true);
	}
	//获取分享url，mediaType: 0 微信，1 QQ空间
	private void getShareUrl(final int position,final FeedV2Info itemInfo,final int mediaType) {
		if (!HttpComm.isNetworkAvalible(getActivity())) {
			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		}else{
			String to=FeedV2Business.getFeedInfo(itemInfo, FeedV2Business.FIELD_FEEDID);
			String token=null;
			if (BookApp.getUser_2() != null) {
				token = BookApp.getUser_2().getToken();
			}
			StringBuilder builder=new StringBuilder();
			builder.append("to=").append(to).append("&token=").append(token);
			String url="https://api.feedhost.example/storenew-share_dynamic_url?"+builder.toString()+CommonUtils.getPublicArgs(getActivity());
			OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					dismissDialog();
					Toast.makeText(getActivity(),"网络出错！" ,Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String json) {
					// The dialog is closed on every response, so a missing link or a non-"1" code
					// ends the share without a message.
					dismissDialog();
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject o=new JSONObject(json);
							if (o.has("code")) {
								if (o.getString("code").equals("1")) {
									// "list" holds a JSON object read back as a string and parsed
									// again; both url and url_zone must exist even though only one
									// is used.
									if (o.has("list")&&!TextUtils.isEmpty(o.getString("list"))) {
										JSONObject listObject=new JSONObject(o.getString("list"));
										if (listObject.has("url")&&listObject.has("url_zone")) {
											if (mediaType==0) {
												// WeChat gets the plain url; QZone gets url_zone.
												shareToWechat(position, itemInfo,listObject.getString("url"));
											}else if (mediaType==1) {
												shareToQzone(position, itemInfo,listObject.getString("url_zone"));
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	/**
	 * Shares a text post whose title links to the share URL, with empty title and image. The
	 * listener is set on the shared Qzone platform on every call, so it replaces the one from any
	 * earlier share.
	 */
	private void shareToQzone(final int position, final FeedV2Info info,String urlShare) {
		Platform.ShareParams params=new Platform.ShareParams();
		params.setTitle("");
		params.setText("您的好友在嗨阅发布了动态");
		params.setImageUrl("");
		params.setTitleUrl(urlShare); // 标题的超链接
		Qzone.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				dismissDialog();
			}
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// Unlike the WeChat path, QZone reports success in this callback, so no broadcast
				// or flag is needed.
				dismissDialog();
				//分享成功后上报
				String type=FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDTYPE);
				String to=FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDID);
				String from=BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
				String itemid=FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDITEMID);
				String token=null;
				if (BookApp.getUser_2() != null) {
					token = BookApp.getUser_2().getToken();
				}
				StringBuilder builder=new StringBuilder();
				builder.append("type=").append(type).append("&to=").append(to).append("&from=").append(from).append("&itemid=").append(itemid).append("&appid=").append("19").append("&token=").append(token);
				String url="https://api.feedhost.example/event-share_dynamic_set?"+builder.toString()+CommonUtils.getPublicArgs(getActivity());
				OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
						
					}
					@Override
					public void onResponse(String json) {
						if (!TextUtils.isEmpty(json)) {
							try {
								JSONObject o=new JSONObject(json);
								if(o.has("code")){
									if (o.getString("code").equals("1")) {//上报成功
										FeedV2Business.addFeedInfoCount(info, 1);
										mFeedV2Adapter.notifyDataSetChanged();
										// Only the QZone path claims the reward after a successful
										// report; the WeChat report path does not call getAward.
										getAward();//领取书券
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				
			}
			@Override
			public void onCancel(Platform platform, int action) {
				dismissDialog();
			}
		});
		Qzone.share(params);
	}
	/**
	 * Sends a web-page message to WeChat Moments, with the app's share logo as thumbnail, once the
	 * WeChat client is found installed. The result is not returned here; it arrives later through
	 * mBroadcastReceive.
	 */
	private void shareToWechat(final int position,final FeedV2Info info,String url) {
		if (!mWeChat.isWXAppInstalled()) {
			Toast.makeText(getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		}else {
			//构造一个Req
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.bookcity_share_logo);
			// The thumbnail is sent as PNG bytes; PNG ignores the quality argument of 100.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			WXWebpageObject webPage=new WXWebpageObject();
			webPage.webpageUrl=url;
			WXMediaMessage msg=new WXMediaMessage(webPage);
			msg.title = "您的好友在嗨阅发布了动态";
			msg.description = "您的好友在嗨阅发布了动态";
			msg.thumbData =baos.toByteArray();
			SendMessageToWX.Req req = new SendMessageToWX.Req();  
			// The current time is the transaction id, so each request has a distinct id.
			req.transaction = String.valueOf(System.currentTimeMillis());  
			req.message = msg;  
			req.scene = SendMessageToWX.Req.WXSceneTimeline;//WXSceneSession是分享到好友会话；WXSceneTimeline是分享到朋友圈
			mWeChat.sendReq(req);
			// The flag and post are set after sendReq, but before the result broadcast arrives, so
			// the receiver knows a share is pending and which post to report.
			isShareToWeChat=true;
			infoBeanToWeChat=info;
			needUpdateAtPosition=position;
		}
	}
	
	/**
	 * Requests the reward for a share with the user's id and token and toasts the returned "money"
	 * amount when the code is "1"; code "102" and any other code show nothing.
	 */
	public void getAward() {
		String token=null;
		if(BookApp.getUser_2() != null){
        	token = BookApp.getUser_2().getToken();
        }
		// Query built from the logged-in user's uid, the token and a fixed appid, plus the shared
		// public arguments.
		String url="https://api.feedhost.example/event-dynamic_back?userid="+BookApp.getUser_2().getUid()+"&token="+token+"&appid=20"+CommonUtils.getPublicArgs(getActivity());
		
		OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				
			}

			@Override
			public void onResponse(String json) {
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject o=new JSONObject(json);
						if(o.has("code")){
							if (o.getString("code").equals("1")) {//领取书券成功
								if (o.has("money")) {
									// The toast shows the "money" value as sent by the server,
									// only when that key is present.
									Toast.makeText(getActivity(), "恭喜您获取"+o.getString("money")+"书券！", Toast.LENGTH_SHORT).show();
								}
							}else if (o.getString("code").equals("102")) {
								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
