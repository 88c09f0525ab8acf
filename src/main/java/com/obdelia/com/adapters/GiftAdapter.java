/*
 * Binds Gift entries to rows that show the gift logo, the gift name and the gift value followed by
 * a fixed text suffix. getView reuses inflated rows through a ViewHolder stored in the view tag,
 * and logos load through the supplied ImageLoader, fading in over 500 ms the first time each URI
 * completes.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.obdelia.com.beans.Gift;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {

	/**
	 * The empty default is replaced in the constructor, so rows always come from the caller's
	 * list.
	 */
	private ArrayList<Gift> list = new ArrayList<Gift>();
	private Context context;

	private ImageLoader mImageLoader = null;
	private DisplayImageOptions imageOptions = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


	public GiftAdapter(Context context,ImageLoader imageloader,DisplayImageOptions options,ArrayList<Gift> list) {
		this.context = context;
		this.imageOptions = options;
		this.mImageLoader = imageloader;
		// The caller's list is kept by reference and must be non-null, since getCount calls size
		// on it.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Gift getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookups happen once per new row; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_gift_item, null);
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.gift_logo);
			holder.giftname = (TextView) convertView.findViewById(R.id.gift_name);
			holder.giftValue = (TextView) convertView.findViewById(R.id.gift_value);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Gift gift = list.get(position);
		String icon = gift.getGiftLogo();
		String name = gift.getGiftName();
		String value = gift.getGiftValue();
		holder.giftname.setText(name);
		// The value string is shown as-is with the suffix appended, so a value of 10 appears as 10
		// followed by that text.
		holder.giftValue.setText(value+"魅力值");
		mImageLoader.displayImage(icon, holder.iv_photo, imageOptions, animateFirstListener);
		return convertView;
	}

	/**
	 * Same first-display fade as in the other adapters, but with its own static URI list shared by
	 * all GiftAdapter instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

	static  class ViewHolder {
		ImageView iv_photo;
		TextView giftname;
		TextView giftValue;
	}
}
