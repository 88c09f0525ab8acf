/*
 * Feeds a list of feed comments: getView binds each FeedV2CommentBean into a recycled row through
 * ViewHolder, loads the avatar and picture through the shared ImageLoader, and turns the comment
 * text into spans. Inline mentions written as <(name)(id)> after an @ become clickable " @name "
 * spans that route through startUserHome to the user's own center or another user's center. Each
 * entry of the bean's reply list is drawn as an extra text row that is parsed the same way. Taps
 * on reply, agree and the remaining-replies row go to the listener set by
 * setOnFeedV2CommentAdapterListener with a type code. Data only grows through addDataes, and
 * setBookComment hides the bottom action bar of every row.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvovel.v2.beans.CommentContentBean;
import com.zalvovel.v2.beans.FeedV2CommentBean;
import com.zalvovel.v2.beans.FeedV2CommentToCommentBean;
import com.zalvovel.v2.beans.FeedV2UserInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.com.R;
import com.obdelia.com.task.PhotoAlbumTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.DisplayUtil;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.view.TypefaceTextView;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.ImageViewPagerActivity;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FeedV2CommentAdapter extends BaseAdapter{

	/**
	 * Caches the child views of one inflated row so a recycled convertView is rebound without
	 * repeated findViewById lookups; the holder is stored as the row's tag.
	 */
	static class ViewHolder {
		CircleImageView avater;
		TypefaceTextView nickName,time,content;
		ImageView picture;
		LinearLayout replyContentLayout;
		LinearLayout replyContentItemLayout;
		LinearLayout remainItemCountLayout;
		TypefaceTextView remainItemCount;
		RelativeLayout bottomLayout;
		LinearLayout replyLayout;
		TypefaceTextView replyCount;
		TypefaceTextView agreeCount;
		LinearLayout agreeLayout;
	}
	
	/**
	 * Fades an image in only the first time its URI finishes loading; the list is static and
	 * synchronized, so all adapter instances share it, and a URI stays marked for as long as the
	 * process lives.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap gets no animation and is not recorded, so a later successful load of
			// the same URI can still fade in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 300 is the fade duration in milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	private Context mContext;
	private ArrayList<FeedV2CommentBean> mCollections;
	private ImageLoader mImageLoader;
	/**
	 * imageOptions shows transparent placeholders for comment pictures; iconImageOptions shows the
	 * default avatar drawable while loading and for empty or failed avatars. Both cache in memory
	 * and on disk and decode as RGB_565 with power-of-two sampling to keep bitmaps small.
	 */
	private DisplayImageOptions imageOptions,iconImageOptions;
	
	//是不是书评
	private boolean isBookComment = false;
	
	public FeedV2CommentAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.mCollections = new ArrayList<FeedV2CommentBean>();
		this.mImageLoader = ImageLoader.getInstance();
		
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		iconImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usercentericon_nan)
				.showImageForEmptyUri(R.drawable.usercentericon_nan)
				.showImageOnFail(R.drawable.usercentericon_nan).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Opens a user's center when a mention is tapped: an empty id does nothing, and with no
	 * logged-in user it only shows a please-log-in toast. The logged-in user's own id opens
	 * MyUserCenterActivity, and any other id opens TAUserCenterActivity with that id as the
	 * toUserid extra.
	 */
	private void startUserHome(String u_id) {
		if (!TextUtils.isEmpty(u_id)) {
			if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
				Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			if (BookApp.getUser_2().getUid().equals(u_id)) {
				intent.setClass(mContext, MyUserCenterActivity.class);
			} else {
				intent.setClass(mContext, TAUserCenterActivity.class);
				intent.putExtra("toUserid", u_id);
			}
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Appends to the existing rows rather than replacing them; nothing here notifies the view, so
	 * callers need notifyDataSetChanged afterwards for new rows to appear.
	 */
	public void addDataes(ArrayList<FeedV2CommentBean> data) {
		this.mCollections.addAll(data);
	}
	
	@Override
	public int getCount() {
		return mCollections.size();
	}

	/**
	 * Returns the live backing list, so changes made through it show up in getCount and getView.
	 */
	public ArrayList<FeedV2CommentBean> getDataes() {
		return mCollections;
	}
	
	@Override
	public Object getItem(int position) {
		return mCollections.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes when rows are inserted before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle: inflate one and cache its children
		// in a new holder; otherwise reuse the holder from the tag. A recycled row still shows the
		// previous comment's state, so each view touched below must be set on both branches of its
		// condition.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_feed_v2_comment_layout, null);
			holder.avater = (CircleImageView)convertView.findViewById(R.id.avater);
			holder.nickName = (TypefaceTextView)convertView.findViewById(R.id.nickname);
			holder.time = (TypefaceTextView)convertView.findViewById(R.id.time);
			holder.content = (TypefaceTextView)convertView.findViewById(R.id.content);
			holder.picture = (ImageView)convertView.findViewById(R.id.picture);
			holder.replyContentLayout = (LinearLayout)convertView.findViewById(R.id.reply_content_layout);
			holder.replyContentItemLayout = (LinearLayout)convertView.findViewById(R.id.reply_content_item_layout);
			holder.remainItemCountLayout = (LinearLayout)convertView.findViewById(R.id.remain_item_count_layout);
			holder.remainItemCount = (TypefaceTextView)convertView.findViewById(R.id.remain_item_count);
			holder.bottomLayout = (RelativeLayout)convertView.findViewById(R.id.bottom_layout);
			holder.replyLayout = (LinearLayout)convertView.findViewById(R.id.reply_layout);
			holder.replyCount = (TypefaceTextView)convertView.findViewById(R.id.reply_count);
			holder.agreeCount = (TypefaceTextView)convertView.findViewById(R.id.agree_count);
			holder.agreeLayout = (LinearLayout)convertView.findViewById(R.id.agree_layout);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// This only hides and never shows again, which holds because the flag can only ever become
		// true.
		if (isBookComment) {
			holder.bottomLayout.setVisibility(View.GONE);
		}
		
		final FeedV2CommentBean bean = mCollections.get(position);
		
		// Only real URIs get the fade listener; an empty logo is still passed to the loader so
		// that it replaces a recycled avatar with the empty-URI placeholder.
		if (!TextUtils.isEmpty(bean.getLogo())) {
			mImageLoader.displayImage(bean.getLogo(), holder.avater, iconImageOptions, animateFirstListener);
		} else {
			mImageLoader.displayImage(bean.getLogo(), holder.avater, iconImageOptions);
		}
		
		holder.nickName.setText(TextUtils.isEmpty(bean.getNickname()) ? "" : bean.getNickname());
		
		// getTime must hold a decimal long; a null or non-numeric value makes Long.parseLong throw
		// NumberFormatException while the row is being bound.
		holder.time.setText(CommonUtils.getPublishTimeInFeedV2(Long.parseLong(bean.getTime())));
		
		//文本和@用户名
		if (!TextUtils.isEmpty(bean.getText())) {
			holder.content.setVisibility(View.VISIBLE);
			String text = bean.getText();
			List<CommentContentBean> temp = new ArrayList<CommentContentBean>();
			
			//按@分割成块
			String[] contents = text.split("@");
			// split drops trailing empty chunks, and a text that starts with @ yields a leading
			// empty chunk, which the isEmpty check below skips. Example: "hi @<(Tom)(42)> nice"
			// splits into "hi " and "<(Tom)(42)> nice"; the second chunk yields user Tom with id
			// 42 followed by the plain text " nice".
			if (contents != null && contents.length > 0) {
				for (int i = 0; i < contents.length; i++) {
					String cStr = contents[i];
					//含有<( )( )>的块是用户，格式为<(用户名)(用户id)>
					if (cStr.contains("<(") && cStr.contains(")>") && cStr.contains(")(")) {
						// The chunk is only the mention: dropping the leading <( and the trailing
						// )> leaves "Tom)(42"; the name runs up to the first ) and the id starts
						// after the first (. Both branches assume the <( marker starts the chunk.
						if (cStr.endsWith(")>")) {
							String aStr = cStr.substring(2, cStr.length());
							aStr = aStr.substring(0, aStr.length() - 2);
							String name = aStr.substring(0, aStr.indexOf(")"));
							String u_id = aStr.substring(aStr.indexOf("(") + 1, aStr.length());
							
							CommentContentBean commentContentBean = new CommentContentBean();
							commentContentBean.setUser(true);
							FeedV2UserInfoBean userInfoBean = new FeedV2UserInfoBean();
							userInfoBean.setUserid(u_id);
							userInfoBean.setUserName(name);
							commentContentBean.setUser(userInfoBean);
							temp.add(commentContentBean);
						}else{
							// The mention is followed by ordinary text: the chunk is cut right
							// after the first )>, the mention part is parsed as above, and the
							// rest is kept as a plain item.
							String aStr = cStr.substring(0, cStr.indexOf(")>") + 2);
							String bStr = cStr.substring(cStr.indexOf(")>") + 2, cStr.length());
							
							//去掉开头的<(
							String next = aStr.substring(2, aStr.length());
							//去掉结尾的)>
							next = next.substring(0, next.length() - 2);
							//name是用户名
							String name = next.substring(0, next.indexOf(")"));
							//u_id是用户id
							String u_id = next.substring(next.indexOf("(") + 1, next.length());
							
							CommentContentBean commentContentBean = new CommentContentBean();
							commentContentBean.setUser(true);
							FeedV2UserInfoBean userInfoBean = new FeedV2UserInfoBean();
							userInfoBean.setUserid(u_id);
							userInfoBean.setUserName(name);
							commentContentBean.setUser(userInfoBean);
							temp.add(commentContentBean);
							
							CommentContentBean b = new CommentContentBean();
							b.setUser(false);
							b.setStr(bStr);
							temp.add(b);
						}
					}else {
						if (!TextUtils.isEmpty(cStr)) {
							CommentContentBean c = new CommentContentBean();
							c.setUser(false);
							c.setStr(cStr);
							temp.add(c);
						}
					}
				}
			}
			
			// Rebuilds the display text in order: a user item becomes " @name " with a
			// ClickableSpan drawn in a fixed color without underline, and a plain item is appended
			// as it is. A mention with an empty name is left out entirely.
			SpannableStringBuilder builder = new SpannableStringBuilder();
			if (temp.size() > 0) {
				for (int j = 0; j < temp.size(); j++) {
					CommentContentBean item = temp.get(j);
					if (item.isUser()) {
						final FeedV2UserInfoBean user = item.getUser();
						if (!TextUtils.isEmpty(user.getUserName())) {
							String itemName = " @" + user.getUserName() + " ";
							SpannableString userStr = new SpannableString(itemName);
							userStr.setSpan(new ClickableSpan() {

								@Override
								public void onClick(View widget) {
									startUserHome(user.getUserid());
								}

								@Override
								public void updateDrawState(TextPaint ds) {
									ds.setColor(0xff2e9d7c);
									ds.setUnderlineText(false);
								}
							}, 0, userStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.append(userStr);
						}
					}else {
						SpannableString strStr = new SpannableString(item.getStr());
						builder.append(strStr);
					}
				}
			}
			
			// LinkMovementMethod is what lets the ClickableSpans receive taps; without it the
			// mention spans would render but do nothing.
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
			holder.content.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
			holder.content.setText(builder);
		}else {
			// The view is hidden rather than cleared, so a recycled row keeps its old text out of
			// sight.
			holder.content.setVisibility(View.GONE);
		}
		
		// 图片
		if (!TextUtils.isEmpty(bean.getSmall_image())) {
			holder.picture.setVisibility(View.VISIBLE);
			if (bean.getSmall_image().startsWith("/")) {
				mImageLoader.displayImage("file://" + bean.getSmall_image(), holder.picture);
				holder.picture.setOnClickListener(null);
			} else {
				mImageLoader.displayImage(bean.getSmall_image(), holder.picture,
						imageOptions,
						animateFirstListener);
				holder.picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens ImageViewPagerActivity on a one-item album holding the full-size
						// URL from getImage, while the row itself shows getSmall_image. Position 0
						// selects that only item, and show_upload and isMyAlbum are both false.
						Intent intent = new Intent();
						intent.setClass(mContext, ImageViewPagerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putBoolean("show_upload", false);
						bundle.putBoolean("isMyAlbum", false);
						bundle.putInt("position", 0);
						// 只有一张大图
						ArrayList<PhotoAlbumTask.Album> albums = new ArrayList<PhotoAlbumTask.Album>();
						PhotoAlbumTask.Album album = new PhotoAlbumTask.Album();
						album.setBigUrl(bean.getImage());
						albums.add(album);
						bundle.putParcelableArrayList("album_total", albums);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
			}
		}else {
			holder.picture.setVisibility(View.GONE);
		}
		
		//回复列表
		holder.replyContentItemLayout.removeAllViews();
		// Reply rows are built fresh on each bind. The removeAllViews call above clears the rows a
		// recycled view kept from its previous comment; without it they would pile up.
		if (bean.getReplay_list() != null && bean.getReplay_list().size() > 0) {
			holder.replyContentLayout.setVisibility(View.VISIBLE);
			
			for (int i = 0; i < bean.getReplay_list().size(); i++) {
				// Each reply is a single TextView with 10 dp horizontal and 5 dp vertical padding
				// and 12sp text.
				TypefaceTextView itemTextView = new TypefaceTextView(mContext);
				itemTextView.setPadding(DisplayUtil.dip2px(10), DisplayUtil.dip2px(5), DisplayUtil.dip2px(10), DisplayUtil.dip2px(5));
				itemTextView.setTextColor(0xff515151);
				itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
				
				final FeedV2CommentToCommentBean reply = bean.getReplay_list().get(i);
				// Only a reply with both a nickname and text gets content; otherwise the empty
				// TextView is still added and shows as a blank padded row.
				if (!TextUtils.isEmpty(reply.getNickname()) && !TextUtils.isEmpty(reply.getText())) {
					SpannableStringBuilder newContent = new SpannableStringBuilder();
					SpannableString userName = new SpannableString(reply.getNickname());
					// The nickname span applies the same login check and own-center versus
					// other-center routing as startUserHome, using reply.getUserid.
					userName.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							if (BookApp.getUser_2() == null || BookApp.getUser_2().getUid() == null) {
								Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
								return;
							}
							Intent intent = new Intent();
							if (BookApp.getUser_2().getUid().equals(reply.getUserid())) {
								intent.setClass(mContext, MyUserCenterActivity.class);
							}else {
								intent.setClass(mContext, TAUserCenterActivity.class);
								intent.putExtra("toUserid", reply.getUserid());
							}
							mContext.startActivity(intent);
						}
						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setColor(0xff2e9d7c);
							ds.setUnderlineText(false);
						}
					}, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					String text = reply.getText();
					List<CommentContentBean> temp = new ArrayList<CommentContentBean>();
					
					//按@分割成块
					String[] contents = text.split("@");
					// The reply text is split and parsed with the same mention rules as the main
					// comment text.
					if (contents != null && contents.length > 0) {
						for (int j = 0; j < contents.length; j++) {
							String cStr = contents[j];
							//含有<( )( )>的块是用户，格式为<(用户名)(用户id)>
							if (cStr.contains("<(") && cStr.contains(")>") && cStr.contains(")(")) {
								if (cStr.endsWith(")>")) {
									String aStr = cStr.substring(2, cStr.length());
									aStr = aStr.substring(0, aStr.length() - 2);
									String name = aStr.substring(0, aStr.indexOf(")"));
									String u_id = aStr.substring(aStr.indexOf("(") + 1, aStr.length());
									
									CommentContentBean commentContentBean = new CommentContentBean();
									commentContentBean.setUser(true);
									FeedV2UserInfoBean userInfoBean = new FeedV2UserInfoBean();
									userInfoBean.setUserid(u_id);
									userInfoBean.setUserName(name);
									commentContentBean.setUser(userInfoBean);
									temp.add(commentContentBean);
								}else{
									String aStr = cStr.substring(0, cStr.indexOf(")>") + 2);
									String bStr = cStr.substring(cStr.indexOf(")>") + 2, cStr.length());
									
									//去掉开头的<(
									String next = aStr.substring(2, aStr.length());
									//去掉结尾的)>
									next = next.substring(0, next.length() - 2);
									//name是用户名
									String name = next.substring(0, next.indexOf(")"));
									//u_id是用户id
									String u_id = next.substring(next.indexOf("(") + 1, next.length());
									
									CommentContentBean commentContentBean = new CommentContentBean();
									commentContentBean.setUser(true);
									FeedV2UserInfoBean userInfoBean = new FeedV2UserInfoBean();
									userInfoBean.setUserid(u_id);
									userInfoBean.setUserName(name);
									commentContentBean.setUser(userInfoBean);
									temp.add(commentContentBean);
									
									CommentContentBean b = new CommentContentBean();
									b.setUser(false);
									b.setStr(bStr);
									temp.add(b);
								}
							}else {
								if (!TextUtils.isEmpty(cStr)) {
									CommentContentBean c = new CommentContentBean();
									c.setUser(false);
									c.setStr(cStr);
									temp.add(c);
								}
							}
						}
					}
					
					SpannableStringBuilder builder = new SpannableStringBuilder();
					if (temp.size() > 0) {
						for (int k = 0; k < temp.size(); k++) {
							CommentContentBean item = temp.get(k);
							if (item.isUser()) {
								final FeedV2UserInfoBean user = item.getUser();
								if (!TextUtils.isEmpty(user.getUserName())) {
									String itemName = " @" + user.getUserName() + " ";
									SpannableString userStr = new SpannableString(itemName);
									userStr.setSpan(new ClickableSpan() {

										@Override
										public void onClick(View widget) {
											startUserHome(user.getUserid());
										}

										@Override
										public void updateDrawState(TextPaint ds) {
											ds.setColor(0xff2e9d7c);
											ds.setUnderlineText(false);
										}
									}, 0, userStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									builder.append(userStr);
								}
							}else {
								SpannableString strStr = new SpannableString(item.getStr());
								builder.append(strStr);
							}
						}
					}
					// A reply reads as the nickname, a colon, then the parsed body, so only the
					// nickname and any mentions are clickable.
					newContent.append(userName).append(":").append(builder);
					itemTextView.setMovementMethod(LinkMovementMethod.getInstance());
					itemTextView.setLinkTextColor(mContext.getResources().getColorStateList(R.color.item_feed_v2_content_link_text_color));
					itemTextView.setText(newContent);
				}
				
				holder.replyContentItemLayout.addView(itemTextView);
			}
		
			//还有多少条回复
			if (!TextUtils.isEmpty(bean.getRemainCount()) && Integer.parseInt(bean.getRemainCount()) > 0) {
				holder.remainItemCountLayout.setVisibility(View.VISIBLE);
				holder.remainItemCount.setText("还有" + bean.getRemainCount() + "条回复...");
				holder.remainItemCountLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onItemFeedV2CommentAdapterListener(position, 2);
						}
					}
				});
			}else{
				holder.remainItemCountLayout.setVisibility(View.GONE);
			}
			
		}else {
			// With no replies the whole reply block is hidden.
			holder.replyContentLayout.setVisibility(View.GONE);
		}
		
		
		// The counts are shown as the raw strings from the bean; an empty value clears the text
		// left by a recycled row.
		if (!TextUtils.isEmpty(bean.getRepCount())) {
			holder.replyCount.setText(bean.getRepCount());
		} else {
			holder.replyCount.setText("");
		}
		// Listeners are reattached on every bind so that each one captures this row's final
		// position, not the position the recycled view first showed.
		holder.replyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemFeedV2CommentAdapterListener(position, 0);
				}
			}
		});
		
		if (!TextUtils.isEmpty(bean.getZanCount())) {
			holder.agreeCount.setText(bean.getZanCount());
		} else {
			holder.agreeCount.setText("");
		}
		holder.agreeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemFeedV2CommentAdapterListener(position, 1);
				}
			}
		});
		
		
	
		
		return convertView;
	}


	/**
	 * A one-way switch: nothing on this adapter shows the bottom bar again.
	 */
	public void setBookComment() {
		this.isBookComment = true;
	}
	
	public interface onFeedV2CommentAdapterListener{
		/**
		 * @param position
		 * @param type 0代表回复；1代表点赞；2代表查看还有多少条回复
		 */
		void onItemFeedV2CommentAdapterListener(int position,int type);
	}
	
	/**
	 * Null until it is set; every click handler checks for null, so taps are ignored when no
	 * listener is set.
	 */
	private onFeedV2CommentAdapterListener mListener;
	
	public void setOnFeedV2CommentAdapterListener(onFeedV2CommentAdapterListener l){
		mListener = l;
	}
}
