/*
 * Shows a list of notification rows, each with a sender name, an action phrase chosen by a type
 * code, a user mark icon and an avatar loaded through the injected image loader. The caller must
 * supply the data with setData before the list asks for getCount, because the adapter has no list
 * of its own. getView reuses rows through a ViewHolder kept in the view tag and rebinds every
 * field on each call. Tapping an avatar opens FriendCenterActivity for that row's user. Avatars
 * fade in only the first time a given URL finishes loading, tracked in a list shared by all
 * adapter instances.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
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
import com.obdelia.com.beans.NotifyBean;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;
import com.obdelia.com.xsdq.activitys.FriendCenterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter{
	

	
	private Context context;
	private ArrayList<NotifyBean> list;
	private ImageLoader mImageLoader = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions logoOptions;
	public NoticeListAdapter(Context context,ImageLoader loader,DisplayImageOptions logoOptions) {
		this.context = context;
		mImageLoader = loader;
		this.logoOptions = logoOptions;
	}
	
	
	/**
	 * Converts density-independent pixels to pixels with the context's display metrics, truncating
	 * the fraction; for example 10 dp at density 1.5 gives 15.
	 */
	public int dp2px(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		// Reads the list set by setData directly, so setData must run before the adapter is
		// attached to a list view.
		return list.size();
	}

	@Override
	public NotifyBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_list_notice, null);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.userlogo = (CircleImageView) convertView.findViewById(R.id.userlogo);
			holder.sms = (TextView) convertView.findViewById(R.id.sms);
			holder.characteristicsIcon = (ImageView) convertView.findViewById(R.id.characteristics_icon);
			convertView.setTag(holder);
		} else {
			// A recycled row still shows the previous item's values until every field below is
			// overwritten.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.username.setText(list.get(position).getName());
		
		// Each type code from 1 to 8 selects its own phrase; a null or unknown type clears the
		// text so a recycled row does not keep an old phrase.
		String type = list.get(position).getType();
		if("1".equals(type)){
			holder.sms.setText("赞了你的主页");
		}else if("3".equals(type)){
			holder.sms.setText("评论了你的书评");
		}else if("2".equals(type)){
			holder.sms.setText("转发了你的书评");
		}else if("4".equals(type)){
			holder.sms.setText("赞了你的主题贴");
		}else if("5".equals(type)){
			holder.sms.setText("回复了你的主题贴");
		}else if("6".equals(type)){
			holder.sms.setText("在主题贴中@了你");
		}else if("7".equals(type)){
			holder.sms.setText("赞了你的主题贴评论");
		}else if("8".equals(type)){
			holder.sms.setText("赞了你的书评");
		}else{
			holder.sms.setText("");
		}
		final String characteristics = list.get(position).getUsermark();
		
		// Chooses between the official, author and transparent drawables from the usermark value,
		// so a recycled icon is always reset.
		CommonUtils.setCharacteristics(holder.characteristicsIcon, characteristics,
				R.drawable.official_mark, R.drawable.author_mark,
				R.drawable.transparent);
		mImageLoader.displayImage(list.get(position).getLogo(), holder.userlogo,logoOptions, animateFirstListener);
		// A new listener is set on every bind so a recycled avatar opens the current row's user;
		// the user id is read from the list at click time by the captured position, while the
		// usermark was captured at bind time.
		holder.userlogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FriendCenterActivity.class);
				intent.putExtra("userId", list.get(position).getUserid());
				intent.putExtra("characteristic", characteristics);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	/**
	 * Stores the caller's list reference and notifies no observers, so the view refreshes only
	 * when the caller asks it to.
	 */
	public void setData(ArrayList<NotifyBean> list) {
		this.list = list;
	}

	public static class ViewHolder {
		public TextView username,sms;
		public CircleImageView userlogo;
		public ImageView characteristicsIcon;
	}
	
	
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so one record of shown URLs is shared across every adapter and
		 * loader thread; entries are added and never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load leaves the URL unrecorded, so a later successful load of it still
			// fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, the first successful load of a URL animates over 500 ms and records
				// it; later loads of that URL appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
