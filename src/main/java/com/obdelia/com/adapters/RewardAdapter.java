/*
 * Shows a list of reward amounts, one text row per RewardBean, with one row drawn as selected. The
 * owner supplies the data through setRewardList and marks a choice with setSelectedPosition.
 * getView reads both values each time a row is bound, so after either call the list only changes
 * once it is redrawn.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.beans.RewardBean;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RewardAdapter extends BaseAdapter {
	private Activity act;
	private ArrayList<RewardBean> rewardList = null;
	private LayoutInflater inflater;
	/**
	 * Index of the highlighted row; starting at 0 means the first amount shows as selected before
	 * any choice is made.
	 */
	private int selectedPosition = 0;

	public RewardAdapter(Activity act) {
		super();
		this.act = act;
		rewardList = new ArrayList<RewardBean>();
		inflater = LayoutInflater.from(act);
	}

	@Override
	public int getCount() {
		return rewardList == null ? 0 : rewardList.size();
	}

	@Override
	public Object getItem(int position) {
		return rewardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RewardHolder holder = null;
		if (convertView == null) {
			holder = new RewardHolder();
			convertView = inflater.inflate(R.layout.reward_item, null);
			holder.tv = ((TextView) convertView.findViewById(R.id.tv));
			convertView.setTag(holder);
		} else {
			holder = (RewardHolder) convertView.getTag();
		}

		if ((rewardList == null) || (rewardList.size() == 0))
			return null;
		RewardBean rewardBean = rewardList.get(position);
		if (rewardBean == null) {
			return null;
		}
		holder.tv.setTypeface(BookApp.tf);
		// The amount is worked out from the item id by the shared helper and shown with the 元宝
		// unit appended.
		BigDecimal bd = CommonUtils.formatDecimalByReward(rewardBean.getItemid());
		holder.tv.setText(bd + "元宝");
		// Both branches set a background because recycled rows keep the last one set; without the
		// else, a row that was once selected would stay highlighted.
		if (position == selectedPosition) {
			holder.tv.setBackgroundResource(R.drawable.group_reward_money_bg_selected);
		} else {
			holder.tv.setBackgroundResource(R.drawable.group_reward_money_bg_normal);
		}
		return convertView;
	}

	public void setRewardList(ArrayList<RewardBean> list) {
		rewardList = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public static final class RewardHolder {
		public TextView tv;
	}

}
