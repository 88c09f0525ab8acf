/*
 * Shows a paged, pull-to-refresh feed of book community events, with a header of one hot post and
 * up to three pinned posts, a popup filter by event category, and sharing of a feed item to the
 * WeChat timeline or QZone. onCreate builds the views, shows any cached response, then calls
 * getData; every server or cached response goes through paraseData, which fills the header lists,
 * gathers list items into allDataes and copies the filtered result (sortDataes with mSort) into
 * the adapter. mSort, mCurrentPageIndex, mTotalPageCount and allDataes are shared by paging,
 * filtering and parsing. Sharing runs item click, then showShareDialog, then getShareUrl, then
 * shareToWechat or shareToQzone. The WeChat result comes back as a local "WeChat" broadcast
 * handled by mBroadcastReceive, and a QZone result comes back through a ShareSDK listener; both
 * report the share to the server and raise the item's count.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.FileUtils;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书友圈活动
 */
public class BookBarEventActivity extends Activity implements OnClickListener,OnRefreshListener2<ListView>,FeedV2AdapterItemClickListener{
	
	/**
	 * Also used as the cache file key for FileUtils in onCreate and paraseData, so changing it
	 * stops the saved first page from being found.
	 */
	private final static String TAG="BookBarEventActivity";
	
	/**
	 * Filter code; SORT_ALL is the default and shows every item in allDataes. Only SORT_HOTNEWS
	 * refetches from the server, and the other codes filter allDataes locally through sortDataes.
	 */
	private static final int SORT_ALL=0;
	/** 热帖 */
	private static final int SORT_HOTNEWS=1;
	/** 官方活动 */
	private static final int SORT_OFFICICAL=2;
	/** 小组活动 */
	private static final int SORT_GROUP_EVENT=3;
	/** 悬赏动态 */
	private static final int SORT_REWARD=4;
	/** 红包动态 */
	private static final int SORT_REDPACKET=5;
	/** 赠花动态 */
	private static final int SORT_SENDFLOWER=6;

	/** 返回按钮 */
	private ImageView mBack;
	/** 列表 */
	private PullToRefreshListView mListView;
	/** 列表头布局 */
	private LinearLayout mHeaderLayout;
	/** 适配器 */
	private FeedV2Adapter mFeedAdapter;
	/** 空文本 */
	private TypefaceTextView mEmpty;
	
	/**
	 * Header texts: the hot post title and text, and the text of the three pinned rows, filled by
	 * paraseData.
	 */
	private TypefaceTextView TrendV2HeaderNewsTitle,TrendV2HeaderNewsContent,TrendV2HeaderNewsFirstContent,
			TrendV2HeaderNewsSecondContent,TrendV2HeaderNewsThirdContent;
	/**
	 * Badge on each pinned row; paraseData gives it one of two labels and styles, depending on the
	 * item's field 21.
	 */
	private TypefaceTextView TrendV2HeaderNewsFirstSettop,TrendV2HeaderNewsSecondSettop,TrendV2HeaderNewsThirdSettop;
	
	/** 滤出 */
	private TypefaceTextView mScreenOut;
	/** 整体头条布局 */
	private LinearLayout TrendV2HeaderNewsLayout;
	/** 头条布局 */
	private LinearLayout TrendV2HeaderNewsFirstLayout;
	/** 二条布局 */
	private LinearLayout TrendV2HeaderNewsSecondLayout;
	/** 三条布局 */
	private LinearLayout TrendV2HeaderNewsThirdLayout;
	/** 选择悬浮窗 */
	private PopupWindow mSortPopWin;
	/** 选择悬浮窗布局 */
	private View mSortPopWinLayout;
	/**
	 * Options in the filter popup; setSelectedSort gives the one matching mSort the highlight
	 * color and the rest the default color.
	 */
	private TypefaceTextView mSortHotNews,mSortOfficialEvent,mSortGroupEvent,mSortRewardTrend,mSortRedpacketTrend,mSortSendflowerTrend;
	/** 热帖 */
	private ArrayList<FeedV2Info> mHotNews=new ArrayList<FeedV2Info>();
	/** 列表头条信息 */
	private ArrayList<FeedV2Info> mTopListNews=new ArrayList<FeedV2Info>();
	
	/** 筛选类型，默认全部 */
	private int mSort=SORT_ALL;
	
	/** 当前页数 */
	private int mCurrentPageIndex;
	/** 当前页项数 */
	private int mCurrentPageItemCount;
	/** 总页数 */
	private int mTotalPageCount;
	
	/**
	 * Kept so that anonymous callbacks can build toasts, URLs and views.
	 */
	private Context mContext;
	
	/**
	 * Passed to FeedV2Business.paraseFeedV2Info for every JSON item parsed.
	 */
	private Gson gson=new Gson();
	
	/** 总数据条目 */
	private ArrayList<FeedV2Info> allDataes=new ArrayList<FeedV2Info>();
	
	/**
	 * Shown at start and when hot posts are chosen; paraseData, the failure callback and the
	 * not-logged-in path in getData dismiss it.
	 */
	private ProgressDialog mLoadingDialog;
	
	/**
	 * Share sheet, created anew on each showShareDialog; null until the first share, which is why
	 * dismissDialog checks for null.
	 */
	private Dialog mSharedDialog;
	
	/**
	 * WeChat API handle, registered with the app id in onCreate and used by shareToWechat.
	 */
	private IWXAPI mWeChat;
	/**
	 * QZone platform from ShareSDK; shareToQzone replaces its listener on every share.
	 */
	private Platform Qzone;
	
	/** 选中的position */
	private int mSelectedItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered in CloseActivity here and removed in onDestroy, so the two calls must stay
		// paired.
		super.onCreate(savedInstanceState);
		CloseActivity.add(BookBarEventActivity.this);
		mContext=this;
		setContentView(R.layout.activity_bookbar_event_layout);
		
		mBack=(ImageView)findViewById(R.id.back);
		mEmpty=(TypefaceTextView) findViewById(R.id.empty);
		
		// Header inflated on its own and added to the list at the addHeaderView step; its rows
		// start hidden and paraseData reveals only those that have data.
		mHeaderLayout=(LinearLayout) View.inflate(mContext, R.layout.header_bookbar_common_layout, null);
		TrendV2HeaderNewsLayout=(LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_layout);
		TrendV2HeaderNewsFirstLayout=(LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_first_layout);
		TrendV2HeaderNewsSecondLayout=(LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_second_layout);
		TrendV2HeaderNewsThirdLayout=(LinearLayout) mHeaderLayout.findViewById(R.id.trend_v2_header_news_third_layout);
		
		TrendV2HeaderNewsFirstSettop=(TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_first_settop);
		TrendV2HeaderNewsSecondSettop=(TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_second_settop);
		TrendV2HeaderNewsThirdSettop=(TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_third_settop);
		
		TrendV2HeaderNewsTitle=(TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_title);
		TrendV2HeaderNewsContent=(TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_content);
		TrendV2HeaderNewsFirstContent=(TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_first_content);
		TrendV2HeaderNewsSecondContent=(TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_second_content);
		TrendV2HeaderNewsThirdContent=(TypefaceTextView) mHeaderLayout.findViewById(R.id.trend_v2_header_news_third_content);
		mScreenOut=(TypefaceTextView) mHeaderLayout.findViewById(R.id.screen_out);
		
		TrendV2HeaderNewsLayout.setOnClickListener(this);
		TrendV2HeaderNewsFirstLayout.setOnClickListener(this);
		TrendV2HeaderNewsSecondLayout.setOnClickListener(this);
		TrendV2HeaderNewsThirdLayout.setOnClickListener(this);
		
		TrendV2HeaderNewsLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsFirstLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsSecondLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsThirdLayout.setVisibility(View.GONE);
		
		// Fixed header labels; only the content texts change per response.
		TrendV2HeaderNewsTitle.setText("头条");
		mScreenOut.setText("筛选");
		mScreenOut.setOnClickListener(this);
		
		mListView=(PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		// BOTH allows pull-down (reload page 1) and pull-up (next page); paraseData switches to
		// PULL_FROM_START once the last page is reached.
		mListView.setMode(Mode.BOTH);
		mFeedAdapter=new FeedV2Adapter(mContext);
		mFeedAdapter.setFeedV2AdapterItemClickListener(this);
		mListView.setAdapter(mFeedAdapter);
		mListView.getRefreshableView().addHeaderView(mHeaderLayout);
		mFeedAdapter.notifyDataSetChanged();
		
		// Popup layout inflated once and reused; onClick attaches it and sets its size each time
		// the filter opens.
		mSortPopWinLayout=View.inflate(mContext, R.layout.popwin_at_bookbar_event_layout, null);
		mSortHotNews=(TypefaceTextView) mSortPopWinLayout.findViewById(R.id.sort_hotnews);
		mSortOfficialEvent=(TypefaceTextView) mSortPopWinLayout.findViewById(R.id.sort_officialevent);
		mSortGroupEvent=(TypefaceTextView) mSortPopWinLayout.findViewById(R.id.sort_groupevent);
		mSortRewardTrend=(TypefaceTextView) mSortPopWinLayout.findViewById(R.id.sort_rewardtrend);
		mSortRedpacketTrend=(TypefaceTextView) mSortPopWinLayout.findViewById(R.id.sort_redpacketrend);
		mSortSendflowerTrend=(TypefaceTextView) mSortPopWinLayout.findViewById(R.id.sort_sendflowertrend);
		mSortHotNews.setOnClickListener(this);
		mSortOfficialEvent.setOnClickListener(this);
		mSortGroupEvent.setOnClickListener(this);
		mSortRewardTrend.setOnClickListener(this);
		mSortRedpacketTrend.setOnClickListener(this);
		mSortSendflowerTrend.setOnClickListener(this);
		
		mSortPopWin=new PopupWindow(mContext);
		// Paired with the transparent background set in onClick, so a touch outside the popup
		// closes it.
		mSortPopWin.setOutsideTouchable(true);
		mBack.setOnClickListener(this);
		
		// App id comes from a string resource; registerApp must run before sendReq so the WeChat
		// client accepts the requests.
		String appId=getResources().getString(R.string.wechat_appid);
    	mWeChat=WXAPIFactory.createWXAPI(this, appId, false);
        mWeChat.registerApp(appId);
        
        // ShareSDK must be initialised before getPlatform returns the QZone platform used by
        // shareToQzone.
        ShareSDK.initSDK(mContext);
        Qzone=ShareSDK.getPlatform(mContext, QZone.NAME);
		
		mLoadingDialog=ViewUtils.progressLoading(mContext);
		mLoadingDialog.show();

		// A saved first-page response is parsed at once, so the list shows old content and the
		// dialog closes before the network replies; getData(0) then always runs, and its response
		// replaces that content.
		String cacheData = FileUtils.getDataFromFile(BookBarEventActivity.this, TAG);
		if (!TextUtils.isEmpty(cacheData)) {
			paraseData(cacheData);
			mLoadingDialog.dismiss();
		}
		
		getData(0);
        
        /**
    	 * 注册分享广播
    	 */
    	IntentFilter filter=new IntentFilter();
    	// Only broadcasts with action "WeChat" reach mBroadcastReceive, which reads the extras
    	// "action" and "responseCode"; the receiver is unregistered in onDestroy.
    	filter.addAction("WeChat");
    	LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceive, filter);
	}

	private int needUpdateAtPosition;
	 /**
		 * 添加分享广播
		 */
		//发起分享的部件信息
		private FeedV2Info infoBeanToWeChat;
		//标记是否是分享到微信朋友圈，（用于判断是否微信吊起成功）
		private boolean isShareToWeChat;
		/**
		 * Handles WeChat share results. Broadcasts are ignored unless shareToWechat has set
		 * isShareToWeChat, and only action 2 is processed. ERR_OK clears the flag, closes the
		 * sheet and reports the share of infoBeanToWeChat to the server; any other code only
		 * closes the sheet and clears the flag.
		 */
		private BroadcastReceiver mBroadcastReceive = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				
				//检测是否发起，未发起不作处理
				if(null==intent||!isShareToWeChat){
					return;
				}
				
				Bundle bundle = intent.getExtras();
				// Extras "action" and "responseCode" are read as ints; the flag is cleared on both
				// outcomes, so a late duplicate broadcast is ignored.
				if(bundle.getInt("action")==2){
					//在回调返回时，表示第三方微信客户端成功接收到微信请求，此时需要隐藏掉dialog
					if(bundle.getInt("responseCode")==BaseResp.ErrCode.ERR_OK){
						isShareToWeChat = false;
						dismissDialog();
						
						// Query values come from the feed item that shareToWechat stored; from and
						// token become the literal text "null" when no user is logged in, because
						// StringBuilder appends null that way.
						String type=FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDTYPE);
						String to=FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDID);
						String from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
						String itemid=FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDITEMID);
						
						String token=(BookApp.getUser_2()!=null?BookApp.getUser_2().getToken():null);
						
						StringBuilder sb=new StringBuilder();
				    	sb.append("type=").append(type)
				    	.append("&to=").append(to)
				    	.append("&from=").append(from)
				    	.append("&itemid=").append(itemid)
				    	.append("&appid=").append("19")
				    	.append("&token=").append(token);
				    	// Shared request arguments from CommonUtils.getPublicArgs are appended
				    	// after the specific query.
				    	String url="http://api.reader.example/event-share_dynamic_set?"+sb.toString()+CommonUtils.getPublicArgs(mContext);
						OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
							
							@Override
							public void onResponse(String content) {
								if(!TextUtils.isEmpty(content)){
				    				try {
				    					JSONObject json=new JSONObject(content);
				    					if(json.has("code")&&json.getString("code").equals("1")){
				    						
				    						// infoBeanToWeChat is the same object held in the
				    						// adapter list, so raising its count and calling
				    						// notifyDataSetChanged shows the new number without
				    						// reloading.
				    						FeedV2Business.addFeedInfoCount(infoBeanToWeChat, 1);
				    						
				    						mFeedAdapter.notifyDataSetChanged();
				    					}
									} catch (JSONException e) {
										e.printStackTrace();
									}
				    			}
								
							}
							
							// A failed report is dropped silently; the share itself has already
							// succeeded.
							@Override
							public void onFailure(Request request, IOException arg1) {
							}
						});
					}else{
						//微信未成功接收请求，隐藏dialog并重置标识
						dismissDialog();
						isShareToWeChat = false;
					}
				}
				
			}
		};
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open share sheet before the activity goes away, then undoes the receiver and
		// CloseActivity registrations made in onCreate.
		dismissDialog();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceive);
		CloseActivity.remove(BookBarEventActivity.this);
	}
	
	/**
	 * 关闭分享dialog
	 */
	private void dismissDialog(){
		// isShowing is checked too, because both the server response and the share result may try
		// to close the same sheet.
		if(mSharedDialog!=null&&mSharedDialog.isShowing()){
			mSharedDialog.dismiss();
		}
	}
	
	/**
	 * 获取数据
	 * @param pager 当前页
	 */
	private void getData(int pager){
		
		// Needs a logged-in user with a uid; without one it only informs the user and resets the
		// loading and refresh UI, so the list keeps whatever it showed.
		if(BookApp.getUser_2()==null||BookApp.getUser_2().getUid()==null){
			ViewUtils.toastOnUI(BookBarEventActivity.this, "请先登录", Toast.LENGTH_SHORT);
			if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			mListView.onRefreshComplete();
			return;
		}
		
		String url;
		// pager is zero-based and the server page one-based. For example, getData(0) requests
		// page=1, and a pull-up after page 2 calls getData(2), which requests page=3. Hot posts
		// add topPosts=1; the rest of the URL is identical.
		if(mSort==SORT_HOTNEWS){
			url="http://api.reader.example/easemob-dynamic_feed?&type=11&"
					+ "&page="+String.valueOf(pager+1)+"&topPosts=1"+CommonUtils.getPublicArgs(mContext)+"&token="+BookApp.getUser_2().getToken();
		}else{
			url="http://api.reader.example/easemob-dynamic_feed?&type=11&"
					+ "&page="+String.valueOf(pager+1)+CommonUtils.getPublicArgs(mContext)+"&token="+BookApp.getUser_2().getToken();
		}
		
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			
			@Override
			public void onResponse(String content) {
				// Success and cached data share one parser; paraseData also dismisses the loading
				// dialog and ends the refresh animation.
				paraseData(content);
			}
			
			@Override
			public void onFailure(Request request, IOException exception) {
				// A network failure leaves the list as it was and only resets the loading and
				// refresh UI.
				if(mLoadingDialog!=null&&mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				mListView.onRefreshComplete();
				Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Refilters the items already loaded by the current mSort without any request, and shows the
	 * empty text when nothing matches.
	 */
	private void switchFeedType(){
	
		mFeedAdapter.getDataes().clear();
		mFeedAdapter.getDataes().addAll(sortDataes(allDataes, mSort));
		
		if(mFeedAdapter.getDataes().size()>0){
			mEmpty.setVisibility(View.GONE);
		}else{
			mEmpty.setVisibility(View.VISIBLE);
		}
		mFeedAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Marks the current filter in the popup before it is shown; SORT_ALL matches no branch, so the
	 * colors stay as they were last set.
	 */
	private void setSelectedSort(){
		if(mSort==SORT_HOTNEWS){
			mSortHotNews.setTextColor(0xFF50AD91);
			mSortOfficialEvent.setTextColor(0xFF666666);
			mSortGroupEvent.setTextColor(0xFF666666);
			mSortRewardTrend.setTextColor(0xFF666666);
			mSortRedpacketTrend.setTextColor(0xFF666666);
			mSortSendflowerTrend.setTextColor(0xFF666666);
		}else if(mSort==SORT_OFFICICAL){
			mSortHotNews.setTextColor(0xFF666666);
			mSortOfficialEvent.setTextColor(0xFF50AD91);
			mSortGroupEvent.setTextColor(0xFF666666);
			mSortRewardTrend.setTextColor(0xFF666666);
			mSortRedpacketTrend.setTextColor(0xFF666666);
			mSortSendflowerTrend.setTextColor(0xFF666666);
		}else if(mSort==SORT_GROUP_EVENT){
			mSortHotNews.setTextColor(0xFF666666);
			mSortOfficialEvent.setTextColor(0xFF666666);
			mSortGroupEvent.setTextColor(0xFF50AD91);
			mSortRewardTrend.setTextColor(0xFF666666);
			mSortRedpacketTrend.setTextColor(0xFF666666);
			mSortSendflowerTrend.setTextColor(0xFF666666);
		}else if(mSort==SORT_REWARD){
			mSortHotNews.setTextColor(0xFF666666);
			mSortOfficialEvent.setTextColor(0xFF666666);
			mSortGroupEvent.setTextColor(0xFF666666);
			mSortRewardTrend.setTextColor(0xFF50AD91);
			mSortRedpacketTrend.setTextColor(0xFF666666);
			mSortSendflowerTrend.setTextColor(0xFF666666);
		}else if(mSort==SORT_REDPACKET){
			mSortHotNews.setTextColor(0xFF666666);
			mSortOfficialEvent.setTextColor(0xFF666666);
			mSortGroupEvent.setTextColor(0xFF666666);
			mSortRewardTrend.setTextColor(0xFF666666);
			mSortRedpacketTrend.setTextColor(0xFF50AD91);
			mSortSendflowerTrend.setTextColor(0xFF666666);
		}else if(mSort==SORT_SENDFLOWER){
			mSortHotNews.setTextColor(0xFF666666);
			mSortOfficialEvent.setTextColor(0xFF666666);
			mSortGroupEvent.setTextColor(0xFF666666);
			mSortRewardTrend.setTextColor(0xFF666666);
			mSortRedpacketTrend.setTextColor(0xFF666666);
			mSortSendflowerTrend.setTextColor(0xFF50AD91);
		}
	}
	
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.back) {
			finish();
		} else if (i == R.id.trend_v2_header_news_layout) {
			// Header rows are clickable only while visible, and paraseData makes a row visible
			// only when its list holds that index.
			startItemDetail(mHotNews.get(0));
		} else if (i == R.id.trend_v2_header_news_first_layout) {
			startItemDetail(mTopListNews.get(0));
		} else if (i == R.id.trend_v2_header_news_second_layout) {
			startItemDetail(mTopListNews.get(1));
		} else if (i == R.id.trend_v2_header_news_third_layout) {
			startItemDetail(mTopListNews.get(2));
		} else if (i == R.id.screen_out) {
			// The popup is configured each time it opens, so setSelectedSort always reflects the
			// current mSort.
			mSortPopWin.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			setSelectedSort();
			mSortPopWin.setContentView(mSortPopWinLayout);
			mSortPopWin.setWidth(LayoutParams.WRAP_CONTENT);
			mSortPopWin.setHeight(LayoutParams.WRAP_CONTENT);
			mSortPopWin.showAsDropDown(mScreenOut, 0, 0);
		} else if (i == R.id.sort_hotnews) {
			// Hot posts come only from the server: the adapter list is emptied and page 1 is
			// requested with topPosts. allDataes is left untouched, so the local filters still
			// work on the last normal fetch.
			mSort = SORT_HOTNEWS;
			mSortPopWin.dismiss();
			//热帖需从服务器重新获取
			mFeedAdapter.getDataes().clear();
			//显示dialog
			mLoadingDialog.show();
			getData(0);

		} else if (i == R.id.sort_officialevent) {
			// Local filters close the popup and refilter allDataes right away, with no loading
			// dialog.
			mSort = SORT_OFFICICAL;
			mSortPopWin.dismiss();
			switchFeedType();

		} else if (i == R.id.sort_groupevent) {
			mSort = SORT_GROUP_EVENT;
			mSortPopWin.dismiss();
			switchFeedType();

		} else if (i == R.id.sort_rewardtrend) {
			mSort = SORT_REWARD;
			mSortPopWin.dismiss();
			switchFeedType();

		} else if (i == R.id.sort_redpacketrend) {
			mSort = SORT_REDPACKET;
			mSortPopWin.dismiss();
			switchFeedType();

		} else if (i == R.id.sort_sendflowertrend) {
			mSort = SORT_SENDFLOWER;
			mSortPopWin.dismiss();
			switchFeedType();
		}
	}
	
	@Override
	public void onFeedV2AdapterItemClickListener(int position, int type) {
    	//保存选中的position
    	mSelectedItem = position;
    	//处理点击事件
        if (type == FeedV2Adapter.ACTION_SHARE) {
            showShareDialog();
        } else if (type == FeedV2Adapter.ACTION_COMMENT) {
            // Comment, agree and add-group actions only show a toast.
            Toast.makeText(mContext, String.valueOf(position)+"comment", Toast.LENGTH_SHORT).show();
        } else if (type == FeedV2Adapter.ACTION_AGREE) {
            Toast.makeText(mContext, String.valueOf(position)+"argee", Toast.LENGTH_SHORT).show();
        } else if (type == FeedV2Adapter.ACTION_ADD_GROUP) {
        	Toast.makeText(mContext, "add group", Toast.LENGTH_SHORT).show();
        }
	
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always reloads the first page, which replaces the list in paraseData.
		getData(0);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// mCurrentPageIndex holds the one-based page last parsed, so passing it as the zero-based
		// pager requests the next page.
		getData(mCurrentPageIndex);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page tracking is paired: onPageEnd and onPause here match onPageStart and onResume
		// in onResume.
		MobclickAgent.onPageEnd("BookBarEventActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BookBarEventActivity");
		MobclickAgent.onResume(this);
		// Marks this activity as the current one in CloseActivity each time it returns to the
		// front.
		CloseActivity.curActivity=this;
	}
	
	/**
	 * 解析数据
	 * @param content
	 */
	private void paraseData(String content){
		// Dismissed first, so the dialog closes whether the content parses or not.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (!TextUtils.isEmpty(content)) {
			
			// Holds only this response's "list" items; below they replace or extend allDataes
			// depending on the page.
			ArrayList<FeedV2Info> tempDataes=new ArrayList<FeedV2Info>();
			
			JSONObject obj;
			try {
				obj=new JSONObject(content);
				
	    		// getString throws when "page" is missing, and the catch then aborts the parse.
	    		// When both values are empty, the index is set to the total, so the last-page
	    		// check below turns off pull-up. Example: page "2" and page_count "5" give index 2
	    		// and total 5, and the mode stays BOTH.
	    		if(!TextUtils.isEmpty(obj.getString("page"))||!TextUtils.isEmpty(obj.getString("page_count"))){
	    			
	    			if(obj.has("page")){
	    				mCurrentPageIndex=Integer.parseInt(obj.getString("page"));
	    			}
	    			if(obj.has("page_count")){
	    				mTotalPageCount=Integer.parseInt(obj.getString("page_count"));
	    			}
	    			if(obj.has("count")){
	    				mCurrentPageItemCount=Integer.parseInt(obj.getString("count"));
	    			}
	    		}else{
	    			mCurrentPageIndex=mTotalPageCount;
	    		}
				
	    		/*************** 接口数据处理 *****************/
	    		if(obj.has("code")&&obj.getString("code").equals("1")){
	    			
	    			// A present topData replaces the hot-post list; an absent key keeps the
	    			// previous header content.
	    			if(obj.has("topData")&&!TextUtils.isEmpty(obj.getJSONArray("topData").toString())){
	    				mHotNews.clear();
	    				JSONArray array=obj.getJSONArray("topData");
	    				for(int i=0;i<array.length();i++){
	    					FeedV2Info info=FeedV2Business.paraseFeedV2Info(gson, array.getJSONObject(i));
	    					mHotNews.add(info);
	    				}
	    			}
	    			if(obj.has("topList")&&!TextUtils.isEmpty(obj.getJSONArray("topList").toString())){
	    				mTopListNews.clear();
	    				JSONArray array=obj.getJSONArray("topList");
	    				for(int i=0;i<array.length();i++){
	    					FeedV2Info info=FeedV2Business.paraseFeedV2Info(gson, array.getJSONObject(i));
	    					mTopListNews.add(info);
	    				}
	    			}
	    			// List items are parsed one by one through FeedV2Business with the shared
	    			// Gson.
	    			if(obj.has("list")&&!TextUtils.isEmpty(obj.getJSONArray("list").toString())){
	    				JSONArray array=obj.getJSONArray("list");
	    				for(int i=0;i<array.length();i++){
	    					FeedV2Info info=FeedV2Business.paraseFeedV2Info(gson, array.getJSONObject(i));
	    					tempDataes.add(info);
	    				}
	    			}
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
				mListView.onRefreshComplete();
				return;
			}
	    		
    		/*************** 显示数据 *****************/
    		if(mHotNews!=null&&mHotNews.size()>0){
    			/** 热帖 */
    			TrendV2HeaderNewsLayout.setVisibility(View.VISIBLE);
    			// The headline shows field 20 of the first hot post.
    			TrendV2HeaderNewsContent.setText(FeedV2Business.getFeedInfo(mHotNews.get(0), 20));
    		}else{
    			TrendV2HeaderNewsLayout.setVisibility(View.GONE);
    		}
    		// All three rows are hidden first, then rows 0 to 2 are shown only when that item's
    		// field 20 is non-empty; items past index 2 are ignored. A field 21 that is non-empty
    		// and not "1" gives the "热帖" badge style; any other value gives "置顶".
    		TrendV2HeaderNewsFirstLayout.setVisibility(View.GONE);
    		TrendV2HeaderNewsSecondLayout.setVisibility(View.GONE);
    		TrendV2HeaderNewsThirdLayout.setVisibility(View.GONE);
    		if(mTopListNews!=null&&mTopListNews.size()>0){
    			for(int i=0;i<mTopListNews.size();i++){
    				if(i==0&&!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))){
    					TrendV2HeaderNewsFirstLayout.setVisibility(View.VISIBLE);
    					if(!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))&&!(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1"))){
    						TrendV2HeaderNewsFirstSettop.setText("热帖");
    						TrendV2HeaderNewsFirstSettop.setTextColor(0xFFFFFFFF);
    						TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
    					}else{
    						TrendV2HeaderNewsFirstSettop.setText("置顶");
    						TrendV2HeaderNewsFirstSettop.setTextColor(0xFF50AD91);
    						TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
    					}
    					TrendV2HeaderNewsFirstContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
    				}else if(i==1&&!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))){
    					TrendV2HeaderNewsSecondLayout.setVisibility(View.VISIBLE);
    					if(!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))&&!(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1"))){
    						TrendV2HeaderNewsSecondSettop.setText("热帖");
    						TrendV2HeaderNewsSecondSettop.setTextColor(0xFFFFFFFF);
    						TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
    					}else{
    						TrendV2HeaderNewsSecondSettop.setText("置顶");
    						TrendV2HeaderNewsSecondSettop.setTextColor(0xFF50AD91);
    						TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
    					}
    					TrendV2HeaderNewsSecondContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
    				}else if(i==2&&!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))){
    					TrendV2HeaderNewsThirdLayout.setVisibility(View.VISIBLE);
    					if(!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))&&!(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1"))){
    						TrendV2HeaderNewsThirdSettop.setText("热帖");
    						TrendV2HeaderNewsThirdSettop.setTextColor(0xFFFFFFFF);
    						TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
    					}else{
    						TrendV2HeaderNewsThirdSettop.setText("置顶");
    						TrendV2HeaderNewsThirdSettop.setTextColor(0xFF50AD91);
    						TrendV2HeaderNewsThirdSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
    					}
    					TrendV2HeaderNewsThirdContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
    				}
    			}
    			
    		}
    		// Page 1 replaces the list. In the normal feed it also resets allDataes and saves the
    		// raw response under TAG for the next start; later pages append to allDataes. Example:
    		// page 1 with 10 items, then page 2 with 10, leaves 20 in allDataes, and the adapter
    		// shows sortDataes of all 20.
    		if(mCurrentPageIndex==1){
				mFeedAdapter.getDataes().clear();
				if(mSort!=SORT_HOTNEWS){
					allDataes.clear();
					//缓存到本地
					allDataes.addAll(tempDataes);
					FileUtils.persistentDataToFile(BookBarEventActivity.this, content, TAG);
				}
			}else if(mSort!=SORT_HOTNEWS){
				allDataes.addAll(tempDataes);
			}
			//根据筛选类型筛选
			if(mSort==SORT_HOTNEWS){
				mFeedAdapter.getDataes().addAll(tempDataes);
			}else{
				mFeedAdapter.getDataes().clear();
				mFeedAdapter.getDataes().addAll(sortDataes(allDataes,mSort));
			}
			
			if(mFeedAdapter.getDataes().size()>0){
				mEmpty.setVisibility(View.GONE);
			}else{
				mEmpty.setVisibility(View.VISIBLE);
			}
			mFeedAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			// On the last page pull-up is turned off; any earlier page turns it back on.
			if(mCurrentPageIndex==mTotalPageCount){
				mListView.setMode(Mode.PULL_FROM_START);
			}else{
				mListView.setMode(Mode.BOTH);
			}
    	}else{
    		// An empty response body is treated as a network error.
    		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
    			mLoadingDialog.dismiss();
    		}
    		mListView.onRefreshComplete();
    		Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
    	}
	}
	
	/**
	 * 获取分享地址
	 * @param position 当前选中项
	 * @param data 要分享的动态
	 * @param shareTo 分享到哪里，0-微信朋友圈，1-qq空间
	 */
    private void getShareUrl(int position,FeedV2Info data,int shareTo){
    	// Without a network it only shows a toast, and the share sheet stays open.
    	if(!HttpComm.isNetworkAvalible(mContext)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		}else{
	    	String to=FeedV2Business.getFeedInfo(data, FeedV2Business.FIELD_FEEDID);
	    	
	    	// Only the feed id and token are sent; the reply carries a separate link for each
	    	// target.
	    	String _token=(BookApp.getUser_2()!=null?BookApp.getUser_2().getToken():null);
	    	StringBuilder sb=new StringBuilder();
	    	sb.append("to=").append(to)
	    	.append("&token=").append(_token);
	    	String url="http://api.reader.example/storenew-share_dynamic_url?"+sb.toString()+CommonUtils.getPublicArgs(mContext);
	    	
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				
				@Override
				public void onResponse(String content) {
					// The sheet is closed as soon as the server answers, whatever the reply holds.
					dismissDialog();
	    			if(!TextUtils.isEmpty(content)){
	    				try {
	    					JSONObject json=new JSONObject(content);
	    					if(json.has("code")&&json.getString("code").equals("1")){
	    						// "list" holds a JSON object as text and is parsed a second time;
	    						// both "url" and "url_zone" must be present. shareTo 0 sends "url"
	    						// to WeChat and 1 sends "url_zone" to QZone.
	    						if(json.has("list")&&!TextUtils.isEmpty(json.getString("list"))){
	    							JSONObject jsonlist=new JSONObject(json.getString("list"));
	    							if(jsonlist.has("url")&&jsonlist.has("url_zone")){
	    								if(shareTo==0){
	    									shareToWechat(position,data,jsonlist.getString("url"));
	    								}else if(shareTo==1){
	    									shareToQzone(position,data,jsonlist.getString("url_zone"));
	    								}
	    								
	    							}
	    						}
	    					}
						} catch (JSONException e) {
							e.printStackTrace();
						}
	    			}
					
				}
				
				@Override
				public void onFailure(Request request, IOException exception) {
					dismissDialog();
					// A request failure closes the sheet and shows a toast; nothing is shared.
					Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
				}
			});
		}
    	
    }
    
    /**
     * Sends a web page message to the WeChat timeline. It returns early when the WeChat client is
     * absent, and then sets no flag.
     */
    private void shareToWechat(int position,final FeedV2Info data,String url){
    	//判断有没有安装微信客户端
        if (!mWeChat.isWXAppInstalled()) {
            Toast.makeText(mContext, "您还未安装微信客户端",Toast.LENGTH_SHORT).show();
            return;
        }
        //获取发送图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcity_share_logo);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        //初始化WXWebpageObject，填写URL
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象，填写标题、描述
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "您的好友在嗨阅发布了动态";
        msg.description = "您的好友在嗨阅发布了动态";
        msg.thumbData = output.toByteArray();
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis()); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口发送数据到微信
        mWeChat.sendReq(req);
        //发送后dialog不作处理，置微信标识
        isShareToWeChat = true;
        infoBeanToWeChat = data;
        needUpdateAtPosition = position;
    }
    
    private void shareToQzone(int position,final FeedV2Info data,String url){
    	// The title and image URL are empty strings; the link is the QZone URL from getShareUrl,
    	// attached as the title link.
    	Platform.ShareParams sp = new Platform.ShareParams();  
		sp.setTitle("");
		sp.setText("您的好友在嗨阅发布了动态");
	    sp.setImageUrl("");  
	    sp.setTitleUrl(url); // 标题的超链接  
	  //分享成功的记录
		Qzone.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				dismissDialog();
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				dismissDialog();
				
				String type=FeedV2Business.getFeedInfo(data, FeedV2Business.FIELD_FEEDTYPE);
				String to=FeedV2Business.getFeedInfo(data, FeedV2Business.FIELD_FEEDID);
				String from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
				String itemid=FeedV2Business.getFeedInfo(data, FeedV2Business.FIELD_FEEDITEMID);
				
				String token=(BookApp.getUser_2()!=null?BookApp.getUser_2().getToken():null);
				
				StringBuilder sb=new StringBuilder();
		    	sb.append("type=").append(type)
		    	.append("&to=").append(to)
		    	.append("&from=").append(from)
		    	.append("&itemid=").append(itemid)
		    	.append("&appid=").append("19")
		    	.append("&token=").append(token);
		    	String url="http://api.reader.example/event-share_dynamic_set?"+sb.toString()+CommonUtils.getPublicArgs(mContext);
				OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
					
					@Override
					public void onResponse(String content) {
						if(!TextUtils.isEmpty(content)){
		    				try {
		    					JSONObject json=new JSONObject(content);
		    					if(json.has("code")&&json.getString("code").equals("1")){
		    						// data is the object held in the adapter list, so the new
		    						// count shows after notifyDataSetChanged; a reward claim
		    						// through getAward follows, but only on the QZone path.
		    						FeedV2Business.addFeedInfoCount(data, 1);
		    						mFeedAdapter.notifyDataSetChanged();
		    						
		    						getAward();
		    					}
							} catch (JSONException e) {
								e.printStackTrace();
							}
		    			}
						
					}
					
					@Override
					public void onFailure(Request request, IOException arg1) {
					}
				});
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				dismissDialog();
			}
		});
	    //执行图文分享  
	    Qzone.share(sp); 
    }
    
    /**
     * 分享领取奖励
     */
    public void getAward(){
		// Asks the server for the share reward. Code "1" with "money" shows the amount in a toast;
		// code "102", other codes and network failures show nothing.
		String token=(BookApp.getUser_2()!=null?BookApp.getUser_2().getToken():null);
		String url="http://api.reader.example/event-dynamic_back?userid="+BookApp.getUser_2().getUid()+"&token="+token+"&appid=20"+CommonUtils.getPublicArgs(mContext);

		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			
			@Override
			public void onResponse(String content) {
    			if(!TextUtils.isEmpty(content)){
    				try {
    					JSONObject json=new JSONObject(content);
    					if(json.has("code")){
    						if(json.getString("code").equals("1")){
    							if(json.has("money")){
    								Toast.makeText(mContext, "恭喜您获取"+json.getString("money")+"书券！", Toast.LENGTH_SHORT).show();
    							}
    						}else if(json.getString("code").equals("102")){
    							
    						}
    					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
    			}
				
			}
			
			@Override
			public void onFailure(Request request, IOException arg1) {
				
			}
		});
	}
	
	/**
	 * 显示分享dialog
	 */
	public void showShareDialog() {
		// A new sheet is inflated on each call. Both targets read mSelectedItem when tapped, and
		// it indexes the adapter list, the same list the item click came from.
		View dialogView = View.inflate(mContext, R.layout.dialog_social_share, null);
		dialogView.findViewById(R.id.social_share_to_wechat).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The third argument picks the target for getShareUrl: 0 for WeChat, 1 for QZone.
				getShareUrl(mSelectedItem,mFeedAdapter.getDataes().get(mSelectedItem),0);
				
			}
		});
		dialogView.findViewById(R.id.social_share_to_qzone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getShareUrl(mSelectedItem,mFeedAdapter.getDataes().get(mSelectedItem),1);
				
			}
		});
		dialogView.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		// The dialog is shown before its window is changed, so the full-width bottom layout and
		// the custom view replace the dialog's default content.
		mSharedDialog = new AlertDialog.Builder(mContext).create();
		mSharedDialog.show();
		mSharedDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSharedDialog.getWindow().setGravity(Gravity.BOTTOM);
		mSharedDialog.getWindow().setContentView(dialogView);
		mSharedDialog.setCanceledOnTouchOutside(true);
	}
	
	// 按筛选类型取部分数据
    private ArrayList<FeedV2Info> sortDataes(ArrayList<FeedV2Info> oldDataes, int sortType) {
    	// Returns a new list of the items whose type belongs to the category; empty or null input
    	// gives an empty list. SORT_ALL returns the given list itself, not a copy, so callers must
    	// never clear the result.
    	ArrayList<FeedV2Info> newDataes = new ArrayList<FeedV2Info>();
        
        if (oldDataes != null && oldDataes.size() > 0) {
	        if (sortType == SORT_ALL) {
	        	return oldDataes;
	        } else if (sortType == SORT_HOTNEWS) {//热帖
	        	for (int i = 0; i < oldDataes.size(); i++) {
	            }
	        } else if (sortType == SORT_OFFICICAL) {//官方活动
	        	for (int i = 0; i < oldDataes.size(); i++) {
	        		FeedV2Info data = oldDataes.get(i);
	        		// Official events: group creation and the three history maximum types (reward,
	        		// red packet, flowers).
	        		if (data.getType() == FeedV2Adapter.TREND_V2_GROUP_CREATE
	        				|| data.getType() == FeedV2Adapter.TREND_V2_HISTORY_GROUP_MAX_REWARD
	        				|| data.getType() == FeedV2Adapter.TREND_V2_HISTORY_GROUP_MAX_REDPACKET
	        				|| data.getType() == FeedV2Adapter.TREND_V2_HISTORY_GROUP_MAX_SENDFLOWER) {
	        			newDataes.add(data);
	        		}
	            }
	        } else if (sortType == SORT_GROUP_EVENT) {//小组活动
	        	for (int i = 0; i < oldDataes.size(); i++) {
	        		FeedV2Info data = oldDataes.get(i);
	        		// Group events: the three group maximum types, the two group upgrade types and
	        		// book updates.
	        		if (data.getType() == FeedV2Adapter.TREND_V2_GROUP_MAX_REDPACKET
	        				|| data.getType() == FeedV2Adapter.TREND_V2_GROUP_MAX_REWARD
	        				|| data.getType() == FeedV2Adapter.TREND_V2_GROUP_MAX_SENDFLOWER
	        				|| data.getType() == FeedV2Adapter.TREND_V2_GROUP_UPGRADE_V
	        				|| data.getType() == FeedV2Adapter.TREND_V2_GROUP_UPGRADE_ADMIN
	        				|| data.getType() == FeedV2Adapter.TREND_V2_BOOK_UPDATE) {
	        			newDataes.add(data);
	        		}
	            }
	        } else if (sortType == SORT_REWARD) {//悬赏动态
	        	for (int i = 0; i < oldDataes.size(); i++) {
	        		FeedV2Info data = oldDataes.get(i);
	        		// Reward, red packet and flower filters each take the group and history
	        		// maximum types of their kind, so history reward items also appear under
	        		// official events.
	        		if (data.getType() == FeedV2Adapter.TREND_V2_GROUP_MAX_REWARD
	        				|| data.getType() == FeedV2Adapter.TREND_V2_HISTORY_GROUP_MAX_REWARD) {
	        			newDataes.add(data);
	        		}
	            }
	        } else if (sortType == SORT_REDPACKET) {//红包动态
	        	for (int i = 0; i < oldDataes.size(); i++) {
	        		FeedV2Info data = oldDataes.get(i);
	        		if (data.getType() == FeedV2Adapter.TREND_V2_GROUP_MAX_REDPACKET
	        				|| data.getType() == FeedV2Adapter.TREND_V2_HISTORY_GROUP_MAX_REDPACKET) {
	        			newDataes.add(data);
	        		}
	            }
	        } else if (sortType == SORT_SENDFLOWER) {//赠花动态
	        	for (int i = 0; i < oldDataes.size(); i++) {
	        		FeedV2Info data = oldDataes.get(i);
	        		if (data.getType() == FeedV2Adapter.TREND_V2_GROUP_MAX_SENDFLOWER
	        				|| data.getType() == FeedV2Adapter.TREND_V2_HISTORY_GROUP_MAX_SENDFLOWER) {
	        			newDataes.add(data);
	        		}
	            }
	        }
        }
        return newDataes;
    }
    
    /**
     * Opens the detail screen with the item under extra "feedinfo"; putExtra accepts it, so
     * FeedV2Info is Serializable or Parcelable.
     */
    private void startItemDetail(FeedV2Info feedinfo) {
		Intent intent = new Intent();
		intent.setClass(this, FeedV2DetailActivity.class);
		intent.putExtra("feedinfo", feedinfo);
		startActivity(intent);
	}
}
