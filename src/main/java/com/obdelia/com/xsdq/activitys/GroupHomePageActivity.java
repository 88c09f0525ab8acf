/*
 * Shows a group's home page. onCreate binds the views, selects the home tab and requests the group
 * whose id arrives in the intent extra groupid. getGroupInfo fetches it asynchronously, parses the
 * JSON into mGroupInfo and calls updateUi, which fills in the text, images, up to eight member
 * avatars and the tag chips. A scroll callback fades the header in as the page moves and shows a
 * second, outer tab bar once the inner one reaches the top. Both tab bars route to showItem, which
 * switches between the home layout and a WebView, and the album and member screens open only after
 * mGroupInfo has been set.
 */
package com.obdelia.com.xsdq.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.GroupInfo;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.utils.SimpleLog;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.ObservableScrollView;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.view.StarViewGroup;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组主页
 */
@SuppressLint("NewApi")
public class GroupHomePageActivity extends Activity implements OnClickListener{
	/**
	 * Page name reported to the analytics agent in onResume and onPause, and used as the log tag.
	 */
	private static final String TAG = "GroupHomePageActivity";
	/** header **/
	private RelativeLayout mHeadLayout;
	private ImageView mBack;
	private ImageView mGroupActivitesCreate;
	private TypefaceTextView mTitle;
	private ObservableScrollView mScrollerView;
	private ImageView mTopBg;
	private RelativeLayout mGroupInfoLayout;
	private RelativeLayout mGroupInfoInnerLayout;
	private RoundImageView mGroupAvater;
	private TypefaceTextView mGroupNickname;
	private TypefaceTextView mGroupBrief;
	private LinearLayout mSignLayout;
	private LinearLayout mSiginNotifyLayout;
	private TypefaceTextView mSiginNotify;
	private TypefaceTextView mGroupMemberCount;
	private TypefaceTextView mGroupRedpacketCount;
	private LinearLayout mReadingLayout;
	private RelativeLayout mGroupAboutLayout;
	private ImageView mBookCover;
	private TypefaceTextView mBookName;
	private TypefaceTextView mBookAuthor;
	private TypefaceTextView mBookBrief;
	private TypefaceTextView mAuthorBrief;
	private TypefaceTextView mBookBars;
	private AutoResizeFlowLayout mAlbumContainer;
	private AutoResizeFlowLayout mMembersContainer;
	private TypefaceTextView mGroupAlbumCount;
	private TypefaceTextView mGroupMembersCount;
	private LinearLayout mSignContainerLayout;
	private LinearLayout mAlbumContainerLayout;
	private LinearLayout mMembersContainerLayout;
	private AutoResizeFlowLayout mSignContainer;
	private TypefaceTextView mGroupCreateTime;
	/** 页面跳转相关 **/
	private LinearLayout mOutLayout;
	/**
	 * The inner tab bar scrolls with the content, and the out fields form a second copy that
	 * onScrollChanged shows once the inner one would leave the screen; clicks on either copy reach
	 * showItem through onClick.
	 */
	private LinearLayout mInnerLayout;
	
	private LinearLayout mOutHomePageLayout;
	private TypefaceTextView mOutHomePage;
	private View mOutHomePageIndicator;
	
	private LinearLayout mOutTrendsLayout;
	private TypefaceTextView mOutTrends;
	private View mOutTrendsIndicator;
	
	private LinearLayout mInnerHomePageLayout;
	private TypefaceTextView mInnerHomePage;
	private View mInnerHomePageIndicator;
	
	private LinearLayout mInnerTrendsLayout;
	private TypefaceTextView mInnerTrends;
	private View mInnerTrendsIndicator;
	
	private LinearLayout mHomePageSubLayout;
	/**
	 * WebView for the trends tab; it stays hidden until showItem is called with any index other
	 * than 0.
	 */
	private WebView mTrendsSubLayout;
	
	private Context mContext;
	/**
	 * Stays null until a response with code 1 arrives; onClick and updateUi check it before use.
	 */
	private GroupInfo mGroupInfo;
	
	private ImageLoader mImageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// 图片展示设置
	private DisplayImageOptions iconImageOptions;
	private DisplayImageOptions imageOptions;
	
	/** 周魅力 **/
	private RelativeLayout mWeekCharmLayout;
	private CircleImageView mWeekCharmUserAvater;
	private TypefaceTextView mWeekCharmUserNickname;
	
	/** 周红包 **/
	private RelativeLayout mWeekRedpacketLayout;
	private CircleImageView mWeekRedpacketUserAvater;
	private TypefaceTextView mWeekRedpacketUserNickname;
	
	/** 周点评 **/
	private LinearLayout mRewardLayout;
	private StarViewGroup mStartReward;
	
	/**
	 * Fades an image in only the first time its URI finishes loading. The URI list is static and
	 * synchronized, so every instance shares it for the life of the process, and later loads of
	 * the same URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load gives a null bitmap, and then nothing is animated or recorded.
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
	private Gson gson = new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		this.mContext = this;
		setContentView(R.layout.activity_group_home_page_layout);
		mImageLoader = ImageLoader.getInstance();
		// Options for content images: a transparent placeholder while loading, for an empty URI
		// and on failure, with memory and disk caching and RGB_565 bitmaps, which use two bytes
		// per pixel instead of four.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Same settings as above but with the default user icon as the placeholder.
		iconImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		// May be null if the caller left out the extra; string concatenation in getGroupInfo then
		// puts the text null into the query.
		String groupid = getIntent().getStringExtra("groupid");
		
		mHeadLayout = (RelativeLayout) this.findViewById(R.id.header_layout);
		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TypefaceTextView) findViewById(R.id.title);
		mGroupActivitesCreate = (ImageView) findViewById(R.id.group_activites_create);
		
		mScrollerView = (ObservableScrollView) findViewById(R.id.scroller);
		mTopBg = (ImageView) findViewById(R.id.top_bg);
		mGroupInfoLayout = (RelativeLayout) findViewById(R.id.group_info_layout);
		mGroupInfoInnerLayout = (RelativeLayout) findViewById(R.id.group_info_inner_layout);
		mGroupAvater = (RoundImageView) findViewById(R.id.group_avater);
		mGroupNickname = (TypefaceTextView) findViewById(R.id.group_nickname);
		mGroupBrief = (TypefaceTextView) findViewById(R.id.group_brief);
		mGroupMemberCount = (TypefaceTextView) findViewById(R.id.group_member_count);
		mGroupRedpacketCount = (TypefaceTextView) findViewById(R.id.group_redpacket_count);
		mSignLayout = (LinearLayout) findViewById(R.id.sign_layout);
		mSiginNotifyLayout = (LinearLayout) findViewById(R.id.sign_notify_layout);
		mSiginNotify = (TypefaceTextView) findViewById(R.id.sign_notify);
		mReadingLayout = (LinearLayout) findViewById(R.id.reading_layout);
		mGroupAboutLayout = (RelativeLayout) findViewById(R.id.group_about_layout);
		mBookCover = (ImageView) findViewById(R.id.book_cover);
		mBookName = (TypefaceTextView) findViewById(R.id.book_name);
		mBookAuthor = (TypefaceTextView) findViewById(R.id.book_author);
		mBookBrief = (TypefaceTextView) findViewById(R.id.book_brief);
		mAuthorBrief = (TypefaceTextView) findViewById(R.id.author_brief);
		mBookBars = (TypefaceTextView) findViewById(R.id.bookbars);
		mAlbumContainerLayout = (LinearLayout) findViewById(R.id.group_album_container_layout);
		mAlbumContainer = (AutoResizeFlowLayout) findViewById(R.id.group_album_container);
		mMembersContainerLayout = (LinearLayout) findViewById(R.id.group_members_container_layout);
		mMembersContainer = (AutoResizeFlowLayout) findViewById(R.id.group_members_container);
		mGroupAlbumCount = (TypefaceTextView) findViewById(R.id.group_album_count);
		mGroupMembersCount = (TypefaceTextView) findViewById(R.id.group_members_count);
		mSignContainerLayout = (LinearLayout) findViewById(R.id.group_sign_container_layout);
		mSignContainer = (AutoResizeFlowLayout) findViewById(R.id.group_sign_container);
		mGroupCreateTime = (TypefaceTextView) findViewById(R.id.group_create_time);
		
		/** 页面切换相关 **/
		mOutLayout = (LinearLayout) findViewById(R.id.out_layout);
		mInnerLayout = (LinearLayout) findViewById(R.id.inner_layout);
		
		mOutHomePageLayout = (LinearLayout) findViewById(R.id.out_home_page_layout);
		mOutHomePage = (TypefaceTextView) findViewById(R.id.out_home_page);
		mOutHomePageIndicator = findViewById(R.id.out_home_page_indicator);
		
		mOutTrendsLayout = (LinearLayout) findViewById(R.id.out_trends_layout);
		mOutTrends = (TypefaceTextView) findViewById(R.id.out_trends);
		mOutTrendsIndicator = findViewById(R.id.out_trends_indicator);
		
		mInnerHomePageLayout = (LinearLayout) findViewById(R.id.inner_home_page_layout);
		mInnerHomePage = (TypefaceTextView) findViewById(R.id.inner_home_page);
		mInnerHomePageIndicator = findViewById(R.id.inner_home_page_indicator);
		
		mInnerTrendsLayout = (LinearLayout) findViewById(R.id.inner_trends_layout);
		mInnerTrends = (TypefaceTextView) findViewById(R.id.inner_trends);
		mInnerTrendsIndicator = findViewById(R.id.inner_trends_indicator);
		
		mHomePageSubLayout = (LinearLayout) findViewById(R.id.home_page_layout_sublayout);
		mTrendsSubLayout = (WebView) findViewById(R.id.trends_layout_sublayout);
		
		/** 添加监听 **/
		mOutHomePageLayout.setOnClickListener(this);
		mOutTrendsLayout.setOnClickListener(this);
		mInnerHomePageLayout.setOnClickListener(this);
		mInnerTrendsLayout.setOnClickListener(this);
		
		/** 群动态 **/
		mHomePageSubLayout.setVisibility(View.VISIBLE);
		mTrendsSubLayout.setVisibility(View.GONE);
		mTrendsSubLayout.loadUrl("http://www.android-doc.com/");
		
		// Every clickable area goes to the single onClick below, which dispatches on view id.
		mBack.setOnClickListener(this);
		mGroupAboutLayout.setOnClickListener(this);
		mSignLayout.setOnClickListener(this);
		mAlbumContainerLayout.setOnClickListener(this);
		mMembersContainerLayout.setOnClickListener(this);
		mSignContainerLayout.setOnClickListener(this);
		/** 监听滚动事件 **/
		mScrollerView.setCallbacks(new ObservableScrollView
				.Callbacks() {
			 	@Override
			 	public void onUpOrCancelMotionEvent() {
			 		/** 释放时判断页面位置 **/
			 		if (mScrollerView.getScrollY() <= mTopBg.getHeight() / 4) {
		            	mScrollerView.scrollTo(0, 0);
		            	mTitle.setTextColor(Color.TRANSPARENT);
		            }
			 	}
				@Override
				public void onScrollChanged(int scrollY) {
					// At scrollY 0 nothing changes here. The top state comes from the snap-back
					// above and from the initial setTextColor(Color.TRANSPARENT) in onCreate.
					if (scrollY > 0) {
						/** 滑动时判断头部位置设置背景、透明度 **/
						if (scrollY <= mTopBg.getHeight() / 4) {
							mTitle.setTextColor(Color.TRANSPARENT);
						} else if (scrollY < DisplayUtil.dip2px(102)) {
							// Alpha is scrollY scaled to 0..255 over 102 dp and shifted into the
							// top byte, above the light grey RGB. Example: if dip2px(102) is 306,
							// scrollY 153 gives 153*256/306 = 128, so 0x80ECECEC. Because this
							// band requires scrollY below that 102 dp value, the quotient never
							// reaches 256 and stays within one byte.
							int color = ((scrollY * 256 / DisplayUtil.dip2px(102)) << 24) | 0xECECEC;
							mHeadLayout.setBackgroundColor(color);
							// Same alpha on black, so the title darkens in step with the header.
							int textcolor = (scrollY * 256 / DisplayUtil.dip2px(102)) << 24;
							mTitle.setTextColor(textcolor);
						} else {
							mHeadLayout.setBackgroundColor(0xFFECECEC);
							mTitle.setTextColor(0xFF000000);
						}
						
						/** 滑动时切换外层导航条和内层导航条 **/
						if (scrollY >= mGroupInfoLayout.getHeight() - mInnerLayout.getHeight()) {
							mOutLayout.setVisibility(View.VISIBLE);
						} else {
							mOutLayout.setVisibility(View.GONE);
						}
					}
				}
		 
				@Override
				public void onDownMotionEvent() {
				}
		 });
		 // Select the home tab before any data arrives, then start the request; the title starts
		 // transparent so it appears only as the scroll fade reveals it.
		 showItem(0);
		 getGroupInfo(groupid);
		 mTitle.setTextColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the CloseActivity.add from onCreate.
		CloseActivity.remove(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end is reported before the session pause, the reverse of onResume, which starts the
		// page after resuming the session.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Marks this activity as the current one in CloseActivity each time it comes to the
		// foreground.
		CloseActivity.curActivity = this;
	}	
	
	/**
	 * 获取群组信息
	 * @param groupid
	 */
	private void getGroupInfo(String groupid) {
		// Without a logged-in user that has a uid, no request is made. A toast asks the user to
		// log in, and mGroupInfo stays null, so the page keeps its empty layout.
		if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			return;
		}
		// The query carries the group id, the user's uid and token, and the shared public
		// arguments from CommonUtils. The log line cuts the URL at &token=, which is always
		// present because it is appended here, so the public arguments after the token are left
		// out of the log too.
		String url = "https://api.bookgroup.example/easemob-get_group_info?"
				+ "&groupid=" + groupid
				+ "&userid=" + BookApp.getUser_2().getUid()
				+ "&token=" +  BookApp.getUser_2().getToken()
				+ CommonUtils.getPublicArgs(this);
		// 日志中不输出token
		SimpleLog.Log(TAG, url.substring(0, url.indexOf("&token=")));
		// A network failure only shows a toast; a response updates the page only when its code
		// equals 1.
		OkHttpClientManager.getInstance().getAsyn(url,
				new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request request, IOException e) {
						Toast.makeText(mContext, "请检查网络！", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(String response) {
						// An empty body or any code other than 1 leaves the page unchanged.
						if (!TextUtils.isEmpty(response)) {	
							try {
								JSONObject json = new JSONObject(response);
								if (json.has("code") && json.getString("code").equals("1")) {
									// mGroupInfo is replaced before parsing. If a required key
									// such as id or groupname is missing, getString throws, the
									// catch below skips updateUi, and mGroupInfo keeps the fields
									// set so far, which still enables the album and member clicks.
									mGroupInfo = new GroupInfo();
									// A code 1 response without groupInfo still calls updateUi
									// with an empty GroupInfo, so the fields are left blank.
									if (json.has("groupInfo") && !TextUtils.isEmpty(json.getString("groupInfo"))) {
										JSONObject groupinfo = json.getJSONObject("groupInfo");
										/** 群信息**/
										mGroupInfo.setId(groupinfo.getString("id"));
										mGroupInfo.setGroupType(groupinfo.getString("groupType"));
										mGroupInfo.setItemid(groupinfo.getString("itemid"));
										mGroupInfo.setGroupid(groupinfo.getString("groupid"));
										mGroupInfo.setGroupname(groupinfo.getString("groupname"));
										mGroupInfo.setGroupLogo(groupinfo.getString("logo"));
										mGroupInfo.setAdminid(groupinfo.getString("adminid"));
										mGroupInfo.setJoinType(groupinfo.getString("joinType"));
										mGroupInfo.setUserNum(groupinfo.getString("userNum"));
										/** 标签 **/
										if (groupinfo.has("tag") && !TextUtils.isEmpty(groupinfo.getJSONArray("tag").toString())) {
											JSONArray tagsArray = groupinfo.getJSONArray("tag");
											String[] tags = new String[tagsArray.length()];
											for (int i = 0; i < tagsArray.length(); i++) {
												tags[i] = tagsArray.getString(i);
											}
											mGroupInfo.setTags(tags);
										}
										if (groupinfo.has("desc") && !TextUtils.isEmpty(groupinfo.getString("desc"))) {
											mGroupInfo.setGroupDescrition(groupinfo.getString("desc"));
										}
										/** 书籍信息 **/
										if (groupinfo.has("book") && !TextUtils.isEmpty(groupinfo.getJSONObject("book").toString())) {
											JSONObject book = groupinfo.getJSONObject("book");
											mGroupInfo.setArticleid(book.getString("articleid"));
											mGroupInfo.setBookLogo(book.getString("imagefname"));
											mGroupInfo.setBookname(book.getString("title"));
											mGroupInfo.setAuthor(book.getString("author"));
											mGroupInfo.setBookDescription(book.getString("description"));
										}
										/** 作者简介 **/
										if (groupinfo.has("authordesc") && !TextUtils.isEmpty(groupinfo.getString("authordesc"))) {
											mGroupInfo.setAuthorDescription(groupinfo.getString("authordesc"));
										}
										if (groupinfo.has("groupSum") && !TextUtils.isEmpty(groupinfo.getString("groupSum"))) {
											mGroupInfo.setGroupSum(groupinfo.getString("groupSum"));		
										}
										if (groupinfo.has("is_group_user") && !TextUtils.isEmpty(groupinfo.getString("is_group_user"))) {
											mGroupInfo.setIs_group_user(groupinfo.getString("is_group_user"));
										}	
										if (groupinfo.has("dynamicCount") && !TextUtils.isEmpty(groupinfo.getString("dynamicCount"))) {
											mGroupInfo.setDynamicCount(groupinfo.getString("dynamicCount"));
										}	
										if (groupinfo.has("groupUser") && !TextUtils.isEmpty(groupinfo.getJSONArray("groupUser").toString())) {
											JSONArray activeUsers = groupinfo.getJSONArray("groupUser");
											// Gson maps each element of groupUser onto User by
											// field name; the TypeToken keeps the element type
											// that a plain List class would lose.
											List<User> userList = gson.fromJson(activeUsers.toString(), new TypeToken<List<User>>(){}.getType());
											mGroupInfo.setActiveUser(userList);
										}
									}	
									updateUi();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
			  		}	
		});
	}
	
	/**
	 * Index 0 shows the home layout and marks home in both tab bars; any other value shows the
	 * WebView and marks trends. The indicators use INVISIBLE so the tabs keep their size, while
	 * the content views use GONE so the hidden one takes no space.
	 */
	private void showItem(int idx) {
		switch (idx) {
			case 0:
				mInnerHomePageIndicator.setVisibility(View.VISIBLE);
				mOutHomePageIndicator.setVisibility(View.VISIBLE);
				
				mHomePageSubLayout.setVisibility(View.VISIBLE);
				
				mInnerTrendsIndicator.setVisibility(View.INVISIBLE);
				mOutTrendsIndicator.setVisibility(View.INVISIBLE);
				
				mTrendsSubLayout.setVisibility(View.GONE);
				break;
			default:
				mInnerHomePageIndicator.setVisibility(View.INVISIBLE);
				mOutHomePageIndicator.setVisibility(View.INVISIBLE);
				
				mHomePageSubLayout.setVisibility(View.GONE);
				
				mInnerTrendsIndicator.setVisibility(View.VISIBLE);
				mOutTrendsIndicator.setVisibility(View.VISIBLE);
				
				mTrendsSubLayout.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	private void updateUi() {
		if (mGroupInfo != null) {
			// Each text falls back to an empty string when its field is null or empty. Images load
			// only when a URL is present, so a missing logo leaves the layout's own image, and the
			// title gets the suffix 群 after the group name.
			if (!TextUtils.isEmpty(mGroupInfo.getGroupLogo()))
				mImageLoader.displayImage(mGroupInfo.getGroupLogo(), mGroupAvater);
			mTitle.setText(!TextUtils.isEmpty(mGroupInfo.getGroupname()) ? mGroupInfo.getGroupname() + "群" : "");
			mGroupNickname.setText(!TextUtils.isEmpty(mGroupInfo.getGroupname()) ? mGroupInfo.getGroupname() : "");
			mGroupBrief.setText(!TextUtils.isEmpty(mGroupInfo.getGroupDescrition()) ? mGroupInfo.getGroupDescrition() : "");
			mGroupMemberCount.setText(!TextUtils.isEmpty(mGroupInfo.getUserNum()) ? mGroupInfo.getUserNum() : "");
			mGroupRedpacketCount.setText(!TextUtils.isEmpty(mGroupInfo.getGroupSum()) ? mGroupInfo.getGroupSum() : "");
			
			if (!TextUtils.isEmpty(mGroupInfo.getBookLogo())) {
				mImageLoader.displayImage(mGroupInfo.getBookLogo(), mBookCover);
			}
			mBookName.setText(!TextUtils.isEmpty(mGroupInfo.getBookname()) ? mGroupInfo.getBookname() : "");
			if (!TextUtils.isEmpty(mGroupInfo.getAuthor())) {
				String authorstr = mGroupInfo.getAuthor();
				// The author name gets its own green span and is appended after a plain label, so
				// only the name is tinted; with no author the view keeps its layout text.
				SpannableStringBuilder builder = new SpannableStringBuilder();
				SpannableString str1 = new SpannableString(authorstr);
				str1.setSpan(new ForegroundColorSpan(0xFF5DB16B), 0, authorstr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
				builder.append("作者： ").append(str1);
				mBookAuthor.setText(builder);
			}
			mBookBrief.setText(!TextUtils.isEmpty(mGroupInfo.getBookDescription()) ? "简介: " + mGroupInfo.getBookDescription() : "");
			mAuthorBrief.setText(!TextUtils.isEmpty(mGroupInfo.getAuthorDescription()) ? mGroupInfo.getAuthorDescription() : "");
			mBookBars.setText("相关书吧：");
			// At most eight 40 dp member avatars are added. Example: 12 active users give 8 views,
			// and 3 give 3.
			if (mGroupInfo.getActiveUser() != null && mGroupInfo.getActiveUser().size() > 0) {
				int size = mGroupInfo.getActiveUser().size();
				size = size > 8 ? 8 : size;
				for (int i = 0; i < size; i++) {
					CircleImageView memberAvatar = new CircleImageView(mContext);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.dip2px(40), DisplayUtil.dip2px(40));
					memberAvatar.setLayoutParams(params);
					// Copy of i for the click listener, which needs an effectively final index.
					final int index = i;
					memberAvatar.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							// Tapping one's own avatar opens the personal center; any other avatar
							// opens that user's center with their id in toUserid.
							if (BookApp.getUser_2().getUid().equals(mGroupInfo.getActiveUser().get(index).getUserid())) {
								intent.setClass(mContext, MyUserCenterActivity.class);
							} else {
								intent.setClass(mContext, TAUserCenterActivity.class);
								intent.putExtra("toUserid", mGroupInfo.getActiveUser().get(index).getUserid());
							}
							startActivity(intent);
						}
					});
					if (!TextUtils.isEmpty(mGroupInfo.getActiveUser().get(i).getLogo())) {
						mImageLoader.displayImage(mGroupInfo.getActiveUser().get(i).getLogo(), memberAvatar);
					}
					mMembersContainer.addView(memberAvatar);
				}
			}
			// The members heading changes only when userNum is present; otherwise it keeps its
			// layout text.
			if (!TextUtils.isEmpty(mGroupInfo.getUserNum())) {
				mGroupMembersCount.setText("群成员(" + mGroupInfo.getUserNum() + ")");
			}
			
			//标签
			String[] gtags = mGroupInfo.getTags();
			// One chip per tag: white 14 sp text with 10 dp by 3 dp padding on a green rounded
			// rectangle.
			if (gtags != null && gtags.length > 0) {
				for (int i = 0; i < gtags.length;i++) {
					TypefaceTextView container = new TypefaceTextView(mContext);
					container.setText(gtags[i]);
					container.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					container.setTextColor(0xFFFFFFFF);
				
					container.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(3), DisplayUtil.dip2px(10), DisplayUtil.dip2px(3));
					
					float corner = DisplayUtil.dip2px(4);
					// RoundRectShape takes eight radii, an x and y pair for each of the four
					// corners, so every corner gets the same 4 dp rounding; the null inset means
					// the shape has no inner hole.
					ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(
						new float[] { corner, corner, corner, corner, corner, corner, corner, corner },
						null, null));
					mDrawable.getPaint().setColor(0xFF5DB16B);
					mDrawable.getPaint().setAntiAlias(true);  
					mDrawable.getPaint().setStyle(Paint.Style.FILL);  
					container.setBackground(mDrawable);
					
					mSignContainer.addView(container);
				}	
			}
		} 
	}
	
	@Override
	public void onClick(View v) {
		// Dispatch by view id. The about and sign container ids do nothing, album and members are
		// ignored until mGroupInfo exists, and back and sign-in always act.
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.sign_layout) {
			Intent intent = new Intent();
			intent.setClass(this, SignInActivity.class);
			startActivity(intent);
		} else if (id == R.id.group_about_layout) {
		} else if (id == R.id.group_album_container_layout && mGroupInfo != null) {
			Intent intent = new Intent(this, GroupAlbumActivity.class);
			// mGroupInfo is non-null only after a response with code "1". The members branch below
			// checks the same.
			intent.putExtra("groupid", mGroupInfo.getGroupid());
			startActivity(intent);
		} else if (id == R.id.group_members_container_layout && mGroupInfo != null) {
			Intent intent = new Intent(this, GroupMembersActivity.class);
			intent.putExtra("groupid", mGroupInfo.getGroupid());
			startActivity(intent);
		} else if (id == R.id.group_sign_container_layout) {
		} else if (id == R.id.inner_home_page_layout || id == R.id.out_home_page_layout) {
			// Both copies of each tab map to the same showItem index, so the inner and outer bars
			// stay in step.
			showItem(0);
		} else if (id == R.id.inner_trends_layout || id == R.id.out_trends_layout) {
			showItem(1);
		}
	}
	
  }
