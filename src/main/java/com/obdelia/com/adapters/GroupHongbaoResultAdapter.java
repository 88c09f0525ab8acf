/*
 * Binds each GroupHongbaoListInfo in the caller's list to a row inflated from
 * item_group_hongbao_result, and loads the avatar through the ImageLoader and display options
 * passed in. The adapter keeps a reference to the caller's list, not a copy. After changing that
 * list, the caller must call notifyDataSetChanged. Rows are recycled through a ViewHolder stored
 * in each row's tag.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.beans.GroupHongbaoListInfo;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.CircleImageView;

import java.util.List;

/**
 * Who took a share of a group red packet: avatar, nickname, time and amount of each.
 */
public class GroupHongbaoResultAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * The same list object the caller passed in; getCount, getItem and getView all read it
	 * directly.
	 */
	private List<GroupHongbaoListInfo> list;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public GroupHongbaoResultAdapter(Activity context, List<GroupHongbaoListInfo> list, ImageLoader mImageLoader,
			DisplayImageOptions mOptions) {
		this.context = context;
		this.list = list;
		this.mImageLoader = mImageLoader;
		this.mOptions = mOptions;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GroupHongbaoListInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row. The layout is inflated, its four
		// views are found once, and they are kept in a ViewHolder stored as the tag. Recycled rows
		// take the holder from the tag and skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_hongbao_result, null);
			holder = new ViewHolder();
			holder.logo = (CircleImageView) convertView.findViewById(R.id.hb_result_logo);
			holder.nickname = (TextView) convertView.findViewById(R.id.hb_result_nickname);
			holder.time = (TextView) convertView.findViewById(R.id.hb_result_time);
			holder.money = (TextView) convertView.findViewById(R.id.hb_result_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupHongbaoListInfo info = list.get(position);
		// Every field is set on each bind, because a recycled row still shows the previous item's
		// avatar and texts.
		mImageLoader.displayImage(info.getUserlogo(), holder.logo, mOptions);
		holder.nickname.setText(info.getNickname());
		holder.time.setText(info.getTime());
		// A null or empty amount clears the text so a recycled row does not keep another user's
		// amount. Otherwise the value is formatted by CommonUtils.formatDecimal with 2 as its
		// first argument, and 元宝 is appended.
		if (TextUtils.isEmpty(info.getObtainmoney())) {
			holder.money.setText("");
		} else {
			holder.money.setText(CommonUtils.formatDecimal(2, info.getObtainmoney()) + "元宝");
		}
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter. There is one instance per inflated row.
	 */
	private static class ViewHolder {
		CircleImageView logo;
		TextView nickname;
		TextView time;
		TextView money;
	}
}
