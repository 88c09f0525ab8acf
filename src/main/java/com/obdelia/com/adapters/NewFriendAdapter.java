/*
 * Binds a list of User rows into newfriend_item views, loading each avatar through the supplied
 * ImageLoader and fading it in the first time its URI is shown. With fromZhuye set, a row shows
 * the user's signature and a clickable iv_icon whose image depends on is_fans and attention. A
 * click runs CancelGuanzhuTask or GuanzhuTask, and the task callback updates the icon. Without
 * fromZhuye, the row shows one of three fixed texts instead. The fields fans and isAttentiond are
 * rewritten on every getView call, so each row's state is copied into a local array before the
 * listener captures it.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obdelia.com.R;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.CancelGuanzhuTask;
import com.obdelia.com.task.GuanzhuTask;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewFriendAdapter extends BaseAdapter {

	private ArrayList<User> list;
	private Activity context;
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mLogoOptions = null;
	/**
	 * Scratch value for the row being bound; after a bind it holds the last bound user's is_fans,
	 * not any particular row's.
	 */
	private int fans;
	/**
	 * Written on each fromZhuye bind and read once into rowAttentiond; it reflects only the most
	 * recently bound row.
	 */
	private boolean isAttentiond = false;
	private static final String UN_ATTENTION = "还没关注你";
	private static final String ALREADY_ATTENTION = "关注了你";
	private static final String ATTENTION_EACH_OTHER = "你们已经是好友";
	private String userid;
	private String token;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private String attention;
	private boolean fromZhuye;//是否来源于主页关注

	public NewFriendAdapter(Activity context, ArrayList<User> list,
			String userid,String token,String attention,boolean fromZhuye,
			ImageLoader mImageLoader, DisplayImageOptions mLogoOptions) {
		this.context = context;
		this.list = list;
		this.userid = userid;
		this.token = token;
		this.attention = attention;
		this.fromZhuye = fromZhuye;
		this.mImageLoader = mImageLoader;
		this.mLogoOptions = mLogoOptions;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.newfriend_item, null);
			holder.userimageView = (CircleImageView) convertView
					.findViewById(R.id.user_logo);
			holder.usernameTv = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.fenge = convertView.findViewById(R.id.fenge);
			holder.guanzhutv = (TextView) convertView
					.findViewById(R.id.guanzhu_tv);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final User userbean = list.get(position);
		final ViewHolder viewHolder = holder;
		fans = userbean.getIs_fans();
		String signature = userbean.getSignature();
		mImageLoader.displayImage(userbean.getLogo(), holder.userimageView,
				mLogoOptions, animateFirstListener);
		holder.usernameTv.setText(userbean.getNickname());
		// Icon choice: is_fans 0 with attention "1" gives guanzhu_ohter_icon and state true.
		// is_fans 0 with any other attention gives guanzhu_cancel_icon and state false. A nonzero
		// is_fans gives guanzhu_each_other_icon and state true.
		if(fromZhuye){
			holder.iv_icon.setVisibility(View.VISIBLE);
			holder.guanzhutv.setText(TextUtils.isEmpty(signature)?context.getResources().getString(R.string.sign_empty):signature);
			if(fans==0){
				if(attention.equals("1")){
					holder.iv_icon.setImageResource(R.drawable.guanzhu_ohter_icon);
					isAttentiond = true;
				}else{
					holder.iv_icon.setImageResource(R.drawable.guanzhu_cancel_icon);
					isAttentiond = false;
				}
			}else{
				isAttentiond = true;
				holder.iv_icon.setImageResource(R.drawable.guanzhu_each_other_icon);
			}
			// A one-element array lets the anonymous listener and its callbacks read and flip this
			// row's own state. Reading the isAttentiond field at click time would see whichever
			// row was bound last.
			final boolean[] rowAttentiond = {isAttentiond};
			// The tag records which user the icon belongs to now; the callbacks compare it by
			// reference, so a result for a row that has since been rebound to another user is
			// dropped.
			holder.iv_icon.setTag(userbean);
		    holder.iv_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The state flips and the icon changes only when the task returns non-null
					// data and the row still shows this user. Otherwise both stay as they were.
					if(rowAttentiond[0]){
						new CancelGuanzhuTask(context, userid, token, userbean.getUid(), new DataCallBack<ResultBean>(){

							@Override
							public void callBack(ResultBean data) {
								if (data != null && viewHolder.iv_icon.getTag() == userbean) {
									rowAttentiond[0] = false;
									viewHolder.iv_icon.setImageResource(R.drawable.guanzhu_cancel_icon);
								}
							}}).execute();
					}else{
						new GuanzhuTask(context, userid, token, userbean.getUid(), null, new DataCallBack<ResultBean>(){

							@Override
							public void callBack(ResultBean data) {
								if (data != null && viewHolder.iv_icon.getTag() == userbean) {
									rowAttentiond[0] = true;
										// On success the icon follows the same attention rule as
										// the initial bind, but is_fans is not consulted again
										// here.
										if(attention.equals("1"))
										    viewHolder.iv_icon.setImageResource(R.drawable.guanzhu_ohter_icon);
										else
											viewHolder.iv_icon.setImageResource(R.drawable.guanzhu_each_other_icon);
								}
								
							}}).execute();
					}
				}
			});
		}else{
			// Example: is_fans 0 with attention "1" shows UN_ATTENTION, is_fans 0 with any other
			// attention shows ALREADY_ATTENTION, and any nonzero is_fans shows
			// ATTENTION_EACH_OTHER.
			String oneWayText = attention.equals("1")?UN_ATTENTION:ALREADY_ATTENTION;
			holder.guanzhutv.setText(fans==0?oneWayText:ATTENTION_EACH_OTHER);
		}
	
		// Day or night colours are reapplied on each bind, so a recycled view takes on the current
		// mode.
		CommonUtils.setChatTextColorByDayOrNight(context, holder.usernameTv);
		CommonUtils.setWhiteBackgroundByDayOrNight(context, convertView);
		CommonUtils.setFengexianBackgroundByDayOrNight(context, holder.fenge);
		return convertView;
	}
	
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		/**
		 * Static, so one record of shown URIs is shared by every adapter instance for the life of
		 * the process; a URI already in it is shown without the fade.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// The 500 ms fade runs only when a bitmap actually loaded and its URI has not been
			// animated before.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	private static class ViewHolder {
		public CircleImageView userimageView;
		public TextView usernameTv;// 用户名称
		public TextView guanzhutv;// 关注
		public ImageView iv_icon;
		public View fenge;// 分割线
	}

}
