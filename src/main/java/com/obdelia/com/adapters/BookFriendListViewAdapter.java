/*
 * Shows a book's readers from a list the caller supplies through setData, using a ViewHolder
 * stored as the row's tag. Each bind loads the avatar, sets the mark, name, sex icon and count,
 * and reapplies the day or night backgrounds.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;

import java.util.ArrayList;

/**
 * The readers' ranking of a book: avatar, mark, name and sex of each reader, in the order given.
 */
public class BookFriendListViewAdapter extends BaseAdapter {
	private Activity context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Starts empty so getCount returns 0 until setData is called.
	 */
	private ArrayList<BookFriendBean> list = new ArrayList<BookFriendBean>();

	public BookFriendListViewAdapter(Activity context, ImageLoader mImageLoader, DisplayImageOptions mOptions) {
		this.context = context;
		this.mImageLoader = mImageLoader;
		this.mOptions = mOptions;
	}

	/**
	 * Keeps the caller's list itself, so rows it appends later show after notifyDataSetChanged.
	 */
	public void setData(ArrayList<BookFriendBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BookFriendBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.all_bookfriend_ist_item, null);
			holder = new ViewHolder();
			holder.logo = (CircleImageView) convertView.findViewById(R.id.user_logo);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.count = (TextView) convertView.findViewById(R.id.likecount);
			holder.characteristics = (ImageView) convertView.findViewById(R.id.characteristics_icon);
			holder.fenge = convertView.findViewById(R.id.fenge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookFriendBean bean = list.get(position);
		mImageLoader.displayImage(bean.getLogo(), holder.logo, mOptions);
		CommonUtils.setCharacteristics(holder.characteristics, bean.getUsermark(), R.drawable.official_mark,
				R.drawable.author_mark, R.drawable.transparent);
		holder.name.setText(bean.getUsername());
		// Sex is a string code: "1" shows the boy icon, "2" the girl icon, and any other value,
		// null included, shows none.
		if ("1".equals(bean.getSex())) {
			holder.sex.setImageResource(R.drawable.boy_icon);
		} else if ("2".equals(bean.getSex())) {
			holder.sex.setImageResource(R.drawable.girl_icon);
		} else {
			// Clearing the icon keeps a recycled row from showing the previous reader's sex.
			holder.sex.setImageDrawable(null);
		}
		holder.count.setText(bean.getSupportCount());
		// Reapplied on every bind so reused rows follow the current day or night mode.
		CommonUtils.setBackgroundByDayOrNight(context, convertView);
		CommonUtils.setFengexianBackgroundByDayOrNight(context, holder.fenge);
		return convertView;
	}

	private static class ViewHolder {
		CircleImageView logo;
		TextView name;
		ImageView sex;
		TextView count;
		ImageView characteristics;
		View fenge;
	}
}
