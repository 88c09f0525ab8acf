/*
 * Feeds a ListView with an activity stream built from TrendsMsgBean items. getItemViewType maps
 * each bean's feed_type to one of twelve row kinds. getView inflates a layout for that kind only
 * when no recycled view is supplied, caches the child views in a ViewHolder kept as the row's tag,
 * and passes the bean to a per-kind handle method that sets text, loads images and attaches click
 * listeners. Those listeners open profile, book, chat, gift and ad screens on the hosting
 * Activity. Share and agree taps go to the registered OnTrendsAdapterClickListener with the row
 * position, and day or night colors are picked on every bind from LocalStore.getMrnt.
 */
package com.obdelia.com.adapters;

import static com.obdelia.base.common.NetType.TYPE_NONE;
import static com.obdelia.base.common.NetType.TYPE_WIFI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.GiftInfo;
import com.obdelia.com.beans.TrendsMsgBean;
import com.obdelia.com.common.JavaScript;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.ObtainHXUserNameTask;
import com.obdelia.com.task.PhotoAlbumTask;
import com.obdelia.com.task.SendGiftTask;
import com.obdelia.com.threads.AdStatisticThread;
import com.obdelia.com.threads.AdSystem;
import com.obdelia.com.threads.PublishFeedThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.utils.PictureUtils;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.RoundImageView;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.xsdq.activitys.ADActivity;
import com.obdelia.com.xsdq.activitys.AuthorWorksActivity;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.ChatBookActivity;
import com.obdelia.com.xsdq.activitys.ChatHongbaoActivity;
import com.obdelia.com.xsdq.activitys.EditProfileActivity;
import com.obdelia.com.xsdq.activitys.GeneralActivity;
import com.obdelia.com.xsdq.activitys.ImageViewPagerActivity;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;
import com.obdelia.com.xsdq.activitys.ShupingReplyActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;
import com.obdelia.com.xsdq.activitys.ThemePlacardActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A multi-type BaseAdapter: the ListView recycles a row only into another row of the same view
 * type, so each row kind gets its own layout and holder fields while sharing one ViewHolder class.
 */
public class TrendsAdapter extends BaseAdapter {

	/**
	 * View type codes, one per row kind, numbered 0 to 11 so they fit within getViewTypeCount's
	 * 12; getItemViewType produces them and both getView and createViewByType switch on them.
	 */
	public static final int TRENDS_ZHITITIE_CODE = 0;
	public static final int TRENDS_SHUPING_CODE = 1;//书评
	public static final int TRENDS_COLLECTION_CODE = 2; 
	public static final int TRENDS_SIGN_CODE = 3;
	public static final int TRENDS_GIFT_HOT_CODE = 4;
	public static final int TRENDS_WISH_CODE = 5;
	public static final int TRENDS_MODIFY_HEADICON_CODE = 6;
	public static final int TRENDS_GIFT_BOOK_CODE = 7;
	public static final int TRENDS_GIFT_HONGBAO_CODE = 8;
	public static final int TRENDS_AD_CODE = 9;
	public static final int TRENDS_GROUP_ACTIVITIES_CODE = 10;
	public static final int TRENDS_GROUP_VOTE_CODE = 11;
	
   /**
    * The same list object the caller passed in, not a copy, so the caller's later changes show up
    * after notifyDataSetChanged, and the resend and delete actions below remove entries from the
    * caller's list.
    */
   private ArrayList<TrendsMsgBean> trendList;
   /**
    * Hosting Activity, used for inflating, resources, toasts and every startActivity call made by
    * the row listeners.
    */
   private Activity act;
   private LayoutInflater inflater;
   /**
    * Display options for content images such as gift, wish, book cover and post pictures; avatars
    * use iconImageOptions instead.
    */
   private DisplayImageOptions imageOptions;
   /**
    * Display options for round avatar images (userlogo, iv_headlogo), kept apart from imageOptions
    * so the two kinds of picture can be configured separately.
    */
   private DisplayImageOptions iconImageOptions;
   private ImageLoader mImageLoader;
   /**
    * Receives share (type 0) and agree (type 1) taps together with the row position; it may be
    * null, and every call site checks for that before calling it.
    */
   private OnTrendsAdapterClickListener itemListener;
   /**
    * Night-mode flag exposed through isNightMode and setNightMode; the bind methods shown here
    * pick their colors from LocalStore.getMrnt(act) rather than from this field.
    */
   private boolean isNightMode;
   /**
    * One listener shared by every displayImage call in this adapter, so the fade-in on first
    * display is tracked across all rows.
    */
   private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
   /**
    * Holds the child views of one row. A single class serves all row kinds; getView fills only the
    * fields for the row's own kind, so each handle method must read only the fields its kind's
    * branch assigns.
    */
   public static class ViewHolder{
       private LinearLayout zhibotielayout;//发帖
       private ImageView iv_zhibotie_image;//发帖图片
       private TypefaceTextView tv_zhibotie_content;
       private TextView tv_zhibotie_title;//发帖标题
       private TextView tv_zhibotie_dianzancount;
       private TextView tv_zhibotie_pingluncount;
       private TextView tv_zhibotie_sharecount;
       
       private AutoResizeFlowLayout userinfoExtra,pictures;
       
       private TypefaceTextView tv_transmit,tv_agree;
       private RelativeLayout modifyHeadlayout,shupinglayout,collectionlayout,signlayout,giftlayout,wishlayout,booklayout,
       shuping_content_layout,zhibotie_content_layout;
       private LinearLayout adLayout;
       private View gift_bottom_separate,sign_bottom_separate,collection_bottom_separate,
       head_bottom_separate,shuping_bottom_separate,wish_bottom_separate,zhibotie_bottom_separate;
       private LinearLayout gift_transmit_layout,gift_agree_layout,sign_transmit_layout,sign_agree_layout,collection_transmit_layout,
       collection_agree_layout,head_transmit_layout,head_agree_layout,
       shuping_transmit_layout,shuping_agree_layout,wish_transmit_layout,wish_agree_layout,zhibotie_transmit_layout,zhibotie_agree_layout;
       private ImageView gift_transmit_icon,gift_agree_icon,sign_transmit_icon,sign_agree_icon,collection_transmit_icon;
       private ImageView collection_agree_icon,head_transmit_icon,head_agree_icon,shuping_transmit_icon,shuping_agree_icon,
       wish_transmit_icon,wish_agree_icon,zhibotie_transmit_icon,zhibotie_agree_icon;
       private TypefaceTextView gift_transmit_txt,sign_transmit_txt,collection_transmit_txt,
       head_transmit_txt,shuping_transmit_txt,gift_agree_txt,sign_agree_txt,collection_agree_txt,head_agree_txt,shuping_agree_txt,
       wish_transmit_txt,wish_agree_txt,zhibotie_transmit_txt,zhibotie_agree_txt;
       
       private CircleImageView userlogo;
       private ImageView iv_wish_image,iv_giftImage,iv_collection_bookcover;
       private CircleImageView iv_headlogo;
       private ImageView adAvater,adSign,adImg,zhibotie_content_shadow,zhibotie_content_extend,shuping_shadow,shuping_extend;
       private ImageView deadline;//只用于群活动 and 投票
       private Button btn_helpbutton;
       private TextView username,tv_from_bookname,tv_shuping_content,tv_shuping_bookname,tv_author,
       tv_pingluncount,tv_dianzancount,tv_sharecount,
       tv_giftContent,tv_giftname,tv_wishcontent,tv_wishgiftname,
       tv_fromusername,time,tv_trendstype,tv_bookname,tv_sign,tv_sign_content,
       tv_headlogo,tv_headlogotype,tv_headlogo_content,tv_change_logo,tv_wish,tv_zhibotie;
       
       private TypefaceTextView book_author,book_type,adName,adBrief,tv_zhibotie_resend,tv_zhibotie_delete;
       private TypefaceTextView tv_zhibotie_extraInfo;//只用于帖子
       private TypefaceTextView title,item1,item2,item3,fromGroup,count,toVote;//只用于群活动 and 投票
       private TypefaceTextView start,end;//只用于群活动
   }
   
/**
 * Stores the caller's list, image loader and both option sets as given, and builds the
 * LayoutInflater once from the Activity so row creation does not look it up again.
 */
public TrendsAdapter(Activity act, ArrayList<TrendsMsgBean> trendList,ImageLoader imageLoader,DisplayImageOptions imageOptions,DisplayImageOptions iconImageOptions) {
	super();
	this.act = act;
	this.trendList = trendList;
	this.mImageLoader = imageLoader;
	this.imageOptions = imageOptions;
	this.iconImageOptions = iconImageOptions;
	inflater = LayoutInflater.from(act);
}

@Override
public int getCount() {
	// A null list counts as empty, so the ListView then never calls getItem or getView.
	return trendList == null ? 0 : trendList.size();
}
public ArrayList<TrendsMsgBean> getDatas() {
	return trendList;
}
@Override
public Object getItem(int position) {
	// The ListView asks only for positions below getCount, so the index stays inside the list as
	// long as the list is not changed without a following notifyDataSetChanged.
	return trendList.get(position);
}

@Override
public long getItemId(int position) {
	// The position doubles as the id; ids are therefore not stable when rows are removed by the
	// resend or delete actions.
	return position;
}

/**
 * 0:发帖,1:书评,2:收藏,3:签名,4:热门礼物，5:心愿, 6:头像, 7:书本礼物，8:红包礼物,9:广告,10:群活动,11:群投票
 */
@Override
public int getItemViewType(int position) {
	// Translates the server's feed_type (1 to 12) into a view type code one lower, e.g. feed_type
	// 7 gives TRENDS_MODIFY_HEADICON_CODE (6) and feed_type 12 gives TRENDS_GROUP_VOTE_CODE (11).
	TrendsMsgBean bean = (TrendsMsgBean) getItem(position);
	if(bean != null){
		int feed_type = bean.getFeed_type();
		if(feed_type == 1){
			return TRENDS_ZHITITIE_CODE; //发帖
		}else if(feed_type == 2){
			return TRENDS_SHUPING_CODE;//书评
		}else if(feed_type == 3){
			return TRENDS_COLLECTION_CODE;//收藏
		}else if(feed_type == 4){
			return TRENDS_SIGN_CODE; //签名
		}else if(feed_type == 5){
			return TRENDS_GIFT_HOT_CODE; //热门礼物
		}else if(feed_type == 6){
			return TRENDS_WISH_CODE;  //心愿
		}else if(feed_type == 7){
			return TRENDS_MODIFY_HEADICON_CODE; //修改头像
		}else if(feed_type == 8){
			return TRENDS_GIFT_BOOK_CODE;  //书本礼物
		}else if(feed_type == 9){
			return TRENDS_GIFT_HONGBAO_CODE; //红包礼物
		}else if(feed_type == 10){
			return TRENDS_AD_CODE; //广告
		}else if(feed_type == 11){
			return TRENDS_GROUP_ACTIVITIES_CODE; //群活动
		}else if(feed_type == 12){
			return TRENDS_GROUP_VOTE_CODE; //群投票
		}
	}
	// Reached for a null bean or for any feed_type outside 1 to 12.
	return -1;
}

@Override
public int getViewTypeCount() {
	// Must equal the number of distinct codes getItemViewType can return for valid beans (0 to
	// 11), because the ListView keeps one recycling pool per type index.
	return 12;
}

public boolean isNightMode() {
  return isNightMode;
}

public void setNightMode(boolean isNightMode) {
	this.isNightMode = isNightMode;
}

/**
 * Call this before the rows are shown; listeners attached in a bind read the field when tapped, so
 * a later call still reaches rows already on screen.
 */
public void setOnTrendsAdapterClickListener(OnTrendsAdapterClickListener itemListener) {
	this.itemListener = itemListener;
}

/**
 * type: 0 转发, 1 点赞
 */
public interface OnTrendsAdapterClickListener{
  /**
   * type is 0 for share (转发) and 1 for agree (点赞); position is the adapter position captured when
   * the row was last bound.
   */
  public void onItemTrendsAdapterClickListener(int type,int position);
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	// Standard holder pattern: a fresh row inflates its kind's layout and looks up its children
	// once, a recycled row takes its holder from the tag, and in both cases the handle method
	// rebinds every value and listener for the current bean.
	final ViewHolder holder;
	final TrendsMsgBean trendsMsgbean = (TrendsMsgBean) getItem(position);
	int itemViewType = getItemViewType(position);
	// A null convertView means the ListView has no recycled row of this type, so views must be
	// inflated and looked up; the same row is reused later only for beans of the same view type.
	if(convertView == null){
	   holder = new ViewHolder();
	   // Inflation depends only on the type, so the looked-up IDs below must exist in the layout
	   // that createViewByType chooses for that type.
	   convertView = createViewByType(itemViewType);
	   // Each branch fills just the holder fields its handle method reads; the IDs for avatar,
	   // name, badge area and time are shared across layouts, while share and agree bars carry
	   // per-kind IDs.
	   if(itemViewType == TRENDS_ZHITITIE_CODE){//发帖
		 holder.zhibotielayout = (LinearLayout)convertView.findViewById(R.id.zhibotielayout);
		 holder.userlogo = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
		 holder.username = (TextView)convertView.findViewById(R.id.tv_name);
		 holder.userinfoExtra = (AutoResizeFlowLayout) convertView.findViewById(R.id.userinfo_extra);
		 holder.time = (TextView)convertView.findViewById(R.id.tv_time);
		 holder.tv_zhibotie_resend = (TypefaceTextView) convertView.findViewById(R.id.tv_zhibotie_resend);
		 holder.tv_zhibotie_delete = (TypefaceTextView) convertView.findViewById(R.id.tv_zhibotie_delete);
		 holder.iv_zhibotie_image = (ImageView)convertView.findViewById(R.id.iv_zhibotie_image);
		 holder.tv_zhibotie = (TextView)convertView.findViewById(R.id.tv_zhibotie);
		 holder.tv_zhibotie_title = (TextView)convertView.findViewById(R.id.tv_zhibotie_title);
		 holder.tv_zhibotie_content = (TypefaceTextView)convertView.findViewById(R.id.tv_zhibotie_content);
		
		 holder.tv_zhibotie_dianzancount = (TextView)convertView.findViewById(R.id.tv_zhibotie_dianzancount);
		 holder.tv_zhibotie_pingluncount = (TextView)convertView.findViewById(R.id.tv_zhibotie_pingluncount);
		 holder.tv_zhibotie_sharecount = (TextView)convertView.findViewById(R.id.tv_zhibotie_sharecount);
		 holder.zhibotie_content_layout = (RelativeLayout)convertView.findViewById(R.id.zhibotie_content_layout);
		 holder.zhibotie_content_shadow = (ImageView)convertView.findViewById(R.id.content_shadow);
		 holder.zhibotie_content_extend = (ImageView)convertView.findViewById(R.id.content_controller);
		 holder.pictures = (AutoResizeFlowLayout)convertView.findViewById(R.id.pictures);
		 holder.tv_zhibotie_extraInfo = (TypefaceTextView)convertView.findViewById(R.id.tv_zhibotie_extrainfo);
		 
		 holder.zhibotie_bottom_separate = convertView.findViewById(R.id.zhibotie_bottom_separate);
		 
			holder.zhibotie_transmit_layout=(LinearLayout) convertView.findViewById(R.id.zhibotie_transmit_layout);
			holder.zhibotie_transmit_icon=(ImageView) convertView.findViewById(R.id.zhibotie_transmit_icon);
			holder.zhibotie_transmit_txt=(TypefaceTextView) convertView.findViewById(R.id.zhibotie_transmit_txt);
			holder.zhibotie_agree_layout=(LinearLayout) convertView.findViewById(R.id.zhibotie_agree_layout);
			holder.zhibotie_agree_icon=(ImageView) convertView.findViewById(R.id.zhibotie_agree_icon);
			holder.zhibotie_agree_txt=(TypefaceTextView) convertView.findViewById(R.id.zhibotie_agree_txt);
	   }else if(itemViewType == TRENDS_WISH_CODE){//心愿
		holder.wishlayout=(RelativeLayout) convertView.findViewById(R.id.makewishlayout);
		holder.userlogo = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
		holder.username = (TextView)convertView.findViewById(R.id.tv_name);
		holder.userinfoExtra = (AutoResizeFlowLayout) convertView.findViewById(R.id.userinfo_extra);
		holder.time=(TextView)convertView.findViewById(R.id.tv_time);
		holder.wishlayout = (RelativeLayout)convertView.findViewById(R.id.wishlayout);
		holder.iv_wish_image=(ImageView)convertView.findViewById(R.id.iv_wish_image);
		holder.tv_wish = (TextView)convertView.findViewById(R.id.tv_wish);
		holder.tv_wishcontent=(TextView)convertView.findViewById(R.id.tv_wishcontent);
		holder.tv_wishgiftname=(TextView)convertView.findViewById(R.id.tv_wishgiftname);
		holder.btn_helpbutton=(Button)convertView.findViewById(R.id.btn_helpbutton);
		 
		holder.wish_bottom_separate = convertView.findViewById(R.id.wish_bottom_separate);
		holder.wish_transmit_layout=(LinearLayout) convertView.findViewById(R.id.wish_transmit_layout);
		holder.wish_transmit_icon=(ImageView) convertView.findViewById(R.id.wish_transmit_icon);
		holder.wish_transmit_txt=(TypefaceTextView) convertView.findViewById(R.id.wish_transmit_txt);
		holder.wish_agree_layout=(LinearLayout) convertView.findViewById(R.id.wish_agree_layout);
		holder.wish_agree_icon=(ImageView) convertView.findViewById(R.id.wish_agree_icon);
		holder.wish_agree_txt=(TypefaceTextView) convertView.findViewById(R.id.wish_agree_txt);
		 
	   }else if(itemViewType == TRENDS_MODIFY_HEADICON_CODE){//头像
		holder.modifyHeadlayout=(RelativeLayout) convertView.findViewById(R.id.headlayout);
		holder.userlogo = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
		holder.username = (TextView)convertView.findViewById(R.id.tv_name);
		holder.userinfoExtra = (AutoResizeFlowLayout) convertView.findViewById(R.id.userinfo_extra);
		holder.time = (TextView)convertView.findViewById(R.id.tv_time);
		holder.tv_headlogo =  (TextView)convertView.findViewById(R.id.tv_headlogotype);
		holder.tv_headlogo_content = (TextView)convertView.findViewById(R.id.tv_headlogo_content);
		holder.iv_headlogo = (CircleImageView)convertView.findViewById(R.id.iv_headlogo);
		holder.tv_change_logo = (TextView)convertView.findViewById(R.id.tv_change_logo);
		
		 holder.head_bottom_separate = convertView.findViewById(R.id.head_bottom_separate);
		 holder.head_transmit_layout=(LinearLayout) convertView.findViewById(R.id.head_transmit_layout);
		 holder.head_transmit_icon=(ImageView) convertView.findViewById(R.id.head_transmit_icon);
		 holder.head_transmit_txt=(TypefaceTextView) convertView.findViewById(R.id.head_transmit_txt);
		 holder.head_agree_layout=(LinearLayout) convertView.findViewById(R.id.head_agree_layout);
		 holder.head_agree_icon=(ImageView) convertView.findViewById(R.id.head_agree_icon);
		 holder.head_agree_txt=(TypefaceTextView) convertView.findViewById(R.id.head_agree_txt);
		
	   }else if(itemViewType == TRENDS_COLLECTION_CODE){//收藏
		   
		  holder.collectionlayout=(RelativeLayout) convertView.findViewById(R.id.collectionlayout);	  
		  holder.userlogo = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
		  holder.username = (TextView)convertView.findViewById(R.id.tv_name);
		  holder.userinfoExtra = (AutoResizeFlowLayout) convertView.findViewById(R.id.userinfo_extra);
		  holder.time=(TextView)convertView.findViewById(R.id.tv_time);
		  holder.booklayout = (RelativeLayout)convertView.findViewById(R.id.book_container);
		  holder.iv_collection_bookcover=(ImageView)convertView.findViewById(R.id.iv_collection_bookcover);
		  holder.tv_bookname=(TextView)convertView.findViewById(R.id.tv_bookname);
		  holder.book_author=(TypefaceTextView)convertView.findViewById(R.id.book_author);
		  holder.book_type=(TypefaceTextView)convertView.findViewById(R.id.book_type);
		  
		  holder.collection_bottom_separate = convertView.findViewById(R.id.collection_bottom_separate);
		  holder.collection_transmit_layout=(LinearLayout) convertView.findViewById(R.id.collection_transmit_layout);
		  holder.collection_transmit_icon=(ImageView) convertView.findViewById(R.id.collection_transmit_icon);
		  holder.collection_transmit_txt=(TypefaceTextView) convertView.findViewById(R.id.collection_transmit_txt);
		  holder.collection_agree_layout=(LinearLayout) convertView.findViewById(R.id.collection_agree_layout);
		  holder.collection_agree_icon=(ImageView) convertView.findViewById(R.id.collection_agree_icon);
		  holder.collection_agree_txt=(TypefaceTextView) convertView.findViewById(R.id.collection_agree_txt);
		   
	  }else if(itemViewType == TRENDS_SHUPING_CODE){//书评
		 
		holder.shupinglayout = (RelativeLayout)convertView.findViewById(R.id.shupinglayout);
		holder.userlogo = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
		holder.username = (TextView)convertView.findViewById(R.id.tv_name);
		holder.userinfoExtra = (AutoResizeFlowLayout) convertView.findViewById(R.id.userinfo_extra);
		holder.time = (TextView)convertView.findViewById(R.id.tv_time);
		holder.tv_from_bookname = (TextView)convertView.findViewById(R.id.tv_from_bookname);
		holder.tv_shuping_content = (TextView)convertView.findViewById(R.id.tv_shuping_content);
		holder.tv_shuping_bookname = (TextView)convertView.findViewById(R.id.tv_shuping_bookname);
		holder.tv_author = (TextView)convertView.findViewById(R.id.tv_author);
		holder.tv_pingluncount = (TextView)convertView.findViewById(R.id.tv_pingluncount);
		holder.tv_dianzancount = (TextView)convertView.findViewById(R.id.tv_dianzancount);
		holder.tv_sharecount = (TextView)convertView.findViewById(R.id.tv_sharecount);
		holder.shuping_content_layout = (RelativeLayout)convertView.findViewById(R.id.shuping_content_layout);
		holder.shuping_shadow = (ImageView)convertView.findViewById(R.id.content_shadow);
		holder.shuping_extend = (ImageView)convertView.findViewById(R.id.content_controller);
		holder.shuping_bottom_separate = convertView.findViewById(R.id.shuping_bottom_separate);
		holder.shuping_transmit_layout=(LinearLayout) convertView.findViewById(R.id.shuping_transmit_layout);
		holder.shuping_transmit_icon=(ImageView) convertView.findViewById(R.id.shuping_transmit_icon);
		holder.shuping_transmit_txt=(TypefaceTextView) convertView.findViewById(R.id.shuping_transmit_txt);
		holder.shuping_agree_layout=(LinearLayout) convertView.findViewById(R.id.shuping_agree_layout);
		holder.shuping_agree_icon=(ImageView) convertView.findViewById(R.id.shuping_agree_icon);
		holder.shuping_agree_txt=(TypefaceTextView) convertView.findViewById(R.id.shuping_agree_txt);
	  }else if(itemViewType == TRENDS_SIGN_CODE){//签名
		  
		 holder.signlayout=(RelativeLayout) convertView.findViewById(R.id.signlayout);
		 holder.userlogo = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
		 holder.username = (TextView)convertView.findViewById(R.id.tv_name);
		 holder.userinfoExtra = (AutoResizeFlowLayout) convertView.findViewById(R.id.userinfo_extra);
		 holder.time = (TextView)convertView.findViewById(R.id.tv_time);
		 holder.tv_sign = (TextView)convertView.findViewById(R.id.tv_sign);
		 holder.tv_sign_content = (TextView)convertView.findViewById(R.id.tv_sign_content);
		 
		 holder.sign_bottom_separate = convertView.findViewById(R.id.sign_bottom_separate);
		 holder.sign_transmit_layout=(LinearLayout) convertView.findViewById(R.id.sign_transmit_layout);
		 holder.sign_transmit_icon=(ImageView) convertView.findViewById(R.id.sign_transmit_icon);
		 holder.sign_transmit_txt=(TypefaceTextView) convertView.findViewById(R.id.sign_transmit_txt);
		 holder.sign_agree_layout=(LinearLayout) convertView.findViewById(R.id.sign_agree_layout);
		 holder.sign_agree_icon=(ImageView) convertView.findViewById(R.id.sign_agree_icon);
		 holder.sign_agree_txt=(TypefaceTextView) convertView.findViewById(R.id.sign_agree_txt);
	  }else if(itemViewType == TRENDS_GIFT_HOT_CODE||itemViewType==TRENDS_GIFT_BOOK_CODE||itemViewType==TRENDS_GIFT_HONGBAO_CODE){//礼物
		 
		 holder.giftlayout=(RelativeLayout) convertView.findViewById(R.id.giftlayout);	
		 holder.userlogo = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
		 holder.username = (TextView)convertView.findViewById(R.id.tv_name);
		 holder.userinfoExtra = (AutoResizeFlowLayout) convertView.findViewById(R.id.userinfo_extra);
		 holder.time = (TextView)convertView.findViewById(R.id.tv_time);
		 holder.giftlayout = (RelativeLayout)convertView.findViewById(R.id.gift_layout);
		 holder.tv_trendstype=(TextView)convertView.findViewById(R.id.tv_trendstype);
		 holder.tv_giftname = (TextView)convertView.findViewById(R.id.tv_giftname);
		 holder.tv_fromusername = (TextView)convertView.findViewById(R.id.tv_fromusername);
		 holder.tv_giftContent = (TextView)convertView.findViewById(R.id.content);
		 holder.iv_giftImage =(ImageView)convertView.findViewById(R.id.iv_image);
		 
		 holder.gift_bottom_separate = convertView.findViewById(R.id.gift_bottom_separate);
		 holder.gift_transmit_layout=(LinearLayout) convertView.findViewById(R.id.gift_transmit_layout);
		 holder.gift_transmit_icon=(ImageView) convertView.findViewById(R.id.gift_transmit_icon);
		 holder.gift_transmit_txt=(TypefaceTextView) convertView.findViewById(R.id.gift_transmit_txt);
		 holder.gift_agree_layout=(LinearLayout) convertView.findViewById(R.id.gift_agree_layout);
		 holder.gift_agree_icon=(ImageView) convertView.findViewById(R.id.gift_agree_icon);
		 holder.gift_agree_txt=(TypefaceTextView) convertView.findViewById(R.id.gift_agree_txt);
	  }else if(itemViewType == TRENDS_AD_CODE){//广告
		 
		holder.adLayout=(LinearLayout) convertView.findViewById(R.id.adlayout);	
		holder.adAvater = (ImageView)convertView.findViewById(R.id.ad_avater);
		holder.adName = (TypefaceTextView)convertView.findViewById(R.id.ad_name);
		holder.adSign = (ImageView)convertView.findViewById(R.id.ad_sign);
		holder.adBrief=(TypefaceTextView) convertView.findViewById(R.id.ad_brief);
		holder.adImg=(ImageView) convertView.findViewById(R.id.ad_img);
		 		   
	  }else if(itemViewType == TRENDS_GROUP_ACTIVITIES_CODE){//群活动
		  holder.userlogo = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
		  holder.username = (TextView)convertView.findViewById(R.id.tv_name);
		  holder.userinfoExtra = (AutoResizeFlowLayout) convertView.findViewById(R.id.userinfo_extra);
		  holder.time = (TextView)convertView.findViewById(R.id.tv_time);
		  
		  holder.deadline = (ImageView) convertView.findViewById(R.id.deadline);
		  
		  holder.title = (TypefaceTextView) convertView.findViewById(R.id.title);
		  
		  holder.item1 = (TypefaceTextView)convertView.findViewById(R.id.content);
		  holder.item2 = (TypefaceTextView)convertView.findViewById(R.id.time_start);
		  holder.item3 = (TypefaceTextView)convertView.findViewById(R.id.time_end);
		  
		  holder.pictures = (AutoResizeFlowLayout)convertView.findViewById(R.id.pictures);
	   
		  holder.fromGroup = (TypefaceTextView) convertView.findViewById(R.id.from);
	  }else if(itemViewType == TRENDS_GROUP_VOTE_CODE){//群投票
		  holder.userlogo = (CircleImageView)convertView.findViewById(R.id.iv_userhead);
		  holder.username = (TextView)convertView.findViewById(R.id.tv_name);
		  holder.userinfoExtra = (AutoResizeFlowLayout) convertView.findViewById(R.id.userinfo_extra);
		  holder.time = (TextView)convertView.findViewById(R.id.tv_time);
		  
		  holder.deadline = (ImageView) convertView.findViewById(R.id.deadline);
		  
		  holder.title = (TypefaceTextView) convertView.findViewById(R.id.title);
		  
		  holder.count = (TypefaceTextView)convertView.findViewById(R.id.count);
		  holder.item1 = (TypefaceTextView)convertView.findViewById(R.id.item1);
		  holder.item2 = (TypefaceTextView)convertView.findViewById(R.id.item2);
		  holder.item3 = (TypefaceTextView)convertView.findViewById(R.id.item3);
		  
		  holder.fromGroup = (TypefaceTextView) convertView.findViewById(R.id.from);
		  holder.toVote = (TypefaceTextView) convertView.findViewById(R.id.tovote);
	   
	  }
	  // Keeping the holder as the tag is what lets the else-branch skip findViewById on recycled
	  // rows.
	  convertView.setTag(holder);
	}else{
		// A recycled row already has the holder built for the same view type, so its fields match
		// the kind being bound.
		holder = (ViewHolder) convertView.getTag();
	}
	
	// Every bind goes through a handle method that resets text, visibility and listeners, because
	// a recycled row still carries the previous bean's state.
	switch (itemViewType) {
	case TRENDS_ZHITITIE_CODE: {//发帖
		handleZhibotieMessage(position,trendsMsgbean, holder, convertView);
	} break;
	case TRENDS_SHUPING_CODE: {//书评
		handleShupingMessage(position,trendsMsgbean, holder, convertView);
	} break;
	case TRENDS_COLLECTION_CODE: {//收藏
		handleCollectionbookMessage(position, trendsMsgbean, holder);
	} break;
	case TRENDS_SIGN_CODE: {//签名
		handleSignMessage(position,trendsMsgbean, holder);
	} break;
	case TRENDS_GIFT_HOT_CODE: {//热门礼物
		handleHotGiftMessage(position,trendsMsgbean, holder);
	} break;
	case TRENDS_WISH_CODE: {//心愿
		handleWishMessage(position,trendsMsgbean, holder);
	} break;
	case TRENDS_MODIFY_HEADICON_CODE: {//头像
		handleModifyHeadIconMessage(position,trendsMsgbean, holder);
	} break;
	case TRENDS_GIFT_BOOK_CODE: {//书本礼物
		handleBookGiftMessage(position,trendsMsgbean, holder);
	} break;
	case TRENDS_GIFT_HONGBAO_CODE: {//红包
		handleHongbaoGiftMessage(position,trendsMsgbean, holder);
	} break;
	case TRENDS_AD_CODE: {//广告
		handleAdMessage(position,trendsMsgbean, holder);
	} break;
	case TRENDS_GROUP_ACTIVITIES_CODE: {//群活动
		handleGroupActivities(position,trendsMsgbean, holder);
	} break;
	case TRENDS_GROUP_VOTE_CODE: {//群投票
		handleGroupVote(position,trendsMsgbean, holder);
	} break;
	default:
		break;
	}
	return convertView;

}

// 预览图片
private void PreviewPicture(int flag, String url,int position) {
	Intent picture = new Intent();
	picture.setClass(act, ImageViewPagerActivity.class);
	Bundle bundle = new Bundle();
	// Upload is turned off and the album is marked as not the user's own, so the viewer shows the
	// pictures read-only.
	bundle.putBoolean("show_upload", false);
	bundle.putBoolean("isMyAlbum", false);
	bundle.putInt("position", position);
	ArrayList<PhotoAlbumTask.Album> album_total = new ArrayList<PhotoAlbumTask.Album>();
	// Single-image mode: the whole url string becomes one Album even if it contains '&'.
	if(flag == 0){
		PhotoAlbumTask.Album album = new PhotoAlbumTask.Album();
		album.setBigUrl(url);
		album_total.add(album);
	}else{
		if(!TextUtils.isEmpty(url)){
			// An empty or null url leaves the list empty; otherwise each '&'-separated part
			// becomes one page in the order given.
			String[] urls = url.split("&");
			for(int i = 0; i < urls.length; i++){
				PhotoAlbumTask.Album album = new PhotoAlbumTask.Album();
				album.setBigUrl(urls[i]);
				album_total.add(album);
			}
			
		}
	}
	bundle.putParcelableArrayList("album_total", album_total);
	picture.putExtras(bundle);
	act.startActivity(picture);
}

//根据不同的类型创建不同的条目
private View createViewByType(int itemViewType){
	View convertView = null;
	switch (itemViewType) {
	case TRENDS_ZHITITIE_CODE:
		// Inflating with a null parent means the row root's layout parameters are not resolved
		// against the ListView here; the list supplies its own when it adds the row.
		convertView = inflater.inflate(R.layout.trend_row_zhibotie_message_item, null);
		break;
	case TRENDS_SHUPING_CODE:
		convertView = inflater.inflate(R.layout.trend_row_shuping_message_item, null);
		break;
	case TRENDS_COLLECTION_CODE:
		convertView = inflater.inflate(R.layout.trend_row_collect_book_message_item, null);
		break;
	case TRENDS_SIGN_CODE:
		convertView = inflater.inflate(R.layout.trend_row_sign_message_item, null);
		break;
	case TRENDS_GIFT_HOT_CODE:
		convertView = inflater.inflate(R.layout.trend_row_gift_message_item, null);
		break;
	case TRENDS_WISH_CODE:
		convertView = inflater.inflate(R.layout.trend_row_wish_message_item, null);
		break;
	case TRENDS_MODIFY_HEADICON_CODE:
		convertView = inflater.inflate(R.layout.trend_row_change_head_logo_message_item, null);
		break;
	case TRENDS_GIFT_BOOK_CODE:
		convertView = inflater.inflate(R.layout.trend_row_gift_message_item, null);
		break;
	case TRENDS_GIFT_HONGBAO_CODE:
		convertView = inflater.inflate(R.layout.trend_row_gift_message_item, null);
		break;
	case TRENDS_AD_CODE:
		convertView = inflater.inflate(R.layout.trend_row_advertisement_message_item, null);
		break;
	default:
		convertView = inflater.inflate(R.layout.trend_row_sign_message_item, null);
		break;
	}
	return convertView;
}


/**
 * 广告动态
 * @param position
 *            当前条目的位置
 * @param trendsMsgbean
 *            当前动态条目的数据
 */
private void handleAdMessage(int position,final TrendsMsgBean trendsMsgbean, ViewHolder holder) {
	
	// Logo and name are only set when present, so a recycled ad row keeps the previous ad's logo
	// or name when the current one has none.
	if(!TextUtils.isEmpty(trendsMsgbean.getAdShopsLogo())){
		mImageLoader.displayImage(trendsMsgbean.getAdShopsLogo(), holder.adAvater);
	}
	if(!TextUtils.isEmpty(trendsMsgbean.getAdShopsName())){
		holder.adName.setText(trendsMsgbean.getAdShopsName());
	}
	// The banner spans the screen less dip2px(20) of margin at a fixed 6:1 ratio; e.g. a 1080 px
	// screen with 60 px of margin gives 1020 × 170. FIT_XY then stretches the image to that box.
	int img_w = Util.getScreenWidth(act)-DisplayUtil.dip2px(20);
	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.adImg.getLayoutParams();
	lp.width = img_w;
	lp.height = img_w/6;
	holder.adImg.setLayoutParams(lp);
	holder.adImg.setScaleType(ScaleType.FIT_XY);
	if(!TextUtils.isEmpty(trendsMsgbean.getAdLogo())){
		mImageLoader.displayImage(trendsMsgbean.getAdLogo(),holder.adImg);
	}
	// The listener is replaced on each bind, so it always acts on the bean currently shown in this
	// row.
	holder.adLayout.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Ad actions need a logged-in user because the statistic threads below send the user's
			// uid.
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			// With no network the tap is dropped without a message, unlike the other rows, which
			// show network_err.
			if(NetUtils.checkNet().equals(TYPE_NONE)){
			   return;
			}
			AdSystem adsystem = AdSystem.getInstance();
			String url = trendsMsgbean.getAdLink();
			// File name is the part of the link after the last '/', e.g. a link ending in
			// "/game.apk" gives "game.apk"; AdSystem uses it to find the local copy.
			String name = url.substring(url.lastIndexOf("/")+1, url.length());
			String adType = trendsMsgbean.getAdType();
			// Type "0" does nothing on tap; "2" opens a web page and "1" is a download; any other
			// value also does nothing.
			if(!adType.equals("0")){
				// Logs statistic event "21" on a background thread, then opens ADActivity with the
				// ad link and the shop name as title.
				if(adType.equals("2")){//网址
					new AdStatisticThread(act, trendsMsgbean.getAdId(), "21", BookApp.getUser_2().getUid(), null).start();
					Intent ads =new Intent();
					ads.setClass(act, ADActivity.class);
					ads.putExtra("url", trendsMsgbean.getAdLink());
					ads.putExtra("title", trendsMsgbean.getAdShopsName());
					act.startActivity(ads);
				}else if(adType.equals("1")){//下载
					//本地已有完整的安装包则直接安装
					if(adsystem.isfileAtLocal(url) && adsystem.isApk(name)
							&& Long.parseLong(trendsMsgbean.getAdSize()) == adsystem.fileSize(name)){
						// The local file counts as complete only when it exists, is an APK and its
						// size equals getAdSize, so a partial download is fetched again instead of
						// installed.
						Uri uri = Uri.fromFile(new File(adsystem.getAdDir(),name)); 
						Intent install = new Intent(Intent.ACTION_VIEW); 
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						// The APK MIME type makes the system package installer handle the
						// ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
						install.setDataAndType(uri,"application/vnd.android.package-archive"); 
						act.startActivity(install);
					}else{
						// getAdSize must hold a decimal byte count; parseLong throws
						// NumberFormatException on an empty or non-numeric value.
						long size = Long.parseLong(trendsMsgbean.getAdSize());
						//超过5M的只在wifi下下载
						if(size > 5*1024*1024){
							if(NetUtils.checkNet().equals(TYPE_WIFI)){
								// Event "22" is logged right before each download starts, in both
								// the large-on-Wi-Fi branch and the small-file branch.
								new AdStatisticThread(act, trendsMsgbean.getAdId(), "22", BookApp.getUser_2().getUid(), null).start();
							    adsystem.downLoadAd(url,null);
							}
						}else{
							new AdStatisticThread(act, trendsMsgbean.getAdId(), "22", BookApp.getUser_2().getUid(), null).start();
							adsystem.downLoadAd(url, null);
						}
					}
				}
			}
			
		}
	});
}

/**
 * 书本礼物动态
 * @param position
 *            当前条目的位置
 * @param trendsMsgbean
 *            当前动态条目的数据
 */
private void handleBookGiftMessage(int position,TrendsMsgBean trendsMsgbean, ViewHolder holder) {
	
	// feed_sort "1" marks a highlighted feed item and gets the feed_sort_color background; the
	// value is checked again in the night-mode block further down.
	String feed_sort = trendsMsgbean.getFeed_sort();
	String toLogo = trendsMsgbean.getToLogo();
	String friendname = trendsMsgbean.getToNickname();
	final String friendId = trendsMsgbean.getToUser();
	final String fromusername = trendsMsgbean.getFromNickname();
	final String fromuserid = trendsMsgbean.getFromUser();
	String feedTime = trendsMsgbean.getFeed_time();
	String image = trendsMsgbean.getImage();
	final String bookname = trendsMsgbean.getBookname();
	final String articleid = trendsMsgbean.getArticleid();
	
	//	isGroup  是否有群(0：否，1：是)
	//	isHongbao  是否拥有红包(0：否，1：是)
	//	isAuthor  1:官方   2:作者
	//	isBadge  是否有徽章(0：否，1：是)
	//	badgeLevelUrl  徽章图片url
	setUserBadgeExtra(trendsMsgbean,holder,trendsMsgbean.getIsGroup(),trendsMsgbean.getIsBonus(),trendsMsgbean.getIsAuthor(),trendsMsgbean.getIsBadge(),trendsMsgbean.getBadgeLogo());
	
	// This background is overwritten by the night-mode block below, which sets giftlayout again;
	// the color that stays is the one chosen there.
	if(!TextUtils.isEmpty(feed_sort) && feed_sort.equals("1")){
	    holder.giftlayout.setBackgroundColor(act.getResources().getColor(R.color.feed_sort_color));
	}else{
	    holder.giftlayout.setBackgroundColor(Color.TRANSPARENT);
	}
	holder.username.setText(friendname);
	holder.time.setText(feedTime);
	holder.tv_fromusername.setText(fromusername);
	// Book name is cut to 16 by getLimitSubstring and prefixed with "送我的"; the row shows the
	// receiver as the poster and the giver in tv_fromusername.
	holder.tv_giftname.setText("送我的"+CommonUtils.getLimitSubstring(bookname, 16));
	// Avatar goes through the icon options and the cover through the content options, both with
	// the shared fade-in listener.
	mImageLoader.displayImage(toLogo,holder.userlogo,iconImageOptions,animateFirstListener);
	mImageLoader.displayImage(image,holder.iv_giftImage,imageOptions,animateFirstListener);
	
	//正文内容主题色
	CommonUtils.setDiscoverContentTextColorByDayOrNight(act, holder.tv_giftContent);
	// Tapping the receiver's avatar checks network first, then login; it opens the user's own
	// center when the receiver is the logged-in user, otherwise the other user's center with their
	// id and name.
	holder.userlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
	    		ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(friendId)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", friendId);
				intent.putExtra("toUsername", friendname);
			}
			act.startActivity(intent);
			
		}
	});
	
	// getMrnt == 1 selects night colors; highlighted items keep feed_sort_color in both modes, and
	// other items get the day or night container background.
	if(LocalStore.getMrnt(act) == 1){
		holder.gift_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_night));
		holder.giftlayout.setBackgroundColor("1".equals(feed_sort) ? act.getResources().getColor(R.color.feed_sort_color) : act.getResources().getColor(R.color.feed_gift_colleciton_container_night_bg));
	}else{
		holder.gift_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_day));
		holder.giftlayout.setBackgroundColor("1".equals(feed_sort) ? act.getResources().getColor(R.color.feed_sort_color) : act.getResources().getColor(R.color.feed_gift_colleciton_container_day_bg));
	}
	
	//跳转到送礼人的主页
	holder.tv_fromusername.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Unlike the avatar tap, the giver's-name tap checks only login, not network, before
			// opening a profile.
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(fromuserid)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", fromuserid);
				intent.putExtra("toUsername",fromusername);
			}
			act.startActivity(intent);
		}
	});
	
	//跳转到我的礼物
	holder.tv_trendstype.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			// night is always sent as "0" here, whatever the current theme, and the user's uid
			// fills the second placeholder of the gift page address.
			String model_t="0";
			String userid=BookApp.getUser_2().getUid();
			String myUrl = String.format("http://feeds.example/user-my_gift&night=%s&userid=%s",
					model_t,userid
					);
			// getPublicArgs appends the shared request parameters to the address before it is
			// handed to GeneralActivity.
			myUrl=myUrl+CommonUtils.getPublicArgs(act);
			Intent intent=new Intent(act, GeneralActivity.class);
			intent.putExtra("title", "我的礼物");
			intent.putExtra("url", myUrl);
			intent.putExtra("from", "");
			act.startActivity(intent);
			
		}
	});
	
	holder.iv_giftImage.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
				ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			// Opens the book detail screen; the bundle carries the article id, the gift image as
			// the cover and flag 1, wrapped under the "newbook" extra.
			Intent intent = new Intent(act,NovelDetailedActivity.class); 
			Bundle  aid_bundle =new Bundle(); 
			aid_bundle.putString("Articleid", articleid);
			aid_bundle.putString("bookLogo", image);
			aid_bundle.putInt("flag", 1);
			intent.putExtra("newbook", aid_bundle);
			act.startActivity(intent);
		}
	});

	// Empty or missing counts show "0" so a recycled row never keeps the previous item's numbers.
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonSharedCount())){
		holder.gift_transmit_txt.setText(trendsMsgbean.getCommonSharedCount());
	}else{
		holder.gift_transmit_txt.setText("0");
	}
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonAgreeCount())){
		holder.gift_agree_txt.setText(trendsMsgbean.getCommonAgreeCount());
	}else{
		holder.gift_agree_txt.setText("0");
	}
	// Share and agree do no work here; they report type 0 or 1 and the position to itemListener,
	// which may be unset.
	holder.gift_transmit_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			  if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(0, position);
			  }
		}
	});
	holder.gift_agree_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(1, position);
		    }
		}
	});
	
}

/**
 * 红包礼物动态
 * @param position
 *            当前条目的位置
 * @param trendsMsgbean
 *            当前动态条目的数据
 */
private void handleHongbaoGiftMessage(int position,TrendsMsgBean trendsMsgbean, ViewHolder holder) {
	
	String feed_sort = trendsMsgbean.getFeed_sort();
	String toLogo = trendsMsgbean.getToLogo();
	String friendname = trendsMsgbean.getToNickname();
	final String friendId = trendsMsgbean.getToUser();
	String feedTime = trendsMsgbean.getFeed_time();
	String image = trendsMsgbean.getImage();
	final String fromusername = trendsMsgbean.getFromNickname();
	final String fromuserid = trendsMsgbean.getFromUser();
	
	//	isGroup  是否有群(0：否，1：是)
	//	isHongbao  是否拥有红包(0：否，1：是)
	//	isAuthor  1:官方   2:作者
	//	isBadge  是否有徽章(0：否，1：是)
	//	badgeLevelUrl  徽章图片url
    setUserBadgeExtra(trendsMsgbean,holder,trendsMsgbean.getIsGroup(),trendsMsgbean.getIsBonus(),trendsMsgbean.getIsAuthor(),trendsMsgbean.getIsBadge(),trendsMsgbean.getBadgeLogo());
	
    if(!TextUtils.isEmpty(feed_sort) && feed_sort.equals("1")){
	    holder.giftlayout.setBackgroundColor(act.getResources().getColor(R.color.feed_sort_color));
	}else{
	    holder.giftlayout.setBackgroundColor(Color.TRANSPARENT);
	}
	holder.username.setText(friendname);
	holder.time.setText(feedTime);
	holder.tv_fromusername.setText(fromusername);
	// The label is the fixed text "送我的" + "红包"; no amount or other bean field is shown.
	holder.tv_giftname.setText("送我的"+"红包");
	mImageLoader.displayImage(toLogo,holder.userlogo,iconImageOptions,animateFirstListener);
	mImageLoader.displayImage(image,holder.iv_giftImage,imageOptions,animateFirstListener);
	// Content text color follows the current day or night setting through CommonUtils.
	CommonUtils.setDiscoverContentTextColorByDayOrNight(act, holder.tv_giftContent);
	holder.userlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
	    		ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(friendId)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", friendId);
				intent.putExtra("toUsername", friendname);
			}
			act.startActivity(intent);
			
		}
	});
	
	//跳转到送礼人的主页
	holder.tv_fromusername.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(fromuserid)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", fromuserid);
				intent.putExtra("toUsername",fromusername);
			}
			act.startActivity(intent);
		}
	});
	//跳转到我的礼物
	holder.tv_trendstype.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			String model_t="0";
			String userid=BookApp.getUser_2().getUid();
			String myUrl = String.format("http://feeds.example/user-my_gift&night=%s&userid=%s",
					model_t,userid
					);
			myUrl=myUrl+CommonUtils.getPublicArgs(act);
			Intent intent=new Intent(act, GeneralActivity.class);
			intent.putExtra("title", "我的礼物");
			intent.putExtra("url", myUrl);
			intent.putExtra("from", "");
			act.startActivity(intent);
			
		}
	});
	
	if(LocalStore.getMrnt(act) == 1){
		holder.gift_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_night));
		holder.giftlayout.setBackgroundColor("1".equals(feed_sort) ? act.getResources().getColor(R.color.feed_sort_color) : act.getResources().getColor(R.color.feed_gift_colleciton_container_night_bg));
	}else{
		holder.gift_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_day));
		holder.giftlayout.setBackgroundColor("1".equals(feed_sort) ? act.getResources().getColor(R.color.feed_sort_color) : act.getResources().getColor(R.color.feed_gift_colleciton_container_day_bg));
	}
	
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonSharedCount())){
		holder.gift_transmit_txt.setText(trendsMsgbean.getCommonSharedCount());
	}else{
		holder.gift_transmit_txt.setText("0");
	}
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonAgreeCount())){
		holder.gift_agree_txt.setText(trendsMsgbean.getCommonAgreeCount());
	}else{
		holder.gift_agree_txt.setText("0");
	}
	holder.gift_transmit_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			  if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(0, position);
			  }
		}
	});
	holder.gift_agree_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(1, position);
		    }
		}
	});
	
}

/**
 * 热门礼物动态
 * @param position
 *            当前条目的位置
 * @param trendsMsgbean
 *            当前动态条目的数据
 */
private void handleHotGiftMessage(int position,TrendsMsgBean trendsMsgbean, ViewHolder holder) {

	String feed_sort = trendsMsgbean.getFeed_sort();
	String toLogo = trendsMsgbean.getToLogo();
	String friendname = trendsMsgbean.getToNickname();
	final String friendId = trendsMsgbean.getToUser();
	final String fromusername = trendsMsgbean.getFromNickname();
	final String fromuserid = trendsMsgbean.getFromUser();
	String feedTime = trendsMsgbean.getFeed_time();
	String image = trendsMsgbean.getGiftImage();
	String giftType = trendsMsgbean.getTypeName();
	//	isGroup  是否有群(0：否，1：是)
	//	isHongbao  是否拥有红包(0：否，1：是)
	//	isAuthor  1:官方   2:作者
	//	isBadge  是否有徽章(0：否，1：是)
	//	badgeLevelUrl  徽章图片url
	setUserBadgeExtra(trendsMsgbean,holder,trendsMsgbean.getIsGroup(),trendsMsgbean.getIsBonus(),trendsMsgbean.getIsAuthor(),trendsMsgbean.getIsBadge(),trendsMsgbean.getBadgeLogo());
	
	if(!TextUtils.isEmpty(feed_sort) && feed_sort.equals("1")){
	    holder.giftlayout.setBackgroundColor(act.getResources().getColor(R.color.feed_sort_color));
	}else{
	    holder.giftlayout.setBackgroundColor(Color.TRANSPARENT);
	}
	holder.username.setText(friendname);
	holder.time.setText(feedTime);
	// Only in this gift kind is the giver's name cut to 16 by getLimitSubstring before display.
	holder.tv_fromusername.setText(CommonUtils.getLimitSubstring(fromusername, 16));
	// The gift type name is shown as is after "送我的", with no length limit.
	holder.tv_giftname.setText("送我的"+giftType);
	mImageLoader.displayImage(toLogo,holder.userlogo,iconImageOptions,animateFirstListener);
	mImageLoader.displayImage(image,holder.iv_giftImage,imageOptions,animateFirstListener);
	CommonUtils.setDiscoverContentTextColorByDayOrNight(act, holder.tv_giftContent);
	holder.userlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
	    		ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(friendId)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", friendId);
				intent.putExtra("toUsername", friendname);
			}
			act.startActivity(intent);
		}
	});
	
	//跳转到送礼人的主页
	holder.tv_fromusername.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(fromuserid)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", fromuserid);
				intent.putExtra("toUsername",fromusername);
			}
			act.startActivity(intent);
		}
	});
	//跳转到我的礼物
	holder.tv_trendstype.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			String model_t="0";
			String userid=BookApp.getUser_2().getUid();
			String myUrl = String.format("http://feeds.example/user-my_gift&night=%s&userid=%s",
					model_t,userid
					);
			myUrl=myUrl+CommonUtils.getPublicArgs(act);
			Intent intent=new Intent(act, GeneralActivity.class);
			intent.putExtra("title", "我的礼物");
			intent.putExtra("url", myUrl);
			intent.putExtra("from", "");
			act.startActivity(intent);
			
		}
	});
	
	if(LocalStore.getMrnt(act) == 1){
		holder.gift_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_night));
		holder.giftlayout.setBackgroundColor("1".equals(feed_sort) ? act.getResources().getColor(R.color.feed_sort_color) : act.getResources().getColor(R.color.feed_gift_colleciton_container_night_bg));
	}else{
		holder.gift_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_day));
		holder.giftlayout.setBackgroundColor("1".equals(feed_sort) ? act.getResources().getColor(R.color.feed_sort_color) : act.getResources().getColor(R.color.feed_gift_colleciton_container_day_bg));
	}
	
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonSharedCount())){
		holder.gift_transmit_txt.setText(trendsMsgbean.getCommonSharedCount());
	}else{
		holder.gift_transmit_txt.setText("0");
	}
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonAgreeCount())){
		holder.gift_agree_txt.setText(trendsMsgbean.getCommonAgreeCount());
	}else{
		holder.gift_agree_txt.setText("0");
	}
	holder.gift_transmit_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			  if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(0, position);
			  }
		}
	});
	holder.gift_agree_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(1, position);
		    }
		}
	});
	
}

/**
 * 心愿
 * @param position
 *            当前条目的位置
 * @param trendsMsgbean
 *            当前动态条目的数据
 */
private void handleWishMessage(int position,final TrendsMsgBean trendsMsgbean, ViewHolder holder) {
	
	String feed_sort = trendsMsgbean.getFeed_sort();
	String userlogo = trendsMsgbean.getLogo();
	final String username = trendsMsgbean.getNickname();
	final String userid = trendsMsgbean.getUserid();
	String feed_time = trendsMsgbean.getFeed_time();
	final String wishid = trendsMsgbean.getWishid();
	final String wishDesc = trendsMsgbean.getWishDesc();
	
	final String bookid = trendsMsgbean.getWishBookid();
	final String wishlogo = trendsMsgbean.getWishImage();
	//礼物类型	1 现金红包，2 书本礼物  3 系统礼物
	final String wishType = trendsMsgbean.getWishType();
	final String wishTypename = trendsMsgbean.getWishiTypeName();
	final String wishgiftId = trendsMsgbean.getWishGiftid();
	
	//	isGroup  是否有群(0：否，1：是)
	//	isHongbao  是否拥有红包(0：否，1：是)
	//	isAuthor  1:官方   2:作者
	//	isBadge  是否有徽章(0：否，1：是)
	//	badgeLevelUrl  徽章图片url
	setUserBadgeExtra(trendsMsgbean, holder, trendsMsgbean.getIsGroup(),trendsMsgbean.getIsBonus(),trendsMsgbean.getIsAuthor(),trendsMsgbean.getIsBadge(), trendsMsgbean.getBadgeLogo());
	
	// Like the gift rows, this background is replaced by the night-mode block further down.
	if(!TextUtils.isEmpty(feed_sort) && feed_sort.equals("1")){
	    holder.wishlayout.setBackgroundColor(act.getResources().getColor(R.color.feed_sort_color));
	}else{
	    holder.wishlayout.setBackgroundColor(Color.TRANSPARENT);
	}
	holder.username.setText(username);
	holder.time.setText(feed_time);
	holder.tv_wishcontent.setText(wishDesc);
	// Wished item name is cut to 20 characters by getLimitSubstring.
	holder.tv_wishgiftname.setText(CommonUtils.getLimitSubstring(wishTypename, 20));
	//正文内容主题色
	CommonUtils.setDiscoverContentTextColorByDayOrNight(act, holder.tv_wishcontent);
	mImageLoader.displayImage(userlogo,holder.userlogo,iconImageOptions,animateFirstListener);
	mImageLoader.displayImage(wishlogo,holder.iv_wish_image,imageOptions,animateFirstListener);
	//心愿图片，书本心愿跳转到书籍详情
	holder.iv_wish_image.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
	    		ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			// Only wishes that carry a book id open the book detail screen; for other wishes the
			// image tap does nothing after the network check.
			if(!TextUtils.isEmpty(bookid)){
				Intent intent = new Intent(act,NovelDetailedActivity.class); 
				Bundle  aid_bundle =new Bundle(); 
				aid_bundle.putString("Articleid", bookid);
				aid_bundle.putString("bookLogo", wishlogo);
				aid_bundle.putInt("flag", 1);
				intent.putExtra("newbook", aid_bundle);
				act.startActivity(intent);
			}
		}
	});
	
	//用户头像
	holder.userlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
	    		ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			// Compares the logged-in uid with the wisher's id to choose between the user's own
			// center and the other user's profile.
			if(BookApp.getUser_2().getUid().equals(userid)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", userid);
				intent.putExtra("toUsername", username);
			}
			act.startActivity(intent);
		}
	});
	
	//我的心愿
	holder.tv_wish.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			String userid=BookApp.getUser_2().getUid();
			String model_t="0";
			// Builds the wish page address for the logged-in user, not the wisher, with night
			// fixed at "0" and the public arguments appended.
			String myUrl = String.format("http://feeds.example/user-my_wish&night=%s&userid=%s",
					model_t,userid
					);
			myUrl=myUrl+CommonUtils.getPublicArgs(act);
			Intent intent=new Intent(act, GeneralActivity.class);
			intent.putExtra("title", "我的心愿");
			intent.putExtra("url", myUrl);
			intent.putExtra("from","wish");
			act.startActivity(intent);
		}
	});
	
	//帮助按钮
	holder.btn_helpbutton.setTypeface(BookApp.tf);
	// Help flow: require login, refuse on the user's own wish, look up the wisher's chat id, then
	// start a screen matching the wish type.
	holder.btn_helpbutton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			// The wisher's own tap only shows a long toast telling them to find someone else to
			// fulfil it.
			if(userid.equals(BookApp.getUser_2().getUid())){
				ViewUtils.toastOnUI(act, "去找个土豪帮你完成心愿吧", Toast.LENGTH_LONG);
				return;
			}
			
			// Fetches the wisher's chat user name in the background using the viewer's token; the
			// callback below receives it as hxid.
			new ObtainHXUserNameTask(act, userid, BookApp.getUser_2().getToken(), new DataCallBack<String>() {  

            @Override  
            public void callBack(final String hxid) { 
            	// An empty chat id means the lookup gave nothing usable, so only the empty_data
            	// toast is shown.
            	if(TextUtils.isEmpty(hxid)){
    				ViewUtils.toastOnUI(act,act.getResources().getString(R.string.empty_data),Toast.LENGTH_LONG);
    			}else{
    				// The viewer's own avatar address comes from the application object and is
    				// passed to setToChatNeedParameter together with both users' names.
    				String my_logo = ((BookApp)act.getApplicationContext()).getUserUrl();
    				// Type "1" (cash red packet) opens ChatHongbaoActivity with the wish id, the
    				// wisher's id and description, tagged with the red-packet wish marker.
    				if(wishType.equals("1")){
    					Intent intent = new Intent(act,ChatHongbaoActivity.class);
    					intent.putExtra("userId", hxid);
    	    			intent.putExtra("from", "from_ta_page");
    	    			intent.putExtra("wishid", wishid);
    	    			intent.putExtra("toUserid", userid);
    	    			intent.putExtra("desc", wishDesc);
    	    			intent.putExtra("wish_type_gift", "wish_type_gift_for_hongbao");
    			        JavaScript.setToChatNeedParameter(intent, hxid,userlogo, username, my_logo, BookApp.getUser_2().getUsername(),"1");
    	    			act.startActivity(intent);
    				}else if(wishType.equals("2")){
    					Intent intent = new Intent(act,ChatBookActivity.class);
    					intent.putExtra("toUserid", userid);
    	    			intent.putExtra("author", "");
    	    			intent.putExtra("aid", bookid);
    	    			intent.putExtra("booklogo", wishlogo);
    	    			intent.putExtra("bookname", wishTypename);
    	    			intent.putExtra("wish_gift_type", "wish_type_gift_for_book");
    	    			intent.putExtra("from", "from_ta_page");
    	    			intent.putExtra("wishid", wishid);
    	    			JavaScript.setToChatNeedParameter(intent, hxid,userlogo, username, my_logo, BookApp.getUser_2().getUsername(), "1");
    	    			act.startActivity(intent);
    				}else if(wishType.equals("3")){
    					// The task receives the viewer's uid, the wish id and the token; the gift
    					// id, name and logo passed later come from the wish bean.
    					new SendGiftTask(act, BookApp.getUser_2().getUid(), 
    						    wishid, BookApp.getUser_2().getToken(),new DataCallBack<GiftInfo>() {

    							@Override
    							public void callBack(GiftInfo otherData) {
    								String code = otherData.getCode();
    								// Code "1" is treated as success; on any other code the
    								// callback does nothing, so the user gets no message.
    								if(code.equals("1")){
    									Intent intent = new Intent(act,ChatActivity.class);
    	    							intent.putExtra("giftid", wishgiftId);
    	    							intent.putExtra("giftname", wishTypename);
    	    							intent.putExtra("giftvalue", "");
    	    							intent.putExtra("giftlogo", wishlogo);
    	    							intent.putExtra("giftcomment", wishDesc);
    	    							intent.putExtra("wish_type_key", "wish_for_gift");
    	    							intent.putExtra("wish_gift_type", "wish_type_gift_for_hot_gift");
    	    							intent.putExtra("toUser", userid);
    	    							JavaScript.setToChatNeedParameter(intent, hxid,userlogo, username, my_logo, BookApp.getUser_2().getUsername(), "1");
    	    					        act.startActivity(intent);
    								}
    								
    							}
    							
    						}).execute();
    				}
    			}
            }  
			}).execute();  
		}
	});
	
	if(LocalStore.getMrnt(act) == 1){
		holder.wish_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_night));
		holder.wishlayout.setBackgroundColor("1".equals(feed_sort) ? act.getResources().getColor(R.color.feed_sort_color) : act.getResources().getColor(R.color.feed_gift_colleciton_container_night_bg));
	}else{
		holder.wish_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_day));
		// The day background for non-highlighted wishes is a literal ARGB value rather than the
		// container color the other rows use.
		holder.wishlayout.setBackgroundColor("1".equals(feed_sort) ? act.getResources().getColor(R.color.feed_sort_color) : 0x0F1F1F1F);
	}
	
	// Empty share or agree counts fall back to "0" so the reused row does not show stale numbers.
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonSharedCount())){
		holder.wish_transmit_txt.setText(trendsMsgbean.getCommonSharedCount());
	}else{
		holder.wish_transmit_txt.setText("0");
	}
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonAgreeCount())){
		holder.wish_agree_txt.setText(trendsMsgbean.getCommonAgreeCount());
	}else{
		holder.wish_agree_txt.setText("0");
	}
	holder.wish_transmit_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			  if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(0, position);
			  }
		}
	});
	holder.wish_agree_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(1, position);
		    }
		}
	});
	
}

/**
 * 修改头像动态
 * @param position
 *            当前条目的位置
 * @param trendsMsgbean
 *            当前动态条目的数据
 */
private void handleModifyHeadIconMessage(int position,TrendsMsgBean trendsMsgbean, ViewHolder holder) {
	
	String feed_sort = trendsMsgbean.getFeed_sort();
	String userlogo = trendsMsgbean.getLogo();
	String modifyDesc = trendsMsgbean.getModifyDesc();
	String username = trendsMsgbean.getNickname();
	String feed_time = trendsMsgbean.getFeed_time();
	String userId=trendsMsgbean.getUserid();
	//	isGroup  是否有群(0：否，1：是)
	//	isHongbao  是否拥有红包(0：否，1：是)
	//	isAuthor  1:官方   2:作者
	//	isBadge  是否有徽章(0：否，1：是)
	//	badgeLevelUrl  徽章图片url
	setUserBadgeExtra(trendsMsgbean,holder,trendsMsgbean.getIsGroup(),trendsMsgbean.getIsBonus(),trendsMsgbean.getIsAuthor(),trendsMsgbean.getIsBadge(),trendsMsgbean.getBadgeLogo());
	
	if(!TextUtils.isEmpty(feed_sort) && feed_sort.equals("1")){
	    holder.modifyHeadlayout.setBackgroundColor(act.getResources().getColor(R.color.feed_sort_color));
	}else{
	    holder.modifyHeadlayout.setBackgroundColor(Color.TRANSPARENT);
	}
	holder.username.setText(username);
	holder.time.setText(feed_time);
	// The sentence is generated from the nickname; the bean's own text fields are not used for it.
	holder.tv_headlogo_content.setText(username+"更换了新头像，新头像新气象，你也试试吧~");
	mImageLoader.displayImage(userlogo,holder.userlogo,iconImageOptions,animateFirstListener);
	CommonUtils.setDiscoverContentTextColorByDayOrNight(act, holder.tv_headlogo_content);
	// Shows getModifyDesc as the new avatar when it is non-empty, otherwise falls back to the
	// user's current logo, e.g. an empty modifyDesc shows the same image as the small avatar.
	mImageLoader.displayImage(TextUtils.isEmpty(modifyDesc)?userlogo:modifyDesc,holder.iv_headlogo,iconImageOptions,animateFirstListener);
	
	holder.userlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
	    		ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(userId)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", userId);
				intent.putExtra("toUsername", username);
			}
			act.startActivity(intent);
			
		}
	});
	// The large preview avatar opens the same profile screen as the small avatar, with the same
	// network and login checks.
	holder.iv_headlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
	    		ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(userId)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", userId);
				intent.putExtra("toUsername", username);
			}
			act.startActivity(intent);
		}
	});
	
	// The nickname is colored with a fixed green span and followed by the "change avatar" prompt;
	// SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading onto the appended text.
	SpannableStringBuilder style=new SpannableStringBuilder(); 
	SpannableString sp = new SpannableString(username);
	sp.setSpan(new ForegroundColorSpan(0xFF68C270), 0, username.length(),
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	style.append(sp);
	style.append("  戳这里更改头像");
	holder.tv_change_logo.setText(style);
	holder.tv_change_logo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Both the prompt and the type label open EditProfileActivity with type 0; neither
			// checks login or network first.
			Intent intent =new Intent(act,EditProfileActivity.class);
			intent.putExtra("type", 0);
			act.startActivity(intent);
			
		}
	});
	holder.tv_headlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(act,EditProfileActivity.class);
			intent.putExtra("type", 0);
			act.startActivity(intent);
			
		}
	});
	
	// Only the separator follows the theme here; the row background was already set from feed_sort
	// above.
	if(LocalStore.getMrnt(act) == 1){
		holder.head_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_night));
	}else{
		holder.head_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_day));
	}
	
	// Share and agree counts fall back to "0" when empty, as in the other row kinds.
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonSharedCount())){
		holder.head_transmit_txt.setText(trendsMsgbean.getCommonSharedCount());
	}else{
		holder.head_transmit_txt.setText("0");
	}
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonAgreeCount())){
		holder.head_agree_txt.setText(trendsMsgbean.getCommonAgreeCount());
	}else{
		holder.head_agree_txt.setText("0");
	}
	holder.head_transmit_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			  if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(0, position);
			  }
		}
	});
	holder.head_agree_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(1, position);
		    }
		}
	});
	
}

/**
 * 收藏动态
 * @param position
 *            当前条目的位置
 * @param trendsMsgbean
 *            当前动态条目的数据
 */
private void handleCollectionbookMessage(int position,TrendsMsgBean trendsMsgbean, ViewHolder holder) {
	
	String feed_sort = trendsMsgbean.getFeed_sort();
	String logo = trendsMsgbean.getLogo();
	final String username = trendsMsgbean.getNickname();
	String feed_time = trendsMsgbean.getFeed_time();
	final String bookname = trendsMsgbean.getBookname();
	final String bookcover = trendsMsgbean.getBookcover();
	final String userid = trendsMsgbean.getUserid();
	final String articleid =  trendsMsgbean.getArticleid();
	
	//	isGroup  是否有群(0：否，1：是)
	//	isHongbao  是否拥有红包(0：否，1：是)
	//	isAuthor  1:官方   2:作者
	//	isBadge  是否有徽章(0：否，1：是)
	//	badgeLevelUrl  徽章图片url
	setUserBadgeExtra(trendsMsgbean,holder,trendsMsgbean.getIsGroup(),trendsMsgbean.getIsBonus(),trendsMsgbean.getIsAuthor(),trendsMsgbean.getIsBadge(),trendsMsgbean.getBadgeLogo());
	
	if(!TextUtils.isEmpty(feed_sort) && feed_sort.equals("1")){
	    holder.collectionlayout.setBackgroundColor(act.getResources().getColor(R.color.feed_sort_color));
	}else{
	    holder.collectionlayout.setBackgroundColor(Color.TRANSPARENT);
	}
	holder.username.setText(username);
	holder.time.setText(feed_time);
	// Title is cut to 24 characters; author and genre are set further down with empty strings as
	// fallback so recycled rows are cleared.
	holder.tv_bookname.setText(CommonUtils.getLimitSubstring(bookname, 24));
	mImageLoader.displayImage(logo,holder.userlogo,iconImageOptions,animateFirstListener);
	mImageLoader.displayImage(bookcover,holder.iv_collection_bookcover,imageOptions,animateFirstListener);
	//正文内容主题色
	CommonUtils.setDiscoverContentTextColorByDayOrNight(act, holder.tv_bookname);
	// Title and genre follow the theme text color, while the author keeps the fixed green set
	// below.
	CommonUtils.setDiscoverContentTextColorByDayOrNight(act, holder.book_type);
	holder.userlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
	    		ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(userid)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", userid);
				intent.putExtra("toUsername", username);
			}
			act.startActivity(intent);
		}
	});
	
	// The cover tap sends the cover address as bookLogo so the detail screen can show it before
	// its own data arrives.
	holder.iv_collection_bookcover.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
	    		ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			Intent intent = new Intent(act,NovelDetailedActivity.class); 
			Bundle  aid_bundle =new Bundle(); 
			aid_bundle.putString("Articleid", articleid);
			aid_bundle.putString("bookLogo", bookcover);
			aid_bundle.putInt("flag", 1);
			intent.putExtra("newbook", aid_bundle);
			act.startActivity(intent);
		}
	});
	
	//作者
	if(!TextUtils.isEmpty(trendsMsgbean.getAuthor())){
		holder.book_author.setText(trendsMsgbean.getAuthor());
	}else{
		holder.book_author.setText("");
	}
	// Set on every bind so the author color stays the same in day and night mode.
	holder.book_author.setTextColor(0xFF68C270);//固定颜色
	
	//类型
	if(!TextUtils.isEmpty(trendsMsgbean.getBookType())){
		holder.book_type.setText(trendsMsgbean.getBookType());
	}else{
		holder.book_type.setText("");
	}
	
	// The book card background follows the theme here; the outer row background was chosen from
	// feed_sort earlier.
	if(LocalStore.getMrnt(act) == 1){
		holder.collection_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_night));
		holder.booklayout.setBackgroundColor(act.getResources().getColor(R.color.feed_gift_colleciton_container_night_bg));
	}else{
		holder.collection_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_day));
		holder.booklayout.setBackgroundColor(act.getResources().getColor(R.color.feed_gift_colleciton_container_day_bg));
	}
	
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonSharedCount())){
		holder.collection_transmit_txt.setText(trendsMsgbean.getCommonSharedCount());
	}else{
		holder.collection_transmit_txt.setText("0");
	}
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonAgreeCount())){
		holder.collection_agree_txt.setText(trendsMsgbean.getCommonAgreeCount());
	}else{
		holder.collection_agree_txt.setText("0");
	}
	holder.collection_transmit_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			  if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(0, position);
			  }
		}
	});
	holder.collection_agree_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(1, position);
		    }
		}
	});
	
}

/**
 * 书评动态
 * @param position
 *            当前条目的位置
 * @param trendsMsgbean
 *            当前动态条目的数据
 */
private void handleShupingMessage(final int position,final TrendsMsgBean trendsMsgbean, final ViewHolder holder,final View convertView) {
	
	String feed_sort = trendsMsgbean.getFeed_sort();
	final String userlogo = trendsMsgbean.getLogo();
	final String username = trendsMsgbean.getNickname();
	final String userId=trendsMsgbean.getUserid();
	final String time = trendsMsgbean.getFeed_time();
	// Not final, but never reassigned, so the reply-screen listener below can still capture it.
	String content = trendsMsgbean.getShupingMessage();
	final String shupingBookName=trendsMsgbean.getShupingBookName();
	final String aid=trendsMsgbean.getArticleid();
	final String author=trendsMsgbean.getAuthor();
	final String authorid=trendsMsgbean.getAuthorid();
	final String replies=trendsMsgbean.getComment_count();
	final String sharecount=trendsMsgbean.getShareCount();
	trendsMsgbean.getZanCount();
	// Always an empty string; it is forwarded as "characteristics" in the reply bundle.
	final String characteristics="";
	final String commonAgreeCount=trendsMsgbean.getCommonAgreeCount();
	final int tid=trendsMsgbean.getTid();
	final int pid=trendsMsgbean.getPid();
	trendsMsgbean.getReply_id();
	
	if(!TextUtils.isEmpty(feed_sort) && feed_sort.equals("1")){
	    holder.shupinglayout.setBackgroundColor(act.getResources().getColor(R.color.feed_sort_color));
	}else{
	    holder.shupinglayout.setBackgroundColor(Color.TRANSPARENT);
	}
	holder.username.setText(username);
	holder.time.setText(time);
	holder.tv_from_bookname.setText(shupingBookName);
	holder.tv_shuping_content.setText(content);
	holder.tv_shuping_bookname.setText("@"+shupingBookName);
	holder.tv_author.setText("@"+author);
	holder.tv_sharecount.setText(TextUtils.isEmpty(sharecount)?"0":sharecount);
	holder.tv_pingluncount.setText(TextUtils.isEmpty(replies)?"0":replies);
	holder.tv_dianzancount.setText(TextUtils.isEmpty(commonAgreeCount)?"0":commonAgreeCount);
	
	mImageLoader.displayImage(userlogo,holder.userlogo,iconImageOptions,animateFirstListener);
	
	//	isGroup  是否有群(0：否，1：是)
	//	isHongbao  是否拥有红包(0：否，1：是)
	//	isAuthor  1:官方   2:作者
	//	isBadge  是否有徽章(0：否，1：是)
	//	badgeLevelUrl  徽章图片url
	//	age       年龄
	//	gender     性别 1:男
	final String hasGroup = trendsMsgbean.getIsGroup();
	final String hasHongbao = trendsMsgbean.getIsBonus();
	final String hasAuthor = trendsMsgbean.getIsAuthor();
	final String hasBadgeLevel = trendsMsgbean.getIsBadge();
	final String badgeLevelUrl = trendsMsgbean.getBadgeLogo();
	final String age = trendsMsgbean.getAge();
	final String gender = trendsMsgbean.getGender();
	
	// Empty content hides the text together with the shadow and the toggle, so a recycled row does
	// not keep the old fold controls.
	if(!TextUtils.isEmpty(content)){
	  holder.tv_shuping_content.setVisibility(View.VISIBLE);
	  // Posted so it runs after layout; before that getLineCount has no valid line count.
	  holder.tv_shuping_content.post(new Runnable() {
		
		@Override
		public void run() {
			int lineCount = holder.tv_shuping_content.getLineCount();
			// More than three lines folds to three line-heights and marks the bean as not
			// expanded; e.g. 7 lines at 40 px gives a 120 px box. Three lines or fewer sizes the
			// box to fit exactly and hides the toggle.
			if(lineCount>3){
				holder.tv_shuping_content.setHeight(3*holder.tv_shuping_content.getLineHeight());
				holder.shuping_extend.setVisibility(View.VISIBLE);
				holder.shuping_shadow.setVisibility(View.VISIBLE);
				holder.shuping_extend.setImageResource(R.drawable.content_extend);
				trendsMsgbean.setShuPingExtend(false);
			}else{
				holder.tv_shuping_content.setHeight(lineCount*holder.tv_shuping_content.getLineHeight());
				holder.shuping_extend.setVisibility(View.GONE);
				holder.shuping_shadow.setVisibility(View.GONE);
			}
		}
	});
	}else{
		holder.tv_shuping_content.setVisibility(View.GONE);
		holder.shuping_shadow.setVisibility(View.GONE);
		holder.shuping_extend.setVisibility(View.GONE);
	}
	// The fold state lives on the bean (isShuPingExtend), so the button toggles against the item's
	// own state.
	holder.shuping_extend.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int oldHeight = holder.tv_shuping_content.getHeight();
			int newHeight = 0;
			if(!trendsMsgbean.isShuPingExtend()){
            	trendsMsgbean.setShuPingExtend(true);
				// oldHeight + (lineHeight × lineCount − oldHeight) is simply lineHeight ×
				// lineCount, the full text; e.g. 40 px × 7 lines = 280 px. Collapsing works the
				// same way and gives 3 × lineHeight, e.g. 120 px.
				newHeight = oldHeight + (holder.tv_shuping_content.getLineHeight()*holder.tv_shuping_content.getLineCount() - oldHeight);
				holder.shuping_extend.setImageResource(R.drawable.content_contract);
				holder.shuping_shadow.setVisibility(View.GONE);
            }else{
            	trendsMsgbean.setShuPingExtend(false);
				newHeight= oldHeight+(3*holder.tv_shuping_content.getLineHeight() - oldHeight);
				holder.shuping_extend.setImageResource(R.drawable.content_extend);
				holder.shuping_shadow.setVisibility(View.VISIBLE);
            }
			holder.tv_shuping_content.setHeight(newHeight);
		}
	});
	// Badges are added after the fold setup; setUserBadgeExtra clears the badge area first, so a
	// recycled row shows only this user's badges.
	setUserBadgeExtra(trendsMsgbean,holder,hasGroup,hasHongbao,hasAuthor,hasBadgeLevel,badgeLevelUrl);
	
	holder.userlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
	    		ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(userId)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", userId);
				intent.putExtra("toUsername", username);
			}
			act.startActivity(intent);
		}
	});
	//点击跳转到回复页面
	convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetUtils.checkNet().equals(TYPE_NONE)){
        			ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
         	   return;
		    	}
		    	// The whole row opens ShupingReplyActivity; every value it needs is packed into
		    	// one bundle under "replytopicinfo", so the reply screen can show the review
		    	// without loading it again.
		    	Intent intent = new Intent(act, ShupingReplyActivity.class);
		        Bundle bundle=new Bundle();
		        bundle.putString("author", username);
		        bundle.putString("userid", userId);
		        bundle.putString("time", time);
		        bundle.putString("content",content);
		        bundle.putString("aid", aid);
		        bundle.putInt("tid", tid);
		        bundle.putInt("pid",pid);
		        // Empty counts become 0; a non-numeric count makes parseInt throw
		        // NumberFormatException.
		        bundle.putInt("replies", TextUtils.isEmpty(replies) ? 0 : Integer.parseInt(replies));
		        bundle.putInt("supportcount",TextUtils.isEmpty(commonAgreeCount) ? 0 : Integer.parseInt(commonAgreeCount));
		        bundle.putString("icon", userlogo);
		        bundle.putString("characteristics", characteristics);
		        bundle.putString("hasGroup", hasGroup);
		        bundle.putString("hasHongbao", hasHongbao);
		        bundle.putString("hasAuthor", hasAuthor);
		        bundle.putString("hasBadgeLevel", hasBadgeLevel);
		        bundle.putString("badgeLevelUrl", badgeLevelUrl);
		        bundle.putString("age", age);
		        bundle.putString("gender", gender);
		        intent.putExtra("replytopicinfo", bundle);
		        act.startActivity(intent);
			}
		});
			
    // The book link opens the detail screen with an empty bookLogo, since review rows carry no
    // cover address.
    holder.tv_shuping_bookname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetUtils.checkNet().equals(TYPE_NONE)){
        			ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
         	   return;
		    	}
				Intent intent = new Intent(act,NovelDetailedActivity.class); 
				Bundle  aid_bundle =new Bundle(); 
				aid_bundle.putString("Articleid", aid);
				aid_bundle.putString("bookLogo", "");
				aid_bundle.putInt("flag", 1);
				intent.putExtra("newbook", aid_bundle);
				act.startActivity(intent);
			}
		});
			
		// The author link opens AuthorWorksActivity for authorid, with the author name as the
		// screen title.
		holder.tv_author.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(NetUtils.checkNet().equals(TYPE_NONE)){
	        			ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	         	   return;
			    	}
					Intent intent=new Intent(act,AuthorWorksActivity.class);
					intent.putExtra("authorid", authorid);
					intent.putExtra("title", author);
					act.startActivity(intent);
				}
			});
			// At night a highlighted item (feed_sort "1") uses the day separator and day shadow,
			// while other items use the night ones; in day mode both use the day versions.
			if(LocalStore.getMrnt(act) == 1){
				if(!TextUtils.isEmpty(trendsMsgbean.getFeed_sort()) && trendsMsgbean.getFeed_sort().equals("1")){
					holder.shuping_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_day));
					holder.shuping_shadow.setImageResource(R.drawable.comment_content_shadow_day);
				}else{
					holder.shuping_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_night));
					holder.shuping_shadow.setImageResource(R.drawable.comment_content_shadow_night);
				}
			}else{
				holder.shuping_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_day));
				holder.shuping_shadow.setImageResource(R.drawable.comment_content_shadow_day);
			}

			CommonUtils.setDiscoverContentTextColorByDayOrNight(act, holder.tv_shuping_content);
			
			if(!TextUtils.isEmpty(trendsMsgbean.getCommonSharedCount())){
				holder.shuping_transmit_txt.setText(trendsMsgbean.getCommonSharedCount());
			}else{
				holder.shuping_transmit_txt.setText("0");
			}
			if(!TextUtils.isEmpty(trendsMsgbean.getCommonAgreeCount())){
				holder.shuping_agree_txt.setText(trendsMsgbean.getCommonAgreeCount());
			}else{
				holder.shuping_agree_txt.setText("0");
			}
			holder.shuping_transmit_layout.setOnClickListener(new OnClickListener() {
					
				@Override
				public void onClick(View v) {
					  if(itemListener != null){
						  itemListener.onItemTrendsAdapterClickListener(0, position);
					  }
				}
			});
			holder.shuping_agree_layout.setOnClickListener(new OnClickListener() {
					
				@Override
				public void onClick(View v) {
					// Agreeing needs login; the liked state is then looked up locally before the
					// tap is passed on as type 1.
					if(BookApp.getUser_2() == null){
						ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
						return;
					}
					MySharedPreferences  preferences;
	    			preferences=MySharedPreferences.getMySharedPreferences(act);
	    			// The key joins "supportCount", the topic id, the viewer's uid and the article
	    			// id with no separator; a stored "1" means this user already agreed, so the
	    			// already_support toast is shown and the listener is not called.
	    			String support = preferences.getValue("supportCount"+tid+BookApp.getUser_2().getUid()+aid, "0");
	    			if(support.equals("1")){
	    				ViewUtils.toastOnUI(act, act.getResources().getString(R.string.already_support), Toast.LENGTH_SHORT);
	    				return;
	    			}
					if(itemListener != null){
						  itemListener.onItemTrendsAdapterClickListener(1, position);
				    }
				}
			});
			
}

/**
 * Rebuilds the small badge row under the user's name: first an age and gender chip, then group,
 * red-packet, official or author, and level badges, each added only when its flag holds.
 */
private void setUserBadgeExtra(final TrendsMsgBean trendsMsgbean,final ViewHolder holder,final String hasGroup,final String hasHongBao,final String hasAuthor,final String hasBadge,final String badgeLevelUrl){
	
	// Clearing first is needed because the holder is reused; without it badges from earlier binds
	// would pile up.
	holder.userinfoExtra.removeAllViews();
	// The chip is built when either gender or age is present; with only an age it shows the number
	// on a chip that has no background drawable.
	if(!TextUtils.isEmpty(trendsMsgbean.getGender()) || !TextUtils.isEmpty(trendsMsgbean.getAge())){
		LinearLayout age_gender_layout = new LinearLayout(act);
		age_gender_layout.setOrientation(LinearLayout.HORIZONTAL);
		age_gender_layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		age_gender_layout.setGravity(Gravity.CENTER_VERTICAL);
		if(!TextUtils.isEmpty(trendsMsgbean.getGender())){
			ImageView gender_icon = new ImageView(act);
			gender_icon.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13)));
			// Gender "1" picks the boy icon on green; any other non-empty value picks the girl
			// icon on pink.
			if(trendsMsgbean.getGender().equals("1")){
				gender_icon.setImageResource(R.drawable.sliding_boy_icon);
				age_gender_layout.setBackgroundResource(R.drawable.circle_ret_green);
				age_gender_layout.addView(gender_icon);
			}else{
				gender_icon.setImageResource(R.drawable.sliding_girl_icon);
				age_gender_layout.setBackgroundResource(R.drawable.circle_ret_pink);
				age_gender_layout.addView(gender_icon);
			}
			
		}
		if(!TextUtils.isEmpty(trendsMsgbean.getAge())){
			TypefaceTextView tv_age = new TypefaceTextView(act);
			tv_age.setTextColor(Color.WHITE);
			tv_age.setPadding(DisplayUtil.dip2px(3), 0, DisplayUtil.dip2px(3), 0);
			tv_age.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			tv_age.setText(trendsMsgbean.getAge());
			age_gender_layout.addView(tv_age);
		}
		holder.userinfoExtra.addView(age_gender_layout);
	}
	
	// Group and red-packet badges show only for the exact value "1"; "0", empty and null add
	// nothing.
	if(!TextUtils.isEmpty(hasGroup) && hasGroup.equals("1")){
	  	TypefaceTextView tv_group = new TypefaceTextView(act);
	  	tv_group.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(13),DisplayUtil.dip2px(13)));
	  	tv_group.setBackgroundResource(R.drawable.circle_ret_shallow_green);
	  	tv_group.setTextColor(Color.WHITE);
	  	tv_group.setText("群");
	  	tv_group.setGravity(Gravity.CENTER);
	  	tv_group.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
	  	holder.userinfoExtra.addView(tv_group);
	}
	if(!TextUtils.isEmpty(hasHongBao) && hasHongBao.equals("1")){
		ImageView iv_hongbao = new ImageView(act);
		iv_hongbao.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(13), DisplayUtil.dip2px(13)));
		iv_hongbao.setBackgroundResource(R.drawable.circle_ret_purple);
		iv_hongbao.setImageResource(R.drawable.sliding_hongbao_icon);
		holder.userinfoExtra.addView(iv_hongbao);
	}
	// The author label is built for any non-empty flag, but only "1" (官方) and "2" (作者) add it to
	// the row; other values leave it out.
	if(!TextUtils.isEmpty(hasAuthor)){
	  	TypefaceTextView tv_author = new TypefaceTextView(act);
	  	tv_author.setGravity(Gravity.CENTER);
	  	tv_author.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(25),DisplayUtil.dip2px(13)));
	  	tv_author.setBackgroundResource(R.drawable.circle_ret_chengse);
	  	tv_author.setTextColor(Color.WHITE);
	  	tv_author.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
	  	if(hasAuthor.equals("1")){
	  		tv_author.setText("官方");
	  		holder.userinfoExtra.addView(tv_author);
	  	}else if(hasAuthor.equals("2")){
	  		tv_author.setText("作者");
	  		holder.userinfoExtra.addView(tv_author);
	  	}else{
	  		tv_author.setBackgroundResource(0);
	  	}
	}
	// The level badge is added even when badgeLevelUrl is empty, in which case it stays an empty
	// 19 × 13 dp rounded view.
	if(!TextUtils.isEmpty(hasBadge) && hasBadge.equals("1")){
		RoundImageView riv_badgeLevel = new RoundImageView(act);
		riv_badgeLevel.setScaleType(ScaleType.CENTER_CROP);
		riv_badgeLevel.setBorderRadius(DisplayUtil.dip2px(1));
		riv_badgeLevel.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(19),DisplayUtil.dip2px(13)));
		if(!TextUtils.isEmpty(badgeLevelUrl)){
			// Picasso loads the bean's badge logo directly; it is the same value passed in as
			// badgeLevelUrl.
			Picasso.with(act).load(trendsMsgbean.getBadgeLogo()).into(riv_badgeLevel);
		}
		holder.userinfoExtra.addView(riv_badgeLevel);
	}


}

public void handleGroupActivities(final int position,final TrendsMsgBean trendsMsgbean, final ViewHolder holder) {

}

public void handleGroupVote(final int position,final TrendsMsgBean trendsMsgbean, final ViewHolder holder) {

}

/**
 * 主帖动态
 * @param position
 *            当前条目的位置
 * @param trendsMsgbean
 *            当前动态条目的数据
 */
private void handleZhibotieMessage(final int position,final TrendsMsgBean trendsMsgbean, final ViewHolder holder,final View convertView) {
	
	final String feed_sort = trendsMsgbean.getFeed_sort();
	final String logo = trendsMsgbean.getLogo();
	final String username = trendsMsgbean.getNickname();
	final String feed_time = trendsMsgbean.getFeed_time();
	final String zhibotieId=trendsMsgbean.getId();
	trendsMsgbean.getPostsId();
	final String userId = trendsMsgbean.getZhibotieUserid();
	final String title = trendsMsgbean.getZhibotieTitle();
	final String content = trendsMsgbean.getZhibotieContent();
	trendsMsgbean.getZhibotieSmallImage();
	final String isLove_count = trendsMsgbean.getIsLove_count();
	final String comment_count = trendsMsgbean.getComment_count();
	final String isTop_count = trendsMsgbean.getZanCount();
	final String largeImageUrl = trendsMsgbean.getZhibotieBigImage();
	
	//	isGroup  是否有群(0：否，1：是)
	//	isHongbao  是否拥有红包(0：否，1：是)
	//	isAuthor  1:官方   2:作者
	//	isBadge  是否有徽章(0：否，1：是)
	//	badgeLevelUrl  徽章图片url
    setUserBadgeExtra(trendsMsgbean,holder,trendsMsgbean.getIsGroup(),trendsMsgbean.getIsBonus(),trendsMsgbean.getIsAuthor(),trendsMsgbean.getIsBadge(),trendsMsgbean.getBadgeLogo());
	
	// Same separator and shadow rule as reviews: at night highlighted items keep the day look,
	// other items switch to night colors.
	if(LocalStore.getMrnt(act) == 1){
		if(!TextUtils.isEmpty(trendsMsgbean.getFeed_sort()) && trendsMsgbean.getFeed_sort().equals("1")){
			holder.zhibotie_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_day));
			holder.zhibotie_content_shadow.setImageResource(R.drawable.comment_content_shadow_day);
		}else{
			holder.zhibotie_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_night));
			holder.zhibotie_content_shadow.setImageResource(R.drawable.comment_content_shadow_night);
		}
	}else{
		holder.zhibotie_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_day));
		holder.zhibotie_content_shadow.setImageResource(R.drawable.comment_content_shadow_day);
	}
	//-1、失败 0：等待发送，1：发送成功
	if(!TextUtils.isEmpty(trendsMsgbean.getStatus())){
	  // Status "-1" (failed) hides the time and shows resend and delete; "0" (sending), "1" and
	  // any other or missing status show the time and hide both controls.
	  if(trendsMsgbean.getStatus().equals("-1")){
		holder.time.setVisibility(View.GONE);
		holder.tv_zhibotie_resend.setVisibility(View.VISIBLE);
		holder.tv_zhibotie_delete.setVisibility(View.VISIBLE);
	  }else if(trendsMsgbean.getStatus().equals("0")){
		holder.time.setVisibility(View.VISIBLE);
		holder.tv_zhibotie_resend.setVisibility(View.GONE);
		holder.tv_zhibotie_delete.setVisibility(View.GONE);
	  }else{
		holder.time.setVisibility(View.VISIBLE);
		holder.tv_zhibotie_resend.setVisibility(View.GONE);
		holder.tv_zhibotie_delete.setVisibility(View.GONE);
	  }
	}else{
		holder.time.setVisibility(View.VISIBLE);
		holder.tv_zhibotie_resend.setVisibility(View.GONE);
		holder.tv_zhibotie_delete.setVisibility(View.GONE);
	}
	// Listeners are set on every bind whether or not the controls are visible; the list reference
	// is taken when the listener is created and is the adapter's own list.
	holder.tv_zhibotie_resend.setOnClickListener(new OnClickListener() {
		final ArrayList<TrendsMsgBean> list=trendList; 
		@Override
		public void onClick(View v) {
			if(!HttpComm.isNetworkAvalible(act)){
				Toast.makeText(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
    		    return;
    		}
			// Resending is skipped while PublishFeedThread is already running, so a tap during an
			// upload does nothing.
			if(!PublishFeedThread.getInstance(act).getIsRunning()){
			  // The failed row is removed before resubmission, and position is the one captured at
			  // bind time, so it refers to this row only if the list has not changed since.
			  list.remove(position);
			  notifyDataSetChanged();
			  ArrayList<String> images=new ArrayList<String>();
			  if(!TextUtils.isEmpty(trendsMsgbean.getNewImages())){
				String[] localpath = trendsMsgbean.getNewImages().split("&");
				for(int i = 0; i < localpath.length;i++){
					images.add(localpath[i]);
				}
			  }
			  // The stored local image paths, joined by '&', are split back into a list and
			  // submitted with the same user id, title and content as a new post.
			  PublishFeedThread.getInstance(act).submit(1, trendsMsgbean.getUserid(),trendsMsgbean.getZhibotieTitle(), trendsMsgbean.getZhibotieContent(), images, true,"",null);
			}
		}
	});
	
	// Delete asks first in a full-screen dialog; only confirm removes the row.
	holder.tv_zhibotie_delete.setOnClickListener(new OnClickListener() {
		final ArrayList<TrendsMsgBean> list=trendList; 
		@Override
		public void onClick(View v) {
			View contentView = View.inflate(act, R.layout.dialog_item_feed_delete, null);
			// Content view, size and animation are set after show(), since the dialog window is
			// used only once shown.
			final Dialog mDeleteDialog = new AlertDialog.Builder(act).create();
			mDeleteDialog.show();
			mDeleteDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mDeleteDialog.getWindow().setContentView(contentView);
			mDeleteDialog.getWindow().setWindowAnimations(R.anim.shake);
			mDeleteDialog.setCanceledOnTouchOutside(false);
			contentView.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(act, "删除", Toast.LENGTH_SHORT).show();
					mDeleteDialog.dismiss();
					// Only the local list entry is removed and the adapter refreshed; nothing here
					// sends the deletion anywhere.
					list.remove(position);
					notifyDataSetChanged();
				}
			});
			contentView.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDeleteDialog.dismiss();
					
				}
			});
			
		}
	});
	
	
	if(!TextUtils.isEmpty(feed_sort) && feed_sort.equals("1")){
	    holder.zhibotielayout.setBackgroundColor(act.getResources().getColor(R.color.feed_sort_color)); 
	}else{
	    holder.zhibotielayout.setBackgroundColor(Color.TRANSPARENT);
	}
	holder.username.setText(username);
	// While sending (status "0") the time field shows "发送中..." instead of the feed time.
	if(!TextUtils.isEmpty(trendsMsgbean.getStatus())){
		if(trendsMsgbean.getStatus().equals("0")){
			holder.time.setText("发送中...");
		}else{
			holder.time.setText(feed_time);
		}
	}else{
		holder.time.setText(feed_time);
	}
	// An empty title hides its view so the content moves up; a recycled row gets the title shown
	// again when it has one.
	if(TextUtils.isEmpty(title)){
		holder.tv_zhibotie_title.setVisibility(View.GONE);
	}else{
		holder.tv_zhibotie_title.setVisibility(View.VISIBLE);
		holder.tv_zhibotie_title.setText(title);
	}
	holder.tv_zhibotie_content.setText(content);
	holder.tv_zhibotie_pingluncount.setText(TextUtils.isEmpty(comment_count)?"0":comment_count);
	holder.tv_zhibotie_sharecount.setText(TextUtils.isEmpty(isLove_count)?"0":isLove_count);
	holder.tv_zhibotie_dianzancount.setText(TextUtils.isEmpty(isTop_count)?"0":isTop_count);
	
	mImageLoader.displayImage(logo,holder.userlogo,iconImageOptions,animateFirstListener);
	// The single-image view is hidden on every bind; pictures are shown through the pictures
	// layout below.
	holder.iv_zhibotie_image.setVisibility(View.GONE);
	
	if(!TextUtils.isEmpty(trendsMsgbean.getZhibotieContent())){
	    holder.tv_zhibotie_content.setVisibility(View.VISIBLE);
	    // Same three-line fold as reviews, with its state kept on the bean through
	    // setZhiBoTieExtend.
	    holder.tv_zhibotie_content.post(new Runnable() {
		
		@Override
		public void run() {
			int lineCount = holder.tv_zhibotie_content.getLineCount();
			if(lineCount>3){
				holder.tv_zhibotie_content.setHeight(3*holder.tv_zhibotie_content.getLineHeight());
				holder.zhibotie_content_extend.setVisibility(View.VISIBLE);
				holder.zhibotie_content_shadow.setVisibility(View.VISIBLE);
				trendsMsgbean.setZhiBoTieExtend(false);
				holder.zhibotie_content_extend.setImageResource(R.drawable.content_extend);
			}else{
				holder.tv_zhibotie_content.setHeight(lineCount*holder.tv_zhibotie_content.getLineHeight());
				holder.zhibotie_content_extend.setVisibility(View.GONE);
				holder.zhibotie_content_shadow.setVisibility(View.GONE);
			}
		}
	  });
	}else{
		holder.tv_zhibotie_content.setVisibility(View.GONE);
		holder.zhibotie_content_shadow.setVisibility(View.GONE);
		holder.zhibotie_content_extend.setVisibility(View.GONE);
	}
	// Toggling uses the same arithmetic as reviews: expanding sets the height to lineHeight ×
	// lineCount, collapsing sets it to 3 × lineHeight.
	holder.zhibotie_content_extend.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int oldHeight = holder.tv_zhibotie_content.getHeight();
			int newHeight = 0;
			if(!trendsMsgbean.isZhiBoTieExtend()){
            	trendsMsgbean.setZhiBoTieExtend(true);
				newHeight = oldHeight + (holder.tv_zhibotie_content.getLineHeight()*holder.tv_zhibotie_content.getLineCount() - oldHeight);
				holder.zhibotie_content_extend.setImageResource(R.drawable.content_contract);
				holder.zhibotie_content_shadow.setVisibility(View.GONE);
            }else{
            	trendsMsgbean.setZhiBoTieExtend(false);
				newHeight= oldHeight+(3*holder.tv_zhibotie_content.getLineHeight() - oldHeight);
				holder.zhibotie_content_extend.setImageResource(R.drawable.content_extend);
				holder.zhibotie_content_shadow.setVisibility(View.VISIBLE);
            }
			holder.tv_zhibotie_content.setHeight(newHeight);
		}
	});
	
    // Only sent posts (status "1") open the post screen; taps on sending or failed posts do
    // nothing.
    convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The network check sits inside the status test, so there is no message for unsent
				// posts.
				if(!TextUtils.isEmpty(trendsMsgbean.getStatus()) && trendsMsgbean.getStatus().equals("1")){
					if(!HttpComm.isNetworkAvalible(act)){
		    			Toast.makeText(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
		    		    return;
		    		}
			        Intent intent = new Intent(act, ThemePlacardActivity.class);
			        intent.putExtra("id", zhibotieId);
			        intent.putExtra("userid", userId);
			        act.startActivity(intent);
				}
			}
	});
    
    // This avatar tap uses HttpComm.isNetworkAvalible and a plain Toast, unlike the other rows,
    // which use NetUtils and ViewUtils.
    holder.userlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!HttpComm.isNetworkAvalible(act)){
    			Toast.makeText(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
    		    return;
    		}
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(userId)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", userId);
				intent.putExtra("toUsername", username);
			}
			act.startActivity(intent);
			
		}
	});
    
    CommonUtils.setDiscoverTitleTextColorByDayOrNight(act, holder.tv_zhibotie_title);
    CommonUtils.setDiscoverContentTextColorByDayOrNight(act, holder.tv_zhibotie_content);
    
      // Cleared on every bind because image views are created per bind and added to the reused
      // layout.
      holder.pictures.removeAllViews();
      // Available width is the screen width less 10 dp padding on each side, e.g. 1080 − 2 × 30 =
      // 1020 px at 3× density; the layouts below are sized from it.
      int screenWidth = ((WindowManager) act.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
      screenWidth = screenWidth-(DisplayUtil.dip2px(10)*2);
      // isImages "1" means the post's own pictures; any other non-empty value shows the single
      // large image when one is given; empty shows nothing.
      if(!TextUtils.isEmpty(trendsMsgbean.getIsImages())){
    	  if(trendsMsgbean.getIsImages().equals("1")){
    		  // Sent posts show server thumbnails; sending and failed posts show local files,
    		  // because the upload may not have finished.
    		  if("1".equals(trendsMsgbean.getStatus())){
    		       //发送成功，显示网络图片
    			   if(!TextUtils.isEmpty(trendsMsgbean.getNewSmallImages())){
    				   holder.pictures.setVisibility(View.VISIBLE);
    				   //如果有多张图
    				   String[] smallurl = trendsMsgbean.getNewSmallImages().split("&");
    				   holder.pictures.setVisibility(View.VISIBLE);
    				    // Several images are laid out as a grid of squares, three per line: (1020
    				    // − 2 × 6) / 3 = 336 px each at 3× density.
    				    if(smallurl.length>1){
    				    	int imageWidth = (screenWidth - (DisplayUtil.dip2px(2)*2))/3;
    				   	     for(int i=0;i<smallurl.length;i++){
    					         ImageView imageView = new ImageView(act);
    					         imageView.setLayoutParams(new LayoutParams(imageWidth, imageWidth));
    					         imageView.setScaleType(ScaleType.CENTER_CROP);
  							     mImageLoader.displayImage(smallurl[i],imageView,imageOptions,animateFirstListener);
    							 holder.pictures.addView(imageView);
    							 // Copied into a final local so each click opens the preview on
    							 // its own image.
    							 final int index = i;
    					  		 imageView.setOnClickListener(new OnClickListener() {
    						 @Override
    							 public void onClick(View v) {
    								 PreviewPicture(1,trendsMsgbean.getNewImages(),index);
    								 
    							 }
    						  });
    				     }
    				    }else{
    				    	//只有一张图片，宽高取自文件名末尾的 _宽_高
    				        ImageView imageView = new ImageView(act);
    				         // One image: size comes from the file name, which must end in
    				         // "_width_height.ext"; e.g. "p_300_200.jpg" gives w 300 and h 200,
    				         // and a name without '.' or two '_' parts throws.
    				         String s = trendsMsgbean.getNewSmallImages();
							String[] wh = s.substring(0, s.lastIndexOf(".")).split("_");
							String height = wh[wh.length-1];
    				         int w =Integer.parseInt(wh[wh.length-2]);
    				         int h;
    				         // Strips a trailing extension from the height part if one is still
    				         // present before parsing.
    				         if(height.contains(".")){
    				        	  h=Integer.parseInt(height.substring(0,height.lastIndexOf(".")));
    				         }else{
    				        	  h=Integer.parseInt(height);
    				         }
    				         imageView.setScaleType(ScaleType.CENTER_CROP);
    				        // Height is capped at 480 px and width at the available width, e.g.
    				        // 1200 × 900 on 1020 px becomes 1020 × 480; CENTER_CROP then fills the
    				        // box.
    				        if(h<480){
    				         	 if(w<screenWidth){
      				             imageView.setLayoutParams(new LayoutParams(w,h));
    				         	 }else{
      				        	 imageView.setLayoutParams(new LayoutParams(screenWidth,h));
    				         	 }
    				        }else{
    				         	 if(w<screenWidth){
      				             imageView.setLayoutParams(new LayoutParams(w,480));
    				         	 }else{
      				        	 imageView.setLayoutParams(new LayoutParams(screenWidth,480));
    				         	 }
    				        }
							mImageLoader.displayImage(s,imageView,imageOptions,animateFirstListener);
    				        holder.pictures.addView(imageView);
    						imageView.setOnClickListener(new OnClickListener() {

    							@Override
    							public void onClick(View v) {
    								PreviewPicture(1,trendsMsgbean.getNewImages(),0);
    								
    							}
    						});
    				    }
    		       }else{
    		    	  holder.pictures.setVisibility(View.GONE);
    		       }
    		   }else if("0".equals(trendsMsgbean.getStatus()) || "-1".equals(trendsMsgbean.getStatus())){
    		       //等待发送或发送失败，显示本地图片
    			   if(!TextUtils.isEmpty(trendsMsgbean.getNewImages())){
    				   // Local paths come from getNewImages as an '&'-separated list of files on
    				   // the device.
    				   holder.pictures.setVisibility(View.VISIBLE);
    				   //如果有多张图
    				   String[] localpath = trendsMsgbean.getNewImages().split("&");
    				    if(localpath.length>1){
    				    	int imageWidth = (screenWidth - (DisplayUtil.dip2px(2)*2))/3;
    				   	     for(int i=0;i<localpath.length;i++){
    				   	    	 final String url = localpath[i];
    					         ImageView imageView = new ImageView(act);
    					         imageView.setLayoutParams(new LayoutParams(imageWidth, imageWidth));
    					         imageView.setScaleType(ScaleType.CENTER_CROP);
    					         // Thumbnails are decoded from disk on the UI thread at bind time,
    					         // once per image on each bind.
    					         imageView.setImageBitmap(PictureUtils.createImageThumbnail(url));
    					         holder.pictures.addView(imageView);
    					  		 imageView.setOnClickListener(new OnClickListener() {
    						 @Override
    							 public void onClick(View v) {
    								 Intent intent = new Intent(Intent.ACTION_VIEW);
    								// Tapping a local picture hands the file to any image viewer
    								// through ACTION_VIEW rather than the in-app pager.
    								intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
    								act.startActivity(intent);
    							 }
    						  });
    				     }
    				    }else{
    				    	//只有一张图片
    				         final String url = trendsMsgbean.getNewImages();
    				    	 // Half the available width less a 2 dp gap, e.g. (1020 − 6) / 2 = 507
    				    	 // px at 3× density.
    				    	 int width = (screenWidth - (DisplayUtil.dip2px(2)*1))/2;
      				         ImageView imageView = new ImageView(act);
      				         imageView.setScaleType(ScaleType.CENTER_CROP);
      				         Bitmap thumbnail = PictureUtils.createImageThumbnail(url);
      				         int w = thumbnail.getWidth();
  				             int h = thumbnail.getHeight();
      				     if(h<480){
      			         	 if(w<screenWidth){
        				             imageView.setLayoutParams(new LayoutParams(w, h));
      			         	 }else{
        				        	 imageView.setLayoutParams(new LayoutParams(screenWidth, h));
      			         	 }
        				    }else{
        			         	 if(w<screenWidth){
          				             imageView.setLayoutParams(new LayoutParams(w,480));
        			         	 }else{
          				        	 imageView.setLayoutParams(new LayoutParams(screenWidth,480));
        			         	 }
        				    }
        				    // This square size is set last, so the view keeps width × width
        				    // whatever the thumbnail-based size above chose.
        				    imageView.setLayoutParams(new LayoutParams(width, width));
      				        imageView.setImageBitmap(thumbnail);
    				        holder.pictures.addView(imageView);
    				        imageView.setOnClickListener(new OnClickListener() {

    						@Override
    							 public void onClick(View v) {
    							     Intent intent = new Intent(Intent.ACTION_VIEW);
    							     intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
    							     act.startActivity(intent);
    							 }
    						});
    				    }
    		       }else{
    		    	  holder.pictures.setVisibility(View.GONE);
    		       }
    		   }
    	  }else{
    		  // Images not marked "1" fall back to the post's big image, shown at full width with
    		  // half-width height.
    		  if(!TextUtils.isEmpty(largeImageUrl)){
    			 ImageView imageView = new ImageView(act);
    			 // The 2:1 box is fixed, e.g. 1020 × 510 px, whatever the image's own proportions.
    			 imageView.setLayoutParams(new LayoutParams(screenWidth, (screenWidth/2)));
                            imageView.setOnClickListener(new OnClickListener() {

							@Override
								public void onClick(View v) {
									PreviewPicture(0,largeImageUrl,0);
								 
							 }
						});
			     mImageLoader.displayImage(largeImageUrl,imageView,imageOptions,animateFirstListener);
    			 holder.pictures.addView(imageView);
    		  }
    	   }
     }
     // Builds " N楼 N顶 N收藏" from comment, like and collect counts; unlike the count views above, a
     // null count appears as the text "null".
     StringBuilder extraInfo = new StringBuilder();
     extraInfo.append(" ").
     append(trendsMsgbean.getComment_count()).append("楼").
     append(" ").
     append(trendsMsgbean.getZanCount()).append("顶").
     append(" ").
     append(trendsMsgbean.getIsLove_count()).append("收藏");
     holder.tv_zhibotie_extraInfo.setText(extraInfo.toString());
     
     if(!TextUtils.isEmpty(trendsMsgbean.getCommonSharedCount())){
    	 	holder.zhibotie_transmit_txt.setText(trendsMsgbean.getCommonSharedCount());
     }else{
    	 	holder.zhibotie_transmit_txt.setText("0");
     }
     if(!TextUtils.isEmpty(trendsMsgbean.getCommonAgreeCount())){
    	 	holder.zhibotie_agree_txt.setText(trendsMsgbean.getCommonAgreeCount());
     }else{
    	 	holder.zhibotie_agree_txt.setText("0");
     }
     holder.zhibotie_transmit_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  if(itemListener != null){
						  itemListener.onItemTrendsAdapterClickListener(0, position);
					  }
				}
			});
     // Agreeing on a post checks login and then a local "already liked" flag before passing type 1
     // to the listener.
     holder.zhibotie_agree_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(BookApp.getUser_2() == null){
						ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
						return;
					}
					MySharedPreferences  preferences;
		    			preferences=MySharedPreferences.getMySharedPreferences(act);
		    			// The key is "supportCount" + post id + "_" + author id + "_" + viewer
		    			// uid; a stored "1" shows the already_support toast instead of calling the
		    			// listener.
		    			String support = preferences.getValue("supportCount"+zhibotieId+"_"+userId+"_"+BookApp.getUser_2().getUid(), "0");
		    			if(support.equals("1")){
		    				ViewUtils.toastOnUI(act, act.getResources().getString(R.string.already_support), Toast.LENGTH_SHORT);
		    				return;
		    			}
					if(itemListener != null){
						  itemListener.onItemTrendsAdapterClickListener(1, position);
				    }
				}
				
			});
}

/**
 * 自己签名动态
 * @param position
 *            当前条目的位置
 * @param trendsMsgbean
 *            当前动态条目的数据
 */
private void handleSignMessage(int position,TrendsMsgBean trendsMsgbean, ViewHolder holder) {
	
	String feed_sort = trendsMsgbean.getFeed_sort();
	String logo = trendsMsgbean.getLogo();
	String preModifyLogo=trendsMsgbean.getPreModifyLogo();
	String username = trendsMsgbean.getNickname();
	String feed_time = trendsMsgbean.getFeed_time();
	String sign = trendsMsgbean.getSign();
	String signDec = trendsMsgbean.getSignDesc();
	String userId=trendsMsgbean.getUserid();
	
	//	isGroup  是否有群(0：否，1：是)
	//	isHongbao  是否拥有红包(0：否，1：是)
	//	isAuthor  1:官方   2:作者
	//	isBadge  是否有徽章(0：否，1：是)
	//	badgeLevelUrl  徽章图片url
	setUserBadgeExtra(trendsMsgbean,holder,trendsMsgbean.getIsGroup(),trendsMsgbean.getIsBonus(),trendsMsgbean.getIsAuthor(),trendsMsgbean.getIsBadge(),trendsMsgbean.getBadgeLogo());
	
	if(!TextUtils.isEmpty(feed_sort) && feed_sort.equals("1")){
	    holder.signlayout.setBackgroundColor(act.getResources().getColor(R.color.feed_sort_color));
	}else{
	    holder.signlayout.setBackgroundColor(Color.TRANSPARENT);
	}
	SpannableStringBuilder style=new SpannableStringBuilder(); 
	// The span covers indexes 0 to 5, the five characters of the label, so only the label is green
	// and the appended signature keeps the normal color.
	SpannableString sp = new SpannableString("个性签名：");
	sp.setSpan(new ForegroundColorSpan(0xFF68C270), 0, 5,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	style.append(sp);
	// Falls back to getSignDesc when the signature itself is empty.
	if(!TextUtils.isEmpty(sign)){
		holder.tv_sign_content.setText(style.append(sign));
	}else{
		holder.tv_sign_content.setText(style.append(signDec));
	}
	
	holder.username.setText(username);
	holder.time.setText(feed_time);
	//正文内容主题色
	CommonUtils.setDiscoverContentTextColorByDayOrNight(act, holder.tv_sign_content);
	// Prefers getPreModifyLogo for the avatar when it is set, otherwise the current logo.
	mImageLoader.displayImage(TextUtils.isEmpty(preModifyLogo)?logo:preModifyLogo,holder.userlogo,iconImageOptions,animateFirstListener);
	holder.userlogo.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(NetUtils.checkNet().equals(TYPE_NONE)){
	    		ViewUtils.toastOnUI(act, act.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
	    		return;
	    	}
			if(BookApp.getUser_2() == null){
				ViewUtils.toastOnUI(act, "请先登录", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			if(BookApp.getUser_2().getUid().equals(userId)){
				intent.setClass(act, MyUserCenterActivity.class);
			}else{
				intent.setClass(act, TAUserCenterActivity.class);
				intent.putExtra("toUserid", userId);
				intent.putExtra("toUsername", username);
			}
			act.startActivity(intent);
			
		}
	});
	// The signature label opens EditProfileActivity with type 0, the same target used by the
	// avatar-change row.
	holder.tv_sign.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(act,EditProfileActivity.class);
			intent.putExtra("type", 0);
			act.startActivity(intent);
			
		}
	});
	
	if(LocalStore.getMrnt(act) == 1){
		holder.sign_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_night));
	}else{
		holder.sign_bottom_separate.setBackgroundColor(act.getResources().getColor(R.color.feed_separate_day));
	}
	
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonSharedCount())){
		holder.sign_transmit_txt.setText(trendsMsgbean.getCommonSharedCount());
	}else{
		holder.sign_transmit_txt.setText("0");
	}
	if(!TextUtils.isEmpty(trendsMsgbean.getCommonAgreeCount())){
		holder.sign_agree_txt.setText(trendsMsgbean.getCommonAgreeCount());
	}else{
		holder.sign_agree_txt.setText("0");
	}
	holder.sign_transmit_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			  if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(0, position);
			  }
		}
	});
	holder.sign_agree_layout.setOnClickListener(new OnClickListener() {
			
		@Override
		public void onClick(View v) {
			if(itemListener != null){
				  itemListener.onItemTrendsAdapterClickListener(1, position);
		    }
		}
	});
	
}

/**
 * Fades an image in the first time a given address finishes loading, and shows it at once on later
 * loads, such as when rows are recycled while scrolling.
 */
private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

   /**
    * Static and synchronized: one record shared by every instance and safe for loader threads; it
    * keeps every address ever shown, so it grows with each new image.
    */
   static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

   @Override
   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	if (loadedImage != null) {
	  ImageView imageView = (ImageView) view;
	  // Checking and adding are separate calls, so two parallel loads of the same address may both
	  // fade in; after that the address is in the list and later loads skip the 300 ms fade.
	  boolean firstDisplay = !displayedImages.contains(imageUri);
	  if (firstDisplay) {
		 FadeInBitmapDisplayer.animate(imageView, 300);
		 displayedImages.add(imageUri);
	  }
	}
  }
}

}
