/*
 * Binds a mixed social feed list. Each FeedV2Info carries an integer type from 0 to 14, and that
 * type picks one of fifteen row layouts, one typed bean getter on FeedV2Info and one handleXxx
 * method that fills the row. getView inflates a layout on first use and caches its sub-views in a
 * ViewHolder. On every call it rewires the row click, runs the matching handler and then the
 * shared bottom bar of share, comment and agree buttons. Taps open detail, profile, group, book or
 * image screens through Intents. Agree and join-group taps send asynchronous GET requests; a
 * successful agree bumps the cached count and refreshes the list.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvovel.v2.beans.FeedV2Article;
import com.zalvovel.v2.beans.FeedV2BookCommentBean;
import com.zalvovel.v2.beans.FeedV2BookUpdateBean;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.common.OkHttpClientManager.StringCallback;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.task.PhotoAlbumTask;
import com.obdelia.com.task.PhotoAlbumTask.Album;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.FeedV2DetailActivity;
import com.obdelia.com.xsdq.activitys.GroupDetailedActivity;
import com.obdelia.com.xsdq.activitys.ImageViewPagerActivity;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;
import com.obdelia.com.xsdq.activitys.PublishFeedActivity;
import com.obdelia.com.xsdq.activitys.ShupingReplyActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter must be built with an Activity context. The row click, and every login prompt sent
 * through ViewUtils.toastOnUI, casts mContext to Activity, so any other Context type would throw
 * ClassCastException on those taps.
 */
public class FeedV2Adapter extends BaseAdapter {

    /**
     * Log tag. It is used only to print the raw server responses in the agree and join-group
     * callbacks.
     */
    private static final String TAG = "FeedV2Adapter";

    /**
     * V2 圈子打赏最高 dynamic
     */
    public static final int TREND_V2_GROUP_MAX_REWARD = 0;

    /**
     * V2 圈子红包最高 dynamic
     */
    public static final int TREND_V2_GROUP_MAX_REDPACKET = 1;

    /**
     * V2 圈子送花最高 dynamic
     */
    public static final int TREND_V2_GROUP_MAX_SENDFLOWER = 2;

    /**
     * V2 圈子升级为V dynamic
     */
    public static final int TREND_V2_GROUP_UPGRADE_V = 3;

    /**
     * V2 圈子升级管理员 dynamic
     */
    public static final int TREND_V2_GROUP_UPGRADE_ADMIN = 4;

    /**
     * V2 书籍更新 dynamic
     */
    public static final int TREND_V2_BOOK_UPDATE = 5;

    /**
     * V2 圈子推荐 dynamic
     */
    public static final int TREND_V2_GROUP_RECOMMAND = 6;

    /**
     * V2 History 圈子打赏最高 dynamic
     */
    public static final int TREND_V2_HISTORY_GROUP_MAX_REWARD = 7;

    /**
     * V2 History 圈子红包最高 dynamic
     */
    public static final int TREND_V2_HISTORY_GROUP_MAX_REDPACKET = 8;

    /**
     * V2 History 圈子送花最高 dynamic
     */
    public static final int TREND_V2_HISTORY_GROUP_MAX_SENDFLOWER = 9;

    /**
     * V2 圈子建立 dynamic
     */
    public static final int TREND_V2_GROUP_CREATE = 10;

    /**
     * V2 fall 圈子官方 dynamic
     */
    public static final int TREND_V2_FEED_OFFICAL = 11;

    /**
     * V2 fall 圈子活动 dynamic
     */
    public static final int TREND_V2_FEED_ACTIVITIES = 12;

    /**
     * V2 fall 个人 dynamic
     */
    public static final int TREND_V2_FEED_PERSONAL = 13;

    /**
     * V2 fall 书评 dynamic
     */
    public static final int TREND_V2_FEED_BOOK_COMMENT = 14;

    /**
     * 转发
     */
    public static final int ACTION_SHARE = 100;

    /**
     * 评论
     */
    public static final int ACTION_COMMENT = 101;

    /**
     * 赞同
     */
    public static final int ACTION_AGREE = 102;

    /**
     * 加入圈子
     */
    public static final int ACTION_ADD_GROUP = 103;

    /**
     * Used to inflate rows, read colors and strings, build child views and start every screen this
     * adapter opens.
     */
    private Context mContext;
    /**
     * Backing list for the whole adapter. Every position passed to getView, the handlers, the
     * click listeners and the network callbacks is an index into it. Entries are only ever
     * appended through addDataes, and getDataes hands out this same list.
     */
    private ArrayList<FeedV2Info> mCollection;
    /**
     * Receives share taps only; it stays null until setFeedV2AdapterItemClickListener is called,
     * and the share click checks for null before calling it.
     */
    private FeedV2AdapterItemClickListener mListener;
    /**
     * Set through setNightMode, which also triggers a full rebind of the visible rows.
     */
    private boolean isNightMode = false;
    /**
     * Shared loader singleton. It serves avatars, covers and feed pictures; the badge image in
     * setUserBadgeExtra is loaded through Picasso instead.
     */
    private ImageLoader mImageLoader;
    /**
     * One listener instance shared by every displayImage call in this adapter, so the fade-in rule
     * is applied the same way to all rows.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Options for feed pictures. Their placeholders are transparent, so an empty or failed load
     * leaves blank space.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Options for avatars and book covers. Their placeholder is the default user icon for loading,
     * empty URI and failure alike.
     */
    private DisplayImageOptions iconImageOptions;
    /**
     * Fades an image in only the first time its URI finishes loading. Later loads of the same URI,
     * such as when a recycled row is rebound while scrolling, appear at once without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * A static list, so it is shared across all adapter instances for the life of the process.
         * It is wrapped as a synchronized list because loader callbacks may come from more than
         * one thread.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was decoded, so there is nothing to animate and the URI
            // is not recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The check and the add that follows are two separate calls. Two near-simultaneous
                // completions for the same URI could therefore both animate, which only affects
                // the visual effect.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 300);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Starts with an empty list, so getCount returns 0 until addDataes is called. It also builds
     * the two option sets once, so rows do not rebuild them on every bind.
     */
    public FeedV2Adapter(Context context) {
        mContext = context;
        mCollection=new ArrayList<FeedV2Info>();
        mImageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk and decoded as RGB_565 with integer subsampling,
        // which keeps bitmap memory lower than full ARGB decoding. EXIF orientation is honoured.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(R.drawable.transparent)
                .showImageOnFail(R.drawable.transparent)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // Same caching and decoding settings as imageOptions; only the placeholder drawable
        // differs.
        iconImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usercentericon_nan)
                .showImageForEmptyUri(R.drawable.usercentericon_nan)
                .showImageOnFail(R.drawable.usercentericon_nan)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Appends to the current list without notifying the ListView. The caller must call
     * notifyDataSetChanged afterwards, or the list keeps showing the old count. A null argument
     * throws from addAll.
     */
    public void addDataes(ArrayList<FeedV2Info> datas){
        mCollection.addAll(datas);
    }

    @Override
    public int getCount() {
        // Size of the backing list; 0 until the first addDataes call.
        return mCollection.size();
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it become visible at the
     * next notifyDataSetChanged.
     */
    public ArrayList<FeedV2Info> getDataes() {
        return mCollection;
    }

    @Override
    public Object getItem(int position) {
        // Returns the FeedV2Info at that index; an out-of-range index throws from ArrayList.get.
        return mCollection.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are stable only while nothing is inserted before
        // that position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's type to a ListView view type so that recycled rows are only handed back
        // for the same layout. Known types map to themselves, for example 13 gives 13.
        int type = 0;
        switch (mCollection.get(position).getType()) {
            case TREND_V2_GROUP_MAX_REWARD:
                type = TREND_V2_GROUP_MAX_REWARD;
                break;
            case TREND_V2_GROUP_MAX_REDPACKET:
                type = TREND_V2_GROUP_MAX_REDPACKET;
                break;
            case TREND_V2_GROUP_MAX_SENDFLOWER:
                type=TREND_V2_GROUP_MAX_SENDFLOWER;
                break;
            case TREND_V2_GROUP_UPGRADE_V:
                type = TREND_V2_GROUP_UPGRADE_V;
                break;
            case TREND_V2_GROUP_UPGRADE_ADMIN:
                type = TREND_V2_GROUP_UPGRADE_ADMIN;
                break;
            case TREND_V2_BOOK_UPDATE:
                type = TREND_V2_BOOK_UPDATE;
                break;
            case TREND_V2_GROUP_RECOMMAND:
                type = TREND_V2_GROUP_RECOMMAND;
                break;
            case TREND_V2_HISTORY_GROUP_MAX_REWARD:
                type = TREND_V2_HISTORY_GROUP_MAX_REWARD;
                break;
            case TREND_V2_HISTORY_GROUP_MAX_REDPACKET:
                type = TREND_V2_HISTORY_GROUP_MAX_REDPACKET;
                break;
            case TREND_V2_HISTORY_GROUP_MAX_SENDFLOWER:
                type = TREND_V2_HISTORY_GROUP_MAX_SENDFLOWER;
                break;
            case TREND_V2_GROUP_CREATE:
                type = TREND_V2_GROUP_CREATE;
                break;
            case TREND_V2_FEED_OFFICAL:
                type = TREND_V2_FEED_OFFICAL;
                break;
            case TREND_V2_FEED_ACTIVITIES:
                type = TREND_V2_FEED_ACTIVITIES;
                break;
            case TREND_V2_FEED_PERSONAL:
                type = TREND_V2_FEED_PERSONAL;
                break;
            case TREND_V2_FEED_BOOK_COMMENT:
                type = TREND_V2_FEED_BOOK_COMMENT;
                break;
            // Any type outside 0 to 14 is reported as view type 0, the first group-reward layout.
            default:
                type = TREND_V2_GROUP_MAX_REWARD;
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest value getItemViewType returns. Values run from 0 to 14,
        // which is fifteen types; a smaller count would break ListView recycling.
        return 15;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ListView only passes back a convertView that was created for the same view type. A
        // reused row's holder therefore already has exactly the fields its type's handler reads.
        ViewHolder holder = null;

        if(convertView == null){
            holder = new ViewHolder();
            // Each branch inflates one layout and stores only the sub-views that the matching
            // handler uses. Fields for other types stay null in this holder.
            switch (mCollection.get(position).getType()) {
                case TREND_V2_GROUP_MAX_REWARD:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_group_max_reward_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_group_max_reward_layout);
                    holder.GroupAvater=(RoundImageView)convertView.findViewById(R.id.group_avater);
                    holder.GroupNickname=(TypefaceTextView)convertView.findViewById(R.id.group_nickname);
                    holder.GroupMemberCount=(TypefaceTextView)convertView.findViewById(R.id.group_member_count);
                    holder.GroupRedpacketCount=(TypefaceTextView)convertView.findViewById(R.id.group_redpacket_count);
                    holder.time=(TypefaceTextView)convertView.findViewById(R.id.time);
                    holder.GroupMaxRewardRedpacketDetail=(TypefaceTextView)convertView.findViewById(R.id.redpacket_detail);
                    holder.GroupMaxRewardGroupMedal=(TypefaceTextView)convertView.findViewById(R.id.group_medal);
                    // Every branch ends by looking up the bottom bar. setItemBottomClickListener
                    // and setItemBottomData run for every row and would fail if these fields were
                    // missing.
                    inflateItemBottomLayout(holder,convertView);
                    break;
                case TREND_V2_GROUP_MAX_REDPACKET:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_group_max_redpacket_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_group_max_redpacket_layout);
                    holder.GroupAvater=(RoundImageView)convertView.findViewById(R.id.group_avater);
                    holder.GroupNickname=(TypefaceTextView)convertView.findViewById(R.id.group_nickname);
                    holder.GroupMemberCount=(TypefaceTextView)convertView.findViewById(R.id.group_member_count);
                    holder.GroupRedpacketCount=(TypefaceTextView)convertView.findViewById(R.id.group_redpacket_count);
                    holder.time=(TypefaceTextView)convertView.findViewById(R.id.time);
                    holder.GroupMaxRedpacketGoldFDetail=(TypefaceTextView)convertView.findViewById(R.id.gold_detail);
                    holder.GroupMaxRedpacketGroupMedal=(TypefaceTextView)convertView.findViewById(R.id.group_medal);
                    inflateItemBottomLayout(holder,convertView);
                    break;
                case TREND_V2_GROUP_MAX_SENDFLOWER:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_group_max_sendflower_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_group_max_sendflower_layout);
                    holder.GroupAvater=(RoundImageView)convertView.findViewById(R.id.group_avater);
                    holder.GroupMaxSendflowerSendflowerDetail=(TypefaceTextView)convertView.findViewById(R.id.sendflower_detail);
                    holder.SendflowerContainer=(AutoResizeFlowLayout)convertView.findViewById(R.id.sendflower_container);
                    // This layout shows the source-group line and the join button, which
                    // handleGroupMaxSendflower fills.
                    inflateGroupLayout(holder, convertView);
                    inflateItemBottomLayout(holder, convertView);
                    break;
                case TREND_V2_GROUP_UPGRADE_V:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_group_upgrade_v_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_group_upgrade_v_layout);
                    holder.GroupAvater=(RoundImageView)convertView.findViewById(R.id.group_avater);
                    holder.GroupNickname=(TypefaceTextView)convertView.findViewById(R.id.group_nickname);
                    holder.GroupMemberCount=(TypefaceTextView)convertView.findViewById(R.id.group_member_count);
                    holder.GroupRedpacketCount=(TypefaceTextView)convertView.findViewById(R.id.group_redpacket_count);
                    holder.time=(TypefaceTextView)convertView.findViewById(R.id.time);
                    holder.Content=(TypefaceTextView)convertView.findViewById(R.id.v_content);
                    holder.UserAvater=(CircleImageView)convertView.findViewById(R.id.user_avater);
                    holder.UserInfo=(TypefaceTextView)convertView.findViewById(R.id.user_info);
                    holder.UserExtraInfo=(TypefaceTextView)convertView.findViewById(R.id.user_extra_info);
                    holder.SendflowerContainer=(AutoResizeFlowLayout)convertView.findViewById(R.id.sendflower_container);
                    // The member avatar strip and its caption are looked up here because
                    // handleGroupUpgradeV calls setMembers on them.
                    inflateMembersLayout(holder,convertView);
                    inflateItemBottomLayout(holder,convertView);
                    break;
                case TREND_V2_GROUP_UPGRADE_ADMIN:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_group_upgrade_admin_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_group_upgrade_amin_layout);
                    holder.GroupAvater=(RoundImageView)convertView.findViewById(R.id.group_avater);
                    holder.GroupNickname=(TypefaceTextView)convertView.findViewById(R.id.group_nickname);
                    holder.GroupMemberCount=(TypefaceTextView)convertView.findViewById(R.id.group_member_count);
                    holder.GroupRedpacketCount=(TypefaceTextView)convertView.findViewById(R.id.group_redpacket_count);
                    holder.time=(TypefaceTextView)convertView.findViewById(R.id.time);
                    holder.Content=(TypefaceTextView)convertView.findViewById(R.id.admin_content);
                    holder.UserAvater=(CircleImageView)convertView.findViewById(R.id.user_avater);
                    holder.UserInfo=(TypefaceTextView)convertView.findViewById(R.id.user_info);
                    holder.UserExtraInfo=(TypefaceTextView)convertView.findViewById(R.id.user_extra_info);
                    holder.SendflowerContainer=(AutoResizeFlowLayout)convertView.findViewById(R.id.sendflower_container);
                    inflateMembersLayout(holder,convertView);
                    inflateItemBottomLayout(holder,convertView);
                    break;
                case TREND_V2_BOOK_UPDATE:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_book_update_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_book_update_layout);
                    holder.BookCover=(RoundImageView)convertView.findViewById(R.id.book_cover);
                    // In the book-update layout the name view has the id nickname, but it is
                    // stored in GroupNickname because handleBookUpdate writes the feed name there.
                    holder.GroupNickname=(TypefaceTextView)convertView.findViewById(R.id.nickname);
                    holder.GroupMemberCount=(TypefaceTextView)convertView.findViewById(R.id.group_member_count);
                    holder.GroupRedpacketCount=(TypefaceTextView)convertView.findViewById(R.id.group_redpacket_count);
                    holder.time=(TypefaceTextView)convertView.findViewById(R.id.time);
                    holder.Content=(TypefaceTextView)convertView.findViewById(R.id.update_content);
                    holder.UserAvater=(CircleImageView)convertView.findViewById(R.id.user_avater);
                    holder.UserInfo=(TypefaceTextView)convertView.findViewById(R.id.user_info);
                    holder.UserExtraInfo=(TypefaceTextView)convertView.findViewById(R.id.user_extra_info);
                    holder.SendflowerContainer=(AutoResizeFlowLayout)convertView.findViewById(R.id.sendflower_container);
                    inflateMembersLayout(holder,convertView);
                    inflateItemBottomLayout(holder,convertView);
                    break;
                case TREND_V2_GROUP_RECOMMAND:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_group_recommand_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_group_recommand_layout);
                    holder.GroupAvater=(RoundImageView)convertView.findViewById(R.id.group_avater);
                    holder.GroupNickname=(TypefaceTextView)convertView.findViewById(R.id.group_nickname);
                    holder.GroupMemberCount=(TypefaceTextView)convertView.findViewById(R.id.group_member_count);
                    holder.GroupRedpacketCount=(TypefaceTextView)convertView.findViewById(R.id.group_redpacket_count);
                    holder.time=(TypefaceTextView)convertView.findViewById(R.id.time);
                    holder.UserAvater=(CircleImageView)convertView.findViewById(R.id.user_avater);
                    holder.UserInfo=(TypefaceTextView)convertView.findViewById(R.id.user_info);
                    holder.UserExtraInfo=(TypefaceTextView)convertView.findViewById(R.id.user_extra_info);
                    holder.SendflowerContainer=(AutoResizeFlowLayout)convertView.findViewById(R.id.sendflower_container);
                    inflateGroupLayout(holder, convertView);
                    inflateMembersLayout(holder, convertView);
                    inflateItemBottomLayout(holder,convertView);
                    break;
                case TREND_V2_HISTORY_GROUP_MAX_REWARD:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_history_group_max_reward_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_history_group_max_reward_layout);
                    holder.UserAvater=(CircleImageView)convertView.findViewById(R.id.user_avater);
                    holder.HistoryGroupMaxRewardRewardInfo=(TypefaceTextView)convertView.findViewById(R.id.reward_info);
                    inflateGroupLayout(holder, convertView);
                    inflateItemBottomLayout(holder,convertView);
                    break;
                case TREND_V2_HISTORY_GROUP_MAX_REDPACKET:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_history_group_max_redpacket_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_history_group_max_redpacket_layout);
                    holder.UserAvater=(CircleImageView)convertView.findViewById(R.id.user_avater);
                    holder.HistoryGroupMaxRedpacketInfo=(TypefaceTextView)convertView.findViewById(R.id.redpacket_info);
                    inflateGroupLayout(holder, convertView);
                    inflateItemBottomLayout(holder,convertView);
                    break;
                case TREND_V2_HISTORY_GROUP_MAX_SENDFLOWER:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_history_group_max_sendflower_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_history_group_max_sendflower_layout);
                    holder.UserAvater=(CircleImageView)convertView.findViewById(R.id.user_avater);
                    holder.HistoryGroupMaxSendflowerInfo=(TypefaceTextView)convertView.findViewById(R.id.sendflower_info);
                    holder.SendflowerContainer=(AutoResizeFlowLayout)convertView.findViewById(R.id.sendflower_container);
                    inflateGroupLayout(holder, convertView);
                    inflateItemBottomLayout(holder, convertView);
                    break;
                case TREND_V2_GROUP_CREATE:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_group_create_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_group_create_layout);
                    // The whole group block is kept separately so handleGroupCreate can make it
                    // open the group detail screen.
                    holder.GroupCreatedGroupLayout=(RelativeLayout)convertView.findViewById(R.id.group_layout);
                    holder.GroupAvater=(RoundImageView)convertView.findViewById(R.id.group_avater);
                    holder.GroupCreateGroupInfo=(TypefaceTextView)convertView.findViewById(R.id.group_info);
                    inflateItemBottomLayout(holder,convertView);
                    break;
                case TREND_V2_FEED_OFFICAL:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_feed_offical_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_feed_offical_layout);
                    holder.Title=(TypefaceTextView)convertView.findViewById(R.id.title);
                    holder.Content=(TypefaceTextView)convertView.findViewById(R.id.content);
                    holder.Pictures=(AutoResizeFlowLayout)convertView.findViewById(R.id.pictures);
                    inflateItemBottomLayout(holder,convertView);
                    break;
                case TREND_V2_FEED_ACTIVITIES:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_feed_group_activities_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_feed_group_activities_layout);
                    holder.GroupAvater=(RoundImageView)convertView.findViewById(R.id.group_avater);
                    holder.GroupNickname=(TypefaceTextView)convertView.findViewById(R.id.group_nickname);
                    holder.GroupMemberCount=(TypefaceTextView)convertView.findViewById(R.id.group_member_count);
                    holder.GroupRedpacketCount=(TypefaceTextView)convertView.findViewById(R.id.group_redpacket_count);
                    holder.time=(TypefaceTextView)convertView.findViewById(R.id.time);
                    holder.Title=(TypefaceTextView)convertView.findViewById(R.id.title);
                    holder.Content=(TypefaceTextView)convertView.findViewById(R.id.content);
                    holder.Pictures=(AutoResizeFlowLayout)convertView.findViewById(R.id.pictures);
                    inflateItemBottomLayout(holder, convertView);
                    break;
                case TREND_V2_FEED_PERSONAL:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_feed_personal_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_feed_personal_layout);
                    holder.UserAvater=(CircleImageView)convertView.findViewById(R.id.user_avater);
                    holder.UserNickname=(TypefaceTextView)convertView.findViewById(R.id.user_nickname);
                    // A flow container, not a text view. setUserBadgeExtra fills it with sex, age
                    // and badge chips built in code.
                    holder.UserInfoContainer=(AutoResizeFlowLayout)convertView.findViewById(R.id.user_info);
                    holder.time=(TypefaceTextView)convertView.findViewById(R.id.time);
                    holder.Title=(TypefaceTextView)convertView.findViewById(R.id.title);
                    holder.Content=(TypefaceTextView)convertView.findViewById(R.id.content);
                    holder.Pictures=(AutoResizeFlowLayout)convertView.findViewById(R.id.pictures);
                    inflateItemBottomLayout(holder,convertView);
                    break;
                case TREND_V2_FEED_BOOK_COMMENT:
                    convertView=View.inflate(mContext,R.layout.item_trend_v2_feed_book_comment_layout,null);
                    holder.TrendV2Container=(LinearLayout)convertView.findViewById(R.id.trend_v2_feed_book_comment_layout);
                    holder.UserAvater=(CircleImageView)convertView.findViewById(R.id.user_avater);
                    holder.UserNickname=(TypefaceTextView)convertView.findViewById(R.id.user_nickname);
                    holder.UserInfoContainer=(AutoResizeFlowLayout)convertView.findViewById(R.id.user_info);
                    holder.time=(TypefaceTextView)convertView.findViewById(R.id.time);
                    holder.Title=(TypefaceTextView)convertView.findViewById(R.id.title);
                    holder.Content=(TypefaceTextView)convertView.findViewById(R.id.content);
                    holder.Pictures=(AutoResizeFlowLayout)convertView.findViewById(R.id.pictures);
                    // This layout has an extra book block whose tap opens the book detail screen,
                    // plus two text lines for the book description and author.
                    holder.FeedBookCommentBookInfoLayout=(RelativeLayout)convertView.findViewById(R.id.book_info_layout);
                    holder.BookCover=(RoundImageView)convertView.findViewById(R.id.book_cover);
                    holder.FeedBookCommentBookInfo=(TypefaceTextView)convertView.findViewById(R.id.book_info);
                    holder.FeedBookCommentBookExtraInfo=(TypefaceTextView)convertView.findViewById(R.id.book_extra_info);
                    inflateItemBottomLayout(holder,convertView);
                    break;
            }
            // The holder is stored on the root view so the else branch can fetch it for a recycled
            // row.
            convertView.setTag(holder);
        }else{
            // A recycled row skips inflation and findViewById and only rebinds data and listeners
            // below.
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind, so the row always opens the item at its current
        // position, even when the view is recycled.
        holder.TrendV2Container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // Book comments open the reply screen with a Bundle of fields taken from the bean.
                // Every other type opens the generic detail screen with the whole FeedV2Info.
                if(mCollection.get(position).getType() == TREND_V2_FEED_BOOK_COMMENT){
                    FeedV2BookCommentBean bean = mCollection.get(position).getBookCommentBean();
                    intent.setClass(mContext, ShupingReplyActivity.class);
                    Bundle item = new Bundle();
                    item.putString("author", bean.getFeedName());
                    item.putString("userid", bean.getFeedUserid());
                    item.putString("time", bean.getTime());
                    item.putString("content", bean.getMessage());
                    item.putString("aid", bean.getArticleId());
                    // tid and pid go through Integer.parseInt with no guard. An empty or
                    // non-numeric value throws NumberFormatException when the row is tapped.
                    item.putInt("tid", Integer.parseInt(bean.getTid()));
                    item.putInt("pid", Integer.parseInt(bean.getPid()));
                    // Reply and like counts go through parseCount, so an empty count is passed as
                    // 0 instead of throwing.
                    item.putInt("replies", parseCount(bean.getReply_count()));
                    item.putInt("supportcount", parseCount(bean.getZan_count()));
                    item.putString("icon", bean.getFeedLogo());
                    // No characteristics text is available from the bean, so an empty string is
                    // passed to the reply screen.
                    item.putString("characteristics", "");
                    item.putString("hasGroup", bean.getIs_group());
                    item.putString("hasHongbao", bean.getIs_bonus());
                    item.putString("hasAuthor", bean.getIs_author());
                    item.putString("hasBadgeLevel", bean.getIs_badge());
                    item.putString("badgeLevelUrl", bean.getBadgeLogo());
                    item.putString("age", bean.getAge());
                    item.putString("gender", bean.getSex());
                    intent.putExtra("replytopicinfo", item);
                    ((Activity)mContext).startActivity(intent);
                }else{
                    // The detail screen receives the FeedV2Info itself under the key feedinfo and
                    // reads whichever typed bean it needs.
                    intent.putExtra("feedinfo", mCollection.get(position));
                    intent.setClass(mContext,FeedV2DetailActivity.class);
                    ((Activity)mContext).startActivity(intent);
                }
            }
        });

        // Runs the type's filler after the holder is ready. The branches match getView's inflate
        // switch one for one, so each handler finds the fields it expects.
        switch (mCollection.get(position).getType()) {
            case TREND_V2_GROUP_MAX_REWARD:
                handleGroupMaxReward(position, holder);
                break;
            case TREND_V2_GROUP_MAX_REDPACKET:
                handleGroupMaxRedpacket(position, holder);
                break;
            case TREND_V2_GROUP_MAX_SENDFLOWER:
                handleGroupMaxSendflower(position, holder);
                break;
            case TREND_V2_GROUP_UPGRADE_V:
                handleGroupUpgradeV(position, holder);
                break;
            case TREND_V2_GROUP_UPGRADE_ADMIN:
                handleGroupUpgradeAdmin(position, holder);
                break;
            case TREND_V2_BOOK_UPDATE:
                handleBookUpdate(position, holder);
                break;
            case TREND_V2_GROUP_RECOMMAND:
                handleGroupRecommand(position, holder);
                break;
            case TREND_V2_HISTORY_GROUP_MAX_REWARD:
                handleHistoryGroupMaxReward(position, holder);
                break;
            case TREND_V2_HISTORY_GROUP_MAX_REDPACKET:
                handleHistoryGroupMaxRedpacket(position, holder);
                break;
            case TREND_V2_HISTORY_GROUP_MAX_SENDFLOWER:
                handleHistoryGroupMaxSendflower(position, holder);
                break;
            case TREND_V2_GROUP_CREATE:
                handleGroupCreate(position, holder);
                break;
            case TREND_V2_FEED_OFFICAL:
                handleFeedOffical(position, holder);
                break;
            case TREND_V2_FEED_ACTIVITIES:
                handleFeedActivities(position, holder);
                break;
            case TREND_V2_FEED_PERSONAL:
                handleFeedPersonal(position, holder);
                break;
            case TREND_V2_FEED_BOOK_COMMENT:
                handleFeedBookComment(position, holder);
                break;
        }
        // Bottom-bar listeners are rebound last and on every bind, so share, comment and agree act
        // on this position and not on the row that used the recycled view before.
        setItemBottomClickListener(position, holder);
        return convertView;
    }

    /**
     * Fills the group-reward row: group logo and name, member and red-packet counts, relative
     * time, and a sentence naming who gave the record reward.
     */
    private void handleGroupMaxReward(final int position, ViewHolder holder){
        final FeedV2GroupMaxRewardBean bean = mCollection.get(position).getGroupMaxRewardBean();
        // An empty logo skips the load entirely, so the view keeps whatever image it already
        // shows.
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.GroupAvater, iconImageOptions, animateFirstListener);
        }
        // The group avatar opens the group page. startGroupHome does nothing when the bean has no
        // group id.
        holder.GroupAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startGroupHome(bean.getFeedItemid(), bean.getFeedName());
            }
        });

        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.GroupNickname.setText(bean.getFeedName());
        }

        if(!TextUtils.isEmpty(bean.getGroupCount())){
            holder.GroupMemberCount.setText(bean.getGroupCount());
        }

        if(!TextUtils.isEmpty(bean.getGroupBonus())){
            holder.GroupRedpacketCount.setText(bean.getGroupBonus());
        }

        if(!TextUtils.isEmpty(bean.getTime())){
            // The time string is parsed as a long before formatting; a non-numeric value throws
            // NumberFormatException during binding.
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bean.getTime())));
        }

        // The sentence is built only when both the nickname and the sum are present, because both
        // appear in the text.
        if(!TextUtils.isEmpty(bean.getFromNickname()) && !TextUtils.isEmpty(bean.getRewardSum())){
            SpannableStringBuilder redpacketBuilder = new SpannableStringBuilder();
            SpannableString nickname = new SpannableString("@"+bean.getFromNickname());
            // Makes the "@nickname" prefix a clickable span in a fixed green with no underline.
            // The click opens that user's page.
            nickname.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startUserHome(bean.getFromUser());
                }
            }, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The reward sum is divided by 100 and printed with String.valueOf. For example "250"
            // becomes 2.5 and shows "2.5元宝", while "100" shows "1.0元宝". A non-numeric sum throws
            // NumberFormatException.
            float reward = Float.parseFloat(bean.getRewardSum()) / 100f;
            SpannableString redpacketSum = new SpannableString(String.valueOf(reward)+"元宝");
            redpacketSum.setSpan(new ForegroundColorSpan(Color.RED), 0, redpacketSum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            redpacketBuilder
                    .append(nickname)
                    .append(" 首次打赏了作者")
                    .append(redpacketSum)
                    .append("的红包,为本群最高纪录");
            holder.GroupMaxRewardRedpacketDetail.setText(redpacketBuilder);
            // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan
            // and the nickname would not be clickable.
            holder.GroupMaxRewardRedpacketDetail.setMovementMethod(LinkMovementMethod.getInstance());
            holder.GroupMaxRewardRedpacketDetail.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
        }

        // Share, reply and like counts go to the bottom bar; setItemBottomData puts in a label for
        // any that are empty.
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Same structure as handleGroupMaxReward, but it reads the red-packet bean and writes the
     * sentence into the gold-detail view.
     */
    private void handleGroupMaxRedpacket(final int position, ViewHolder holder){
        final FeedV2GroupMaxRedpacketBean bean = mCollection.get(position).getGroupMaxRedpacketBean();
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.GroupAvater, iconImageOptions, animateFirstListener);
        }
        holder.GroupAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startGroupHome(bean.getFeedItemid(), bean.getFeedName());
            }
        });
        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.GroupNickname.setText(bean.getFeedName());
        }
        if(!TextUtils.isEmpty(bean.getGroupCount())){
            holder.GroupMemberCount.setText(bean.getGroupCount());
        }
        if(!TextUtils.isEmpty(bean.getGroupBonus())){
            holder.GroupRedpacketCount.setText(bean.getGroupBonus());
        }

        if(!TextUtils.isEmpty(bean.getTime())){
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bean.getTime())));
        }

        if(!TextUtils.isEmpty(bean.getFromNickname()) && !TextUtils.isEmpty(bean.getBonusSum())){
            SpannableStringBuilder redpacketBuilder = new SpannableStringBuilder();
            SpannableString nickname = new SpannableString("@"+bean.getFromNickname());
            nickname.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startUserHome(bean.getFromUser());
                }
            }, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Same scaling as the reward row: a bonus of "1888" becomes 18.88 and is shown as
            // "18.88元宝".
            float bonus = Float.parseFloat(bean.getBonusSum()) / 100f;
            SpannableString redpacketSum = new SpannableString(String.valueOf(bonus)+"元宝");
            redpacketSum.setSpan(new ForegroundColorSpan(Color.RED), 0, redpacketSum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            redpacketBuilder
                    .append(nickname)
                    .append(" 首次发了")
                    .append(redpacketSum)
                    .append("的红包,为本群最高纪录");
            holder.GroupMaxRedpacketGoldFDetail.setText(redpacketBuilder);
            holder.GroupMaxRedpacketGoldFDetail.setMovementMethod(LinkMovementMethod.getInstance());
            holder.GroupMaxRedpacketGoldFDetail.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
        }

        setItemBottomData(holder, bean.getShare_count(), bean.getReply_count(), bean.getZan_count());
    }

    /**
     * Fills the top-flower row: a sentence with clickable sender and receiver, a row of flower
     * icons sized by the amount, the source group line and the join button.
     */
    private void handleGroupMaxSendflower(final int position, ViewHolder holder){
        final FeedV2GroupMaxSendflowerBean bean = mCollection.get(position).getGroupMaxSendflowerBean();
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.GroupAvater, iconImageOptions, animateFirstListener);
        }
        holder.GroupAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startGroupHome(bean.getFeedItemid(), bean.getFeedName());
            }
        });

        // All three values must be present, because the sentence includes both nicknames and the
        // count, and the icon row needs the count.
        if(!TextUtils.isEmpty(bean.getFromNickname())
                && !TextUtils.isEmpty(bean.getToNickname())
                && !TextUtils.isEmpty(bean.getFlowerSum())){
            SpannableStringBuilder sendflowerBuilder = new SpannableStringBuilder();
            SpannableString fromNickname = new SpannableString("@"+bean.getFromNickname());
            fromNickname.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startUserHome(bean.getFromUser());
                }
            }, 0, fromNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Second clickable span; it opens the receiver's page, while the first one opens the
            // sender's page.
            SpannableString toNickname = new SpannableString("@"+bean.getToNickname());
            toNickname.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startUserHome(bean.getToUser());
                }
            }, 0, toNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString flowerSum=new SpannableString(bean.getFlowerSum());
            flowerSum.setSpan(new ForegroundColorSpan(Color.RED), 0, flowerSum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            sendflowerBuilder
                    .append(fromNickname)
                    .append(" 送给了 ")
                    .append(toNickname)
                    .append(" ")
                    .append(flowerSum)
                    .append("朵鲜花");
            holder.GroupMaxSendflowerSendflowerDetail.setText(sendflowerBuilder);
            holder.GroupMaxSendflowerSendflowerDetail.setMovementMethod(LinkMovementMethod.getInstance());
            holder.GroupMaxSendflowerSendflowerDetail.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
            // Clears icons left by the previous item bound to this recycled view before adding new
            // ones; setFlowers only adds.
            holder.SendflowerContainer.removeAllViews();
            // The flower sum is parsed as an int; a non-integer string throws
            // NumberFormatException here.
            setFlowers(holder, Integer.parseInt(bean.getFlowerSum()));
        }

        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.FromGroup.setText("来自 《"+bean.getFeedName()+"》 群");
        }

        // "1" means already joined. Any other value, or an empty one, shows the join label.
        if(!TextUtils.isEmpty(bean.getJoinGroup())){
            if(bean.getJoinGroup().equals("1")){
                holder.AddGroup.setText("已加群");
            }else{
                holder.AddGroup.setText("加群");
            }
        }else{
            holder.AddGroup.setText("加群");
        }
        // The join tap goes through addGroup, which itself returns early when joinGroup is "1".
        holder.AddGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addGroup(position);
            }
        });

        setItemBottomData(holder, bean.getShare_count(), bean.getReply_count(), bean.getZan_count());
    }

    /**
     * Fills the V-upgrade row: group header, the upgraded user's avatar, a congratulation
     * sentence, the flower total and icons, and the strip of users who sent congratulations.
     */
    private void handleGroupUpgradeV(final int position, ViewHolder holder){
        final FeedV2GroupUpgradeVBean bean = mCollection.get(position).getGroupUpgradeVBean();
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.GroupAvater, iconImageOptions, animateFirstListener);
        }
        holder.GroupAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startGroupHome(bean.getFeedItemid(), bean.getFeedName());
            }
        });

        // The user avatar uses the from-user logo, and its click opens that from-user's page.
        if(!TextUtils.isEmpty(bean.getFromLogo())){
            mImageLoader.displayImage(bean.getFromLogo(), holder.UserAvater, iconImageOptions, animateFirstListener);
        }
        holder.UserAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startUserHome(bean.getFromUser());
            }
        });

        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.GroupNickname.setText(bean.getFeedName());
        }

        if(!TextUtils.isEmpty(bean.getGroupCount())){
            holder.GroupMemberCount.setText(bean.getGroupCount());
        }

        if(!TextUtils.isEmpty(bean.getGroupBonus())){
            holder.GroupRedpacketCount.setText(bean.getGroupBonus());
        }

        if(!TextUtils.isEmpty(bean.getTime())){
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bean.getTime())));
        }

        // The sentence and the flower line are built only when the nickname, the V count and the
        // flower sum are all present.
        if(!TextUtils.isEmpty(bean.getFromNickname())
                && !TextUtils.isEmpty(bean.getFromVcount())
                && !TextUtils.isEmpty(bean.getFlowerSum())){
            SpannableStringBuilder vBuilder = new SpannableStringBuilder();
            SpannableString nickname = new SpannableString("@"+bean.getFromNickname());
            nickname.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startUserHome(bean.getFromUser());
                }
            }, 0, nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vBuilder
                    .append("恭喜 ")
                    .append(nickname)
                    .append(" 成为 ")
                    .append(bean.getFromVcount())
                    .append("V粉丝");
            holder.Content.setText(vBuilder);
            holder.Content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.Content.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));


            // Second line under the avatar: the nickname, a line break, then the flower sum in red
            // inside the fixed wording.
            SpannableStringBuilder userInfo = new SpannableStringBuilder();
            SpannableString flowerSum=new SpannableString(bean.getFlowerSum());
            flowerSum.setSpan(new ForegroundColorSpan(Color.RED), 0, flowerSum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            userInfo
                    .append(bean.getFromNickname()+"\n"+"共得到")
                    .append(flowerSum)
                    .append("朵花的恭贺");
            holder.UserInfo.setText(userInfo);
            holder.SendflowerContainer.removeAllViews();
            setFlowers(holder, Integer.parseInt(bean.getFlowerSum()));
        }
        // The member strip is rebuilt whether or not the sentence above was built; setMembers
        // clears it first and accepts a null or empty list.
        setMembers(holder, bean.getFlowerList());
        // The caption uses the separate flowercount value, so the count in the caption can differ
        // from the number of avatars shown.
        if(!TextUtils.isEmpty(bean.getFlowercount())){
            holder.MembersInfo.setText("等"+bean.getFlowercount()+"人的恭贺");
        }
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Same layout logic as handleGroupUpgradeV. Here the sentence names both the user and the
     * group as clickable spans.
     */
    private void handleGroupUpgradeAdmin(final int position, ViewHolder holder){
        final FeedV2GroupUpgradeAdminBean bean = mCollection.get(position).getGroupUpgradeAdminBean();
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.GroupAvater, iconImageOptions, animateFirstListener);
        }
        holder.GroupAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startGroupHome(bean.getFeedItemid(), bean.getFeedName());
            }
        });

        if(!TextUtils.isEmpty(bean.getFromLogo())){
            mImageLoader.displayImage(bean.getFromLogo(), holder.UserAvater, iconImageOptions, animateFirstListener);
        }
        holder.UserAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startUserHome(bean.getFromUser());
            }
        });

        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.GroupNickname.setText(bean.getFeedName());
        }
        if(!TextUtils.isEmpty(bean.getGroupCount())){
            holder.GroupMemberCount.setText(bean.getGroupCount());
        }
        if(!TextUtils.isEmpty(bean.getGroupBonus())){
            holder.GroupRedpacketCount.setText(bean.getGroupBonus());
        }

        if(!TextUtils.isEmpty(bean.getTime())){
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bean.getTime())));
        }

        // Both the group name and the user nickname must be present, since each becomes a span in
        // the sentence.
        if(!TextUtils.isEmpty(bean.getFeedName())
                && !TextUtils.isEmpty(bean.getFromNickname())){
            SpannableStringBuilder adminBuilder = new SpannableStringBuilder();
            SpannableString fromNickname = new SpannableString("@"+bean.getFromNickname());
            fromNickname.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startUserHome(bean.getFromUser());
                }
            }, 0, fromNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The group-name span opens the group page through startGroupHome with the bean's item
            // id.
            SpannableString feedName = new SpannableString("@"+bean.getFeedName());
            feedName.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startGroupHome(bean.getFeedItemid(), bean.getFeedName());
                }
            }, 0, feedName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            adminBuilder
                    .append("恭喜 ")
                    .append(fromNickname)
                    .append(" 成为 ")
                    .append(feedName)
                    .append(" 第")
                    .append("xx")
                    .append("管理员");
            holder.Content.setText(adminBuilder);
            holder.Content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.Content.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));

            SpannableStringBuilder userInfo = new SpannableStringBuilder();
            SpannableString flowerSum=new SpannableString(bean.getFlowerSum());
            flowerSum.setSpan(new ForegroundColorSpan(Color.RED), 0, flowerSum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            userInfo
                    .append(bean.getFromNickname()+"\n"+"共得到")
                    .append(flowerSum)
                    .append("朵花的恭贺");
            holder.UserInfo.setText(userInfo);
            holder.SendflowerContainer.removeAllViews();
            setFlowers(holder, Integer.parseInt(bean.getFlowerSum()));
        }
        setMembers(holder, bean.getFlowerList());
        if(!TextUtils.isEmpty(bean.getFlowercount())){
            holder.MembersInfo.setText("等"+bean.getFlowercount()+"人的恭贺");
        }
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Fills the book-update row: cover, author avatar, header counts, a multi-line list of updated
     * chapters, the author's flower total and icons, and the member strip.
     */
    private void handleBookUpdate(int position, ViewHolder holder){
        final FeedV2BookUpdateBean bean = mCollection.get(position).getBookUpdateBean();
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.BookCover, iconImageOptions, animateFirstListener);
        }
        // The cover opens the book detail screen. The book logo extra is passed as an empty
        // string, unlike the book-comment row, which passes the real cover URL.
        holder.BookCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent NovelDetailIntent = new Intent(mContext, NovelDetailedActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("Articleid", bean.getArticleId());
                bundle.putString("bookLogo", "");
                NovelDetailIntent.putExtra("newbook", bundle);
                mContext.startActivity(NovelDetailIntent);
            }
        });

        if(!TextUtils.isEmpty(bean.getAuthorLogo())){
            mImageLoader.displayImage(bean.getAuthorLogo(), holder.UserAvater, iconImageOptions, animateFirstListener);
        }
        holder.UserAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startUserHome(bean.getAuthorUser());
            }
        });

        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.GroupNickname.setText(bean.getFeedName());
        }
        if(!TextUtils.isEmpty(bean.getGroupCount())){
            holder.GroupMemberCount.setText(bean.getGroupCount());
        }
        if(!TextUtils.isEmpty(bean.getGroupBonus())){
            holder.GroupRedpacketCount.setText(bean.getGroupBonus());
        }

        if(!TextUtils.isEmpty(bean.getTime())){
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bean.getTime())));
        }

        // The chapter list is built only when the book name, the chapter count and at least one
        // chapter entry are present.
        if(!TextUtils.isEmpty(bean.getArticleName())
                && !TextUtils.isEmpty(bean.getArticleCount())
                && bean.getArticleList() != null
                && bean.getArticleList().size() > 0){
            StringBuilder articleBuilder = new StringBuilder();
            // For example, a book "X" with count "2" and chapters c1 and c2 gives the header line
            // "《X》更新啦！共更新2章", then c1 and c2 on separate lines.
            articleBuilder
                    .append("《"+bean.getArticleName()+"》更新啦！"+"共更新"+bean.getArticleCount()+"章"+"\n");
            ArrayList<FeedV2Article> items = bean.getArticleList();
            for (int i = 0; i < items.size(); i++) {
                articleBuilder.append(items.get(i).getName()+"\n");
            }
            // drop the trailing line break
            holder.Content.setText(articleBuilder.substring(0, articleBuilder.length()-1));
        }

        if(!TextUtils.isEmpty(bean.getAuthorName()) && !TextUtils.isEmpty(bean.getFlowerSum())){
            SpannableStringBuilder userInfo = new SpannableStringBuilder();
            SpannableString flowerSum=new SpannableString(bean.getFlowerSum());
            flowerSum.setSpan(new ForegroundColorSpan(Color.RED), 0, flowerSum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            userInfo
                    .append(bean.getAuthorName()+"\n"+"共得到")
                    .append(flowerSum)
                    .append("朵花的恭贺");
            holder.UserInfo.setText(userInfo);
        }
        // Clears old icons even when there is no flower sum, so a recycled row does not keep a
        // previous item's flowers.
        holder.SendflowerContainer.removeAllViews();
        if(!TextUtils.isEmpty(bean.getFlowerSum())){
            setFlowers(holder, Integer.parseInt(bean.getFlowerSum()));
        }
        setMembers(holder,bean.getFlowerList());
        if(!TextUtils.isEmpty(bean.getFlowercount())){
            holder.MembersInfo.setText("等"+bean.getFlowercount()+"人的恭贺");
        }
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Fills the group-recommendation row: group avatar and name, time, source line and join
     * button, member and red-packet counts, the member strip, a description, and the flower total
     * and icons.
     */
    private void handleGroupRecommand(final int position, ViewHolder holder){
        final FeedV2GroupRecommand bean = mCollection.get(position).getGroupRecommand();
        if(!TextUtils.isEmpty(bean.getGroupLogo())){
            mImageLoader.displayImage(bean.getGroupLogo(), holder.GroupAvater, iconImageOptions, animateFirstListener);
        }
        holder.GroupAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startGroupHome(bean.getGroupId(), bean.getGroupName());
            }
        });
        mImageLoader.displayImage("http://tupian.qqjay.com/u/2014/0504/20_142645_1.jpg", holder.UserAvater, iconImageOptions, animateFirstListener);
        if(!TextUtils.isEmpty(bean.getGroupName())){
            holder.GroupNickname.setText(bean.getGroupName());
        }

        if(!TextUtils.isEmpty(bean.getTime())){
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bean.getTime())));
        }

        if(!TextUtils.isEmpty(bean.getGroupName())){
            holder.FromGroup.setText("来自 《"+bean.getGroupName()+"》 群");
        }

        if(!TextUtils.isEmpty(bean.getJoinGroup())){
            if(bean.getJoinGroup().equals("1")){
                holder.AddGroup.setText("已加群");
            }else{
                holder.AddGroup.setText("加群");
            }
        }else{
            holder.AddGroup.setText("加群");
        }
        holder.AddGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addGroup(position);
            }
        });

        // Unlike other rows, empty counts are shown as "0" rather than left unchanged.
        holder.GroupMemberCount.setText(TextUtils.isEmpty(bean.getGroupCount())?"0":bean.getGroupCount());
        holder.GroupRedpacketCount.setText(TextUtils.isEmpty(bean.getGroupBonus())?"0":bean.getGroupBonus());

        setMembers(holder, bean.getFlowerList());
        if(!TextUtils.isEmpty(bean.getFlowercount())){
            holder.MembersInfo.setText("等"+bean.getFlowercount()+"人的恭贺");
        }
        // Always writes the description, using an empty string when it is missing, so old text
        // from a recycled row is cleared.
        holder.UserInfo.setText(TextUtils.isEmpty(bean.getFeedInfo())?"":bean.getFeedInfo());


        // The flower line is built only when the sum exists. Its icons come below and are cleared
        // first in every case.
        if(!TextUtils.isEmpty(bean.getFlowerSum())){
            SpannableStringBuilder userExtraInfo = new SpannableStringBuilder();
            userExtraInfo.append("共得到");
            SpannableString flowerSum=new SpannableString(bean.getFlowerSum());
            flowerSum.setSpan(new ForegroundColorSpan(Color.RED), 0, flowerSum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            userExtraInfo
                    .append(flowerSum)
                    .append("朵花的恭贺");
            holder.UserExtraInfo.setText(userExtraInfo);
        }
        holder.SendflowerContainer.removeAllViews();
        if(!TextUtils.isEmpty(bean.getFlowerSum())){
            setFlowers(holder, Integer.parseInt(bean.getFlowerSum()));
        }
        setItemBottomData(holder, bean.getShare_count(), bean.getReply_count(), bean.getZan_count());
    }

    /**
     * Fills the past top-reward row: user avatar, a reward sentence, the source group line and the
     * join button.
     */
    private void handleHistoryGroupMaxReward(final int position,ViewHolder holder){
        final FeedV2GroupMaxRewardBean bean = mCollection.get(position).getHistoryGroupMaxRewardBean();
        // The avatar shows the bean's feed logo, but its click opens the from-user's page.
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.UserAvater, iconImageOptions, animateFirstListener);
        }
        holder.UserAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startUserHome(bean.getFromUser());
            }
        });
        if(!TextUtils.isEmpty(bean.getFromNickname()) && !TextUtils.isEmpty(bean.getRewardSum())){
            SpannableStringBuilder rewardBuilder = new SpannableStringBuilder();
            SpannableString fromNickname = new SpannableString("@"+bean.getFromNickname());
            fromNickname.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startUserHome(bean.getFromUser());
                }
            }, 0, fromNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Same scaling by 100 as the current reward row: "50" is shown as "0.5元宝".
            float reward = Float.parseFloat(bean.getRewardSum()) / 100f;
            SpannableString rewardSum = new SpannableString(String.valueOf(reward)+"元宝");
            rewardSum.setSpan(new ForegroundColorSpan(Color.RED), 0, rewardSum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            rewardBuilder
                    .append(fromNickname)
                    .append(" ")
                    .append("打赏")
                    .append(rewardSum);
            holder.HistoryGroupMaxRewardRewardInfo.setText(rewardBuilder);
            holder.HistoryGroupMaxRewardRewardInfo.setMovementMethod(LinkMovementMethod.getInstance());
            holder.HistoryGroupMaxRewardRewardInfo.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
        }

        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.FromGroup.setText("来自 《"+bean.getFeedName()+"》 群");
        }

        if(!TextUtils.isEmpty(bean.getJoinGroup())){
            if(bean.getJoinGroup().equals("1")){
                holder.AddGroup.setText("已加群");
            }else{
                holder.AddGroup.setText("加群");
            }
        }else{
            holder.AddGroup.setText("加群");
        }
        holder.AddGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addGroup(position);
            }
        });
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Same structure as handleHistoryGroupMaxReward, but it reads the red-packet bean and puts the
     * sum inside a wording about sending a red packet.
     */
    private void handleHistoryGroupMaxRedpacket(final int position, ViewHolder holder){
        final FeedV2GroupMaxRedpacketBean bean = mCollection.get(position).getHistoryGroupMaxRedpacketBean();
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.UserAvater, iconImageOptions, animateFirstListener);
        }
        holder.UserAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startUserHome(bean.getFromUser());
            }
        });
        if(!TextUtils.isEmpty(bean.getFromNickname()) && !TextUtils.isEmpty(bean.getBonusSum())){
            SpannableStringBuilder bonusBuilder = new SpannableStringBuilder();
            SpannableString fromNickname = new SpannableString("@"+bean.getFromNickname());
            fromNickname.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startUserHome(bean.getFromUser());
                }
            }, 0, fromNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            float bonus = Float.parseFloat(bean.getBonusSum()) / 100f;
            SpannableString bonusSum = new SpannableString(String.valueOf(bonus)+"元宝");
            bonusSum.setSpan(new ForegroundColorSpan(Color.RED), 0, bonusSum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            bonusBuilder
                    .append(fromNickname)
                    .append(" ")
                    .append("发")
                    .append(bonusSum)
                    .append("红包");
            holder.HistoryGroupMaxRedpacketInfo.setText(bonusBuilder);
            holder.HistoryGroupMaxRedpacketInfo.setMovementMethod(LinkMovementMethod.getInstance());
            holder.HistoryGroupMaxRedpacketInfo.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
        }
        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.FromGroup.setText("来自 《"+bean.getFeedName()+"》 群");
        }

        if(!TextUtils.isEmpty(bean.getJoinGroup())){
            if(bean.getJoinGroup().equals("1")){
                holder.AddGroup.setText("已加群");
            }else{
                holder.AddGroup.setText("加群");
            }
        }else{
            holder.AddGroup.setText("加群");
        }
        holder.AddGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addGroup(position);
            }
        });
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Same as handleGroupMaxSendflower minus the group header, and it reads the history bean
     * through its own getter.
     */
    private void handleHistoryGroupMaxSendflower(final int position, ViewHolder holder){
        final FeedV2GroupMaxSendflowerBean bean = mCollection.get(position).getHistotyGroupMaxSendflowerBean();
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.UserAvater, iconImageOptions, animateFirstListener);
        }
        holder.UserAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startUserHome(bean.getFromUser());
            }
        });
        if(!TextUtils.isEmpty(bean.getFromNickname())
                && !TextUtils.isEmpty(bean.getToNickname())
                && !TextUtils.isEmpty(bean.getFlowerSum())){
            SpannableStringBuilder sendflowerBuilder = new SpannableStringBuilder();
            SpannableString fromNickname = new SpannableString("@"+bean.getFromNickname());
            fromNickname.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startUserHome(bean.getFromUser());
                }
            }, 0, fromNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString toNickname = new SpannableString("@"+bean.getToNickname());
            toNickname.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startUserHome(bean.getToUser());
                }
            }, 0, toNickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString flowerSum=new SpannableString(bean.getFlowerSum());
            flowerSum.setSpan(new ForegroundColorSpan(Color.RED), 0, flowerSum.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            sendflowerBuilder
                    .append(fromNickname)
                    .append(" 送给 ")
                    .append(toNickname)
                    .append(" ")
                    .append(flowerSum)
                    .append("朵鲜花");
            holder.HistoryGroupMaxSendflowerInfo.setText(sendflowerBuilder);
            holder.HistoryGroupMaxSendflowerInfo.setMovementMethod(LinkMovementMethod.getInstance());
            holder.HistoryGroupMaxSendflowerInfo.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
        }
        // Icons are cleared unconditionally here and rebuilt only when a flower sum exists.
        holder.SendflowerContainer.removeAllViews();
        if(!TextUtils.isEmpty(bean.getFlowerSum())){
            setFlowers(holder, Integer.parseInt(bean.getFlowerSum()));
        }
        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.FromGroup.setText("来自 《"+bean.getFeedName()+"》 群");
        }
        if(!TextUtils.isEmpty(bean.getJoinGroup())){
            if(bean.getJoinGroup().equals("1")){
                holder.AddGroup.setText("已加群");
            }else{
                holder.AddGroup.setText("加群");
            }
        }else{
            holder.AddGroup.setText("加群");
        }
        holder.AddGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addGroup(position);
            }
        });
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Fills the group-created row: group avatar, a sentence naming the author and the group as
     * clickable spans, and a tap target on the whole group block.
     */
    private void handleGroupCreate(final int position, ViewHolder holder){
        final FeedV2GroupCreateBean bean = mCollection.get(position).getGroupCreateBean();
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.GroupAvater, iconImageOptions, animateFirstListener);
        }
        holder.GroupAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startGroupHome(bean.getFeedItemid(), bean.getFeedName());
            }
        });

        if(!TextUtils.isEmpty(bean.getAuthorName()) && !TextUtils.isEmpty(bean.getFeedName())){
            SpannableStringBuilder groupBuilder = new SpannableStringBuilder();
            SpannableString author = new SpannableString("@"+bean.getAuthorName());
            author.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startUserHome(bean.getAuthorUser());
                }
            }, 0, author.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString feedName = new SpannableString("@"+bean.getFeedName());
            feedName.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF2E9D7C);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View arg0) {
                    startGroupHome(bean.getFeedItemid(), bean.getFeedName());
                }
            }, 0, feedName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The feed name appears twice: once as plain text inside the book title marks and once
            // as the clickable "@name" span.
            groupBuilder
                    .append(author)
                    .append(" 撰写《"+bean.getFeedName()+"》一书 ")
                    .append(feedName)
                    .append(" 官方群正式建立，欢迎广大书友加入。");
            holder.GroupCreateGroupInfo.setText(groupBuilder);
            holder.GroupCreateGroupInfo.setMovementMethod(LinkMovementMethod.getInstance());
            holder.GroupCreateGroupInfo.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
        }

        // This opens the group screen directly with the literal "1" as from_group, whereas
        // startGroupHome passes the group name under that key.
        holder.GroupCreatedGroupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent();
                intent.setClass(mContext,GroupDetailedActivity.class);
                intent.putExtra("groupid", bean.getFeedItemid());
                intent.putExtra("from_group", "1");
                mContext.startActivity(intent);
            }
        });
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Fills the official post row. Title, text and pictures are each shown or hidden explicitly,
     * so a recycled row never keeps a section from another item.
     */
    private void handleFeedOffical(final int position, ViewHolder holder){
        final FeedV2FeedOfficalBean bean = mCollection.get(position).getFeedOfficalBean();
        // Visibility is set in both branches because a recycled view may have hidden this field
        // for an earlier item.
        if(!TextUtils.isEmpty(bean.getTitle())){
            holder.Title.setVisibility(View.VISIBLE);
            holder.Title.setText(bean.getTitle());
        }else{
            holder.Title.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(bean.getText())){
            holder.Content.setVisibility(View.VISIBLE);
            holder.Content.setText(bean.getText());
        }else{
            holder.Content.setVisibility(View.GONE);
        }
        // Pictures appear only when there is at least one thumbnail; setPictures makes the
        // container visible again.
        if(bean.getNew_small_image() != null && bean.getNew_small_image().size() > 0){
            setPictures(holder, bean.getNew_small_image(), bean.getNew_image());
        }else{
            holder.Pictures.setVisibility(View.GONE);
        }
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Fills the group-activity row: group header and time, title, text and pictures.
     */
    private void handleFeedActivities(final int position, ViewHolder holder){
        final FeedV2FeedGroupActivitiesBean bean = mCollection.get(position).getFeedGroupActivitiesBean();
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.GroupAvater, iconImageOptions, animateFirstListener);
        }
        holder.GroupAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This row reads the group id from getFeedGroupid, while the other group rows use
                // getFeedItemid.
                startGroupHome(bean.getFeedGroupid(), bean.getFeedName());
            }
        });

        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.GroupNickname.setText(bean.getFeedName());
        }
        if(!TextUtils.isEmpty(bean.getGroupCount())){
            holder.GroupMemberCount.setText(bean.getGroupCount());
        }
        if(!TextUtils.isEmpty(bean.getGroupBonus())){
            holder.GroupRedpacketCount.setText(bean.getGroupBonus());
        }
        // The net effect of this block and the one at 1438 is that the title is visible with its
        // text when it is present and hidden otherwise.
        if(!TextUtils.isEmpty(bean.getTitle())){
            holder.Title.setText(bean.getTitle());
        }else{
            holder.Title.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(bean.getText())){
            holder.Content.setText(bean.getText());
        }else{
            holder.Content.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(bean.getTime())){
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bean.getTime())));
        }
        if(!TextUtils.isEmpty(bean.getTitle())){
            holder.Title.setVisibility(View.VISIBLE);
            holder.Title.setText(bean.getTitle());
        }
        if(!TextUtils.isEmpty(bean.getText())){
            holder.Content.setVisibility(View.VISIBLE);
            holder.Content.setText(bean.getText());
        }else{
            holder.Content.setVisibility(View.GONE);
        }
        if(bean.getNew_small_image() != null && bean.getNew_small_image().size() > 0){
            setPictures(holder, bean.getNew_small_image(), bean.getNew_image());
        }else{
            holder.Pictures.setVisibility(View.GONE);
        }
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Fills a personal post: user avatar and name, badge chips, time, title, text and pictures.
     * Each section is shown only when it has data.
     */
    private void handleFeedPersonal(final int position, ViewHolder holder){
        final FeedV2FeedPersonalBean bean = mCollection.get(position).getFeedPersonalBean();
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.UserAvater, iconImageOptions, animateFirstListener);
        }
        holder.UserAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startUserHome(bean.getFeedUserid());
            }
        });
        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.UserNickname.setText(bean.getFeedName());
        }
        // Passes "1" for the badge flag, so a badge image slot is always added for personal posts,
        // even when the logo URL is empty and nothing is loaded into it.
        setUserBadgeExtra(holder,
                bean.getSex(),
                bean.getAge(),
                bean.getIs_group(),
                bean.getIs_bonus(),
                bean.getIs_author(),
                "1",//isBadge
                bean.getBadgeLogo()//badge logo
        );

        if(!TextUtils.isEmpty(bean.getTitle())){
            holder.Title.setText(bean.getTitle());
        }
        if(!TextUtils.isEmpty(bean.getText())){
            holder.Content.setText(bean.getText());
        }
        if(!TextUtils.isEmpty(bean.getTime())){
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bean.getTime())));
        }
        // Visibility is set explicitly on both paths so a recycled row from another personal post
        // does not keep a hidden or visible title by mistake.
        if(!TextUtils.isEmpty(bean.getTitle())){
            holder.Title.setVisibility(View.VISIBLE);
            holder.Title.setText(bean.getTitle());
        }else{
            holder.Title.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(bean.getText())){
            holder.Content.setVisibility(View.VISIBLE);
            holder.Content.setText(bean.getText());
        }else{
            holder.Content.setVisibility(View.GONE);
        }
        if(bean.getNew_small_image() != null && bean.getNew_small_image().size() > 0){
            setPictures(holder, bean.getNew_small_image(), bean.getNew_image());
        }else{
            holder.Pictures.setVisibility(View.GONE);
        }
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Fills a book-comment row: commenter avatar, name and badges, the comment text, and a book
     * block with cover, description and author. The title is always hidden.
     */
    private void handleFeedBookComment(final int position, ViewHolder holder){
        final FeedV2BookCommentBean bean = mCollection.get(position).getBookCommentBean();
        if(!TextUtils.isEmpty(bean.getFeedLogo())){
            mImageLoader.displayImage(bean.getFeedLogo(), holder.UserAvater, iconImageOptions, animateFirstListener);
        }
        holder.UserAvater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startUserHome(bean.getFeedUserid());
            }
        });
        // With no cover URL, the default cover drawable is set directly instead of leaving the
        // previous row's image in place.
        if(!TextUtils.isEmpty(bean.getArticleLogo()))
        {
            mImageLoader.displayImage(bean.getArticleLogo(), holder.BookCover, iconImageOptions, animateFirstListener);
        }else {
            holder.BookCover.setImageResource(R.drawable.default_cover);
        }

        // The book block opens the book detail screen and passes the real cover URL as bookLogo.
        holder.FeedBookCommentBookInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent NovelDetailIntent = new Intent(mContext, NovelDetailedActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("Articleid", bean.getArticleId());
                bundle.putString("bookLogo", bean.getArticleLogo());
                NovelDetailIntent.putExtra("newbook", bundle);
                mContext.startActivity(NovelDetailIntent);
            }
        });
        if(!TextUtils.isEmpty(bean.getFeedName())){
            holder.UserNickname.setText(bean.getFeedName());
        }
        if(!TextUtils.isEmpty(bean.getMessage())){
            holder.Content.setText(bean.getMessage());
        }

        setUserBadgeExtra(holder,
                bean.getSex(),
                bean.getAge(),
                bean.getIs_group(),
                bean.getIs_bonus(),
                bean.getIs_author(),
                "1",//isBadge
                bean.getBadgeLogo()//badge logo
        );

        if(!TextUtils.isEmpty(bean.getTime())){
            holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bean.getTime())));
        }
        // Book comments have no title, so the title view is hidden on every bind.
        holder.Title.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(bean.getMessage())){
            holder.Content.setVisibility(View.VISIBLE);
            holder.Content.setText(bean.getMessage());
        }else{
            holder.Content.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(bean.getDescription())){
            holder.FeedBookCommentBookInfo.setText(bean.getDescription());
        }
        if(!TextUtils.isEmpty(bean.getAuthor())){
            holder.FeedBookCommentBookExtraInfo.setText("作者： "+bean.getAuthor());
        }
        setItemBottomData(holder,bean.getShare_count(),bean.getReply_count(),bean.getZan_count());
    }

    /**
     * Adds flower icons to SendflowerContainer in three size tiers. Sums 9 to 98 add 20-unit
     * icons, one per started block of 9. Sums 99 to 998 add 40-unit icons, one per started block
     * of 99. Sums of 999 and above add 60-unit icons, one per started block of 999. Sums under 9,
     * including 0 and negatives, add nothing. Callers must clear the container first.
     */
    private void setFlowers(ViewHolder holder, int sum){
        // Example: a sum of 20 gives 20 / 9 = 2 with a remainder of 2, so three small icons; a sum
        // of 18 gives exactly two.
        if((9 <= sum) && (sum < 99)){
            int flowerSum;
            // Rounds up: a partial block still earns an icon.
            if((sum % 9) > 0){
                flowerSum = (sum / 9) + 1;
            }else{
                flowerSum = sum / 9;
            }
            for(int i = 0; i < flowerSum; i++){
                ImageView flowerView = new ImageView(mContext);
                flowerView.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(20),DisplayUtil.dip2px(20)));
                flowerView.setImageResource(R.drawable.flower_type_two);
                holder.SendflowerContainer.addView(flowerView);
            }
        }else if((sum >= 99) && (sum < 999)){
            // Example: a sum of 150 gives 150 / 99 = 1 with a remainder of 51, so two medium
            // icons; a sum of 198 gives exactly two.
            int flowerSum;
            if((sum % 99) > 0){
                flowerSum = (sum / 99) + 1;
            }else{
                flowerSum = sum / 99;
            }
            for(int i = 0; i < flowerSum; i++){
                ImageView flowerView = new ImageView(mContext);
                flowerView.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(40),DisplayUtil.dip2px(40)));
                flowerView.setImageResource(R.drawable.flower_type_three);
                holder.SendflowerContainer.addView(flowerView);
            }
        }else if((sum >= 999)){
            // Example: a sum of 999 gives one large icon, 1000 gives two, and 2500 gives three.
            int flowerSum;
            if((sum % 999) > 0){
                flowerSum = (sum / 999) + 1;
            }else{
                flowerSum = sum / 999;
            }
            for(int i = 0; i < flowerSum; i++){
                ImageView flowerView = new ImageView(mContext);
                flowerView.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(60),DisplayUtil.dip2px(60)));
                flowerView.setImageResource(R.drawable.flower_type_four);
                holder.SendflowerContainer.addView(flowerView);
            }
        }
    }

    /**
     * Looks up the share, comment and agree containers and their count texts. Every layout
     * includes these ids, and every row uses them.
     */
    private void inflateItemBottomLayout(ViewHolder holder, View view){
        holder.TransmitLayout = (LinearLayout) view.findViewById(R.id.transmit_layout);
        holder.CommentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
        holder.AgreeLayout = (LinearLayout) view.findViewById(R.id.agree_layout);
        holder.TransmitCount = (TypefaceTextView) view.findViewById(R.id.transmit_txt);
        holder.CommentCount = (TypefaceTextView) view.findViewById(R.id.comment_txt);
        holder.AgreeCount = (TypefaceTextView) view.findViewById(R.id.agree_txt);
    }

    /**
     * Rewires all three bottom-bar actions for this position on each bind.
     */
    private void setItemBottomClickListener(final int position, ViewHolder holder){
        holder.TransmitLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing is left to the host: it receives the position and ACTION_SHARE, which is
                // the only action code dispatched through the listener.
                if(mListener != null ){
                    mListener.onFeedV2AdapterItemClickListener(position, ACTION_SHARE);
                }
            }
        });

        holder.CommentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Comment opens the publish screen in comment mode and hands it the full
                // FeedV2Info for this position.
                Intent intent = new Intent(mContext, PublishFeedActivity.class);
                intent.putExtra("contentType", PublishFeedActivity.CONTENT_TYPE_COMMENT);
                intent.putExtra("feedInfo", mCollection.get(position));
                mContext.startActivity(intent);
            }
        });

        holder.AgreeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Agreeing is handled inside the adapter through a network call, not through the
                // listener.
                doAgreeFeed(position);
            }
        });
    }

    /**
     * Null or empty gives 0 and a numeric string gives its value, for example "12" gives 12. Any
     * other text throws NumberFormatException.
     */
    private int parseCount(String count){
        return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }

    /**
     * Increments the agree count of the item at the given position.
     */
    private void ItemAddCount(int position, int action){
        // Adds one to the like count stored as a string in the typed bean for this row. Empty
        // becomes "1" and "7" becomes "8". The action argument does not affect the result, and the
        // new value appears only after the next notifyDataSetChanged.
        switch (mCollection.get(position).getType()) {
            case TREND_V2_GROUP_MAX_REWARD:
                FeedV2GroupMaxRewardBean groupMaxReward = mCollection.get(position).getGroupMaxRewardBean();
                // Each branch reads the count through parseCount, so a missing count starts from 0
                // instead of failing.
                groupMaxReward.setZan_count(String.valueOf(parseCount(groupMaxReward.getZan_count())+1));
                break;
            case TREND_V2_GROUP_MAX_REDPACKET:
                FeedV2GroupMaxRedpacketBean groupMaxRedpacket = mCollection.get(position).getGroupMaxRedpacketBean();
                groupMaxRedpacket.setZan_count(String.valueOf(parseCount(groupMaxRedpacket.getZan_count())+1));
                break;
            case TREND_V2_GROUP_MAX_SENDFLOWER:
                FeedV2GroupMaxSendflowerBean groupMaxSendflower = mCollection.get(position).getGroupMaxSendflowerBean();
                groupMaxSendflower.setZan_count(String.valueOf(parseCount(groupMaxSendflower.getZan_count())+1));
                break;
            case TREND_V2_GROUP_UPGRADE_V:
                FeedV2GroupUpgradeVBean groupupgradev = mCollection.get(position).getGroupUpgradeVBean();
                groupupgradev.setZan_count(String.valueOf(parseCount(groupupgradev.getZan_count())+1));
                break;
            case TREND_V2_GROUP_UPGRADE_ADMIN:
                FeedV2GroupUpgradeAdminBean groupupgradeadmin = mCollection.get(position).getGroupUpgradeAdminBean();
                groupupgradeadmin.setZan_count(String.valueOf(parseCount(groupupgradeadmin.getZan_count())+1));
                break;
            case TREND_V2_BOOK_UPDATE:
                FeedV2BookUpdateBean bookupdate = mCollection.get(position).getBookUpdateBean();
                bookupdate.setZan_count(String.valueOf(parseCount(bookupdate.getZan_count())+1));
                break;
            case TREND_V2_GROUP_RECOMMAND:
                FeedV2GroupRecommand grouprecommand = mCollection.get(position).getGroupRecommand();
                grouprecommand.setZan_count(String.valueOf(parseCount(grouprecommand.getZan_count())+1));
                break;
            case TREND_V2_HISTORY_GROUP_MAX_REWARD:
                FeedV2GroupMaxRewardBean historyGroupMaxReward = mCollection.get(position).getHistoryGroupMaxRewardBean();
                historyGroupMaxReward.setZan_count(String.valueOf(parseCount(historyGroupMaxReward.getZan_count())+1));
                break;
            case TREND_V2_HISTORY_GROUP_MAX_REDPACKET:
                FeedV2GroupMaxRedpacketBean historyGroupMaxRedpacket = mCollection.get(position).getHistoryGroupMaxRedpacketBean();
                historyGroupMaxRedpacket.setZan_count(String.valueOf(parseCount(historyGroupMaxRedpacket.getZan_count())+1));
                break;
            case TREND_V2_HISTORY_GROUP_MAX_SENDFLOWER:
                FeedV2GroupMaxSendflowerBean historyGroupMaxSendflower = mCollection.get(position).getHistotyGroupMaxSendflowerBean();
                historyGroupMaxSendflower.setZan_count(String.valueOf(parseCount(historyGroupMaxSendflower.getZan_count())+1));
                break;
            case TREND_V2_GROUP_CREATE:
                FeedV2GroupCreateBean groupcreate = mCollection.get(position).getGroupCreateBean();
                groupcreate.setZan_count(String.valueOf(parseCount(groupcreate.getZan_count())+1));
                break;
            case TREND_V2_FEED_OFFICAL:
                FeedV2FeedOfficalBean feedoffical = mCollection.get(position).getFeedOfficalBean();
                feedoffical.setZan_count(String.valueOf(parseCount(feedoffical.getZan_count())+1));
                break;
            case TREND_V2_FEED_ACTIVITIES:
                FeedV2FeedGroupActivitiesBean feedActivities = mCollection.get(position).getFeedGroupActivitiesBean();
                feedActivities.setZan_count(String.valueOf(parseCount(feedActivities.getZan_count())+1));
                break;
            case TREND_V2_FEED_PERSONAL:
                FeedV2FeedPersonalBean feedPersonal = mCollection.get(position).getFeedPersonalBean();
                feedPersonal.setZan_count(String.valueOf(parseCount(feedPersonal.getZan_count())+1));
                break;
            case TREND_V2_FEED_BOOK_COMMENT:
                FeedV2BookCommentBean bookComment = mCollection.get(position).getBookCommentBean();
                bookComment.setZan_count(String.valueOf(parseCount(bookComment.getZan_count())+1));
                break;

        }
    }

    /**
     * Shows each count as given. An empty share, comment or like count falls back to the labels
     * "分享", "评论" and "赞", so the bar is never blank.
     */
    private void setItemBottomData(ViewHolder holder, String transmit, String comment, String agree){
        if(!TextUtils.isEmpty(transmit)){
            holder.TransmitCount.setText(transmit);
        }else{
            holder.TransmitCount.setText("分享");
        }
        if(!TextUtils.isEmpty(comment)){
            holder.CommentCount.setText(comment);
        }else{
            holder.CommentCount.setText("评论");
        }
        if(!TextUtils.isEmpty(agree)){
            holder.AgreeCount.setText(agree);
        }else{
            holder.AgreeCount.setText("赞");
        }
    }

    private void setItemShowMode(int position, ViewHolder holder){
        if(isNightMode){
            holder.TrendV2Container.setBackgroundColor(Color.BLACK);
        }
    }

    /**
     * Sends a like for the item at this position. It checks the network, maps the item type to a
     * server type code and ids, requires a logged-in user, sends the GET request, and on success
     * increments the local count and records the like in shared preferences.
     */
    private void doAgreeFeed(final int position){

        // Without a network only a toast is shown; no request is built and no state changes.
        if(!HttpComm.isNetworkAvalible(mContext)){
            Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
        }else{
            String feedId = "";
            String type = "";
            String dynamicId = "";
            FeedV2Info info = mCollection.get(position);
            // The current user id, or null when nobody is logged in. The login check further down
            // stops the request before a null id is sent.
            String from = BookApp.getUser_2() != null ? BookApp.getUser_2().getUid() : null;
            // Each row type maps to a fixed type-code string and a pair of ids. Most types send
            // the post id as itemid; activities and personal posts send the feed item id, and book
            // comments send the article id.
            switch (info.getType()) {
                case TREND_V2_GROUP_MAX_REWARD:
                    FeedV2GroupMaxRewardBean groupMaxReward = info.getGroupMaxRewardBean();
                    feedId = groupMaxReward.getFeedId();
                    type = "11";
                    dynamicId = groupMaxReward.getPostsid();
                    break;
                case TREND_V2_GROUP_MAX_REDPACKET:
                    FeedV2GroupMaxRedpacketBean groupMaxRedpacket = info.getGroupMaxRedpacketBean();
                    feedId = groupMaxRedpacket.getFeedId();
                    type = "12";
                    dynamicId = groupMaxRedpacket.getPostsid();
                    break;
                case TREND_V2_GROUP_MAX_SENDFLOWER:
                    FeedV2GroupMaxSendflowerBean groupMaxSendflower = info.getGroupMaxSendflowerBean();
                    feedId = groupMaxSendflower.getFeedId();
                    type = "13";
                    dynamicId = groupMaxSendflower.getPostsid();
                    break;
                case TREND_V2_GROUP_UPGRADE_V:
                    FeedV2GroupUpgradeVBean groupUpgradeV = info.getGroupUpgradeVBean();
                    feedId = groupUpgradeV.getFeedId();
                    type = "14";
                    dynamicId = groupUpgradeV.getPostsid();
                    break;
                case TREND_V2_GROUP_UPGRADE_ADMIN:
                    FeedV2GroupUpgradeAdminBean groupUpgradeAdmin = info.getGroupUpgradeAdminBean();
                    feedId = groupUpgradeAdmin.getFeedId();
                    type = "15";
                    dynamicId = groupUpgradeAdmin.getPostsid();
                    break;
                case TREND_V2_BOOK_UPDATE:
                    FeedV2BookUpdateBean bookUpdate = info.getBookUpdateBean();
                    feedId = bookUpdate.getFeedId();
                    type = "16";
                    dynamicId = bookUpdate.getPostsid();
                    break;
                case TREND_V2_GROUP_RECOMMAND:
                    FeedV2GroupRecommand groupRecommand = info.getGroupRecommand();
                    feedId = groupRecommand.getFeedId();
                    type = "17";
                    dynamicId = groupRecommand.getPostsid();
                    break;
                case TREND_V2_HISTORY_GROUP_MAX_REWARD:
                    FeedV2GroupMaxRewardBean historyGroupMaxReward = info.getHistoryGroupMaxRewardBean();
                    feedId = historyGroupMaxReward.getFeedId();
                    type = "18";
                    dynamicId = historyGroupMaxReward.getPostsid();
                    break;
                case TREND_V2_HISTORY_GROUP_MAX_REDPACKET:
                    FeedV2GroupMaxRedpacketBean historyGroupMaxRedpacket = info.getHistoryGroupMaxRedpacketBean();
                    feedId = historyGroupMaxRedpacket.getFeedId();
                    type = "19";
                    dynamicId = historyGroupMaxRedpacket.getPostsid();
                    break;
                case TREND_V2_HISTORY_GROUP_MAX_SENDFLOWER:
                    FeedV2GroupMaxSendflowerBean historyGroupMaxSendflower = info.getHistotyGroupMaxSendflowerBean();
                    feedId = historyGroupMaxSendflower.getFeedId();
                    type = "20";
                    dynamicId = historyGroupMaxSendflower.getPostsid();
                    break;
                case TREND_V2_GROUP_CREATE:
                    FeedV2GroupCreateBean groupCreate = info.getGroupCreateBean();
                    feedId = groupCreate.getFeedId();
                    type = "21";
                    dynamicId = groupCreate.getPostsid();
                    break;
                case TREND_V2_FEED_OFFICAL:
                    FeedV2FeedOfficalBean feedOffical = info.getFeedOfficalBean();
                    feedId = feedOffical.getFeedId();
                    type = "1";
                    dynamicId = feedOffical.getPostsid();
                    break;
                case TREND_V2_FEED_ACTIVITIES:
                    FeedV2FeedGroupActivitiesBean groupActivities = info.getFeedGroupActivitiesBean();
                    feedId = groupActivities.getFeedId();
                    type = "22";
                    dynamicId = groupActivities.getFeedItemid();
                    break;
                case TREND_V2_FEED_PERSONAL:
                    FeedV2FeedPersonalBean feedPersonal = info.getFeedPersonalBean();
                    feedId = feedPersonal.getFeedId();
                    type = "1";
                    dynamicId = feedPersonal.getFeedItemid();
                    break;
                case TREND_V2_FEED_BOOK_COMMENT:
                    FeedV2BookCommentBean bookComment = info.getBookCommentBean();
                    feedId = bookComment.getFeedId();
                    type = "2";
                    dynamicId = bookComment.getArticleId();
                    break;
            }
            // The token stays null when no user is logged in, but the login check below prevents
            // the request in that case.
            String token = null;
            if(BookApp.getUser_2() != null){
                token = BookApp.getUser_2().getToken();
            }

            // Book comments and all other types build the same query. They differ only in the
            // preference key written after a successful like.
            if(info.getType() == TREND_V2_FEED_BOOK_COMMENT){
                // A missing user or user id shows a login prompt and sends nothing.
                if(BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null){
                    ViewUtils.toastOnUI((Activity)mContext, "请先登录", Toast.LENGTH_SHORT);
                }else{
                    // Query order is type, to, from, itemid, appid, touserid and token, followed
                    // by the shared public arguments. touserid is always sent empty.
                    StringBuilder params = new StringBuilder();
                    params
                            .append("type=")
                            .append(type)
                            .append("&to=")
                            .append(feedId)
                            .append("&from=")
                            .append(from)
                            .append("&itemid=")
                            .append(dynamicId)
                            .append("&appid=")
                            .append("18")
                            .append("&touserid=")
                            .append("")
                            .append("&token=")
                            .append(token);
                    final String url = "https://app.feedservice.example/event-dynamic_set?"
                            + params.toString()
                            + CommonUtils.getPublicArgs(mContext);
                    // The topic id and article id are copied before the asynchronous call because
                    // the callback uses them to build the preference key.
                    final String tid = info.getBookCommentBean().getTid();
                    final String articleid = info.getBookCommentBean().getArticleId();
                    // The callback reads the result code as a string. "1" counts as success and
                    // "3" means already liked; any other code, or a body without a code, is
                    // ignored.
                    OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            if(!TextUtils.isEmpty(response)){
                                try {
                                    JSONObject result = new JSONObject(response);
                                    if(result.has("code")){
                                        // On success the count is bumped locally and the whole
                                        // list is refreshed, so the new number appears without
                                        // reloading the feed.
                                        if(result.getString("code").equals("1")){
                                            ItemAddCount(position, 2);
                                            FeedV2Adapter.this.notifyDataSetChanged();
                                            // Marks this like in shared preferences under
                                            // "supportCount" followed by tid, user id and article
                                            // id. For tid 5, user 9 and article 3 the key is
                                            // "supportCount593".
                                            MySharedPreferences.getMySharedPreferences(mContext).setValue("supportCount"+tid+from+articleid, "1");
                                        }else if(result.getString("code").equals("3")){
                                            // A code of "3" only shows the already-liked toast;
                                            // the local count is left as it is.
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.already_support), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // An empty body is treated as a network error.
                                Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Request request, IOException e) {
                            // Transport failures show the same network-error toast and leave the
                            // count unchanged.
                            Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }else{
                if(BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null){
                    ViewUtils.toastOnUI((Activity) mContext, "请先登录", Toast.LENGTH_SHORT);
                }else{
                    StringBuilder params = new StringBuilder();
                    params.append("type=")
                            .append(type)
                            .append("&to=")
                            .append(feedId)
                            .append("&from=")
                            .append(from)
                            .append("&itemid=")
                            .append(dynamicId)
                            .append("&appid=")
                            .append("18")
                            .append("&touserid=")
                            .append("")
                            .append("&token=")
                            .append(token);
                    String url = "https://app.feedservice.example/event-dynamic_set?"
                            + params.toString()
                            + CommonUtils.getPublicArgs(mContext);
                    // The item id is copied into a final local so the callback can use it in the
                    // preference key.
                    final String itemid = dynamicId;
                    OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
                        @Override
                        public void onResponse(String response) {
                            if(!TextUtils.isEmpty(response)){
                                Log.d(TAG, response);
                                try {
                                    JSONObject result = new JSONObject(response);
                                    if(result.has("code")){
                                        if(result.getString("code").equals("1")){
                                            ItemAddCount(position, 2);
                                            FeedV2Adapter.this.notifyDataSetChanged();
                                            // Key layout for non-comment likes: "supportCount",
                                            // the item id, two underscores around an empty middle
                                            // part, then the user id. Item 77 and user 5 give
                                            // "supportCount77__5".
                                            MySharedPreferences.getMySharedPreferences(mContext).setValue("supportCount"+itemid+"_"+""+"_"+from, "1");
                                        }else if(result.getString("code").equals("3")){
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.already_support), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Request request, IOException e) {
                            Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Looks up the avatar strip and its caption for the layouts that show congratulating users.
     */
    private void inflateMembersLayout(ViewHolder holder, View view){
        holder.Members = (AutoResizeFlowLayout) view.findViewById(R.id.members);
        holder.MembersInfo = (TypefaceTextView) view.findViewById(R.id.members_info);
    }

    /**
     * Rebuilds the avatar strip. It always clears it first; a null or empty list leaves it empty.
     * Each user adds one round avatar of 25 units per side that opens that user's page.
     */
    private void setMembers(ViewHolder holder, final ArrayList<FeedV2UserInfoBean> list){
        holder.Members.removeAllViews();
        if(list != null && list.size() > 0){
            for(int i = 0; i < list.size(); i++){
                CircleImageView memberAvater = new CircleImageView(mContext);
                memberAvater.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(25),DisplayUtil.dip2px(25)));
                // The index is copied into a final local so each click handler reads its own user
                // from the list.
                final int index = i;
                memberAvater.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same rule as startUserHome: login is required, the current user goes to
                        // their own center, and anyone else goes to the other-user screen with
                        // toUserid.
                        if(BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null){
                            ViewUtils.toastOnUI((Activity)mContext, "请先登录", Toast.LENGTH_SHORT);
                            return;
                        }
                        Intent intent = new Intent();
                        if(BookApp.getUser_2().getUid().equals(list.get(index).getUserid())){
                            intent.setClass(mContext, MyUserCenterActivity.class);
                        }else{
                            intent.setClass(mContext, TAUserCenterActivity.class);
                            intent.putExtra("toUserid", list.get(index).getUserid());
                        }
                        mContext.startActivity(intent);
                    }
                });
                if(!TextUtils.isEmpty(list.get(i).getUserLogo())){
                    mImageLoader.displayImage(list.get(i).getUserLogo(),memberAvater,iconImageOptions,animateFirstListener);
                }else{
                    // An empty logo is still passed to the loader, so the empty-URI placeholder
                    // from iconImageOptions shows instead of an image left over from a recycled
                    // avatar.
                    mImageLoader.displayImage("",memberAvater,iconImageOptions,animateFirstListener);
                }
                holder.Members.addView(memberAvater);
            }
        }
    }

    private void inflateGroupLayout(ViewHolder holder, View view){
        holder.FromGroup = (TypefaceTextView) view.findViewById(R.id.from_group);
        holder.AddGroup = (TypefaceTextView) view.findViewById(R.id.add_group);
    }

    /**
     * Asks the server to add the current user to a group. Five types supply a group id: current
     * top flowers, recommendation, and the three history rows. Each of these returns early when
     * the bean already says "1" for joined.
     */
    private void addGroup(int position){
        FeedV2Info info = mCollection.get(position);
        String easemob_group_id = null;
        // Other types leave the group id null. Only the five handled types set a click listener on
        // the join button, so the other types do not reach this method through that button.
        switch (info.getType()) {
            case TREND_V2_GROUP_MAX_SENDFLOWER:
                easemob_group_id = info.getGroupMaxSendflowerBean().getFeedItemid();
                if(!TextUtils.isEmpty(info.getGroupMaxSendflowerBean().getJoinGroup())){
                    if(info.getGroupMaxSendflowerBean().getJoinGroup().equals("1")){
                        return ;
                    }
                }
                break;
            case TREND_V2_GROUP_RECOMMAND:
                easemob_group_id = info.getGroupRecommand().getGroupId();
                if(!TextUtils.isEmpty(info.getGroupRecommand().getJoinGroup())){
                    if(info.getGroupRecommand().getJoinGroup().equals("1")){
                        return ;
                    }
                }
                break;

            case TREND_V2_HISTORY_GROUP_MAX_REWARD:
                easemob_group_id = info.getHistoryGroupMaxRewardBean().getFeedItemid();
                if(!TextUtils.isEmpty(info.getHistoryGroupMaxRewardBean().getJoinGroup())){
                    if(info.getHistoryGroupMaxRewardBean().getJoinGroup().equals("1")){
                        return ;
                    }
                }
                break;
            case TREND_V2_HISTORY_GROUP_MAX_REDPACKET:
                easemob_group_id = info.getHistoryGroupMaxRedpacketBean().getFeedItemid();
                if(!TextUtils.isEmpty(info.getHistoryGroupMaxRedpacketBean().getJoinGroup())){
                    if(info.getHistoryGroupMaxRedpacketBean().getJoinGroup().equals("1")){
                        return ;
                    }
                }
                break;
            case TREND_V2_HISTORY_GROUP_MAX_SENDFLOWER:
                easemob_group_id = info.getHistotyGroupMaxSendflowerBean().getFeedItemid();
                if(!TextUtils.isEmpty(info.getHistotyGroupMaxSendflowerBean().getJoinGroup())){
                    if(info.getHistotyGroupMaxSendflowerBean().getJoinGroup().equals("1")){
                        return ;
                    }
                }
                break;

        }
        // Without a logged-in user only a login prompt is shown and no request is sent.
        if(BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null){
            ViewUtils.toastOnUI((Activity)mContext, "请先登录", Toast.LENGTH_SHORT);
        }else{
            // The current user id is sent as both the user and the group user, with the group id,
            // the shared public arguments and the token.
            StringBuilder paramList = new StringBuilder();
            paramList.append("&userid=")
                    .append(BookApp.getUser_2().getUid())
                    .append("&group_userid=")
                    .append(BookApp.getUser_2().getUid())
                    .append("&easemob_group_id=")
                    .append(easemob_group_id)
                    .append(CommonUtils.getPublicArgs(mContext))
                    .append("&token=")
                    .append(BookApp.getUser_2().getToken());
            final String url = "https://app.feedservice.example/easemob-add_group_user?"+ paramList.toString();
            OkHttpClientManager.getInstance().getAsyn(url, new StringCallback() {
                @Override
                public void onResponse(String response) {
                    if(!TextUtils.isEmpty(response)){
                        Log.d(TAG, response);
                        try {
                            JSONObject result = new JSONObject(response);
                            if(result.has("code")){
                                // Only code "1" gets feedback, a confirmation toast. The bean's
                                // joinGroup value is not updated, so the button text stays the
                                // same until the data is reloaded.
                                if(result.getString("code").equals("1")){
                                    Toast.makeText(mContext, "已经关注！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            // A body that cannot be parsed as JSON is reported with the same
                            // network-error toast as a failed request.
                            e.printStackTrace();
                            Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {
                    Toast.makeText(mContext, "网络出错！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens the image pager at the given start position. Type 0 treats bigUrls as a single URL;
     * any other type splits it on "&" into one Album per URL. An empty string under a non-zero
     * type sends an empty album list.
     */
    private void PreviewPicture(int type, String bigUrls, int position){

        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewPagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_upload", false);
        bundle.putBoolean("isMyAlbum", false);
        bundle.putInt("position", position);

        Album album;
        ArrayList<Album> item = new ArrayList<PhotoAlbumTask.Album>();
        // Type 0 skips splitting, so a URL that contains "&" stays whole.
        if(type == 0){
            album = new Album();
            album.setBigUrl(bigUrls);
            item.add(album);
        }else{
            if(!TextUtils.isEmpty(bigUrls)){
                // Example: "a.jpg&b.jpg" becomes two albums, so position 1 opens on b.jpg.
                String[] temp = bigUrls.split("&");
                for(int i = 0 ; i < temp.length; i++){
                    album = new Album();
                    album.setBigUrl(temp[i]);
                    item.add(album);
                }
            }
        }
        bundle.putParcelableArrayList("album_total", item);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Fills the picture area from the thumbnail list and uses the full-size list for the viewer.
     * Several pictures form a three-per-row grid; a single remote picture is sized from dimensions
     * in its file name. Paths starting with "/" load as local files and get no click handler.
     */
    private void setPictures(ViewHolder holder, final ArrayList<String> list, final ArrayList<String> originalPics){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The available width is the display width minus DisplayUtil.dip2px(10) taken twice. On a
        // 1080-pixel display where that call returns 30, width is 1020.
        final int width = wm.getDefaultDisplay().getWidth()-(DisplayUtil.dip2px(10)*2);

        holder.Pictures.removeAllViews();
        holder.Pictures.setVisibility(View.VISIBLE);
        // An empty list is never passed in, because every caller checks for at least one thumbnail
        // before calling.
        if(list.size() > 1){
            // Each cell is square: the width minus two gaps of DisplayUtil.dip2px(2), split by
            // three. With width 1020 and a gap of 6, each cell is (1020 - 12) / 3 = 336.
            int rWidth = (width - 2*DisplayUtil.dip2px(2)) / 3;
            for(int i = 0; i < list.size(); i++){
                final int index = i;
                String picture = list.get(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(new LayoutParams(rWidth, rWidth));
                imageView.setScaleType(ScaleType.CENTER_CROP);
                if(picture.startsWith("/")){
                    mImageLoader.displayImage("file://"+picture, imageView);
                    holder.Pictures.addView(imageView);
                }else{
                    mImageLoader.displayImage(list.get(i), imageView,imageOptions,animateFirstListener);
                    holder.Pictures.addView(imageView);
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Joins all full-size URLs with "&" and drops the final separator, so
                            // PreviewPicture can split them back and open at the tapped index.
                            StringBuilder pics = new StringBuilder();
                            for (int j = 0; j < originalPics.size(); j++) {
                                pics.append(originalPics.get(j)+"&");
                            }
                            // Type 1 makes PreviewPicture split the joined string; index is the
                            // tapped cell's position in the grid.
                            PreviewPicture(1, pics.substring(0,pics.length()-1), index);
                        }
                    });
                }
            }
        }else{
            // A single picture shows at its own size, limited by the available width and the
            // height cap below.
            final String picture = list.get(0);
            if(picture.startsWith("/")){//本地
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                mImageLoader.displayImage("file://"+picture, imageView);
                holder.Pictures.addView(imageView);
            }else{
                // Names without both "." and "_" are not parsed, and no view is added for them, so
                // the picture area stays empty.
                if(picture.contains(".") && picture.contains("_")){
                    // the picture size is encoded in the file name as ..._width_height.ext
                    String baseName = picture.substring(0, picture.lastIndexOf("."));
                    String[] pictureDetail = baseName.split("_");
                    // Example: ".../pic_640_960.jpg" gives the base ".../pic_640_960", so the
                    // height part is "960" and the width part is "640". Non-numeric parts throw
                    // NumberFormatException.
                    String heightPart = pictureDetail[pictureDetail.length-1];
                    int picWidth = Integer.parseInt(pictureDetail[pictureDetail.length-2]);
                    int picHeight = 0;
                    if(heightPart.contains(".")){
                        heightPart = heightPart.substring(0,heightPart.lastIndexOf("."));
                        picHeight = Integer.parseInt(heightPart);
                    }else{
                        picHeight = Integer.parseInt(heightPart);
                    }
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ScaleType.CENTER_CROP);
                    // Height is capped at 480 and width at the available width. A 640 x 960
                    // picture with width 1020 becomes a 640 x 480 view; a 2000 x 300 picture
                    // becomes 1020 x 300. CENTER_CROP fills the clipped box.
                    if(picHeight < 480){
                        if(picWidth < width){
                            imageView.setLayoutParams(new LayoutParams(picWidth, picHeight));
                        }else{
                            imageView.setLayoutParams(new LayoutParams(width, picHeight));
                        }
                    }else{
                        if(picWidth < width){
                            imageView.setLayoutParams(new LayoutParams(picWidth, 480));
                        }else{
                            imageView.setLayoutParams(new LayoutParams(width, 480));
                        }
                    }
                    mImageLoader.displayImage(picture, imageView,imageOptions,animateFirstListener);
                    holder.Pictures.addView(imageView);
                    imageView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The single-picture viewer opens the first full-size URL at position
                            // 0.
                            PreviewPicture(1, originalPics.get(0), 0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Rebuilds the row of user chips in order: a sex/age pill, a group mark, a red-packet icon, an
     * official or author label, and a badge image. Each appears only when its flag or value calls
     * for it.
     */
    private void setUserBadgeExtra(ViewHolder holder, String sex, String age, String isGroup, String isHongbao, String isAuthor, String isBadge, String badgeLogoUrl){
        // Cleared first, so chips from the previous item in a recycled row are removed.
        holder.UserInfoContainer.removeAllViews();
        if(!TextUtils.isEmpty(sex) || !TextUtils.isEmpty(age)){
            LinearLayout sexAgeLayout = new LinearLayout(mContext);
            sexAgeLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams sexAgeLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            sexAgeLayout.setLayoutParams(sexAgeLayoutParam);
            sexAgeLayout.setGravity(Gravity.CENTER_VERTICAL);
            if(!TextUtils.isEmpty(sex)){
                ImageView genderIcon = new ImageView(mContext);
                genderIcon.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(13),DisplayUtil.dip2px(13)));
                // "1" selects the boy icon on a green pill; any other non-empty value selects the
                // girl icon on a pink pill. An age alone gives a pill with no icon and no
                // background resource set.
                if(sex.equals("1")){
                    genderIcon.setImageResource(R.drawable.sliding_boy_icon);
                    sexAgeLayout.setBackgroundResource(R.drawable.circle_ret_green);
                    sexAgeLayout.addView(genderIcon);
                }else{
                    genderIcon.setImageResource(R.drawable.sliding_girl_icon);
                    sexAgeLayout.setBackgroundResource(R.drawable.circle_ret_pink);
                    sexAgeLayout.addView(genderIcon);
                }
            }
            if(!TextUtils.isEmpty(age)){
                TypefaceTextView ageText = new TypefaceTextView(mContext);
                ageText.setTextColor(Color.WHITE);
                ageText.setPadding(DisplayUtil.dip2px(3),0,DisplayUtil.dip2px(3),0);
                ageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
                ageText.setText(age);
                sexAgeLayout.addView(ageText);
            }
            holder.UserInfoContainer.addView(sexAgeLayout);
        }
        // The group and red-packet chips are added only when their flag is exactly "1".
        if(!TextUtils.isEmpty(isGroup) && isGroup.equals("1")){
            TypefaceTextView group = new TypefaceTextView(mContext);
            group.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(13),DisplayUtil.dip2px(13)));
            group.setBackgroundResource(R.drawable.circle_ret_shallow_green);
            group.setTextColor(Color.WHITE);
            group.setText("群");
            group.setGravity(Gravity.CENTER);
            group.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
            holder.UserInfoContainer.addView(group);
        }
        if(!TextUtils.isEmpty(isHongbao) && isHongbao.equals("1")){
            ImageView hongbao = new ImageView(mContext);
            hongbao.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(13),DisplayUtil.dip2px(13)));
            hongbao.setBackgroundResource(R.drawable.circle_ret_purple);
            hongbao.setImageResource(R.drawable.sliding_hongbao_icon);
            holder.UserInfoContainer.addView(hongbao);
        }
        // "1" adds an "官方" label and "2" adds a "作者" label. Any other non-empty value builds the
        // label but never adds it to the row.
        if(!TextUtils.isEmpty(isAuthor)){
            TypefaceTextView official = new TypefaceTextView(mContext);
            official.setGravity(Gravity.CENTER);
            official.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(25),DisplayUtil.dip2px(13)));
            official.setBackgroundResource(R.drawable.circle_ret_chengse);
            official.setTextColor(Color.WHITE);
            official.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
            if(isAuthor.equals("1")){
                official.setText("官方");
                holder.UserInfoContainer.addView(official);
            }else if(isAuthor.equals("2")){
                official.setText("作者");
                holder.UserInfoContainer.addView(official);
            }else{
                // The background is dropped for an unknown value, and the view is discarded
                // because it was never added.
                official.setBackgroundResource(0);
            }

        }
        // Both callers pass "1", so the badge view is always added. The image is loaded only when
        // a logo URL exists.
        if(!TextUtils.isEmpty(isBadge) && isBadge.equals("1")){
            RoundImageView badgeLevel = new RoundImageView(mContext);
            badgeLevel.setScaleType(ScaleType.CENTER_CROP);
            badgeLevel.setBorderRadius(DisplayUtil.dip2px(1));
            badgeLevel.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(19),DisplayUtil.dip2px(13)));
            if(!TextUtils.isEmpty(badgeLogoUrl)){
                // The badge goes through Picasso with its defaults, not through the ImageLoader
                // options used for avatars.
                Picasso.with(mContext).load(badgeLogoUrl).into(badgeLevel);
            }
            holder.UserInfoContainer.addView(badgeLevel);
        }
    }

    /**
     * Opens the group screen with the group id, and with the group name under the from_group key.
     * An empty id does nothing.
     */
    private void startGroupHome(String groupId, String groupName){
        if(!TextUtils.isEmpty(groupId)){
            Intent intent = new Intent();
            intent.setClass(mContext, GroupDetailedActivity.class);
            intent.putExtra("from_group", groupName);
            intent.putExtra("groupid", groupId);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens a user page. An empty id does nothing, and a missing login shows a prompt. The current
     * user goes to their own center; anyone else goes to the other-user screen with toUserid.
     */
    private void startUserHome(String userId){
        if(!TextUtils.isEmpty(userId)){
            if(BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null){
                ViewUtils.toastOnUI((Activity)mContext, "请先登录", Toast.LENGTH_SHORT);
                return;
            }
            Intent intent=new Intent();
            if(BookApp.getUser_2().getUid().equals(userId)){
                intent.setClass(mContext, MyUserCenterActivity.class);
            }else{
                intent.setClass(mContext, TAUserCenterActivity.class);
                intent.putExtra("toUserid", userId);
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * Caches the sub-views of one row. Each layout branch in getView fills only the fields its
     * handler reads, so fields for other types are null; every branch sets TrendV2Container and
     * the bottom-bar fields.
     */
    static class ViewHolder {
        LinearLayout TrendV2Container;
        LinearLayout TrendV2HeaderLayout;
        AutoResizeFlowLayout UserInfoContainer;
        RoundImageView GroupAvater;
        CircleImageView UserAvater;
        RoundImageView BookCover;
        TypefaceTextView GroupNickname;
        TypefaceTextView GroupMemberCount;
        TypefaceTextView GroupRedpacketCount;
        AutoResizeFlowLayout Members;
        TypefaceTextView UserInfo;
        TypefaceTextView UserExtraInfo;
        AutoResizeFlowLayout SendflowerContainer;
        TypefaceTextView MembersInfo;

        TypefaceTextView Title;
        TypefaceTextView UserNickname;
        TypefaceTextView Content;
        TypefaceTextView time;

        /**
         * Bottom-bar containers and count texts, set by inflateItemBottomLayout for every row
         * type.
         */
        LinearLayout TransmitLayout;
        LinearLayout CommentLayout;
        LinearLayout AgreeLayout;
        TypefaceTextView TransmitCount;
        TypefaceTextView CommentCount;
        TypefaceTextView AgreeCount;

        /**
         * Source-group line and join button, set by inflateGroupLayout for the flower,
         * recommendation and history layouts.
         */
        TypefaceTextView FromGroup;
        TypefaceTextView AddGroup;

        AutoResizeFlowLayout Pictures;
        RelativeLayout FeedBookCommentBookInfoLayout;
        TypefaceTextView FeedBookCommentBookInfo;
        TypefaceTextView FeedBookCommentBookExtraInfo;

        /****Group Max Reward begin****/
        TypefaceTextView GroupMaxRewardGroupMedal;
        TypefaceTextView GroupMaxRewardRedpacketDetail;
        /****Group Max Reward end****/

        /****Group Max Redpacket begin****/
        TypefaceTextView GroupMaxRedpacketGroupMedal;
        TypefaceTextView GroupMaxRedpacketGoldFDetail;
        /****Group Max Redpacket end****/

        /****Group Max Sendflower begin****/
        TypefaceTextView GroupMaxSendflowerSendflowerDetail;
        /****Group Max Sendflower end****/

        /****Group Create begin****/
        TypefaceTextView GroupCreateGroupInfo;
        RelativeLayout GroupCreatedGroupLayout;

        /****History Group Max Reward begin****/
        TypefaceTextView HistoryGroupMaxRewardRewardInfo;

        /****History Group Max Redpacket begin****/
        TypefaceTextView HistoryGroupMaxRedpacketInfo;

        /****History Group Max Sendflower begin****/
        TypefaceTextView HistoryGroupMaxSendflowerInfo;
    }

    /**
     * Only share taps reach this listener; comment and agree are handled inside the adapter.
     */
    public void setFeedV2AdapterItemClickListener(FeedV2AdapterItemClickListener listener){
        mListener = listener;
    }

    /**
     * Callback for row actions: it receives the row position and an action code, which in the
     * shown code is always ACTION_SHARE.
     */
    public interface FeedV2AdapterItemClickListener{
        void onFeedV2AdapterItemClickListener(int position, int action);
    }

    public boolean isNightMode() {
        return isNightMode;
    }

    /**
     * Stores the mode and calls notifyDataSetChanged so the rows on screen are bound again right
     * away.
     */
    public void setNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
        FeedV2Adapter.this.notifyDataSetChanged();
    }

}
