/*
 * Lists RewardEffectsBean items kept in the adapter's own list. setData only appends to it, and
 * getData exposes it for direct editing. Each row shows a picture, title and price. A tap on the
 * row passes its position to the listener set by setOnListener, and does nothing while no listener
 * is set.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.beans.RewardEffectsBean;

import java.util.ArrayList;

/**
 * The effects a reward can be shown with (picture, title, price); a tap reports the row.
 */
public class RewardEffectsAdapter extends BaseAdapter {

	/**
	 * Row-tap callback; the position indexes getData() as it was when the row was last bound.
	 */
	public interface onItemRewardEffectsAdapterListener {
		void onItemRewardEffectsListener(int position);
	}

	private Activity context;
	/**
	 * Never null. getData returns this same list, so clearing it changes what is shown once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<RewardEffectsBean> data = new ArrayList<RewardEffectsBean>();
	private onItemRewardEffectsAdapterListener listener;

	public RewardEffectsAdapter(Activity context) {
		this.context = context;
	}

	public void setOnListener(onItemRewardEffectsAdapterListener listener) {
		this.listener = listener;
	}

	/** Adds the effects to the shown ones; clear getData() first to replace them. */
	public void setData(ArrayList<RewardEffectsBean> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

	public ArrayList<RewardEffectsBean> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RewardEffectsBean getItem(int position) {
		return data.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reward_effects, null);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.reward_effects_pic);
			holder.title = (TextView) convertView.findViewById(R.id.reward_effects_title);
			holder.price = (TextView) convertView.findViewById(R.id.reward_effects_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RewardEffectsBean bean = data.get(position);
		// A null or empty URL clears the picture, so a recycled row does not keep another effect's
		// image.
		if (TextUtils.isEmpty(bean.getPicUrl())) {
			holder.pic.setImageDrawable(null);
		} else {
			// Without display options, the loader uses the default options from its configuration.
			ImageLoader.getInstance().displayImage(bean.getPicUrl(), holder.pic);
		}
		holder.title.setText(bean.getTitle());
		holder.price.setText(bean.getPrice());
		// A new listener is set on every bind because it captures the final position. A listener
		// left from an earlier bind would report that row's old position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener field is read at tap time, so a listener set after binding still
				// receives taps.
				if (listener != null) {
					listener.onItemRewardEffectsListener(position);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView pic;
		TextView title;
		TextView price;
	}
}
