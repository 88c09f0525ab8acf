/*
 * Lists SuperStarBean users from an internal list that addDataes appends to and getDataes exposes.
 * Each row shows avatar, nickname and introduction. Only the follow button is clickable, and it
 * reports its row position to the listener. addDataes does not call notifyDataSetChanged, so
 * callers must refresh after adding.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.beans.SuperStarBean;
import com.obdelia.com.view.CircleImageView;

import java.util.ArrayList;

/**
 * Readers worth following: avatar, nickname and introduction, and a follow button that reports the
 * row to the listener.
 */
public class SuperStarAdapter extends BaseAdapter {

	/**
	 * Position is the row whose follow button was pressed, an index into getDataes().
	 */
	public interface onSuperStarAdapterListener {
		void onItemSuperStarAdapterListener(int position);
	}

	private Context context;
	/**
	 * Never null; getDataes returns this same list, so edits through it change what is shown.
	 */
	private ArrayList<SuperStarBean> dataes = new ArrayList<SuperStarBean>();
	private onSuperStarAdapterListener listener;

	public SuperStarAdapter(Context context) {
		this.context = context;
	}

	public void setonItemSuperStarAdapterListener(onSuperStarAdapterListener listener) {
		this.listener = listener;
	}

	/** Appends the users to the list. */
	public void addDataes(ArrayList<SuperStarBean> list) {
		// Appends as given, duplicates included, and triggers no refresh.
		dataes.addAll(list);
	}

	public ArrayList<SuperStarBean> getDataes() {
		return dataes;
	}

	@Override
	public int getCount() {
		return dataes.size();
	}

	@Override
	public SuperStarBean getItem(int position) {
		return dataes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so layout params on the item's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_super_star, null);
			holder = new ViewHolder();
			holder.logo = (CircleImageView) convertView.findViewById(R.id.super_star_logo);
			holder.nickname = (TextView) convertView.findViewById(R.id.super_star_nickname);
			holder.info = (TextView) convertView.findViewById(R.id.super_star_info);
			holder.follow = (Button) convertView.findViewById(R.id.super_star_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SuperStarBean bean = dataes.get(position);
		// Setting the default avatar first means a recycled row starts from usercentericon_nan
		// instead of the previous user's picture.
		holder.logo.setImageResource(R.drawable.usercentericon_nan);
		ImageLoader.getInstance().displayImage(bean.getLogo(), holder.logo);
		holder.nickname.setText(bean.getNickname());
		holder.info.setText(bean.getInfo());
		// The listener goes on the follow button, not the row. A new one each bind captures the
		// current position.
		holder.follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so a listener set after binding is still called.
				if (listener != null) {
					listener.onItemSuperStarAdapterListener(position);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		CircleImageView logo;
		TextView nickname;
		TextView info;
		Button follow;
	}
}
