/*
 * Shows a book's discussion board: a header with the book's cover, description, author and word
 * count, a follow button, up to three pinned posts, and a paged pull-to-refresh list of feed posts
 * below. The list comes from getData, whose callback parses the server reply, rebuilds the pinned
 * slots, and appends or replaces the adapter's data. The paging fields, the hot-only filter flag
 * and mBookInfoBean are shared by the click handlers, the refresh callbacks and the response
 * parser. Sharing starts in a bottom dialog and fetches share URLs from the server. A WeChat share
 * then waits for a local "WeChat" broadcast, while a Qzone share reports back through the ShareSDK
 * listener; both then record the share on the server and bump the post's count.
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
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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
import com.obdelia.com.beans.BookBarBean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.common.OkHttpClientManager.StringCallback;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.SimpleLog;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, pull-to-refresh listener and adapter item listener, so each of
 * these callbacks lands in a method of this class.
 */
public class BookBarActivity extends Activity implements OnClickListener, OnRefreshListener2<ListView>, FeedV2AdapterItemClickListener{

	private static final String TAG = "BookBarActivity";
	
	private ImageView mBack,mPublish;
	private TypefaceTextView mTitle,mAttention,mScreenOut,mBookInfo,mBookExtraInfo,mPublishFirst;
	private RoundImageView mBookCover;
	private RelativeLayout mEmptyLayout;
	private PullToRefreshListView mListView;
	private View mHeader;
	
	/**头布局*/
	private LinearLayout mBookInfoLayout,TrendV2HeaderNewsLayout,TrendV2HeaderNewsFirstLayout,TrendV2HeaderNewsSecondLayout,TrendV2HeaderNewsThirdLayout;
	private TypefaceTextView TrendV2HeaderNewsTitle,TrendV2HeaderNewsContent,TrendV2HeaderNewsFirstContent,TrendV2HeaderNewsSecondContent,TrendV2HeaderNewsThirdContent,TrendV2HeaderNewsFirstSettop,TrendV2HeaderNewsSecondSettop,TrendV2HeaderNewsThirdSettop;
	
	/**
	 * Starts as the "bookinfo" intent extra and is replaced whenever a successful response carries
	 * an "info" object; its group id is sent with every list request, follow request and publish
	 * intent.
	 */
	private BookBarBean mBookInfoBean;
	private Context mContext;
	
	private FeedV2Adapter mFeedV2Adapter;
	
	/**
	 * mCurrentPageIndex holds the 1-based page number the server last reported, and getData adds
	 * one to its argument, so passing it fetches the following page. mSelectedItem is the adapter
	 * position of the last item callback and is read by the share dialog buttons when they are
	 * clicked.
	 */
	private int mTotalPageCount,mCurrentPageIndex,mCurrentPageItemCount,mSelectedItem; 
	private Dialog mSharedDialog;
	private FeedV2Info mHotNews;
	/**
	 * Pinned posts for the three header slots; slot n shows entry n, and entries past index 2 are
	 * ignored.
	 */
	private ArrayList<FeedV2Info> mTopListNews = new ArrayList<FeedV2Info>();
	
	private IWXAPI mWeChat;
	private Platform Qzone;
	/**
	 * Feed item of the WeChat share in progress, kept so the broadcast receiver can report it once
	 * the result arrives.
	 */
	private FeedV2Info infoBeanToWeChat;
	private Gson gson = new Gson();
	/**
	 * True while the hot-only filter is on; it adds "&topPosts=1" to the list request.
	 */
	private boolean isSort = false;
	private DisplayImageOptions imageOptions,iconImageOptions;
	private ImageLoader mImageLoader;
	private int needUpdateAtPosition;
	/**
	 * Created in onCreate and also shown when the filter is toggled; each branch of getData
	 * dismisses it when the load ends.
	 */
	private ProgressDialog mLoadingDialog;
	/**
	 * Routes clicks from the title bar, the list header and the publish buttons.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.attention:
			// Follows only while the label still reads "关注"; a successful follow, or an isLove of
			// "1" in setBookInfo, changes the label, so later taps do nothing.
			if(mAttention.getText().toString().equals("关注")){
				attentionBook();
			}
			break;
		case R.id.publish:
		case R.id.publish_first:
			// Publishing needs the board's group id; the new post returns through onActivityResult
			// under request code 0.
			if(mBookInfoBean == null||TextUtils.isEmpty(mBookInfoBean.getGroupid())){
				Toast.makeText(mContext, "本书吧还没有建群！", Toast.LENGTH_SHORT).show();
			}else{
				Intent publish = new Intent(mContext,PublishFeedActivity.class);
				publish.putExtra("contentType", PublishFeedActivity.CONTENT_TYPE_FEED);
				publish.putExtra("groupid", mBookInfoBean.getGroupid());
				startActivityForResult(publish, 0);
			}
			break;
		case R.id.book_info_layout:
			break;
		case R.id.trend_v2_header_news_layout:
			startItemDetail(mHotNews);
			break;
		// getData shows a pinned slot only when mTopListNews has an entry at that slot's index, so
		// a visible slot maps to an existing element.
		case R.id.trend_v2_header_news_first_layout:
			startItemDetail(mTopListNews.get(0));
			break;
		case R.id.trend_v2_header_news_second_layout:
			startItemDetail(mTopListNews.get(1));
			break;
		case R.id.trend_v2_header_news_third_layout:
			startItemDetail(mTopListNews.get(2));
			break;
		// Toggling the filter flips isSort, relabels the button and reloads from the first page;
		// the loading dialog shown here is dismissed by getData's callbacks.
		case R.id.screen_out:
			mLoadingDialog.show();
			if(!isSort){
				mScreenOut.setText("查看全部");
				isSort = true;
				getData(0);
			}else{
				mScreenOut.setText("只看热门");
				isSort = false;
				getData(0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the detail screen with the whole serializable post under "feedinfo".
	 */
	private void startItemDetail(FeedV2Info item){
			Intent intent = new Intent();
			intent.setClass(this, FeedV2DetailActivity.class);
			intent.putExtra("feedinfo", item);
			startActivity(intent);
	}
	
	/**
	 * Pull-down always reloads page 1, which replaces the adapter's list in the response handler.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(0);
	}
	/**
	 * Pull-up passes the last page number; getData adds one, so after page 2 has loaded this
	 * requests page=3.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData(mCurrentPageIndex);
	}
	
	
	/**
	 * Loads one page of posts; index is zero-based and is sent as index+1. Without a logged-in
	 * user with a uid, no request is made: the dialog closes, the refresh spinner stops and a
	 * login prompt is toasted.
	 */
	private void getData(int index){
		if(BookApp.getUser_2()!=null&&BookApp.getUser_2().getUid()!=null){
			
			String url = null;
			if(isSort){
				url = "http://api.reader.example/easemob-shuba_index?" + "&groupid=" +mBookInfoBean.getGroupid()+"&page="+
					String.valueOf(index +1) + "&topPosts=1"+CommonUtils.getPublicArgs(mContext)+"&token="+BookApp.getUser_2().getToken();
				
			}else{
				url = "http://api.reader.example/easemob-shuba_index?" + "&groupid=" +mBookInfoBean.getGroupid()+"&page="+
					String.valueOf(index +1)+CommonUtils.getPublicArgs(mContext)+"&token="+BookApp.getUser_2().getToken();
			}
			// The token is masked with a regex before the URL is logged.
			SimpleLog.Log(TAG, url.replaceAll("token=[^&]*", "token=***"));
			OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					// On failure, data already in the adapter stays visible; the empty layout
					// appears only when nothing was loaded before.
					if(mFeedV2Adapter.getDataes().size() == 0){
						mListView.setVisibility(View.GONE);
						mPublish.setVisibility(View.GONE);
						mEmptyLayout.setVisibility(View.VISIBLE);
					}else{
						mListView.setVisibility(View.VISIBLE);
						mPublish.setVisibility(View.VISIBLE);
						mEmptyLayout.setVisibility(View.GONE);
					}
					mListView.onRefreshComplete();
					Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String response) {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					if(!TextUtils.isEmpty(response)){
						ArrayList<FeedV2Info> datas = new ArrayList<FeedV2Info>();
						try {
							JSONObject obj = new JSONObject(response);
							// A reply with neither "page" nor "page_count" is treated as the last
							// page: setting the index equal to the total makes the check below
							// turn off pull-up.
							if(TextUtils.isEmpty(obj.optString("page"))&&TextUtils.isEmpty(obj.optString("page_count"))){
								mCurrentPageIndex = mTotalPageCount;
							}else{
							if(obj.has("page"))
								mCurrentPageIndex = Integer.parseInt(obj.getString("page"));
							if(obj.has("page_count"))
								mTotalPageCount = Integer.parseInt(obj.getString("page_count"));
							if(obj.has("count"))
								mCurrentPageItemCount = Integer.parseInt(obj.getString("count"));
							}
							// Book info and posts are read only when "code" is "1"; the paging
							// fields above are taken from any reply.
							if(obj.has("code") && obj.getString("code").equals("1")){
								
								if(obj.has("info") && !TextUtils.isEmpty(obj.getString("info"))){
									// Server book info replaces the intent's copy and refreshes
									// the header.
									mBookInfoBean = gson.fromJson(obj.getString("info"), BookBarBean.class);
									setBookInfo();
								}
								// The pinned list is replaced only when "topList" is present;
								// otherwise the previous pinned posts stay and are shown again
								// below.
								if(obj.has("topList") && !TextUtils.isEmpty(obj.getJSONArray("topList").toString())){
									mTopListNews.clear();
									JSONArray array = obj.getJSONArray("topList");
									for(int i = 0;i<array.length();i++){
										mTopListNews.add(FeedV2Business.paraseFeedV2Info(gson, array.getJSONObject(i)));
									}
								}
								if(obj.has("list") && !TextUtils.isEmpty(obj.getJSONArray("list").toString())){
									JSONArray array = obj.getJSONArray("list");
									for(int i = 0;i<array.length();i++){
										datas.add(FeedV2Business.paraseFeedV2Info(gson, array.getJSONObject(i)));
									}
								}
							}
							
						} catch (JSONException e) {
							// On malformed JSON, whatever was parsed before the error is kept, so
							// datas may hold only some of the page's posts.
							e.printStackTrace();
						}
						// All three slots are hidden first, and each is shown again only when its
						// entry has non-empty text in field 20.
						TrendV2HeaderNewsFirstLayout.setVisibility(View.GONE);
						TrendV2HeaderNewsSecondLayout.setVisibility(View.GONE);
						TrendV2HeaderNewsThirdLayout.setVisibility(View.GONE);
						if(mTopListNews!=null && mTopListNews.size()>0){
							
							for(int i=0 ; i<mTopListNews.size();i++){
								// The badge depends on field 21: a non-empty value other than "1"
								// gives the white "热帖" style, and anything else gives the green
								// "置顶" style.
								if(i == 0 && !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))){
									TrendV2HeaderNewsFirstLayout.setVisibility(View.VISIBLE);
									if(!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))&&!FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")){
										TrendV2HeaderNewsFirstSettop.setText("热帖");
										TrendV2HeaderNewsFirstSettop.setTextColor(0xFFFFFFFF);
										TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
									}else{
										TrendV2HeaderNewsFirstSettop.setText("置顶");
										TrendV2HeaderNewsFirstSettop.setTextColor(0xFF50AD91);
										TrendV2HeaderNewsFirstSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
									}
									TrendV2HeaderNewsFirstContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
								}else if(i == 1 && !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))){
									TrendV2HeaderNewsSecondLayout.setVisibility(View.VISIBLE);
									if(!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))&&!FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")){
										TrendV2HeaderNewsSecondSettop.setText("热帖");
										TrendV2HeaderNewsSecondSettop.setTextColor(0xFFFFFFFF);
										TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.item_trend_header_settingtop_clolor_bg);
									}else{
										TrendV2HeaderNewsSecondSettop.setText("置顶");
										TrendV2HeaderNewsSecondSettop.setTextColor(0xFF50AD91);
										TrendV2HeaderNewsSecondSettop.setBackgroundResource(R.drawable.trend_header_settingtop_bg);
									}
									TrendV2HeaderNewsSecondContent.setText(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20));
								}else if(i == 2 && !TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 20))){
									TrendV2HeaderNewsThirdLayout.setVisibility(View.VISIBLE);
									if(!TextUtils.isEmpty(FeedV2Business.getFeedInfo(mTopListNews.get(i), 21))&&!FeedV2Business.getFeedInfo(mTopListNews.get(i), 21).equals("1")){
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
						// Page 1 replaces the adapter's data and later pages append, so a
						// pull-down after paging drops the older pages.
						if(mCurrentPageIndex == 1){
							mFeedV2Adapter.getDataes().clear();
							mFeedV2Adapter.addDataes(datas);
						}else{
							mFeedV2Adapter.addDataes(datas);
						}
						mFeedV2Adapter.notifyDataSetChanged();
						 mListView.onRefreshComplete();
						 // On the last page only pull-from-start is allowed, so pull-up cannot
						 // request a page past the total; for example, with page 3 of 3 loaded,
						 // Mode becomes PULL_FROM_START.
						 if(mCurrentPageIndex == mTotalPageCount){
							 mListView.setMode(Mode.PULL_FROM_START);
						 }else{
							 mListView.setMode(Mode.BOTH);
						 }
						 // With no posts, the list and the floating publish button are hidden and
						 // the empty layout, which has its own publish button, is shown.
						 if(mFeedV2Adapter.getDataes().size() == 0){
							 mListView.setVisibility(View.GONE);
							 mPublish.setVisibility(View.GONE);
							 mEmptyLayout.setVisibility(View.VISIBLE);
						 }else{
							 mListView.setVisibility(View.VISIBLE);
								mPublish.setVisibility(View.VISIBLE);
							 mEmptyLayout.setVisibility(View.GONE);
						 }
					}else{
						// An empty reply body is handled like a network failure.
						if(mFeedV2Adapter.getDataes().size() == 0){
							 mListView.setVisibility(View.GONE);
							 mPublish.setVisibility(View.GONE);
							 mEmptyLayout.setVisibility(View.VISIBLE);
						 }else{
							 mListView.setVisibility(View.VISIBLE);
							 mPublish.setVisibility(View.VISIBLE);
							 mEmptyLayout.setVisibility(View.GONE);
						 }
						mListView.onRefreshComplete();
						Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			mListView.onRefreshComplete();
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		}
	}
	
	
	/**
	 * A post published from PublishFeedActivity is put at position 0 without reloading, and the
	 * list is revealed even if the empty layout was showing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK&&data.hasExtra("feedinfo")){
			FeedV2Info info = (FeedV2Info) data.getSerializableExtra("feedinfo");
			if(info!=null){
				mFeedV2Adapter.getDataes().add(0, info);
				mFeedV2Adapter.notifyDataSetChanged();
				mListView.setVisibility(View.VISIBLE);
				mPublish.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Setup order matters: the header views are bound before setBookInfo fills them, the header is
	 * added before the adapter is set, and the loading dialog exists before getData, whose
	 * callbacks dismiss it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		mContext = this;
		setContentView(R.layout.activity_bookbar_layout);
		mImageLoader = ImageLoader.getInstance();
		// RGB_565 and IN_SAMPLE_INT lower the memory each bitmap takes; the icon options use the
		// default avatar as placeholder, empty-URI and failure image, while the other set uses a
		// transparent one.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		iconImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		mBookInfoBean =  (BookBarBean) getIntent().getSerializableExtra("bookinfo");
		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TypefaceTextView) findViewById(R.id.title);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mPublish = (ImageView) findViewById(R.id.publish);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		mPublishFirst = (TypefaceTextView) findViewById(R.id.publish_first);
		mHeader = View.inflate(mContext, R.layout.header_bookbar_common_layout, null);
		// The "bookinfo" extra must be present, because the title reads its group name without a
		// null check.
		mTitle.setText(mBookInfoBean.getGroupname()+"吧");
		mBookInfoLayout = (LinearLayout) mHeader.findViewById(R.id.book_info_layout);
		mBookInfoLayout.setVisibility(View.VISIBLE);
		mBookCover = (RoundImageView) mHeader.findViewById(R.id.book_cover);
		mBookInfo = (TypefaceTextView) mHeader.findViewById(R.id.book_info);
		mBookExtraInfo = (TypefaceTextView) mHeader.findViewById(R.id.book_extra_info);
		mAttention = (TypefaceTextView) mHeader.findViewById(R.id.attention);
		
		TrendV2HeaderNewsLayout = (LinearLayout)mHeader.findViewById(R.id.trend_v2_header_news_layout);
		TrendV2HeaderNewsLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsFirstLayout = (LinearLayout)mHeader.findViewById(R.id.trend_v2_header_news_first_layout);
		TrendV2HeaderNewsSecondLayout = (LinearLayout)mHeader.findViewById(R.id.trend_v2_header_news_second_layout);
		TrendV2HeaderNewsThirdLayout = (LinearLayout)mHeader.findViewById(R.id.trend_v2_header_news_third_layout);
		TrendV2HeaderNewsFirstSettop = (TypefaceTextView)mHeader.findViewById(R.id.trend_v2_header_news_first_settop);
		TrendV2HeaderNewsSecondSettop= (TypefaceTextView)mHeader.findViewById(R.id.trend_v2_header_news_second_settop);
		TrendV2HeaderNewsThirdSettop = (TypefaceTextView)mHeader.findViewById(R.id.trend_v2_header_news_third_settop);
		TrendV2HeaderNewsContent = (TypefaceTextView)mHeader.findViewById(R.id.trend_v2_header_news_content);
		TrendV2HeaderNewsFirstContent = (TypefaceTextView)mHeader.findViewById(R.id.trend_v2_header_news_first_content);
		TrendV2HeaderNewsSecondContent = (TypefaceTextView)mHeader.findViewById(R.id.trend_v2_header_news_second_content);
		TrendV2HeaderNewsThirdContent = (TypefaceTextView)mHeader.findViewById(R.id.trend_v2_header_news_third_content);
		// The pinned slots stay hidden until the first response decides which of them have
		// content.
		TrendV2HeaderNewsFirstLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsSecondLayout.setVisibility(View.GONE);
		TrendV2HeaderNewsThirdLayout.setVisibility(View.GONE);
		
		mScreenOut = (TypefaceTextView) mHeader.findViewById(R.id.screen_out);
		TrendV2HeaderNewsFirstLayout.setOnClickListener(this);
		TrendV2HeaderNewsSecondLayout.setOnClickListener(this);
		TrendV2HeaderNewsThirdLayout.setOnClickListener(this);
		mScreenOut.setText("只看热门");
		// The header is added to the inner ListView before setAdapter, which older Android
		// versions require for header views.
		mListView.getRefreshableView().addHeaderView(mHeader);
		mListView.setOnRefreshListener(this);
		mListView.setMode(Mode.BOTH);
		mFeedV2Adapter = new FeedV2Adapter(mContext);
		mFeedV2Adapter.setFeedV2AdapterItemClickListener(this);
		mListView.setAdapter(mFeedV2Adapter);
		mPublish.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mAttention.setOnClickListener(this);
		mScreenOut.setOnClickListener(this);
		mPublishFirst.setOnClickListener(this);
		mBookInfoLayout.setOnClickListener(this);
		
		if(mBookInfoBean!=null)
			setBookInfo();
		// The WeChat API is registered with the app id from resources, and ShareSDK is initialised
		// before its Qzone platform is looked up.
		String APP_ID = getResources().getString(R.string.wechat_appid);
		mWeChat = WXAPIFactory.createWXAPI(mContext, APP_ID,false);
		mWeChat.registerApp(APP_ID);
		ShareSDK.initSDK(mContext);
		Qzone = ShareSDK.getPlatform(mContext, QZone.NAME);
		
		mLoadingDialog = ViewUtils.progressLoading(mContext);
		mLoadingDialog.show();
		getData(0);
		
		// WeChat share results come back as local broadcasts with action "WeChat"; onDestroy
		// unregisters this receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("WeChat");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceive, intentFilter);
	}

	/**
	 * Requires a logged-in user; on code "1" the label becomes "已关注" and the button is hidden, and
	 * any other code leaves it unchanged without a message.
	 */
	private void attentionBook(){
		if(BookApp.getUser_2()==null){
			Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = "http://api.reader.example/easemob-attention_group?" + "&groupid="+mBookInfoBean.getGroupid()+"&userid="+BookApp.getUser_2().getUid()+"&"+CommonUtils.getPublicArgs(mContext)+"&token="+BookApp.getUser_2().getToken();
		OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject obj = new JSONObject(response);
						if(obj.has("code") && obj.getString("code").equals("1")){
							Toast.makeText(mContext, "关注成功!", Toast.LENGTH_SHORT).show();
							mAttention.setText("已关注");
							mAttention.setVisibility(View.INVISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Fills the header from mBookInfoBean, setting each field only when its value is non-empty, so
	 * values from an earlier call stay when a later bean lacks them.
	 */
	private void setBookInfo(){
		if(mBookInfoBean!=null){
			if(!TextUtils.isEmpty(mBookInfoBean.getLogo())){
				mImageLoader.displayImage(mBookInfoBean.getLogo(), mBookCover, iconImageOptions, animateFirstListener);
			}
			if(!TextUtils.isEmpty(mBookInfoBean.getDesc())){
				mBookInfo.setText(mBookInfoBean.getDesc());
			}
			if(!TextUtils.isEmpty(mBookInfoBean.getAuthor())&&!TextUtils.isEmpty(mBookInfoBean.getWordtotal())){
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append("作者：").append(mBookInfoBean.getAuthor()).append(" ").append("字数：");
				// Word counts are shown in whole thousands or ten-thousands, rounded down: 800
				// shows "800", 4500 shows "4千+", and 12345 shows "1万+".
				long wordtotal = Long.parseLong(mBookInfoBean.getWordtotal());
				if(wordtotal <1000){
					stringBuilder.append(String.valueOf(wordtotal));
				}else if(wordtotal >=1000&&wordtotal <10000){
					stringBuilder.append(String.valueOf(wordtotal/1000)).append("千+");
				}else if(wordtotal >=10000){
					stringBuilder.append(String.valueOf(wordtotal/10000)).append("万+");
				}
				mBookExtraInfo.setText(stringBuilder);
			}
			// An isLove of "1" sets the label that onClick checks, so the follow request is not
			// sent again.
			if(!TextUtils.isEmpty(mBookInfoBean.getIsLove())&&mBookInfoBean.getIsLove().equals("1")){
				mAttention.setText("已关注");
			}
			
		}
	}
	
	
	/**
	 * Records the tapped position for the share dialog; only the share action does real work, and
	 * the other actions just toast.
	 */
	@Override
	public void onFeedV2AdapterItemClickListener(int position, int action) {
		mSelectedItem = position;
		if(action == FeedV2Adapter.ACTION_SHARE){
			showShareDialog();
		}else if(action == FeedV2Adapter.ACTION_COMMENT){
			Toast.makeText(mContext,String.valueOf(position) + "comment", Toast.LENGTH_SHORT).show();
		}else if(action == FeedV2Adapter.ACTION_AGREE){
			Toast.makeText(mContext,String.valueOf(position) + "argee", Toast.LENGTH_SHORT).show();
		}else if(action == FeedV2Adapter.ACTION_ADD_GROUP){
			Toast.makeText(mContext, "add group", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds a bottom-anchored, full-width share dialog each time it is called; the share buttons
	 * read mSelectedItem when clicked rather than when the dialog is built.
	 */
	public void showShareDialog(){
		View linearout = View.inflate(mContext, R.layout.dialog_social_share, null);
		linearout.findViewById(R.id.social_share_to_wechat).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getShareUrl(mSelectedItem, mFeedV2Adapter.getDataes().get(mSelectedItem), 0);
			}
		});
		
		linearout.findViewById(R.id.social_share_to_qzone).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getShareUrl(mSelectedItem, mFeedV2Adapter.getDataes().get(mSelectedItem), 1);
			}
		});
		
		linearout.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog();
			}
		});
		mSharedDialog = new AlertDialog.Builder(mContext).create();
		mSharedDialog.show();
		// The window is sized, positioned and given its content only after show().
		mSharedDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSharedDialog.getWindow().setGravity(Gravity.BOTTOM);
		mSharedDialog.getWindow().setContentView(linearout);
		mSharedDialog.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * shareTo selects the target: 0 shares the reply's "url" to WeChat and 1 shares "url_zone" to
	 * Qzone. Without a network connection no request is sent. Both keys must be present for either
	 * share to go ahead.
	 */
	private void getShareUrl(final int position,final FeedV2Info info,final int shareTo){
		if(!HttpComm.isNetworkAvalible(mContext)){
			Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		}else{
			String id = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDID);
			String token = null;
			if(BookApp.getUser_2()!=null){
				token = BookApp.getUser_2().getToken();
			}
			StringBuilder strUrl = new StringBuilder();
			strUrl.append("to=").append(id).append("&token=").append(token);
			String url = "http://api.reader.example/storenew-share_dynamic_url?"+ strUrl.toString()+CommonUtils.getPublicArgs(mContext);
			SimpleLog.Log(TAG, url.replaceAll("token=[^&]*", "token=***"));
			OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					dismissDialog();
					Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onResponse(String response) {
					// The share dialog is closed as soon as any reply arrives, before it is
					// parsed.
					dismissDialog();
					if(!TextUtils.isEmpty(response)){
						try {
							JSONObject obj = new JSONObject(response);
							if(obj.has("code") && obj.getString("code").equals("1")){
								if(obj.has("list") && !TextUtils.isEmpty(obj.getString("list"))){
									JSONObject listObj = new JSONObject(obj.getString("list"));
									if(listObj.has("url") && listObj.has("url_zone")){
										if(shareTo == 0){
											shareToWechat(position, info, listObj.getString("url"));
										}else if(shareTo == 1){
											shareToQzone(position, info, listObj.getString("url_zone"));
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
	 * Shares a link to Qzone through ShareSDK; the title and image are left empty and the link
	 * goes in the title URL.
	 */
	private void shareToQzone(final int position,final FeedV2Info info,final String shareUrl){
		
        ShareParams sp = new ShareParams();
        sp.setTitle("");
        sp.setText("您的好友在嗨阅发布了动态");
        sp.setImageUrl("");
 		sp.setTitleUrl(shareUrl);
		Qzone.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				dismissDialog();
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {

				// On completion, the share is recorded with the post's type, id and item id, the
				// sender's uid and the token; when that request returns code "1", the post's share
				// count grows by one and an award is requested.
				dismissDialog();
				String type = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDTYPE);
				String to = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDID);
				String from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
				String itemid = FeedV2Business.getFeedInfo(info, FeedV2Business.FIELD_FEEDITEMID);
				String token = null;
				if(BookApp.getUser_2()!=null){
					token = BookApp.getUser_2().getToken();
				}
				StringBuilder strUrl = new StringBuilder();
				strUrl.append("type=").append(type).append("&to=").append(to).append("&from=").append(from).append("&itemid=").append(itemid).append("&appid=").append("19").append("&token=").append(token);
				String url = "http://api.reader.example/event-share_dynamic_set?"+ strUrl.toString()+CommonUtils.getPublicArgs(mContext);
				Log.d(TAG, url.replaceAll("token=[^&]*", "token=***"));
				OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
					}
					@Override
					public void onResponse(String response) {
						
						if(!TextUtils.isEmpty(response)){
							try {
								JSONObject obj = new JSONObject(response);
								if(obj.has("code") && obj.getString("code").equals("1")){
									FeedV2Business.addFeedInfoCount(info, 1);
									mFeedV2Adapter.notifyDataSetChanged();
									getAward();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				dismissDialog();
			}
		});
		Qzone.share(sp);
	}
	
	/**
	 * Posts a web-page message with a PNG thumbnail to the WeChat timeline. The result comes back
	 * later through mBroadcastReceive, so the flag and the item are stored here for that receiver.
	 * The timestamp gives each request its own transaction id.
	 */
	private void shareToWechat(int position,final FeedV2Info info,final String shareUrl){
		if(!mWeChat.isWXAppInstalled()){
			Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		}else{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bookcity_share_logo);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title ="您的好友在嗨阅发布了动态";
			msg.description ="您的好友在嗨阅发布了动态";
			msg.thumbData = baos.toByteArray();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			mWeChat.sendReq(req);
			isShareToWeChat = true;
			infoBeanToWeChat = info;
			needUpdateAtPosition = position;
		}
	}
	
	/**
	 * Set only after a WeChat request is sent; the receiver ignores broadcasts while it is false
	 * and clears it on any action-2 result.
	 */
	private boolean isShareToWeChat;

	/**
	 * Handles results of a pending WeChat share: ERR_OK records the share on the server and bumps
	 * the post's count by one, while any other response code just closes the dialog and clears the
	 * flag. Unlike the Qzone path, no award request follows.
	 */
	private BroadcastReceiver mBroadcastReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(null!=intent&&isShareToWeChat){
				Bundle bundles = intent.getExtras();
				int action = bundles.getInt("action");
				if(action == 2){
					if(bundles.getInt("responseCode") == BaseResp.ErrCode.ERR_OK){
						isShareToWeChat = false;
						dismissDialog();
						String type = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDTYPE);
						String to = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDID);
						String from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
						String itemid = FeedV2Business.getFeedInfo(infoBeanToWeChat, FeedV2Business.FIELD_FEEDITEMID);
						String token = null;
						if(BookApp.getUser_2()!=null){
							token = BookApp.getUser_2().getToken();
						}
						StringBuilder strUrl = new StringBuilder();
						strUrl.append("type=").append(type).append("&to=").append(to).append("&from=").append(from).append("&itemid=").append(itemid).append("&appid=").append("19").append("&token=").append(token);
						String url = "http://api.reader.example/event-share_dynamic_set?"+ strUrl.toString()+CommonUtils.getPublicArgs(mContext);
						OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
							@Override
							public void onFailure(Request request, IOException e) {
							}
							@Override
							public void onResponse(String response) {
								
								if(!TextUtils.isEmpty(response)){
									try {
										JSONObject obj = new JSONObject(response);
										if(obj.has("code") && obj.getString("code").equals("1")){
											FeedV2Business.addFeedInfoCount(infoBeanToWeChat, 1);
											mFeedV2Adapter.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}else{
						dismissDialog();
						isShareToWeChat = false;
					}
				}
			}
		}
	};
	
	/**
	 * Can be called when no dialog has been built or when it is already closed.
	 */
	private void dismissDialog(){
		if(null!=mSharedDialog&&mSharedDialog.isShowing()){
			mSharedDialog.dismiss();
		}
	}
	
	/**
	 * Asks the server for a share reward and toasts the "money" amount on code "1"; code "102" and
	 * failures are handled without any message.
	 */
	public void getAward(){
		String token = null;
		if(BookApp.getUser_2()!=null){
			token = BookApp.getUser_2().getToken();
		}
		String url = "http://api.reader.example/event-dynamic_back?"+"userid="+BookApp.getUser_2().getUid()+"&token="+token
				+ "&appid=20"+CommonUtils.getPublicArgs(mContext);
		OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
			
			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)){
					try {
						JSONObject obj = new JSONObject(response);
						if(obj.has("code")){
							if(obj.getString("code").equals("1")){
								if(obj.has("money")){
									Toast.makeText(mContext, "恭喜您获取"+obj.getString("money")+"书券！", Toast.LENGTH_SHORT).show();
									
								}
							}else if(obj.getString("code").equals("102")){
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Request request, IOException e) {
				
			}
		});
	}

	/**
	 * Fades an image in over 300 ms the first time its URI is shown. The list is static, so the
	 * record lasts for the whole process and grows by one entry per distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Passed to the image loader for the book cover in setBookInfo.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Undoes onCreate's registrations: the broadcast receiver and the CloseActivity entry.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceive);
		CloseActivity.remove(this);
	}
	
	/**
	 * Umeng page tracking is paired with onPageEnd in onPause, and the screen is recorded as the
	 * current CloseActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BookBarActivity");
		MobclickAgent.onResume(this); 
		CloseActivity.curActivity = this;
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookBarActivity");
		MobclickAgent.onPause(this);
	}
	
}
