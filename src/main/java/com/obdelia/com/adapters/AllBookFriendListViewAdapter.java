/*
 * Shows BookFriendBean rows with avatar, a mark icon picked from usermark, a shortened username, a
 * sex icon and a support count, and styles each row and its divider for day or night mode. The
 * list arrives through setData, which has to run before the adapter is attached, because getCount
 * reads the list directly. Avatars load through the given ImageLoader and options and fade in the
 * first time each URL completes.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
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
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AllBookFriendListViewAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<BookFriendBean> list;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * list stays null here until setData supplies it.
     */
    public AllBookFriendListViewAdapter(Activity context,DisplayImageOptions mOptions,ImageLoader mImageLoader) {
        this.context = context;
        this.mOptions = mOptions;
        this.mImageLoader = mImageLoader;
    }

	/**
	 * Throws NullPointerException if the list view asks for a count before setData has run.
	 */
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

		ViewHolder hodler;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.all_bookfriend_ist_item,
					null);
			hodler = new ViewHolder();
			hodler.UserimageView = (CircleImageView) convertView.findViewById(R.id.user_logo);
			hodler.usernameTextView = (TextView) convertView.findViewById(R.id.user_name);
			hodler.sexImageView = (ImageView) convertView.findViewById(R.id.sex);
			hodler.fenge=convertView.findViewById(R.id.fenge);
			hodler.dragCount = (TextView) convertView.findViewById(R.id.likecount);
			hodler.characteristicsIcon = (ImageView) convertView.findViewById(R.id.characteristics_icon);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		
		BookFriendBean sb = list.get(position);
		
		mImageLoader.displayImage(sb.getLogo(), hodler.UserimageView, mOptions, animateFirstListener);
		String  usermark= sb.getUsermark();
		
		// Three drawables are passed in. Which one a given usermark gets is decided inside
		// CommonUtils.setCharacteristics.
		CommonUtils.setCharacteristics(hodler.characteristicsIcon,usermark , R.drawable.official_mark,R.drawable.author_mark, R.drawable.transparent);
        // Runs on every bind, not only on inflate, so a recycled row follows a day or night change
        // made after it was created.
        CommonUtils.setBackgroundByDayOrNight(context, convertView);
		
		
		
		// Names longer than 8 characters are cut to their first 8, with no ellipsis. For example,
		// a 10-character name shows characters 0 to 7. A null username throws here.
		if(sb.getUsername().length()>8){
			hodler.usernameTextView.setText(sb.getUsername().substring(0,8));
		}else{
			hodler.usernameTextView.setText(sb.getUsername());
		}
		String  sex= sb.getSex();
		// "1" and "2" set an icon. Any other value clears the icon.
		if("1".equals(sex)){
			hodler.sexImageView.setImageResource(R.drawable.boy_icon);
		}else if ("2".equals(sex)){
			hodler.sexImageView.setImageResource(R.drawable.girl_icon);
		}else{
			hodler.sexImageView.setImageDrawable(null);
		}
		// The support count is set as given, with no formatting.
		hodler.dragCount.setText(sb.getSupportCount());
		
		// 设置日夜模式
		CommonUtils.setFengexianBackgroundByDayOrNight(context, hodler.fenge);
		return convertView;
	}
	/**
	 * Stores the reference, so later changes the caller makes to this list show up at the next
	 * getView. No observers are notified.
	 */
	public void setData(ArrayList<BookFriendBean> arrayList) {
		this.list = arrayList;
	}
	 private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

			/**
			 * Static, so every instance of this adapter shares one record of faded-in URLs for the
			 * life of the process.
			 */
			static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
     private static class ViewHolder{

		public CircleImageView UserimageView; // 用户头像
		public TextView usernameTextView; // 用户名字
		public ImageView sexImageView;//性别
		public TextView dragCount;
		public ImageView characteristicsIcon;
		public View fenge;
	}

}
