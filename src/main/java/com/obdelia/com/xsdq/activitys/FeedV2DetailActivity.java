/*
 * Shows one feed entry in full: a header built from the FeedV2Info passed in the intent, a paged
 * list of comments with their replies, and a bottom bar for liking, bookmarking and commenting.
 * onCreate binds the views and calls setHeaderData, which picks the layout for the entry's type
 * code and records postsId and feedItemId. Only then does it start the like-list, detail and first
 * comment-page requests, because all three put those ids in their URLs. Every server call goes
 * through OkHttpClientManager.getAsyn, and each callback treats a JSON "code" of "1" as success
 * before touching views. Comments and replies written in the compose screen come back through
 * onActivityResult and are merged into the adapter's list.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvovel.v2.beans.FeedV2Article;
import com.zalvovel.v2.beans.FeedV2BookCommentBean;
import com.zalvovel.v2.beans.FeedV2BookUpdateBean;
import com.zalvovel.v2.beans.FeedV2Business;
import com.zalvovel.v2.beans.FeedV2CommentBean;
import com.zalvovel.v2.beans.FeedV2CommentToCommentBean;
import com.zalvovel.v2.beans.FeedV2FeedGroupActivitiesBean;
import com.zalvovel.v2.beans.FeedV2FeedOfficalBean;
import com.zalvovel.v2.beans.FeedV2FeedPersonalBean;
import com.zalvovel.v2.beans.FeedV2GroupCreateBean;
import com.zalvovel.v2.beans.FeedV2GroupMaxRedpacketBean;
import com.zalvovel.v2.beans.FeedV2GroupMaxRewardBean;
import com.zalvovel.v2.beans.FeedV2GroupMaxSendflowerBean;
import com.zalvovel.v2.beans.FeedV2GroupRecommand;
import com.zalvovel.v2.beans.FeedV2GroupUpgradeAdminBean;
import com.zalvovel.v2.beans.FeedV2GroupUpgradeVBean;
import com.zalvovel.v2.beans.FeedV2Info;
import com.zalvovel.v2.beans.FeedV2UserInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.adapters.FeedV2CommentAdapter;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.task.PhotoAlbumTask.Album;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.utils.SimpleLog;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own bar and header views, receives pull-to-refresh events for the comment
 * list, and serves as the adapter's callback for per-comment actions (reply, like, load more
 * replies). Every user action on this screen therefore ends in one of this class's methods, and
 * they share the id, paging and like fields declared below.
 */
public class FeedV2DetailActivity extends Activity implements
                                                   OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
                                                   FeedV2CommentAdapter.onFeedV2CommentAdapterListener {
	/**
	 * Request codes for PublishFeedActivity. onActivityResult uses them to tell a new top-level
	 * comment (0 and 1, chosen in onClick by isBookComment) from a reply to an existing comment
	 * (2). Both comment codes insert the returned comment the same way.
	 */
	public static final int REQUEST_CODE_FOR_BOOK_COMMENT = 0;
	public static final int REQUEST_CODE_FOR_COMMENT = 1;
	public static final int REQUEST_CODE_FOR_REPLY = 2;
	private static final String TAG = "FeedV2DetailActivity";
    /**
     * One Gson instance shared by the like-list, comment-list and reply-list callbacks to turn
     * each response's "list" array into bean lists through a TypeToken.
     */
    private Gson gson = new Gson();
	/**
	 * Like count text copied from the entry's bean by setHeaderData. It may be empty, in which
	 * case the bar shows "赞" in place of a number.
	 */
	private String agreeCount;
	/**
	 * Set to true by getFeedDetail when the server reports "islove" as "1"; no code in this class
	 * sets it back to false.
	 */
	private boolean isAlreadyAgree;
	/**
	 * Post id from the entry's bean, assigned in setHeaderData. The comment list, detail, bookmark
	 * and comment-like requests all send it, so it must be set before any of them run. Types 12
	 * and 13 fall back to feedItemId when it is empty or "0".
	 */
	private String postsId;
	/**
	 * Item id from the entry's bean. The like-members screen receives it in place of postsId when
	 * the entry type is 11, 12 or 13.
	 */
	private String feedItemId;
    /**
     * 1-based page number last reported by the comment-list response. getData sends its argument
     * plus one, so pull-up calls getData(mCurrentPageIndex) to get the following page: after page
     * 2 of 5 has loaded it asks for page 3.
     */
    private int mCurrentPageIndex;
    /**
     * Page count from the last comment-list response; once mCurrentPageIndex reaches it, getData
     * switches pull-up off.
     */
    private int mTotalPageCount;
    private int mCurrentPageItemCount;
    /**
     * True only after setHeaderData has handled type 14. onClick then opens the compose screen
     * with REQUEST_CODE_FOR_BOOK_COMMENT instead of REQUEST_CODE_FOR_COMMENT.
     */
    private boolean isBookComment;
    /**
     * Bookmark state that decides whether the store button adds or removes. Only a successful
     * doStore or doCancleStore changes it, so it starts false for every entry shown.
     */
    private boolean isStored;
    private Context mContext;
    /**
     * Created in onCreate only for a logged-in user. Both getFeedDetail and getData dismiss it;
     * the isShowing check means whichever answers second does nothing.
     */
    private ProgressDialog mLoadingDialog;
    private PullToRefreshListView mListView;
    private FeedV2CommentAdapter mAdapter;
    private LinearLayout mBottomLayout;
    private RelativeLayout mAgreeLayout, mStoreLayout, mCommentLayout;
	private ImageView mAgreeIcon, mStroeIcon, mCommentIcon;
	private TypefaceTextView mAgreeCount, mStoreCount, mCommentCount;
    /**
     * Entry passed in the "feedinfo" extra. Its getType() value, 0 to 14 in the switches of this
     * class, decides which bean getter holds the entry's data and which layout the header uses.
     */
    private FeedV2Info mFeedInfo;
    private TypefaceTextView mTitle, mOfficalLabel;
    private ImageView mBack;
    /**
     * Header inflated apart from the activity layout and added to the list as a header view, so it
     * scrolls together with the comments. Every field looked up through mHeader lives inside it.
     */
    private View mHeader, mFromGroupLayout, mSendFlowerMemberLayout;
	private RelativeLayout mHeaderLayout, mAgreeMembersLayout, mHeaderUserInfoLayout, mHeaderGroupInfoLayout, mContentExtraLayout, mBookInfoLayout;
	private RoundImageView mHeaderGroupAvater, mGroupAvater, mBookCover;
	private CircleImageView mHeaderUserAvater, mUserAvater;
    private AutoResizeFlowLayout mAgreeMembersContainer, mHeaderUserInfo, mFeedPictures, mContentExtraSendflowerContainer, mMembers;
    private TypefaceTextView mFeedTitle, mFeedContent, mBookInfo, mBookExtraInfo, mContentExtraDetail, mHeaderUserNickname, mHeaderGroupNickname;
    private TypefaceTextView mHeaderGroupMemberCount, mHeaderGroupRedpacketCount, mTime, mOfficalMessage, mFromGroup, mAddGroup, mMembersInfo, mAgreeMembersInfo;
	private ImageLoader mImageLoader;
    /**
     * Options for post pictures: a transparent image while loading, for an empty URI and on
     * failure, memory and disk caching, and RGB_565 bitmaps, which use half the memory of
     * ARGB_8888.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Same settings as imageOptions but with the default user icon as placeholder. Used for
     * avatars, logos and covers, so an empty or failing logo shows that icon instead of nothing.
     */
    private DisplayImageOptions iconImageOptions;
    /**
     * Fades an image in only the first time its URI finishes loading in this process; see
     * AnimateFirstDisplayListener below.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


	/**
	 * Registers the activity with CloseActivity (undone in onDestroy), reads the entry, binds all
	 * views, fills the header and starts three independent requests. setHeaderData has to run
	 * before those requests because it sets postsId and feedItemId, which they put into their
	 * URLs; reordering would send them without ids.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseActivity.add(this);
        mContext = this;
        setContentView(R.layout.activity_feed_v2_detail_layout);
        // setHeaderData does no work when this extra is absent, leaving the header as inflated and
        // both ids unset.
        mFeedInfo = (FeedV2Info) getIntent().getSerializableExtra("feedinfo");

	    // ImageLoader.getInstance returns the library's shared instance; it needs its
	    // configuration set before the displayImage calls made here.
	    mImageLoader = ImageLoader.getInstance();
	    imageOptions = new DisplayImageOptions.Builder()
			    .showImageOnLoading(R.drawable.transparent)
			    .showImageForEmptyUri(R.drawable.transparent)
			    .showImageOnFail(R.drawable.transparent)
			    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			    .bitmapConfig(Bitmap.Config.RGB_565)
			    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			    .build();
        iconImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // Title bar views come from the activity layout; the lookups that follow go through
        // mHeader until the list and bottom bar views.
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TypefaceTextView) findViewById(R.id.title);
        mOfficalLabel = (TypefaceTextView) findViewById(R.id.offical_label);
        // Inflated with a null parent so it can be handed to the ListView as a header view rather
        // than attached to a container.
        mHeader = View.inflate(this, R.layout.header_feed_v2_detail_common, null);
        mFeedTitle = (TypefaceTextView) mHeader.findViewById(R.id.feed_title);
        mHeaderLayout = (RelativeLayout) mHeader.findViewById(R.id.header_layout);
	    mHeaderUserInfoLayout = (RelativeLayout) mHeader.findViewById(R.id.header_user_info_layout);
	    mHeaderGroupInfoLayout = (RelativeLayout) mHeader.findViewById(R.id.header_group_info_layout);
        mHeaderUserAvater = (CircleImageView) mHeader.findViewById(R.id.header_user_avater);
        mHeaderGroupAvater = (RoundImageView) mHeader.findViewById(R.id.header_group_avater);
		mHeaderUserNickname = (TypefaceTextView) mHeader.findViewById(R.id.header_user_nickname);
		mHeaderGroupNickname = (TypefaceTextView) mHeader.findViewById(R.id.header_group_nickname);
		mHeaderGroupMemberCount = (TypefaceTextView) mHeader.findViewById(R.id.header_group_member_count);
		mHeaderGroupRedpacketCount = (TypefaceTextView) mHeader.findViewById(R.id.header_group_redpacket_count);
		mTime = (TypefaceTextView) mHeader.findViewById(R.id.time);
	    mHeaderUserInfo = (AutoResizeFlowLayout) mHeader.findViewById(R.id.header_user_info);
		mOfficalMessage = (TypefaceTextView) mHeader.findViewById(R.id.offical_message);
        mFeedContent = (TypefaceTextView) mHeader.findViewById(R.id.feed_content);
	    mFeedPictures = (AutoResizeFlowLayout) mHeader.findViewById(R.id.feed_pictures);
	    mContentExtraLayout = (RelativeLayout) mHeader.findViewById(R.id.content_extra_layout);
	    mUserAvater = (CircleImageView) mHeader.findViewById(R.id.user_avater);
	    mGroupAvater = (RoundImageView) mHeader.findViewById(R.id.group_avater);
	    mContentExtraDetail = (TypefaceTextView) mHeader.findViewById(R.id.content_extra_detail);
	    mContentExtraSendflowerContainer = (AutoResizeFlowLayout) mHeader.findViewById(R.id.content_extra_sendflower_container);
	    mBookInfoLayout = (RelativeLayout) mHeader.findViewById(R.id.book_info_layout);
		mBookCover = (RoundImageView) mHeader.findViewById(R.id.book_cover);
		mBookInfo = (TypefaceTextView) mHeader.findViewById(R.id.book_info);
		mBookExtraInfo = (TypefaceTextView) mHeader.findViewById(R.id.book_extra_info);
	    mFromGroupLayout = mHeader.findViewById(R.id.from_group_layout);
	    mFromGroup = (TypefaceTextView) mHeader.findViewById(R.id.from_group);
	    mAddGroup = (TypefaceTextView) mHeader.findViewById(R.id.add_group);
		mSendFlowerMemberLayout = mHeader.findViewById(R.id.sendflower_member_layout);
		mMembers = (AutoResizeFlowLayout) mHeader.findViewById(R.id.members);
		mMembersInfo = (TypefaceTextView) mHeader.findViewById(R.id.members_info);
	    mAgreeMembersLayout = (RelativeLayout) mHeader.findViewById(R.id.agree_members_layout);
        mAgreeMembersContainer = (AutoResizeFlowLayout) mHeader.findViewById(R.id.agree_members);
	    mAgreeMembersInfo = (TypefaceTextView) mHeader.findViewById(R.id.agree_info);
        // From here on the views belong to the activity layout again: the refreshable list and the
        // like, bookmark and comment bar.
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mAgreeLayout = (RelativeLayout) findViewById(R.id.agree_layout);
        mStoreLayout = (RelativeLayout) findViewById(R.id.store_layout);
        mCommentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
		mAgreeIcon = (ImageView) findViewById(R.id.agree_icon);
		mStroeIcon = (ImageView) findViewById(R.id.store_icon);
		mCommentIcon = (ImageView) findViewById(R.id.comment_icon);
		mAgreeCount = (TypefaceTextView) findViewById(R.id.agree_count);
		mStoreCount = (TypefaceTextView) findViewById(R.id.store_count);
		mCommentCount = (TypefaceTextView) findViewById(R.id.comment_count);

	    // All these listeners point at this activity; onClick tells the views apart by their ids.
	    mAgreeMembersLayout.setOnClickListener(this);
        mAgreeLayout.setOnClickListener(this);
        mStoreLayout.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mBack.setOnClickListener(this);
	    mAddGroup.setOnClickListener(this);

        mListView.setOnRefreshListener(this);
        // BOTH lets pull-down reload page 1 and pull-up fetch the next page. getData narrows this
        // to PULL_FROM_START once the last page has been reached and widens it again otherwise.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The header is added before setAdapter because ListView on older Android versions rejects
        // addHeaderView once an adapter has been set.
        mListView.mRefreshableView.addHeaderView(mHeader);
        // The adapter reports reply, like and load-more taps on a comment row through
        // onItemFeedV2CommentAdapterListener, passing the row position and an operation code.
        mAdapter = new FeedV2CommentAdapter(this);
        mAdapter.setOnFeedV2CommentAdapterListener(this);
        mListView.setAdapter(mAdapter);

        // Must come before the three requests below, since it sets postsId and feedItemId from the
        // entry.
        setHeaderData(mFeedInfo);

	    // Shown only for a logged-in user because each request below only starts for one; a
	    // logged-out user gets a login toast from each method instead.
	    if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
		    mLoadingDialog = ViewUtils.progressLoading(mContext);
	    }

		// The three requests run concurrently and finish in any order. getFeedDetail may overwrite
		// the like count that setHeaderData showed, and getAgreedUserList may rebuild the
		// like-member row that setHeaderData seeded.
		getAgreedUserList();
		getFeedDetail();
        // Index 0 fetches the first page, since getData sends page + 1.
        getData(0);

    }

    /**
     * Opens ImageViewPagerActivity at the given position. Type 0 treats urls as one address; any
     * other type splits it on "&", which is why setPictures joins its list with "&" before
     * calling. An empty string with a non-zero type yields an empty album list. Upload and
     * own-album flags are always false here.
     */
    private void PreviewPicture(int type, String urls, int position) {
        Intent intent = new Intent();
        intent.setClass(this, ImageViewPagerActivity.class);
        Bundle data = new Bundle();
        data.putBoolean("show_upload", false);
        data.putBoolean("isMyAlbum", false);
        data.putInt("position", position);
        ArrayList<Album> albums = new ArrayList<Album>();
        if (type == 0) {
            Album album = new Album();
            album.setBigUrl(urls);
            albums.add(album);
        } else {
            if (!TextUtils.isEmpty(urls)) {
                // Example: "a.jpg&b.jpg" gives two albums, and position 1 opens b.jpg first. The
                // URLs themselves must not contain "&" or they would be cut apart here.
                String[] ps = urls.split("&");
                for (int i = 0; i < ps.length; i++) {
                    Album album = new Album();
                    album.setBigUrl(ps[i]);
                    albums.add(album);
                }
            }
        }
        data.putParcelableArrayList("album_total", albums);
        intent.putExtras(data);
        startActivity(intent);
    }

	/**
	 * Sends a join request for the group tied to the entry. Only types 2, 6, 7, 8 and 9 assign
	 * groupId, and those are the cases where setHeaderData makes the join button visible. Type 6
	 * reads getGroupId from the recommendation bean; the other four read the bean's feed item id.
	 */
	private void addGroup() {
		String groupId = null;
		FeedV2Info info = mFeedInfo;
		switch (info.getType()) {
			case 2:
				groupId = info.getGroupMaxSendflowerBean().getFeedItemid();
				break;
			case 6:
				groupId = info.getGroupRecommand().getGroupId();
				break;
			case 7:
				groupId = info.getHistoryGroupMaxRewardBean().getFeedItemid();
				break;
			case 8:
				groupId = info.getHistoryGroupMaxRedpacketBean().getFeedItemid();
				break;
			case 9:
				groupId = info.getHistotyGroupMaxSendflowerBean().getFeedItemid();
				break;
		}

		// Both userid and group_userid carry the logged-in uid; the token follows the shared
		// public arguments from CommonUtils.
		String url = "http://203.0.113.160:3380/easemob-add_group_user?" + "&userid=" + BookApp.getUser_2()
				.getUid() + "&group_userid=" + BookApp.getUser_2().getUid() + "&easemob_group_id=" + groupId +
				CommonUtils.getPublicArgs(mContext) + "&token=" + BookApp.getUser_2().getToken();
		OkHttpClientManager.getInstance().getAsyn(url, new
				OkHttpClientManager.StringCallback() {
			// A failed request is ignored without a message, so the button keeps the "加群" label
			// and another tap retries.
			@Override
			public void onFailure(Request request, IOException e) {

			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					SimpleLog.Log(TAG, response);
					try {
						JSONObject jo = new JSONObject(response);
						// Codes "1" and "105" are handled the same way. Changing the label away
						// from "加群" also stops onClick from calling addGroup again for this entry.
						if (jo.has("code") && jo.getString("code").equals("1")) {
							mAddGroup.setText("已关注");
							Toast.makeText(mContext, "已经关注！", Toast.LENGTH_SHORT).show();
						} else if (jo.has("code") && jo.getString("code")
									.equals("105")) {
							mAddGroup.setText("已关注");
							Toast.makeText(mContext, "已经关注！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Likes the comment at the given adapter position, sending event type 7 with the comment id,
	 * its host and postsId. Id and host are read now; the callback reads the row again through the
	 * same position to raise its count.
	 */
	private void doAgreeComment(final int position) {
		String commentid = mAdapter.getDataes().get(position).getId();
		String uid = mAdapter.getDataes().get(position).getHost();
		String url = "https://app.feedservice.example/event-add?" +
				"&appid=2" +
				"&token=" + BookApp.getUser_2().getToken() +
				"&from=" + BookApp.getUser_2().getUid() +
				"&to=" + commentid +
				"&postsId=" + postsId +
				"&host=" + uid +
				"&type=7" +
				CommonUtils.getPublicArgs(mContext);
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				SimpleLog.Log(TAG, response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						// On code "1" the row's zanCount grows by one locally instead of being
						// refetched: "4" becomes "5", and an empty count becomes "1". The new
						// value is also saved in shared preferences under "supportFloorCount_"
						// followed by the comment id.
						if (jo.has("code") && jo.getString("code").equals("1")) {
							String agreeCount;
							if (!TextUtils.isEmpty(mAdapter.getDataes().get(position).getZanCount())) {
								int currentAgreeCount = Integer.parseInt(mAdapter.getDataes().get(position).getZanCount());
								agreeCount = String.valueOf(currentAgreeCount + 1);
								mAdapter.getDataes().get(position).setZanCount(agreeCount);
							} else {
								mAdapter.getDataes().get(position).setZanCount("1");
								agreeCount = "1";
							}
							mAdapter.notifyDataSetChanged();
		                    MySharedPreferences.getMySharedPreferences(mContext).setValue
			                    ("supportFloorCount_" + commentid,
				                    agreeCount);
						} else if (jo.has("code") && jo.getString("code").equals("3")) {
							// Code "3" only shows a toast; the row's count stays as it was.
							Toast.makeText(mContext, "您已经赞过了!", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

    /**
     * Likes the entry itself. The switch maps the type code to the bean holding feedId and postsid
     * and to the event type sent to the server: types 11 and 13 both send "1", type 14 sends "2",
     * and types 0 to 10 and 12 send 11 to 22. A type outside 0 to 14 leaves all three empty.
     */
    private void doAgreeFeed() {
        // Without a network only a toast appears; no request is built.
        if (!HttpComm.isNetworkAvalible(mContext)) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
        } else {
	        String feedId = "";
            String type = "";
            String postsid = "";
	        FeedV2Info info = mFeedInfo;
            // The liker's uid, sent as "from" and also part of the local like-marker key written
            // on success.
            String itemFrom = BookApp.getUser_2().getUid();
	        switch (info.getType()) {
	        	case 0:
			        feedId = info.getGroupMaxRewardBean().getFeedId();
                    type = "11";
                    postsid = info.getGroupMaxRewardBean().getPostsid();
			        break;
		        case 1:
                    feedId = info.getGroupMaxRedpacketBean().getFeedId();
                    type = "12";
                    postsid = info.getGroupMaxRedpacketBean().getPostsid();
                    break;
		        case 2:
			        feedId = info.getGroupMaxSendflowerBean().getFeedId();
                    type = "13";
                    postsid = info.getGroupMaxSendflowerBean().getPostsid();
                    break;
		        case 3:
			        feedId = info.getGroupUpgradeVBean().getFeedId();
                    type = "14";
                    postsid = info.getGroupUpgradeVBean().getPostsid();
                    break;
		        case 4:
			        feedId = info.getGroupUpgradeAdminBean().getFeedId();
                    type = "15";
                    postsid = info.getGroupUpgradeAdminBean().getPostsid();
                    break;
		        case 5:
			        feedId = info.getBookUpdateBean().getFeedId();
                    type = "16";
                    postsid = info.getBookUpdateBean().getPostsid();
                    break;
		        case 6:
			        feedId = info.getGroupRecommand().getFeedId();
                    type = "17";
                    postsid = info.getGroupRecommand().getPostsid();
                    break;
		        case 7:
			        feedId = info.getHistoryGroupMaxRewardBean().getFeedId();
                    type = "18";
                    postsid = info.getHistoryGroupMaxRewardBean().getPostsid();
                    break;
		        case 8:
			        feedId = info.getHistoryGroupMaxRedpacketBean().getFeedId();
                    type = "19";
                    postsid = info.getHistoryGroupMaxRedpacketBean().getPostsid();
                    break;
		        case 9:
			        feedId = info.getHistotyGroupMaxSendflowerBean().getFeedId();
                    type = "20";
                    postsid = info.getHistotyGroupMaxSendflowerBean().getPostsid();
                    break;
		        case 10:
			        feedId = info.getGroupCreateBean().getFeedId();
                    type = "21";
                    postsid = info.getGroupCreateBean().getPostsid();
                    break;
		        case 11:
			        feedId = info.getFeedOfficalBean().getFeedId();
                    type = "1";
                    postsid = info.getFeedOfficalBean().getPostsid();
                    break;
		        case 12:
			        feedId = info.getFeedGroupActivitiesBean().getFeedId();
                    type = "22";
                    postsid = info.getFeedGroupActivitiesBean().getPostsid();
                    break;
		        case 13:
			        feedId = info.getFeedPersonalBean().getFeedId();
                    type = "1";
                    postsid = info.getFeedPersonalBean().getPostsid();
                    break;
		        case 14:
			        feedId = info.getBookCommentBean().getFeedId();
                    type = "2";
                    postsid = info.getBookCommentBean().getPostsid();
                    break;
	        }
            // The token is read only when a user object exists.
            String token = null;
            if (BookApp.getUser_2() != null) {
                token = BookApp.getUser_2().getToken();
            }
            // Type 14 and every other type send the same request. They differ only in the
            // shared-preferences key saved on success (tid, itemFrom and article id for book
            // reviews; postsid and itemFrom otherwise) and in whether the response is logged.
            if (info.getType() == 14) {
                StringBuilder builder = new StringBuilder();
                builder.append("type=").append(type).append("&to=").append(feedId).append("&from=").append(itemFrom)
                        .append("&itemid=").append(postsid).append("&appid=").append("18").append("&touserid=").append("")
                                .append("&token=").append(token);
                final String url = "https://app.feedservice.example/event-dynamic_set?" + builder.toString() + CommonUtils.getPublicArgs(mContext);
                // Captured as finals so the callback can build the book-review like key after this
                // method has returned.
                final String tid = info.getBookCommentBean().getTid();
                final String articleid = info.getBookCommentBean().getArticleId();
                OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jo = new JSONObject(result);
                                if (jo.has("code")) {
                                    // On code "1" the icon switches to the pressed image and the
                                    // bar's number grows by one, e.g. "12" becomes "13"; empty
                                    // text becomes "1".
                                    if (jo.getString("code").equals("1")) {
                                        mAgreeIcon.setImageResource(R.drawable.zan1_press);
                                        if (!TextUtils.isEmpty(mAgreeCount.getText().toString())) {
                                            int currentAgreeCount = Integer.parseInt(mAgreeCount.getText().toString());
                                            mAgreeCount.setText(String.valueOf(currentAgreeCount + 1));
                                        } else {
                                            mAgreeCount.setText("1");
                                        }
                                        mAgreeIcon.setImageResource(R.drawable.zan1_press);
                                        MySharedPreferences.getMySharedPreferences(mContext).setValue
		                                        ("supportCount" + tid
		                                        + itemFrom + articleid, "1");
                                    } else if (jo.getString("code").equals("3")) {
                                        // Code "3" means the server already has this like: the
                                        // icon is shown pressed and a toast explains it, but the
                                        // number is left unchanged.
                                        mAgreeIcon.setImageResource(R.drawable.zan1_press);
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.already_support), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                StringBuilder builder = new StringBuilder();
	            builder.append("type=").append(type).append("&to=").append(feedId).append("&from=").append(itemFrom)
                        .append("&itemid=").append(postsid).append("&appid=").append("18").append("&touserid=").append("")
	                        .append("&token=").append(token);
	            final String url = "https://app.feedservice.example/event-dynamic_set?" + builder.toString()
                        + CommonUtils.getPublicArgs(mContext);
                // Captured for the key "supportCount" + postsid + "_" + "" + "_" + uid; for post
                // 88 and user 7 that is "supportCount88__7".
                final String itemId = postsid;
                OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            SimpleLog.Log(TAG, result);
	                        try {
		                        JSONObject jo = new JSONObject(result);
		                        if (jo.has("code")) {
			                        if (jo.getString("code").equals("1")) {
				                        mAgreeIcon.setImageResource(R.drawable.zan1_press);
				                        if (!TextUtils.isEmpty(mAgreeCount.getText().toString())) {
					                        int currentAgreeCount = Integer.parseInt(mAgreeCount.getText().toString());
					                        mAgreeCount.setText(String.valueOf(currentAgreeCount + 1));
				                        } else {
                                            mAgreeCount.setText("1");
                                        }
                                        MySharedPreferences.getMySharedPreferences(mContext).setValue
			                                        ("supportCount" + itemId
					                                        + "_" + "" + "_" + itemFrom, "1");

			                        } else if (jo.getString("code").equals("3")) {
				                        mAgreeIcon.setImageResource(R.drawable.zan1_press);
				                        Toast.makeText(mContext, mContext.getResources().getString(R.string.already_support), Toast.LENGTH_SHORT).show();
			                        }
		                        }
	                        } catch (JSONException e) {
		                        e.printStackTrace();
	                        }

                        } else {
                            Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

	/**
	 * Removes the bookmark for id with appid 3. Only a code "1" answer greys the icon and sets
	 * isStored to false, so after a failure the button still offers removal on the next tap.
	 */
	private void doCancleStore(String id) {
		String params = "&appid=3"
				+ "&from=" + BookApp.getUser_2().getUid() + "&to=" + id
				+ "&token=" + BookApp.getUser_2().getToken()
				+ CommonUtils.getPublicArgs(mContext);
		String url = "https://app.feedservice.example/" + "event-stop_report?" + params;
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						if (jo.has("code") && jo.getString("code").equals("1")) {
							Toast.makeText(mContext, "取消收藏成功！", Toast.LENGTH_SHORT).show();
							mStroeIcon.setImageResource(R.drawable.collection_gray);
							isStored = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Counterpart of doCancleStore using the add endpoint. A code "1" answer shows the red icon
	 * and sets isStored, so the next tap on the store button removes the bookmark; any other code
	 * leaves the state as it was.
	 */
	private void doStore(String id) {
		String params = "&appid=3"
				+ "&from=" + BookApp.getUser_2().getUid()
				+ "&to=" + id
				+ "&token=" + BookApp.getUser_2().getToken()
				+ CommonUtils.getPublicArgs(mContext);
		String url = "https://app.feedservice.example/" + "event-add_report?" + params;
		OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				SimpleLog.Log(TAG, response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jo = new JSONObject(response);
						if (jo.has("code") && jo.getString("code").equals("1")) {
							Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_SHORT).show();
							mStroeIcon.setImageResource(R.drawable.collection_red);
							isStored = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Fetches the first 10 users who liked the entry and hands them, with the server's total, to
	 * setAgreeMembers. Types 11, 12 and 13 pass 13 to FeedV2Business.getFeedInfo for the target
	 * id; every other type passes 11. A logged-out user only gets a login toast.
	 */
	private void getAgreedUserList() {
		if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
			String url = null;
			if (mFeedInfo.getType() == 12 ||
					mFeedInfo.getType() == 11 ||
					mFeedInfo.getType() == 13) {
				url = "http://app.feedservice.example/event-get_assist_list?" + "&to=" + FeedV2Business.getFeedInfo
						(mFeedInfo, 13) + "&appid=2" + "&page=1" + "&pageSize=" + 10 + CommonUtils
						.getPublicArgs(mContext);
			} else {
				url = "http://app.feedservice.example/event-get_assist_list?" + "&to=" + FeedV2Business.getFeedInfo
						(mFeedInfo, 11) + "&appid=2" + "&page=1" + "&pageSize=" + 10 + CommonUtils
						.getPublicArgs(mContext);
			}
			SimpleLog.Log(TAG, url);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback
					() {
				// A failed request leaves the like-member row as setHeaderData built it.
				@Override
				public void onFailure(Request request, IOException e) {
				}

				@Override
				public void onResponse(String response) {
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jo = new JSONObject(response);
							// The list must be present and non-empty as text. The "count" field,
							// expected as a decimal string, then replaces the users.size() label
							// inside setAgreeMembers.
							if (jo.has("code") && jo.getString("code").equals("1") && jo.has("list")
									&& !TextUtils.isEmpty(jo.getJSONArray("list")
									.toString())) {
								ArrayList<FeedV2UserInfoBean> userList = gson.fromJson(jo
										.getString("list"), new TypeToken<List<FeedV2UserInfoBean>>() {
                                }.getType());
								String agreeCount  = jo.getString("count");
								setAgreeMembers(userList, Integer.parseInt(agreeCount));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		}
	}

    /**
     * Loads one page of comments. page is zero-based from the caller and sent as page + 1, so
     * onPullDownToRefresh's 0 fetches page 1 and onPullUpToRefresh's mCurrentPageIndex fetches the
     * page after the last one shown. The response updates the paging fields, replaces the list on
     * page 1 and appends to it otherwise.
     */
    private void getData(final int page) {
	    if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
		    String url = "https://app.feedservice.example/posts-invitation_replay_list?" + "&page=" + String.valueOf(page +
				    1) + CommonUtils.getPublicArgs(this) + "&id=" + postsId + "&appid=1" + "&token=" + BookApp.getUser_2().getToken();
		    OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
			    @Override
			    public void onFailure(Request request, IOException e) {
				    // Both failure and success dismiss the loading dialog and end the refresh
				    // animation, so the list never stays stuck in its refreshing state.
				    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					    mLoadingDialog.dismiss();
				    }
				    mListView.onRefreshComplete();
				    Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
			    }

			    @Override
			    public void onResponse(String response) {
				    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					    mLoadingDialog.dismiss();
				    }
				    if (!TextUtils.isEmpty(response)) {
					    ArrayList<FeedV2CommentBean> comments = new ArrayList<>();
					    try {
						    JSONObject jo = new JSONObject(response);
						    // When the server sends both page and page_count empty, the current
						    // page is set equal to the total, so the end check below turns pull-up
						    // off.
						    if (TextUtils.isEmpty(jo.getString("page")) && TextUtils.isEmpty(jo.getString("page_count"))) {
							    mCurrentPageIndex = mTotalPageCount;
						    } else {
							    if (jo.has("page")) {
								    mCurrentPageIndex = Integer.parseInt(jo.getString("page"));
							    }
							    if (jo.has("page_count")) {
								    mTotalPageCount = Integer.parseInt(jo.getString("page_count"));
							    }
							    if (jo.has("count")) {
								    mCurrentPageItemCount = Integer.parseInt(jo.getString("count"));
							    }
						    }

						    // comments stays an empty list unless code is "1" and a list is
						    // present, so a failed page adds nothing but still ends the refresh
						    // and updates the mode.
						    if (jo.has("code") && jo.getString("code").equals("1")) {
						        if (jo.has("list") && !TextUtils.isEmpty(jo.getString
								        ("list"))) {
							        comments = gson.fromJson(jo.getString("list"),
									        new TypeToken<List<FeedV2CommentBean>>() {
                                            }.getType());
						        }
					        }
				        } catch (JSONException e) {
					        e.printStackTrace();
				        }

				        // Page 1 replaces the adapter's list, which is what a pull-down refresh
				        // needs; later pages append. Example: with page_count 3, the first answer
				        // is page 1, pull-up asks for page 2 and appends it.
				        if (mCurrentPageIndex == 1) {
					        mAdapter.getDataes().clear();
					        mAdapter.addDataes(comments);
				        } else {
					        mAdapter.addDataes(comments);
				        }
				        mAdapter.notifyDataSetChanged();
				        mListView.onRefreshComplete();

				        // On the last page only pull-down stays enabled; otherwise both directions
				        // are allowed again, which also restores pull-up after a refresh brings
				        // back page 1.
				        if (mCurrentPageIndex == mTotalPageCount) {
					        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
					        mListView.setMode(PullToRefreshBase.Mode.BOTH);
				        }

				    } else {
					    mListView.onRefreshComplete();
					    Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
				    }

			    }
		    });
	    } else {
		    ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
	    }

    }

	/**
	 * Fetches the post by postsId to learn whether this user already liked it and how many likes
	 * it has. Only the first element of "list" is read; an empty array changes nothing.
	 */
	private void getFeedDetail() {
		if (BookApp.getUser_2() != null && BookApp.getUser_2().getUid() != null) {
			String url = "http://app.feedservice.example/posts-get?" + "id=" + postsId + "&appid=1" + CommonUtils.getPublicArgs(mContext);
			SimpleLog.Log(TAG, url);
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}

				@Override
				public void onResponse(String response) {
					if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jo = new JSONObject(response);
							if (jo.has("code") && jo.getString("code")
									.equals("1") && jo.has("list") && !TextUtils
									.isEmpty(jo.getString("list"))) {
								JSONArray ja = jo.getJSONArray("list");
								if (ja.length() >= 1) {
									JSONObject joDetail = ja.getJSONObject(0);
									// "islove" equal to "1" marks the entry as liked and shows the
									// pressed icon; any other value leaves the icon as it is.
									if (joDetail.has("islove") && !TextUtils.isEmpty
											(joDetail.getString("islove")) && joDetail.getString
											("islove").equals("1")) {
										isAlreadyAgree = true;
										mAgreeIcon.setImageResource(R.drawable.zan1_press);
									}
									if (joDetail.has("zancount") && !TextUtils
											.isEmpty(joDetail.getString("zancount"))) {
										int agreeCount = Integer.parseInt(joDetail.getString
												("zancount"));
										// A count of 0 keeps whatever setHeaderData showed, which
										// may be the "赞" placeholder; a positive count such as "7"
										// replaces it.
										if (agreeCount > 0) {
											mAgreeCount.setText(joDetail.getString("zancount"));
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
		} else {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Rebuilds the row of liker avatars from scratch, showing at most 8 even when more users
	 * arrive. The label first uses the list size and is then overwritten by count when count is
	 * positive: 10 users with count 25 give 8 avatars and a label built from 25. A null or empty
	 * list empties the row but leaves its visibility and label as they were.
	 */
	private void setAgreeMembers(ArrayList<FeedV2UserInfoBean> users, int count) {
		mAgreeMembersContainer.removeAllViews();
		int max = 8;
		if (users != null && users.size() > 0) {
			mAgreeMembersLayout.setVisibility(View.VISIBLE);
			// Example: 3 users give 3 avatars, 12 users give 8.
			max = users.size() > 8 ? 8 : users.size();
			for (int i = 0; i < max; i++) {
				CircleImageView icon = new CircleImageView(this);
				icon.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(25), DisplayUtil
						.dip2px(25)));
                // Final copies let each click listener reach its own user after the loop variable
                // has moved on.
                final ArrayList<FeedV2UserInfoBean> list = users;
                final int index = i;
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
                            ViewUtils.toastOnUI(FeedV2DetailActivity.this, "请先登录", Toast.LENGTH_SHORT);
                            return;
                        }
                        Intent intent = new Intent();
                        // Tapping one's own avatar opens MyUserCenterActivity; any other avatar
                        // opens TAUserCenterActivity with "toUserid" set to that user.
                        if (BookApp.getUser_2().getUid().equals(list.get(index).getUserid())) {
                            intent.setClass(FeedV2DetailActivity.this, MyUserCenterActivity.class);
                        } else {
                            intent.setClass(FeedV2DetailActivity.this, TAUserCenterActivity.class);
                            intent.putExtra("toUserid", list.get(index).getUserid());
                        }
                        startActivity(intent);
                    }
                });
				// An empty logo is still passed to the loader so the empty-URI placeholder from
				// iconImageOptions is drawn in the new view.
				if(!TextUtils.isEmpty(users.get(i).getLogo())) {
					mImageLoader.displayImage(users.get(i).getLogo(), icon, iconImageOptions,
							animateFirstListener);
				} else {
					mImageLoader.displayImage("", icon, iconImageOptions, animateFirstListener);
				}
				mAgreeMembersContainer.addView(icon);
			}
			mAgreeMembersInfo.setText("等" + users.size() + "人赞过");
        }
		if (count > 0) {
			mAgreeMembersInfo.setText("等" + String.valueOf(count) + "人赞过");
		}
	}

	/**
	 * Draws flower icons whose size and number depend on flowerCount, after clearing the
	 * container. 9 to 98 uses 20dp icons, one per started group of 9; 99 to 998 uses 40dp icons
	 * per group of 99; 999 and above uses 60dp icons per group of 999. Counts below 9, including 0
	 * and negatives, leave the container empty.
	 */
	private void setFlowers(AutoResizeFlowLayout container, int flowerCount) {
		container.removeAllViews();
		if (9 <= flowerCount && flowerCount < 99) {
			// Rounds up: 20 flowers give 20 / 9 = 2 with remainder 2, so 3 icons.
			int viewCount = flowerCount / 9;
			if (flowerCount % 9 > 0) {
				viewCount++;
			}
			for (int i = 0; i < viewCount; i++) {
				ImageView flower = new ImageView(this);
				flower.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(20),DisplayUtil
						.dip2px(20)));
				flower.setImageResource(R.drawable.flower_type_two);
				container.addView(flower);
			}
		} else if (flowerCount >= 99 && flowerCount < 999) {
			// 250 flowers give 250 / 99 = 2 with remainder 52, so 3 icons.
			int viewCount = flowerCount / 99;
			if (flowerCount % 99 > 0) {
				viewCount++;
			}
			for (int i = 0; i < viewCount; i++) {
				ImageView flower = new ImageView(this);
				flower.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(40),DisplayUtil
						.dip2px(40)));
				flower.setImageResource(R.drawable.flower_type_three);
				container.addView(flower);
			}
		} else if (flowerCount >= 999) {
			// 2000 flowers give 2000 / 999 = 2 with remainder 2, so 3 icons; the number keeps
			// growing with the count, with no upper limit.
			int viewCount = flowerCount / 999;
			if (flowerCount % 999 > 0) {
				viewCount++;
			}
			for (int i = 0; i < viewCount; i++) {
				ImageView flower = new ImageView(this);
				flower.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(60),DisplayUtil
						.dip2px(60)));
				flower.setImageResource(R.drawable.flower_type_four);
				container.addView(flower);
			}
		}
	}

    /**
     * Sets up the shared header for one entry type and records the ids and like count the rest of
     * the class uses. Each case shows or hides the same header parts, fills texts and images from
     * its bean, and ends by setting postsId, feedItemId and agreeCount and seeding the like-member
     * row with count 0. A null entry or a type outside 0 to 14 leaves the header as inflated and
     * the ids unset.
     */
    private void setHeaderData(FeedV2Info info) {
        if (info != null) {
            switch (info.getType()) {
                // Group reward record: group info header, the fixed reward icon in the extra area,
                // and a sentence with a clickable sender and the reward amount.
                case 0:
	                final FeedV2GroupMaxRewardBean rewardBean = info.getGroupMaxRewardBean();
                    mTitle.setText(rewardBean.getFeedName());
                    mOfficalLabel.setVisibility(View.VISIBLE);
                    mFeedTitle.setVisibility(View.GONE);
                    mHeaderLayout.setVisibility(View.VISIBLE);
	                mHeaderUserInfoLayout.setVisibility(View.GONE);
	                mHeaderGroupInfoLayout.setVisibility(View.VISIBLE);
	                if (!TextUtils.isEmpty(rewardBean.getFeedLogo())) {
                        mImageLoader.displayImage(rewardBean.getFeedLogo(), mHeaderGroupAvater,iconImageOptions,
                                animateFirstListener);
                    }
	                mHeaderGroupNickname.setText(rewardBean.getFeedName());
	                mHeaderGroupMemberCount.setText(rewardBean.getGroupCount());
	                mHeaderGroupRedpacketCount.setText(rewardBean.getGroupBonus());
	                // getTime must hold a decimal number for Long.parseLong; CommonUtils turns it
	                // into the displayed time.
	                mTime.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(rewardBean.getTime())));
	                mOfficalMessage.setVisibility(View.GONE);
	                mFeedContent.setVisibility(View.GONE);
	                mFeedPictures.setVisibility(View.GONE);
	                mContentExtraLayout.setVisibility(View.VISIBLE);
                    // Looks up the same view already bound in onCreate, so the field keeps
                    // pointing at the header's avatar.
                    mUserAvater = (CircleImageView) mHeader.findViewById(R.id.user_avater);
	                mGroupAvater.setVisibility(View.GONE);
	                mUserAvater.setImageResource(R.drawable.chat_reward_normal);
	                mContentExtraDetail.setVisibility(View.VISIBLE);
	                mContentExtraSendflowerContainer.setVisibility(View.GONE);
					// The sentence is built only when both nickname and amount exist; otherwise
					// the detail text keeps what the layout gave it.
					if (!TextUtils.isEmpty(rewardBean.getFromNickname()) && !TextUtils.isEmpty(rewardBean.getRewardSum())) {
						SpannableStringBuilder builder = new SpannableStringBuilder();
						SpannableString fromSpan = new SpannableString("@" + rewardBean.getFromNickname());
						// The span opens the sender's profile through startUserHome;
						// updateDrawState sets its colour and removes the default link underline.
						fromSpan.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								startUserHome(rewardBean.getFromUser());
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setColor(0xff2e9d7c);
								ds.setUnderlineText(false);
							}
						}, 0, fromSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Amounts arrive in hundredths: "1250" becomes 12.5 and "100" becomes 1.0,
						// since String.valueOf on a float keeps one decimal place.
						String rewardSumOfMine = String.valueOf(Float.parseFloat
								(rewardBean.getRewardSum()) / 100f);
						SpannableString toSpan = new SpannableString(rewardSumOfMine + "元宝");
						toSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, toSpan.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(fromSpan).append(" 首次打赏了作者").append(toSpan).append("的红包," +
								"为本群最高纪录");
						mContentExtraDetail.setText(builder);
						// LinkMovementMethod is needed for taps on a ClickableSpan to reach its
						// onClick inside a TextView.
						mContentExtraDetail.setMovementMethod(LinkMovementMethod.getInstance());
						mContentExtraDetail.setLinkTextColor(FeedV2DetailActivity.this.getResources
								().getColorStateList(R.color.item_feed_v2_content_link_text_color));
					}
					mBookInfoLayout.setVisibility(View.GONE);
	                mFromGroupLayout.setVisibility(View.GONE);
	                mSendFlowerMemberLayout.setVisibility(View.GONE);
                    // These ids feed every later request and the like and bookmark buttons, so
                    // each case has to set them.
                    postsId = rewardBean.getPostsid();
                    feedItemId = rewardBean.getFeedItemid();
                    agreeCount = rewardBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(rewardBean.getZanUserList(), 0);
                    break;
                // Group red-packet record: the type 0 layout with the red-packet icon, the bonus
                // sum in the header's count field, and empty header counts shown as "0".
                case 1:
	                final FeedV2GroupMaxRedpacketBean redpacketBean = info.getGroupMaxRedpacketBean();
                    mTitle.setText(redpacketBean.getFeedName());
                    mFeedTitle.setVisibility(View.GONE);
                    mHeaderLayout.setVisibility(View.VISIBLE);
	                mHeaderUserInfoLayout.setVisibility(View.GONE);
	                mHeaderGroupInfoLayout.setVisibility(View.VISIBLE);
		            mHeaderGroupAvater = (RoundImageView) mHeader.findViewById(R.id.header_group_avater);
					if (!TextUtils.isEmpty(redpacketBean.getFeedLogo())) {
		                mImageLoader.displayImage(redpacketBean.getFeedLogo(), mHeaderGroupAvater,iconImageOptions,
				                animateFirstListener);
					}
		            mHeaderGroupNickname.setText(TextUtils.isEmpty(redpacketBean.getFeedName()) ? "" : redpacketBean
                            .getFeedName());
                    mHeaderGroupMemberCount.setText(TextUtils.isEmpty(redpacketBean.getGroupCount()) ? "0" :
		                    redpacketBean.getGroupCount());
                    mHeaderGroupRedpacketCount.setText(TextUtils.isEmpty(redpacketBean.getBonusSum()) ? "0" :
		                    redpacketBean.getBonusSum());
	                mTime.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(redpacketBean.getTime())));
	                mOfficalMessage.setVisibility(View.GONE);
                    mFeedContent.setVisibility(View.GONE);
                    mFeedPictures.setVisibility(View.GONE);
                    mContentExtraLayout = (RelativeLayout) mHeader.findViewById(R.id.content_extra_layout);
                    mUserAvater = (CircleImageView) mHeader.findViewById(R.id.user_avater);
                    mGroupAvater.setVisibility(View.GONE);
                    mUserAvater.setImageResource(R.drawable.chat_hongbao_normal);
                    mContentExtraDetail.setVisibility(View.VISIBLE);
                    mContentExtraSendflowerContainer.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(redpacketBean.getFromNickname()) && !TextUtils.isEmpty(redpacketBean.getBonusSum())) {
						SpannableStringBuilder builder = new SpannableStringBuilder();
						SpannableString fromSpan = new SpannableString("@" + redpacketBean.getFromNickname());
						fromSpan.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								startUserHome(redpacketBean.getFromUser());
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setColor(0xff2e9d7c);
								ds.setUnderlineText(false);
							}
						}, 0, fromSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Same hundredths conversion as type 0, applied to the bonus sum.
						String rewardSumOfMine = String.valueOf(Float.parseFloat
								(redpacketBean.getBonusSum()) / 100f);
						SpannableString toSpan = new SpannableString(rewardSumOfMine + "元宝");
						toSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, toSpan.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(fromSpan).append(" 首次发了").append(toSpan).append("的红包," +
								"为本群最高纪录");
						mContentExtraDetail.setText(builder);
						mContentExtraDetail.setMovementMethod(LinkMovementMethod.getInstance());
						mContentExtraDetail.setLinkTextColor(FeedV2DetailActivity.this.getResources
								().getColorStateList(R.color.item_feed_v2_content_link_text_color));
					}
	                mBookInfoLayout.setVisibility(View.GONE);
	                mFromGroupLayout.setVisibility(View.GONE);
	                mSendFlowerMemberLayout.setVisibility(View.GONE);
                    postsId = redpacketBean.getPostsid();
                    feedItemId = redpacketBean.getFeedItemid();
                    agreeCount = redpacketBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(redpacketBean.getZanUserList(), 0);
                    break;
                // Flower record: header hidden, official message shown, feed logo in the extra
                // area, a sentence linking sender and receiver, flower icons from setFlowers, and
                // a join button whose label depends on getJoinGroup.
                case 2:
	                final FeedV2GroupMaxSendflowerBean sendflowerBean = info.getGroupMaxSendflowerBean();
                    mTitle.setText(sendflowerBean.getFeedName());
                    mOfficalLabel.setVisibility(View.VISIBLE);
                    mFeedTitle.setVisibility(View.GONE);
                    mHeaderLayout.setVisibility(View.GONE);
	                mOfficalMessage.setVisibility(View.VISIBLE);
                    mFeedContent.setVisibility(View.GONE);
                    mFeedPictures.setVisibility(View.GONE);
	                mContentExtraLayout.setVisibility(View.VISIBLE);
                    mUserAvater.setVisibility(View.GONE);
                    mGroupAvater.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(sendflowerBean.getFeedLogo())) {
						mImageLoader.displayImage(sendflowerBean.getFeedLogo(), mGroupAvater,
								iconImageOptions, animateFirstListener);
					}
					mContentExtraDetail.setVisibility(View.VISIBLE);
                    mContentExtraSendflowerContainer.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(sendflowerBean.getFromNickname()) && !TextUtils.isEmpty(sendflowerBean
							.getToNickname()) && !TextUtils.isEmpty(sendflowerBean.getFlowerSum())) {
						SpannableStringBuilder builder = new SpannableStringBuilder();
						SpannableString fromSpan = new SpannableString("@" + sendflowerBean.getFromNickname());
						fromSpan.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								startUserHome(sendflowerBean.getFromUser());
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setColor(0xff2e9d7c);
								ds.setUnderlineText(false);
							}
						}, 0, fromSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						SpannableString toSpan = new SpannableString("@" + sendflowerBean.getToNickname());
						toSpan.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								startUserHome(sendflowerBean.getToUser());
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setColor(0xff2e9d7c);
								ds.setUnderlineText(false);
							}
						}, 0, toSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						SpannableString flowerSpan = new SpannableString(sendflowerBean.getFlowerSum());
						flowerSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, flowerSpan.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append(fromSpan).append(" 送给了 ").append(toSpan).append(" ").append(flowerSpan).append
								("朵鲜花");
						mContentExtraDetail.setText(builder);
						mContentExtraDetail.setMovementMethod(LinkMovementMethod.getInstance());
						mContentExtraDetail.setLinkTextColor(FeedV2DetailActivity.this.getResources().getColorStateList
								(R.color.item_feed_v2_content_link_text_color));
					}

					if (!TextUtils.isEmpty(sendflowerBean.getFlowerSum())) {
						// The flower sum must be a decimal string for Integer.parseInt; the empty
						// check only guards against an empty value.
						setFlowers(mContentExtraSendflowerContainer, Integer.parseInt(sendflowerBean.getFlowerSum()));
					}
                    mBookInfoLayout.setVisibility(View.GONE);
	                mFromGroupLayout.setVisibility(View.GONE);
	                mFromGroup.setText("来自 《" + sendflowerBean.getFeedName() + "》 群");
					mAddGroup.setVisibility(View.VISIBLE);
					// "1" means the user is already in the group. The label matters because
					// onClick calls addGroup only when it reads "加群".
					if (!TextUtils.isEmpty(sendflowerBean.getJoinGroup()) && sendflowerBean.getJoinGroup().equals("1")) {
						mAddGroup.setText("已加群");
					} else {
						mAddGroup.setText("加群");
					}
					mSendFlowerMemberLayout.setVisibility(View.GONE);
                    postsId = sendflowerBean.getPostsid();
                    feedItemId = sendflowerBean.getFeedItemid();
                    agreeCount = sendflowerBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(sendflowerBean.getZanUserList(), 0);
                    break;
                // V-fan upgrade: group header, a congratulation sentence in the content area,
                // flower count and icons in the extra area, and the row of congratulating members
                // from setMembers.
                case 3:
	                final FeedV2GroupUpgradeVBean upgradeVBean = info.getGroupUpgradeVBean();
                    mTitle.setText(upgradeVBean.getFeedName());
                    mFeedTitle.setVisibility(View.GONE);
                    mHeaderLayout.setVisibility(View.VISIBLE);
                    mHeaderUserInfoLayout.setVisibility(View.GONE);
                    mHeaderGroupInfoLayout.setVisibility(View.VISIBLE);
                    mHeaderGroupAvater = (RoundImageView) mHeader.findViewById(R.id.header_group_avater);
                    if (!TextUtils.isEmpty(upgradeVBean.getFeedLogo())) {
                        mImageLoader.displayImage(upgradeVBean.getFeedLogo(), mHeaderGroupAvater,
                                iconImageOptions, animateFirstListener);
                    }
                    mHeaderGroupNickname.setText(TextUtils.isEmpty(upgradeVBean.getFeedName()) ? "" : upgradeVBean.getFeedName());
                    mHeaderGroupMemberCount.setText(TextUtils.isEmpty(upgradeVBean.getGroupCount()) ? "0" : upgradeVBean.getGroupCount());
                    mHeaderGroupRedpacketCount.setText(TextUtils.isEmpty(upgradeVBean.getGroupBonus()) ? "0" : upgradeVBean.getGroupBonus());
                    mTime.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(upgradeVBean.getTime())));
	                mOfficalMessage.setVisibility(View.GONE);
                    mFeedContent.setVisibility(View.VISIBLE);
                    mFeedPictures.setVisibility(View.GONE);
                    mContentExtraLayout = (RelativeLayout) mHeader.findViewById(R.id.content_extra_layout);
                    mUserAvater.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(upgradeVBean.getFromLogo())) {
                        mImageLoader.displayImage(upgradeVBean.getFromLogo(), mUserAvater,
                                iconImageOptions, animateFirstListener);
                    }
                    mGroupAvater.setVisibility(View.GONE);
                    mContentExtraDetail.setVisibility(View.VISIBLE);
                    mContentExtraSendflowerContainer.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(upgradeVBean.getFromNickname()) && !TextUtils.isEmpty(upgradeVBean.getFromVcount()) && !TextUtils.isEmpty(upgradeVBean.getFlowerSum())) {
						SpannableStringBuilder builder = new SpannableStringBuilder();
						SpannableString fromSpan = new SpannableString("@" + upgradeVBean.getFromNickname());
						fromSpan.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								startUserHome(upgradeVBean.getFromUser());
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setColor(0xff2e9d7c);
								ds.setUnderlineText(false);
							}
						}, 0, fromSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.append("恭喜 ").append(fromSpan).append(" 成为 ").append(upgradeVBean.getFromVcount()).append
								("V粉丝");
						mFeedContent.setText(builder);
						mFeedContent.setMovementMethod(LinkMovementMethod.getInstance());
						mFeedContent.setLinkTextColor(FeedV2DetailActivity.this.getResources().getColorStateList
								(R.color.item_feed_v2_content_link_text_color));
						// A second builder fills the extra area with the nickname, a line break
						// and the flower count in red.
						SpannableStringBuilder builder1 = new SpannableStringBuilder();
						SpannableString flowerSumSpan = new SpannableString(upgradeVBean.getFlowerSum());
						flowerSumSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, flowerSumSpan.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder1.append(upgradeVBean.getFromNickname() + "\n" + "共得到").append(flowerSumSpan).append
								("朵花的恭贺");
						mContentExtraDetail.setText(builder1);
						setFlowers(mContentExtraSendflowerContainer, Integer.parseInt(upgradeVBean.getFlowerSum()));
					}
                    mBookInfoLayout.setVisibility(View.GONE);
                    mFromGroupLayout.setVisibility(View.GONE);
	                mSendFlowerMemberLayout.setVisibility(View.VISIBLE);
	                // getFlowercount is passed as text to setMembers and shown in the member label
	                // as given.
	                setMembers(mMembers, upgradeVBean.getFlowerList(), upgradeVBean.getFlowercount());
                    postsId = upgradeVBean.getPostsid();
                    feedItemId = upgradeVBean.getFeedItemid();
                    agreeCount = upgradeVBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(upgradeVBean.getZanUserList(), 0);
                    break;
                // Admin upgrade: like type 3, but the content sentence links both the user and the
                // group, the group link opening startGroupHome.
                case 4:
	                final FeedV2GroupUpgradeAdminBean upgradeAdminBean = info.getGroupUpgradeAdminBean();
                    mTitle.setText(upgradeAdminBean.getFeedName());
                    mFeedTitle.setVisibility(View.GONE);
                    // Re-finds header views bound in onCreate; findViewById returns the same
                    // views, so these fields keep pointing where they did.
                    mHeaderLayout = (RelativeLayout) mHeader.findViewById(R.id.header_layout);
                    mHeaderUserInfoLayout = (RelativeLayout) mHeader.findViewById(R.id.header_user_info_layout);
                    mHeaderGroupInfoLayout = (RelativeLayout) mHeader.findViewById(R.id.header_group_info_layout);
                    mHeaderUserAvater = (CircleImageView) mHeader.findViewById(R.id.header_user_avater);
                    mHeaderGroupAvater = (RoundImageView) mHeader.findViewById(R.id.header_group_avater);
                    if (!TextUtils.isEmpty(upgradeAdminBean.getFeedLogo())) {
                        mImageLoader.displayImage(upgradeAdminBean.getFeedLogo(), mHeaderGroupAvater,
                                iconImageOptions, animateFirstListener);
                    }
                    if (!TextUtils.isEmpty(upgradeAdminBean.getFromLogo())) {
                        mImageLoader.displayImage(upgradeAdminBean.getFromLogo(), mHeaderUserAvater,
                                iconImageOptions, animateFirstListener);
                    }
                    mHeaderUserNickname = (TypefaceTextView) mHeader.findViewById(R.id.header_user_nickname);
                    mHeaderGroupNickname.setText(TextUtils.isEmpty(upgradeAdminBean.getFeedName()) ? "" : upgradeAdminBean.getFeedName());
                    mHeaderGroupMemberCount.setText(TextUtils.isEmpty(upgradeAdminBean.getGroupCount()) ? "0" : upgradeAdminBean.getGroupCount());
                    mHeaderGroupRedpacketCount.setText(TextUtils.isEmpty(upgradeAdminBean.getGroupBonus()) ? "0" : upgradeAdminBean.getGroupBonus());
                    mTime.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(upgradeAdminBean.getTime())));
                    mHeaderUserInfo = (AutoResizeFlowLayout) mHeader.findViewById(R.id.header_user_info);
	                mOfficalMessage.setVisibility(View.GONE);
                    mFeedContent.setVisibility(View.VISIBLE);
                    mFeedPictures.setVisibility(View.GONE);
                    mContentExtraLayout = (RelativeLayout) mHeader.findViewById(R.id.content_extra_layout);
                    mUserAvater = (CircleImageView) mHeader.findViewById(R.id.user_avater);
                    mGroupAvater.setVisibility(View.GONE);
                    mContentExtraDetail.setVisibility(View.VISIBLE);
                    mContentExtraSendflowerContainer.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(upgradeAdminBean.getFeedName()) && !TextUtils.isEmpty(upgradeAdminBean.getFromNickname())) {
						SpannableStringBuilder builder1 = new SpannableStringBuilder();
						SpannableString fromSpan = new SpannableString("@" + upgradeAdminBean.getFromNickname());
						fromSpan.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								startUserHome(upgradeAdminBean.getFromUser());
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setColor(0xff2e9d7c);
								ds.setUnderlineText(false);
							}
						}, 0, fromSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						SpannableString toSpan = new SpannableString("@" + upgradeAdminBean.getFeedName());
						toSpan.setSpan(new ClickableSpan() {
							@Override
							public void onClick(View widget) {
								// Opens the group page, using the feed item id as the group id.
								startGroupHome(upgradeAdminBean.getFeedItemid(), upgradeAdminBean.getFeedName());
							}

							@Override
							public void updateDrawState(TextPaint ds) {
								ds.setColor(0xff2e9d7c);
								ds.setUnderlineText(false);
							}
						}, 0, toSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder1.append("恭喜 ").append(fromSpan).append(" 成为 ").append(toSpan).append(" 第").append
								("xx").append("管理员");
						SpannableStringBuilder builder2 = new SpannableStringBuilder();
						SpannableString flowerSumSpan = new SpannableString(upgradeAdminBean.getFlowerSum());
						flowerSumSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, flowerSumSpan.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder2.append(upgradeAdminBean.getFromNickname() + "\n" + "共得到").append(flowerSumSpan).append
								("朵花的恭贺");
						mFeedContent.setText(builder1);
						mFeedContent.setMovementMethod(LinkMovementMethod.getInstance());
						mFeedContent.setLinkTextColor(FeedV2DetailActivity.this.getResources().getColorStateList
								(R.color.item_feed_v2_content_link_text_color));
						mContentExtraDetail.setText(builder2);
						setFlowers(mContentExtraSendflowerContainer, Integer.parseInt(upgradeAdminBean.getFlowerSum()));
					}
                    mBookInfoLayout.setVisibility(View.GONE);
                    mFromGroupLayout.setVisibility(View.GONE);
	                mSendFlowerMemberLayout.setVisibility(View.VISIBLE);
	                setMembers(mMembers, upgradeAdminBean.getFlowerList(), upgradeAdminBean.getFlowercount());
                    postsId = upgradeAdminBean.getPostsid();
                    feedItemId = upgradeAdminBean.getFeedItemid();
                    agreeCount = upgradeAdminBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(upgradeAdminBean.getZanUserList(), 0);
                    break;
                // Book update: group header, author avatar, a list of updated chapter names in the
                // content area, and flower totals and congratulating members below.
                case 5:
	                final FeedV2BookUpdateBean bookUpdateBean = info.getBookUpdateBean();
                    mTitle.setText(bookUpdateBean.getFeedName());
                    mFeedTitle.setVisibility(View.GONE);
                    mHeaderLayout.setVisibility(View.VISIBLE);
                    mHeaderUserInfoLayout.setVisibility(View.GONE);
                    mHeaderGroupInfoLayout.setVisibility(View.VISIBLE);
                    mHeaderGroupAvater = (RoundImageView) mHeader.findViewById(R.id.header_group_avater);
                    if (!TextUtils.isEmpty(bookUpdateBean.getFeedLogo())) {
                        mImageLoader.displayImage(bookUpdateBean.getFeedLogo(), mHeaderGroupAvater,
                                iconImageOptions, animateFirstListener);
                    }
                    mHeaderGroupNickname.setText(TextUtils.isEmpty(bookUpdateBean.getFeedName()) ? "" : bookUpdateBean.getFeedName());
                    // Here empty group counts show an empty string rather than "0".
                    mHeaderGroupMemberCount.setText(TextUtils.isEmpty(bookUpdateBean.getGroupCount()) ? "" : bookUpdateBean.getGroupCount());
                    mHeaderGroupRedpacketCount.setText(TextUtils.isEmpty(bookUpdateBean.getGroupBonus()) ? "" : bookUpdateBean.getGroupBonus());
                    mTime.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bookUpdateBean.getTime())));
                    mOfficalMessage.setVisibility(View.GONE);
                    mFeedContent.setVisibility(View.VISIBLE);
                    mFeedPictures.setVisibility(View.GONE);
                    mContentExtraLayout = (RelativeLayout) mHeader.findViewById(R.id.content_extra_layout);
                    mUserAvater.setVisibility(View.VISIBLE);
                    mGroupAvater.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(bookUpdateBean.getAuthorLogo())) {
                        mImageLoader.displayImage(bookUpdateBean.getAuthorLogo(), mUserAvater,
                                iconImageOptions, animateFirstListener);
					}
                    mContentExtraDetail.setVisibility(View.VISIBLE);
                    mContentExtraSendflowerContainer.setVisibility(View.VISIBLE);
					// Chapter text needs a name, a count and a non-empty article list. Two
					// chapters, for example, give the headline line followed by one chapter name
					// per line.
					if (!TextUtils.isEmpty(bookUpdateBean.getArticleName()) && !TextUtils.isEmpty(bookUpdateBean.getArticleCount()) && bookUpdateBean.getArticleList() != null && bookUpdateBean.getArticleList().size() > 0) {
						StringBuilder builder1 = new StringBuilder();
						builder1.append("《" + bookUpdateBean.getArticleName() + "》更新啦！共更新").append(bookUpdateBean.getArticleCount()).append
								("章").append("\n");
						ArrayList<FeedV2Article> list = bookUpdateBean.getArticleList();
						for (int i = 0; i < list.size(); i++) {
							builder1.append(list.get(i).getName()).append("\n");
						}
						// drop only the trailing line break
						String temp = builder1.substring(0, builder1.length() - 1);
						mFeedContent.setText(temp);
					}
					if (!TextUtils.isEmpty(bookUpdateBean.getAuthorName()) && !TextUtils.isEmpty
							(bookUpdateBean.getFlowerSum())) {
						SpannableStringBuilder builder2 = new SpannableStringBuilder();
						SpannableString flowerSpan = new SpannableString(bookUpdateBean
								.getFlowerSum());
						flowerSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, flowerSpan
								.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder2.append(bookUpdateBean.getAuthorName() + "\n" + "共得到").append
								(flowerSpan).append("朵花的恭贺");
						mContentExtraDetail.setText(builder2);
					}
					if (!TextUtils.isEmpty(bookUpdateBean.getFlowerSum())) {
						setFlowers(mContentExtraSendflowerContainer, Integer.parseInt(bookUpdateBean.getFlowerSum()));
					}
                    mBookInfoLayout.setVisibility(View.GONE);
                    mFromGroupLayout.setVisibility(View.GONE);
	                mSendFlowerMemberLayout.setVisibility(View.VISIBLE);
	                setMembers(mMembers, bookUpdateBean.getFlowerList(), bookUpdateBean.getFlowercount());
                    postsId = bookUpdateBean.getPostsid();
                    feedItemId = bookUpdateBean.getFeedItemid();
                    agreeCount = bookUpdateBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(bookUpdateBean.getZanUserList(), 0);
                    break;
                // Group recommendation: group header with the group logo, description and flower
                // total in the extra area, flower icons, join button and congratulating members.
                // The title uses getGroupName while the header name uses getFeedName.
                case 6:
	                final FeedV2GroupRecommand groupRecommand = info.getGroupRecommand();
                    mTitle.setText(groupRecommand.getGroupName());
                    mFeedTitle.setVisibility(View.GONE);
                    mHeaderLayout.setVisibility(View.VISIBLE);
                    mHeaderUserInfoLayout.setVisibility(View.GONE);
	                mHeaderGroupInfoLayout.setVisibility(View.VISIBLE);
	                mHeaderGroupAvater = (RoundImageView) mHeader.findViewById(R.id.header_group_avater);
					if (!TextUtils.isEmpty(groupRecommand.getGroupLogo())) {
						mImageLoader.displayImage(groupRecommand.getGroupLogo(), mHeaderGroupAvater,
								iconImageOptions, animateFirstListener);
					}
					mHeaderGroupNickname.setText(TextUtils.isEmpty(groupRecommand.getFeedName()) ? "" : groupRecommand
			                .getFeedName());
					mHeaderGroupMemberCount.setText(TextUtils.isEmpty(groupRecommand.getGroupCount()) ? "0" : groupRecommand
							.getGroupCount());
					mHeaderGroupRedpacketCount.setText(TextUtils.isEmpty(groupRecommand.getGroupBonus()) ? "0" :
							groupRecommand.getGroupBonus());
                    mTime.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(groupRecommand.getTime())));
		            mOfficalMessage.setVisibility(View.GONE);
                    mFeedContent.setVisibility(View.GONE);
                    mFeedPictures.setVisibility(View.GONE);
	                mContentExtraLayout.setVisibility(View.VISIBLE);
                    mUserAvater.setVisibility(View.GONE);
                    mGroupAvater.setVisibility(View.VISIBLE);
					mContentExtraDetail.setVisibility(View.VISIBLE);
                    mContentExtraSendflowerContainer.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(groupRecommand.getFeedInfo()) && !TextUtils.isEmpty(groupRecommand.getFlowerSum
							())) {
		                SpannableStringBuilder builder = new SpannableStringBuilder();
		                builder.append(groupRecommand.getFeedInfo()).append("\n").append("共得到");
		                SpannableString flowerSpan = new SpannableString(groupRecommand
				                .getFlowerSum());
		                flowerSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, flowerSpan
				                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		                builder.append(flowerSpan).append("朵花的恭贺");
		                mContentExtraDetail.setText(builder);
	                }

	                if (!TextUtils.isEmpty(groupRecommand.getFlowerSum())) {
		                setFlowers(mContentExtraSendflowerContainer, Integer.parseInt(groupRecommand
				                .getFlowerSum()));
	                }
		            mBookInfoLayout.setVisibility(View.GONE);
		            mFromGroupLayout.setVisibility(View.GONE);
	                mFromGroup.setText("来自 《" + groupRecommand.getGroupName() + "》 群");
	                mAddGroup.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(groupRecommand.getJoinGroup()) && groupRecommand.getJoinGroup().equals("1")) {
		                mAddGroup.setText("已加群");
	                } else {
		                mAddGroup.setText("加群");
	                }
					mSendFlowerMemberLayout.setVisibility(View.VISIBLE);
		            setMembers(mMembers, groupRecommand.getFlowerList(), groupRecommand.getFlowercount());
                    postsId = groupRecommand.getPostsid();
                    feedItemId = groupRecommand.getFeedItemid();
                    agreeCount = groupRecommand.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(groupRecommand.getZanUserList(), 0);
                    break;
                // History reward: header and time hidden, official message shown, feed logo in the
                // user avatar slot, a shorter reward sentence, and the join button.
                case 7:
	                final FeedV2GroupMaxRewardBean historyRewardBean = info.getHistoryGroupMaxRewardBean();
                    mTitle.setText(historyRewardBean.getFeedName());
                    mOfficalLabel.setVisibility(View.VISIBLE);
                    mFeedTitle.setVisibility(View.GONE);
			        mHeaderLayout.setVisibility(View.GONE);
			        mTime.setVisibility(View.GONE);
                    mOfficalMessage.setVisibility(View.VISIBLE);
	                mFeedContent.setVisibility(View.GONE);
	                mFeedPictures.setVisibility(View.GONE);
	                mContentExtraLayout.setVisibility(View.VISIBLE);
	                mUserAvater.setVisibility(View.VISIBLE);
                    mGroupAvater.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(historyRewardBean.getFeedLogo())) {
                        mImageLoader.displayImage(historyRewardBean.getFeedLogo(), mUserAvater,
                                iconImageOptions, animateFirstListener);
                    }

                    mContentExtraDetail.setVisibility(View.VISIBLE);
	                mContentExtraSendflowerContainer.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(historyRewardBean.getFromNickname()) && !TextUtils.isEmpty(historyRewardBean.getRewardSum())) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        SpannableString fromSpan = new SpannableString("@" + historyRewardBean.getFromNickname());
                        fromSpan.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                startUserHome(historyRewardBean.getFromUser());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(0xff2e9d7c);
                                ds.setUnderlineText(false);
                            }
                        }, 0, fromSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Same hundredths conversion as type 0: "500" is shown as 5.0.
                        String rewardSumOfMine = String.valueOf(Float.parseFloat
                                (historyRewardBean.getRewardSum()) / 100f);
                        SpannableString toSpan = new SpannableString(rewardSumOfMine + "元宝");
                        toSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, toSpan.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(fromSpan).append(" ").append("打赏").append(toSpan);
                        mContentExtraDetail.setText(builder);
                        mContentExtraDetail.setMovementMethod(LinkMovementMethod.getInstance());
                        mContentExtraDetail.setLinkTextColor(FeedV2DetailActivity.this.getResources
                                ().getColorStateList(R.color.item_feed_v2_content_link_text_color));
                    }
	                mBookInfoLayout.setVisibility(View.GONE);
	                mFromGroupLayout.setVisibility(View.GONE);
	                mFromGroup.setText("来自 《" + historyRewardBean.getFeedName() + "》 群");
	                mAddGroup.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(historyRewardBean.getJoinGroup()) && historyRewardBean.getJoinGroup().equals("1")) {
		                 mAddGroup.setText("已加群");
	                } else {
		                mAddGroup.setText("加群");
	                }
					mSendFlowerMemberLayout.setVisibility(View.GONE);
                    postsId = historyRewardBean.getPostsid();
                    feedItemId = historyRewardBean.getFeedItemid();
                    agreeCount = historyRewardBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(historyRewardBean.getZanUserList(), 0);
                    break;
                // History red packet: the type 7 layout with the bonus sum converted from
                // hundredths.
                case 8:
	                final FeedV2GroupMaxRedpacketBean historyRedpacketBean = info.getHistoryGroupMaxRedpacketBean();
                    mTitle.setText(historyRedpacketBean.getFeedName());
                    mOfficalLabel.setVisibility(View.VISIBLE);
                    mFeedTitle.setVisibility(View.GONE);
			        mHeaderLayout.setVisibility(View.GONE);
			        mTime.setVisibility(View.GONE);
                    mOfficalMessage.setVisibility(View.VISIBLE);
	                mFeedContent.setVisibility(View.GONE);
	                mFeedPictures.setVisibility(View.GONE);
	                mContentExtraLayout.setVisibility(View.VISIBLE);
	                mUserAvater.setVisibility(View.VISIBLE);
                    mGroupAvater.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(historyRedpacketBean.getFeedLogo())) {
                        mImageLoader.displayImage(historyRedpacketBean.getFeedLogo(), mUserAvater,
                                iconImageOptions, animateFirstListener);
                    }
                    mContentExtraDetail.setVisibility(View.VISIBLE);
	                mContentExtraSendflowerContainer.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(historyRedpacketBean.getFromNickname()) && !TextUtils.isEmpty(historyRedpacketBean.getBonusSum())) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        SpannableString fromSpan = new SpannableString("@" + historyRedpacketBean.getFromNickname());
                        fromSpan.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                startUserHome(historyRedpacketBean.getFromUser());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(0xff2e9d7c);
                                ds.setUnderlineText(false);
                            }
                        }, 0, fromSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        String rewardSumOfMine = String.valueOf(Float.parseFloat
                                (historyRedpacketBean.getBonusSum()) / 100f);
                        SpannableString toSpan = new SpannableString(rewardSumOfMine + "元宝");
                        toSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, toSpan.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(fromSpan).append(" ").append("发").append(toSpan).append("红包");
                        mContentExtraDetail.setText(builder);
                        mContentExtraDetail.setMovementMethod(LinkMovementMethod.getInstance());
                        mContentExtraDetail.setLinkTextColor(FeedV2DetailActivity.this.getResources
                                ().getColorStateList(R.color.item_feed_v2_content_link_text_color));
                    }
                    mBookInfoLayout.setVisibility(View.GONE);
	                mFromGroupLayout.setVisibility(View.GONE);
	                mFromGroup.setText("来自 《" + historyRedpacketBean.getFeedName() + "》 群");
	                mAddGroup.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(historyRedpacketBean.getJoinGroup()) && historyRedpacketBean.getJoinGroup().equals("1")) {
						mAddGroup.setText("已加群");
					} else {
						mAddGroup.setText("加群");
					}
					mSendFlowerMemberLayout.setVisibility(View.GONE);
                    postsId = historyRedpacketBean.getPostsid();
                    feedItemId = historyRedpacketBean.getFeedItemid();
                    agreeCount = historyRedpacketBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(historyRedpacketBean.getZanUserList(), 0);
                    break;
                // History flower record: the type 7 layout with a sentence linking sender and
                // receiver and flower icons from setFlowers.
                case 9:
	                final FeedV2GroupMaxSendflowerBean historySendflowerBean = info.getHistotyGroupMaxSendflowerBean();
                    mTitle.setText(historySendflowerBean.getFeedName());
                    mOfficalLabel.setVisibility(View.VISIBLE);
                    mFeedTitle.setVisibility(View.GONE);
			        mHeaderLayout.setVisibility(View.GONE);
			        mTime.setVisibility(View.GONE);
                    mOfficalMessage.setVisibility(View.VISIBLE);
	                mFeedContent.setVisibility(View.GONE);
	                mFeedPictures.setVisibility(View.GONE);
	                mContentExtraLayout.setVisibility(View.VISIBLE);
	                mUserAvater.setVisibility(View.VISIBLE);
                    mGroupAvater.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(historySendflowerBean.getFeedLogo())) {
                        mImageLoader.displayImage(historySendflowerBean.getFeedLogo(), mUserAvater,
                                iconImageOptions, animateFirstListener);
                    }

                    mContentExtraDetail.setVisibility(View.VISIBLE);
	                mContentExtraSendflowerContainer.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(historySendflowerBean.getFromNickname()) && !TextUtils.isEmpty(historySendflowerBean.getToNickname()) && !TextUtils.isEmpty(historySendflowerBean.getFlowerSum())) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        SpannableString fromSpan = new SpannableString("@" + historySendflowerBean.getFromNickname());
                        fromSpan.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                startUserHome(historySendflowerBean.getFromUser());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(0xff2e9d7c);
                                ds.setUnderlineText(false);
                            }
                        }, 0, fromSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString toSpan = new SpannableString("@" + historySendflowerBean.getToNickname());
                        toSpan.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                startUserHome(historySendflowerBean.getToUser());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(0xff2e9d7c);
                                ds.setUnderlineText(false);
                            }
                        }, 0, toSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString flowerSumSpan = new SpannableString(historySendflowerBean.getFlowerSum());
                        flowerSumSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, flowerSumSpan.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(fromSpan).append(" 送给 ").append(toSpan).append(" ").append(flowerSumSpan)
                                .append("朵鲜花");
                        mContentExtraDetail.setText(builder);
                        mContentExtraDetail.setMovementMethod(LinkMovementMethod.getInstance());
                        mContentExtraDetail.setLinkTextColor(FeedV2DetailActivity.this.getResources
                                ().getColorStateList(R.color.item_feed_v2_content_link_text_color));
                    }
	                if (!TextUtils.isEmpty(historySendflowerBean.getFlowerSum())) {
		                setFlowers(mContentExtraSendflowerContainer, Integer.parseInt(historySendflowerBean.getFlowerSum()));
	                }
                    mBookInfoLayout.setVisibility(View.GONE);
	                mFromGroupLayout.setVisibility(View.GONE);
	                mFromGroup.setText("来自 《" + historySendflowerBean.getFeedName() + "》 群");
	                mAddGroup.setVisibility(View.VISIBLE);
	                if (!TextUtils.isEmpty(historySendflowerBean.getJoinGroup()) && historySendflowerBean.getJoinGroup().equals("1")) {
		                 mAddGroup.setText("已加群");
	                } else {
		                mAddGroup.setText("加群");
	                }
					mSendFlowerMemberLayout.setVisibility(View.GONE);
                    postsId = historySendflowerBean.getPostsid();
                    feedItemId = historySendflowerBean.getFeedItemid();
                    agreeCount = historySendflowerBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(historySendflowerBean.getZanUserList(), 0);
                    break;
                // Group creation: header hidden, group logo in the extra area, and a sentence
                // linking the author's profile and the group page.
                case 10:
	                final FeedV2GroupCreateBean groupCreateBean = info.getGroupCreateBean();
                    mTitle.setText(groupCreateBean.getFeedName());
                    mOfficalLabel.setVisibility(View.VISIBLE);
                    mFeedTitle.setVisibility(View.GONE);
			        mHeaderLayout.setVisibility(View.GONE);
			        mTime.setVisibility(View.GONE);
                    mOfficalMessage.setVisibility(View.VISIBLE);
	                mFeedContent.setVisibility(View.GONE);
	                mFeedPictures.setVisibility(View.GONE);
	                mContentExtraLayout = (RelativeLayout) mHeader.findViewById(R.id.content_extra_layout);
                    mUserAvater.setVisibility(View.GONE);
                    mGroupAvater.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(groupCreateBean.getFeedLogo())) {
                        mImageLoader.displayImage(groupCreateBean.getFeedLogo(), mGroupAvater,
                                iconImageOptions, animateFirstListener);
                    }
                    mContentExtraDetail.setVisibility(View.VISIBLE);
	                mContentExtraSendflowerContainer.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(groupCreateBean.getAuthorName()) && !TextUtils.isEmpty(groupCreateBean.getFeedName())) {
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        SpannableString fromSpan = new SpannableString("@" + groupCreateBean.getAuthorName());
                        fromSpan.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                startUserHome(groupCreateBean.getAuthorUser());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(0xff2e9d7c);
                                ds.setUnderlineText(false);
                            }
                        }, 0, fromSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString toSpan = new SpannableString("@" + groupCreateBean.getFeedName());
                        toSpan.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                startGroupHome(groupCreateBean.getFeedItemid(), groupCreateBean.getFeedName());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(0xff2e9d7c);
                                ds.setUnderlineText(false);
                            }
                        }, 0, toSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(fromSpan).append(" 撰写《").append(groupCreateBean.getFeedName()).append("》一书 ").append
                                (toSpan).append(" 官方群正式建立，欢迎广大书友加入。");
                        mContentExtraDetail.setText(builder);
                        mContentExtraDetail.setMovementMethod(LinkMovementMethod.getInstance());
                        mContentExtraDetail.setLinkTextColor(FeedV2DetailActivity.this.getResources
                                ().getColorStateList(R.color.item_feed_v2_content_link_text_color));
                    }
	                mBookInfoLayout.setVisibility(View.GONE);
	                mFromGroupLayout.setVisibility(View.GONE);
	                mSendFlowerMemberLayout.setVisibility(View.GONE);
                    postsId = groupCreateBean.getPostsid();
                    feedItemId = groupCreateBean.getFeedItemid();
                    agreeCount = groupCreateBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(groupCreateBean.getZanUserList(), 0);
                    break;
                // Official post: fixed title, optional post title and text, and a picture grid
                // when small images exist; the extra, book, group and member sections are hidden.
                case 11:
                    mTitle.setText("官方帖子");
                    mOfficalLabel.setVisibility(View.VISIBLE);
	                FeedV2FeedOfficalBean feedOfficalBean = info.getFeedOfficalBean();
                    mFeedTitle.setVisibility(View.VISIBLE);
			        mHeaderLayout.setVisibility(View.GONE);
			        mTime.setVisibility(View.GONE);
	                mOfficalMessage.setVisibility(View.VISIBLE);
		            mFeedContent.setVisibility(View.VISIBLE);
		            mFeedPictures.setVisibility(View.VISIBLE);
			        if (!TextUtils.isEmpty(feedOfficalBean.getTitle())) {
				        mFeedTitle.setText(feedOfficalBean.getTitle());
			        } else {
				        mFeedTitle.setVisibility(View.GONE);
			        }

					if (!TextUtils.isEmpty(feedOfficalBean.getText())) {
                        mFeedContent.setVisibility(View.VISIBLE);
						mFeedContent.setText(feedOfficalBean.getText());
                    } else {
                        mFeedContent.setVisibility(View.GONE);
                    }
	                // setPictures is only called with a non-empty list, which its single-picture
	                // branch relies on when it reads index 0.
	                if (feedOfficalBean.getNew_small_image() != null && feedOfficalBean
			                .getNew_small_image().size() > 0) {
		                setPictures(mFeedPictures, feedOfficalBean.getNew_small_image(),
				                feedOfficalBean.getNew_image());
		                /*设置九宫格图片*/
	                }

	                mContentExtraLayout.setVisibility(View.GONE);
	                mBookInfoLayout.setVisibility(View.GONE);
	                mFromGroupLayout.setVisibility(View.GONE);
	                mSendFlowerMemberLayout.setVisibility(View.GONE);
                    postsId = feedOfficalBean.getPostsid();
                    feedItemId = feedOfficalBean.getFeedItemid();
                    agreeCount = feedOfficalBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(feedOfficalBean.getZanUserList(), 0);
                    break;
                // Group activity post: group header without user badges, optional title and text,
                // and the picture grid.
                case 12:
                    mTitle.setText("活动帖子");
	                FeedV2FeedGroupActivitiesBean feedGroupActivitiesBean = info.getFeedGroupActivitiesBean();
		            mFeedTitle.setVisibility(View.VISIBLE);
			        mHeaderLayout.setVisibility(View.VISIBLE);
	                mHeaderUserInfoLayout.setVisibility(View.GONE);
	                mHeaderGroupInfoLayout.setVisibility(View.VISIBLE);
                    mHeaderGroupAvater = (RoundImageView) mHeader.findViewById(R.id.header_group_avater);
                    if (!TextUtils.isEmpty(feedGroupActivitiesBean.getFeedLogo())) {
                        mImageLoader.displayImage(feedGroupActivitiesBean.getFeedLogo(), mHeaderGroupAvater,
                                iconImageOptions, animateFirstListener);
                    }
                    mHeaderGroupNickname.setText(TextUtils.isEmpty(feedGroupActivitiesBean.getFeedName()) ? "" : feedGroupActivitiesBean.getFeedName());
                    mHeaderGroupMemberCount.setText(TextUtils.isEmpty(feedGroupActivitiesBean.getGroupCount()) ? "0" : feedGroupActivitiesBean.getGroupCount());
                    mHeaderGroupRedpacketCount.setText(TextUtils.isEmpty(feedGroupActivitiesBean.getGroupBonus()) ? "0" : feedGroupActivitiesBean.getGroupBonus());
                    mTime.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(feedGroupActivitiesBean.getTime())));
                    mHeaderUserInfo.setVisibility(View.GONE);
                    mOfficalMessage.setVisibility(View.GONE);
                    mFeedContent.setVisibility(View.VISIBLE);
                    mFeedPictures.setVisibility(View.VISIBLE);
		            if (!TextUtils.isEmpty(feedGroupActivitiesBean.getTitle())) {
			            mFeedTitle.setText(feedGroupActivitiesBean.getTitle());
		            } else {
			            mFeedTitle.setVisibility(View.GONE);
		            }
	                if (!TextUtils.isEmpty(feedGroupActivitiesBean.getText())) {
		                mFeedContent.setText(feedGroupActivitiesBean.getText());
	                } else {
		                mFeedContent.setVisibility(View.GONE);
	                }
                    if (feedGroupActivitiesBean.getNew_small_image() != null && feedGroupActivitiesBean.getNew_small_image().size() > 0) {
                        setPictures(mFeedPictures, feedGroupActivitiesBean.getNew_small_image(), feedGroupActivitiesBean.getNew_image());
                        /*设置九宫格图片*/
                    }
                    mContentExtraLayout.setVisibility(View.GONE);
                    mBookInfoLayout.setVisibility(View.GONE);
	                mFromGroupLayout.setVisibility(View.GONE);
	                mSendFlowerMemberLayout.setVisibility(View.GONE);
                    postsId = feedGroupActivitiesBean.getPostsid();
                    feedItemId = feedGroupActivitiesBean.getFeedItemid();
                    // An empty or "0" post id falls back to the feed item id, so the comment and
                    // detail requests still carry an id.
                    if(TextUtils.isEmpty(postsId) || postsId.equals("0")) {
                        postsId = feedItemId;
                    }
                    agreeCount = feedGroupActivitiesBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(feedGroupActivitiesBean.getZanUserList(), 0);
                    SimpleLog.Log(TAG, feedGroupActivitiesBean.toString());
                    break;
                // Personal post: user header with a clickable avatar, badges from
                // setUserBadgeExtra, optional title and text, and the picture grid.
                case 13:
                    final FeedV2FeedPersonalBean feedPersonalBean = info.getFeedPersonalBean();
		            mTitle.setText(feedPersonalBean.getFeedName());
		            if (!TextUtils.isEmpty(feedPersonalBean.getTitle())) {
			            mFeedTitle.setText(feedPersonalBean.getTitle());
		            } else {
			            mFeedTitle.setVisibility(View.GONE);
		            }
                    mHeaderLayout = (RelativeLayout) mHeader.findViewById(R.id.header_layout);
	                mHeaderUserInfoLayout = (RelativeLayout) mHeader.findViewById(R.id.header_user_info_layout);
	                mHeaderGroupInfoLayout.setVisibility(View.GONE);
	                mHeaderUserAvater = (CircleImageView) mHeader.findViewById(R.id.header_user_avater);
                    if (!TextUtils.isEmpty(feedPersonalBean.getFeedLogo())) {
                        mImageLoader.displayImage(feedPersonalBean.getFeedLogo(), mHeaderUserAvater,
                                iconImageOptions, animateFirstListener);
                    }
                    mHeaderUserAvater.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
	                        startUserHome(feedPersonalBean.getFeedUserid());
                        }
                    });

                    mHeaderUserNickname.setText(TextUtils.isEmpty(feedPersonalBean.getFeedName()) ? "" : feedPersonalBean
                            .getFeedName());
                    mTime.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(feedPersonalBean .getTime())));
                    mHeaderUserInfo = (AutoResizeFlowLayout) mHeader.findViewById(R.id.header_user_info);
	                // isHash is passed as "1", so a badge image slot is always added, filled only
	                // when getBadgeLogo is non-empty.
	                setUserBadgeExtra(mHeaderUserInfo, feedPersonalBean.getSex(), feedPersonalBean.getAge(),
			                feedPersonalBean.getIs_group(), feedPersonalBean.getIs_bonus(), feedPersonalBean
					                .getIs_author(), "1", feedPersonalBean.getBadgeLogo());
                    mOfficalMessage.setVisibility(View.GONE);
		            if (!TextUtils.isEmpty(feedPersonalBean.getText())) {
			            mFeedContent.setText(feedPersonalBean.getText());
		            } else {
			            mFeedContent.setVisibility(View.GONE);
		            }
                    mFeedPictures.setVisibility(View.VISIBLE);
                    if (feedPersonalBean.getNew_small_image() != null && feedPersonalBean.getNew_small_image().size() >0) {
                        setPictures(mFeedPictures, feedPersonalBean.getNew_small_image(), feedPersonalBean.getNew_image());
                        /*设置九宫格图片*/
                    }
                    mContentExtraLayout.setVisibility(View.GONE);
                    mBookInfoLayout.setVisibility(View.GONE);
	                mFromGroupLayout.setVisibility(View.GONE);
	                mSendFlowerMemberLayout.setVisibility(View.GONE);
                    postsId = feedPersonalBean.getPostsid();
                    feedItemId = feedPersonalBean.getFeedItemid();
                    if(TextUtils.isEmpty(postsId) || postsId.equals("0")) {
                        postsId = feedItemId;
                    }
                    agreeCount = feedPersonalBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(feedPersonalBean.getZanUserList(), 0);
                    SimpleLog.Log(TAG, feedPersonalBean.toString());
                    break;
                // Book review: user header with badges, the review message, and the book block
                // with cover, description and author; also marks the screen as showing a book
                // comment.
                case 14:
                    mTitle.setText("书评");
	                final FeedV2BookCommentBean bookCommentBean = info.getBookCommentBean();
		            mFeedTitle.setVisibility(View.GONE);
			        mHeaderLayout.setVisibility(View.VISIBLE);
	                mHeaderUserInfoLayout.setVisibility(View.VISIBLE);
	                mHeaderGroupInfoLayout.setVisibility(View.GONE);
                    mHeaderUserAvater = (CircleImageView) mHeader.findViewById(R.id.header_user_avater);
                    if (!TextUtils.isEmpty(bookCommentBean.getFeedLogo())) {
                        mImageLoader.displayImage(bookCommentBean.getFeedLogo(), mHeaderUserAvater,
                                iconImageOptions, animateFirstListener);
                    }
                    mHeaderUserAvater.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
	                        startUserHome(bookCommentBean.getFeedUserid());
                        }
                    });
                    mHeaderUserNickname.setText(TextUtils.isEmpty(bookCommentBean.getFeedName()) ? "" : bookCommentBean.getFeedName());
                    mTime.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bookCommentBean.getTime())));
                    mHeaderUserInfo = (AutoResizeFlowLayout) mHeader.findViewById(R.id.header_user_info);
				    setUserBadgeExtra(mHeaderUserInfo, bookCommentBean.getSex(), bookCommentBean.getAge(),
						    bookCommentBean.getIs_group(), bookCommentBean.getIs_bonus(), bookCommentBean.getIs_author(), "1",
						    bookCommentBean.getBadgeLogo());
		            mOfficalMessage.setVisibility(View.GONE);
                    mFeedContent = (TypefaceTextView) mHeader.findViewById(R.id.feed_content);
                    mFeedPictures = (AutoResizeFlowLayout) mHeader.findViewById(R.id.feed_pictures);
                    if (!TextUtils.isEmpty(bookCommentBean.getMessage())) {
                        mFeedContent.setText(bookCommentBean.getMessage());
                    } else {
	                    mFeedContent.setVisibility(View.GONE);
                    }
					mContentExtraLayout.setVisibility(View.GONE);
                    mBookInfoLayout.setVisibility(View.VISIBLE);
                    mBookCover = (RoundImageView) mHeader.findViewById(R.id.book_cover);
                    if (!TextUtils.isEmpty(bookCommentBean.getArticleLogo())) {
                        mImageLoader.displayImage(bookCommentBean.getArticleLogo(), mBookCover,
                                iconImageOptions, animateFirstListener);
                    }
                    if (!TextUtils.isEmpty(bookCommentBean.getDescription())) {
                        mBookInfo.setText(bookCommentBean.getDescription());
                    }
                    if (!TextUtils.isEmpty(bookCommentBean.getAuthor())) {
                        mBookExtraInfo.setText("作者： " + bookCommentBean.getAuthor());
                    }
                    mFromGroupLayout.setVisibility(View.GONE);
	                mSendFlowerMemberLayout.setVisibility(View.GONE);
                    // Routes the comment button to REQUEST_CODE_FOR_BOOK_COMMENT and switches the
                    // adapter into its book-comment mode.
                    isBookComment = true;
                    mAdapter.setBookComment();
                    postsId = bookCommentBean.getPostsid();
                    feedItemId = bookCommentBean.getFeedItemid();
                    agreeCount = bookCommentBean.getZan_count();
                    mAgreeCount.setText(TextUtils.isEmpty(agreeCount) ? "赞" : agreeCount);
                    setAgreeMembers(bookCommentBean.getZanUserList(), 0);
                    break;
            }
        }
    }

	/**
	 * Fills the container with one 25dp avatar per user, each opening that user's profile, with no
	 * upper limit unlike setAgreeMembers. The label shows flowerSum as given. A null or empty list
	 * only clears the container and leaves the label untouched.
	 */
	private void setMembers(AutoResizeFlowLayout container, ArrayList<FeedV2UserInfoBean> users,
	                        String flowerSum) {
		container.removeAllViews();
		if (users != null && users.size() > 0) {
			for (int i = 0; i < users.size(); i++) {
				CircleImageView image = new CircleImageView(this);
				image.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(25),DisplayUtil
						.dip2px(25)));
				final ArrayList<FeedV2UserInfoBean> list = users;
				final int index = i;
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
							ViewUtils.toastOnUI(FeedV2DetailActivity.this, "请先登录", Toast.LENGTH_SHORT);
							return;
						}
						Intent intent = new Intent();
						if (BookApp.getUser_2().getUid().equals(list.get(index).getUserid())) {
							intent.setClass(FeedV2DetailActivity.this, MyUserCenterActivity.class);
						} else {
							intent.setClass(FeedV2DetailActivity.this, TAUserCenterActivity.class);
							intent.putExtra("toUserid", list.get(index).getUserid());
						}
						startActivity(intent);
					}
				});
				if (!TextUtils.isEmpty(users.get(i).getUserLogo())) {
					mImageLoader.displayImage(users.get(i).getUserLogo(), image,iconImageOptions,
							animateFirstListener);
				} else {
					mImageLoader.displayImage("", image, iconImageOptions, animateFirstListener);
				}
				container.addView(image);
			}
			mMembersInfo.setText("等" + flowerSum + "人的恭贺");
		}
	}

    /**
     * Lays out post pictures inside the display width minus 10dp on each side. Several pictures
     * become square tiles, three per row; a single picture is sized from the width and height
     * encoded in its file name. Tapping opens the full-size images through PreviewPicture.
     */
    private void setPictures(AutoResizeFlowLayout container, ArrayList<String> smaillUrls,
		    ArrayList<String> originalUrls) {
        int screenWidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - DisplayUtil.dip2px(10) * 2;
        container.removeAllViews();
        if (smaillUrls.size() > 1) {
            // Three tiles share the width after two 2dp gaps: if screenWidth is 1020 and dip2px(2)
            // gives 6, each tile is (1020 - 12) / 3 = 336 pixels square.
            int normalWidth = (screenWidth - DisplayUtil.dip2px(2) * 2) / 3;
            for (int i = 0; i < smaillUrls.size(); i++) {
                ImageView image = new ImageView(this);
                image.setLayoutParams(new ViewGroup.LayoutParams(normalWidth, normalWidth));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageLoader.displayImage(smaillUrls.get(i), image,imageOptions,
                        animateFirstListener);
                container.addView(image);
                final int index = i;
	            final ArrayList<String> photos = originalUrls;
	            image.setOnClickListener(new OnClickListener() {
	                @Override
	                public void onClick(View v) {
		                // Joins originalUrls with "&" and drops the final "&", the format
		                // PreviewPicture type 1 splits; index opens the picture that was tapped.
		                StringBuilder builder  = new StringBuilder();
		                for (int j = 0; j < photos.size(); j++) {
			                builder.append(photos.get(j)).append("&");
		                }
                        PreviewPicture(1, builder.substring(0, builder.length() - 1), index);
	                }
                });
            }
        } else {
            String url = smaillUrls.get(0);
            // A name with no dot or no underscore adds no view at all.
            if (url.contains(".") && url.contains("_")) {
                // Example: ".../p_640_960.jpg" becomes ".../p_640_960", split into parts ending in
                // "640" and "960", giving width 640 and height 960.
                String[] picInfo = url.substring(0, url.lastIndexOf(".")).split("_");
                String heightText = picInfo[picInfo.length - 1];
                int width = Integer.parseInt(picInfo[picInfo.length - 2]);
                int hight = heightText.contains(".") ? Integer.parseInt(heightText.substring(0, heightText.lastIndexOf("."))) : Integer.parseInt(heightText);
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Height is capped at 480 and width at screenWidth: the 640 x 960 example in a
                // 1020-wide area ends as 640 x 480, filled by CENTER_CROP.
                if (hight < 480) {
                    if (width < screenWidth) {
                        image.setLayoutParams(new ViewGroup.LayoutParams(width, hight));
                    } else {
                        image.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, hight));
                    }
                } else {
                    if (width < screenWidth) {
                        image.setLayoutParams(new ViewGroup.LayoutParams(width, 480));
                    } else {
                        image.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, 480));
                    }
                }
                mImageLoader.displayImage(url, image,imageOptions, animateFirstListener);
                container.addView(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens only the first original image, at position 0.
                        PreviewPicture(1, originalUrls.get(0), 0);
                    }
                });
            }
        }
    }

	/**
	 * Rebuilds the user's badge row in a fixed order: sex and age pill, group badge, red-packet
	 * badge, official or author tag, then the badge image. Each badge is added only when its flag
	 * is set, so all-empty flags leave the container empty.
	 */
	private void setUserBadgeExtra(AutoResizeFlowLayout container, String sex, String age, String
			isGroup, String bonus, String isAuthor, String isHash, String hash) {
		container.removeAllViews();
		if (!TextUtils.isEmpty(sex) || !TextUtils.isEmpty(age)) {
			LinearLayout sexandage = new LinearLayout(mContext);
			sexandage.setOrientation(LinearLayout.HORIZONTAL);
			sexandage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
					.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			sexandage.setGravity(Gravity.CENTER_VERTICAL);
			if (!TextUtils.isEmpty(sex)) {
				ImageView imageSex = new ImageView(mContext);
				imageSex.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13)));
				// Any non-empty sex other than "1" gets the girl icon and the pink background.
				if (sex.equals("1")) {/*男*/
					imageSex.setImageResource(R.drawable.sliding_boy_icon);
					sexandage.setBackgroundResource(R.drawable.circle_ret_green);
					sexandage.addView(imageSex);
				} else {/*女*/
					imageSex.setImageResource(R.drawable.sliding_girl_icon);
					sexandage.setBackgroundResource(R.drawable.circle_ret_pink);
					sexandage.addView(imageSex);
				}

			}
			if (!TextUtils.isEmpty(age)) {
				TypefaceTextView userAge = new TypefaceTextView(mContext);
				userAge.setTextColor(Color.WHITE);
				userAge.setPadding(DisplayUtil.dip2px(3), 0, DisplayUtil.dip2px(3), 0);
				userAge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				userAge.setText(age);
				sexandage.addView(userAge);
			}
			container.addView(sexandage);
		}

		if (!TextUtils.isEmpty(isGroup) && isGroup.equals("1")) {
			TypefaceTextView groupMember = new TypefaceTextView(mContext);
			groupMember.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13)));
			groupMember.setBackgroundResource(R.drawable.circle_ret_shallow_green);
			groupMember.setTextColor(Color.WHITE);
			groupMember.setText("群");
			groupMember.setGravity(Gravity.CENTER);
			groupMember.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			container.addView(groupMember);
		}

		if (!TextUtils.isEmpty(bonus) && bonus.equals("1")) {
			ImageView hongbao = new ImageView(mContext);
			hongbao.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13)));
			hongbao.setBackgroundResource(R.drawable.circle_ret_purple);
			hongbao.setImageResource(R.drawable.sliding_hongbao_icon);
			container.addView(hongbao);
		}

		// "1" shows the official tag and "2" the author tag; any other value builds the view but
		// never adds it to the row.
		if (!TextUtils.isEmpty(isAuthor)) {
			TypefaceTextView author = new TypefaceTextView(mContext);
			author.setGravity(Gravity.CENTER);
			author.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(25), DisplayUtil.dip2px(13)));
			author.setBackgroundResource(R.drawable.circle_ret_chengse);
			author.setTextColor(Color.WHITE);
			author.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			if (isAuthor.equals("1")) {/*官方*/
				author.setText("官方");
				container.addView(author);
			} else if (isAuthor.equals("2")) {/*作者*/
				author.setText("作者");
				container.addView(author);
			}  else {
				author.setBackgroundResource(0);
			}
		}
		// The slot is added even when hash is empty, then as a 19 x 13 dp view with no image.
		if (!TextUtils.isEmpty(isHash) && isHash.equals("1")) {
			RoundImageView hashView = new RoundImageView(mContext);
			hashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			hashView.setBorderRadius(DisplayUtil.dip2px(1));
			hashView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(19), DisplayUtil.dip2px(13)));
			if (!TextUtils.isEmpty(hash)) {
				Picasso.with(mContext).load(hash).into(hashView);
			/*从网络加载图片*/
			}
			container.addView(hashView);
		}
	}

    /**
     * Opens GroupDetailedActivity with the group id and name; an empty id does nothing.
     */
    private void startGroupHome(String groupId, String groupName) {
		if (!TextUtils.isEmpty(groupId)) {
			Intent intent = new Intent();
			intent.setClass(mContext, GroupDetailedActivity.class);
			intent.putExtra("from_group", groupName);
			intent.putExtra("groupid", groupId);
			mContext.startActivity(intent);
		}
	}

    /**
     * Opens a profile for userid after a login check: the viewer's own id goes to
     * MyUserCenterActivity, any other to TAUserCenterActivity with "toUserid". An empty id does
     * nothing.
     */
    private void startUserHome(String userid) {
	    if (!TextUtils.isEmpty(userid)) {
		    if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
		        ViewUtils.toastOnUI(FeedV2DetailActivity.this, "请先登录", Toast.LENGTH_SHORT);
		        return;
		    }
		    Intent intent = new Intent();
		    if (BookApp.getUser_2().getUid().equals(userid)) {
			    intent.setClass(mContext, MyUserCenterActivity.class);
		    } else {
			    intent.setClass(mContext, TAUserCenterActivity.class);
			    intent.putExtra("toUserid", userid);
		    }
		    mContext.startActivity(intent);
	    }
    }

	/**
	 * Merges what the compose screen sent back, but only on RESULT_OK, so a cancelled compose
	 * changes nothing in the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_FOR_BOOK_COMMENT:
					if (data.hasExtra("comment")) {
						// New comments go to index 0, so they appear first without reloading the
						// list from the server.
						mAdapter.getDataes().add(0, (FeedV2CommentBean) data.getSerializableExtra
								("comment"));
						mAdapter.notifyDataSetChanged();
					}
					break;
				case REQUEST_CODE_FOR_COMMENT:
					if (data.hasExtra("comment")) {
						mAdapter.getDataes().add(0, (FeedV2CommentBean) data.getSerializableExtra
								("comment"));
						mAdapter.notifyDataSetChanged();
					}
					break;
				case REQUEST_CODE_FOR_REPLY:
					if (data.hasExtra("reply")) {
						// Position of the comment the reply belongs to, 0 when the extra is
						// absent.
						int position = data.getIntExtra("commentpostion", 0);
						FeedV2CommentToCommentBean replyToComment = (FeedV2CommentToCommentBean) data.getSerializableExtra("reply");
						mAdapter.getDataes().get(position).getReplay_list().add(replyToComment);
						// The reply count is kept as text and raised by one, e.g. "2" becomes "3";
						// it must hold a decimal number.
						mAdapter.getDataes().get(position).setRepCount(String.valueOf(Integer.parseInt(mAdapter.getDataes().get(position).getRepCount()) + 1));
						mAdapter.notifyDataSetChanged();
					}
					break;
			}

		}
	}

	/**
	 * Dispatches taps by view id to the matching action.
	 */
	@Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.add_group) {
	        // Only the "加群" label starts a request, so an already joined or followed state does
	        // nothing.
	        if (mAddGroup.getText().equals("加群")) {
		        addGroup();
	        }
        } else if (id == R.id.agree_members_layout) {
		    // The like-members screen is not opened without a network.
		    if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			    ViewUtils.toastOnUI(this, getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		    } else {
			    Intent intent = new Intent(this, ThemeDragListActivity.class);
			    // Types 11, 12 and 13 pass feedItemId, all others postsId, following the same
			    // split as getAgreedUserList.
			    if (mFeedInfo.getType() == 12 || mFeedInfo.getType() == 11 || mFeedInfo.getType() == 13) {
				    intent.putExtra("id", feedItemId);
			    } else {
				    intent.putExtra("id", postsId);
			    }
			    startActivity(intent);
		    }
        } else if (id == R.id.agree_layout) {
            doAgreeFeed();
        } else if (id == R.id.store_layout) {
            // isStored picks the action, so taps alternate between add and remove only as each
            // request succeeds.
            if (isStored) {
	            doCancleStore(postsId);
            } else {
	            doStore(postsId);
            }
        } else if (id == R.id.comment_layout) {
            Intent intent = new Intent(this, PublishFeedActivity.class);
            intent.putExtra("contentType", PublishFeedActivity.CONTENT_TYPE_COMMENT);
            intent.putExtra("feedInfo", mFeedInfo);
            // The entry goes along as "feedInfo"; the request code tells onActivityResult which
            // case ran, though both insert the returned comment at the top.
            if (isBookComment) {
                startActivityForResult(intent, REQUEST_CODE_FOR_BOOK_COMMENT);
            } else {
                startActivityForResult(intent, REQUEST_CODE_FOR_COMMENT);
            }
        }
    }


    /**
     * Removes the activity from CloseActivity, pairing with the add in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivity.remove(this);
    }

	/**
	 * Handles a comment row action: operation 0 opens the reply composer for that comment, 1 likes
	 * it, 2 loads more of its replies. Other values do nothing.
	 */
	@Override
	public void onItemFeedV2CommentAdapterListener(final int position, int operation) {
		if (operation == 0) {
			Intent intent = new Intent();
			intent.setClass(mContext, PublishFeedActivity.class);
			intent.putExtra("commentInfo", (Serializable) mAdapter.getDataes().get(position));
			intent.putExtra("commentposition", position);
			intent.putExtra("contentType", PublishFeedActivity.CONTENT_TYPE_REPLY);
			startActivityForResult(intent, REQUEST_CODE_FOR_REPLY);
		} else if (operation == 1) {
			doAgreeComment(position);
		} else if (operation == 2) {
			FeedV2CommentBean comment = mAdapter.getDataes().get(position);
			String url = null;
			int page = 1;
			// While fewer replies are loaded than repCount, the requested page is size / 10 + 1: 3
			// loaded replies ask for page 1, 13 ask for page 2. When all are loaded the page is 0.
			if (comment.getReplay_list().size() < Integer.parseInt(comment.getRepCount())) {
				if (comment.getReplay_list().size() == 3) {
					page = comment.getReplay_list().size() / 10 + 1;
				} else {
					page = comment.getReplay_list().size() / 10 + 1;
				}
			} else {
				page = 0;
			}

			url = "http://app.feedservice.example/posts-replay_posts_list?" + "&appid=1" + "&page=" + String.valueOf(page)
					+ "&postsId=" + comment.getId() + CommonUtils.getPublicArgs(mContext);
			SimpleLog.Log(TAG, url);
			final int currentPageIndex = page;
			OkHttpClientManager.getInstance().getAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response) {
					SimpleLog.Log(TAG, response);
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jo = new JSONObject(response);
							if (jo.has("code") && jo.getString("code").equals("1")) {
								String pageCount = jo.getString("page_count");
								String pageIndex = jo.getString("page");
								String remainCount = jo.getString("remainCount");
								if (!TextUtils.isEmpty(jo.getString("list"))) {
									ArrayList<FeedV2CommentToCommentBean> list = gson.fromJson(jo.getString("list"),
											new TypeToken<List<FeedV2CommentToCommentBean>>() {
                                    }.getType());
									if (list.size() > 0) {
										// Page 1 replaces the replies already shown, so preview
										// replies are not listed twice; later pages append.
										if (currentPageIndex == 1) {
											mAdapter.getDataes().get(position).getReplay_list().clear();
										}
										mAdapter.getDataes().get(position).getReplay_list().addAll(list);
										mAdapter.notifyDataSetChanged();
										mAdapter.getDataes().get(position).setRemainCount(remainCount);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, "请检查网络!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

    /**
     * Ends the analytics page and session started in onResume under the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedV2DetailActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Pull-down always reloads from page 1, which getData treats as a full replacement of the
     * list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(0);
    }

    /**
     * Asks for the page after mCurrentPageIndex, since getData adds one to its argument.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getData(mCurrentPageIndex);
    }

    /**
     * Starts analytics tracking for this page and marks this activity as CloseActivity's current
     * one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedV2DetailActivity");
        MobclickAgent.onResume(this);
        CloseActivity.curActivity = this;
    }
    /**
     * Fades each image in over 300 ms the first time its URI finishes loading; later loads of the
     * same URI appear at once.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	    /**
	     * Static, so the record of seen URIs is shared by every instance in the process;
	     * synchronized so the loader's threads can add to it concurrently.
	     */
	    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    // A null bitmap, as after a failed load, is neither animated nor recorded, so a later
		    // successful load still fades in.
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
}
