/*
 * Lists RedpacketBean entries as rows with a numbered logo and the entry's brief text, and reports
 * a tapped row through the onLevelRuleSelected callback. Data arrive only through setData, which
 * must be called before the adapter is attached, since getCount reads the list without a null
 * check.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.beans.RedpacketBean;

import java.util.ArrayList;

public class SelectRuleAdapter extends BaseAdapter {
	private ArrayList<RedpacketBean> dataes;
	private Context mContext;
	private onLevelRuleSelected mListener;

	public SelectRuleAdapter(Context context) {
		this.mContext = context;
	}

	class ViewHolder {
		RelativeLayout container;
		ImageView logo;
		TextView brief;
	}

	@Override
	public int getCount() {
		return dataes.size();
	}

	@Override
	public Object getItem(int position) {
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
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_rule_select,
					null);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.level_container);
			holder.logo = (ImageView) convertView.findViewById(R.id.level_logo);
			holder.brief = (TextView) convertView
					.findViewById(R.id.level_brief);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind so the captured position matches the row now shown
		// in a recycled view; with no listener set, taps do nothing.
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.onLevelRuleSelectedListener(position,
							dataes.get(position).brief);
				}
			}
		});
		// The logo is looked up by name from the row index, so position 2 gives
		// "<package>:drawable/level_rule_2". The logo therefore follows the row's place in the
		// list, not the item's content.
		int id = mContext.getResources().getIdentifier(
				mContext.getPackageName() + ":drawable/" + "level_rule_"
						+ String.valueOf(position), null, null);
		holder.logo.setImageResource(id);
		holder.brief.setText(dataes.get(position).brief);
		return convertView;
	}

	public void setData(ArrayList<RedpacketBean> data) {
		this.dataes = data;
	}

	public void setLevelRuleSelectedListener(onLevelRuleSelected listener) {
		this.mListener = listener;
	}

	public interface onLevelRuleSelected {
		void onLevelRuleSelectedListener(int position, String brief);
	}
}
