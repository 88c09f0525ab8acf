/*
 * Shows reward amounts as selectable tiles, each amount formatted by CommonUtils from the entry's
 * item id and suffixed with 元宝. The tile at selectedPosition gets the pressed background and every
 * other tile the normal one, so moving the highlight means calling setSelectedPosition and
 * refreshing the view.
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

public class ReadBookRewardAdapter extends BaseAdapter{
	
	private ArrayList<RewardBean> rewardList=null;
	private Activity act;
	private LayoutInflater inflater;
	public ReadBookRewardAdapter(Activity act){
		this.act=act;
		rewardList=new ArrayList<RewardBean>();
		inflater=LayoutInflater.from(this.act);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return rewardList==null?0:rewardList.size();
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
		RewardHolder rh=null;
		if(convertView==null){
			rh=new RewardHolder();
			convertView=inflater.inflate(R.layout.readbook_reward_item, null);
			rh.tv=(TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(rh);
		}else{
			rh=(ReadBookRewardAdapter.RewardHolder) convertView.getTag();
		}
		if(rewardList==null||rewardList.size()==0){
			convertView=null;
		}else{
			RewardBean rb=rewardList.get(position);
			if(rb==null){
				convertView=null;
			}else{
				rh.tv.setTypeface(BookApp.tf);
				// The amount is derived from the item id by CommonUtils.formatDecimalByReward.
				BigDecimal value = CommonUtils.formatDecimalByReward(rb.getItemid());
				rh.tv.setText(value+"元宝");
				// Position 0 is highlighted until setSelectedPosition is called.
				if(position==selectedPosition){
					rh.tv.setBackgroundResource(R.drawable.button_light_gray_shape_pressed);
				}else{
					rh.tv.setBackgroundResource(R.drawable.button_light_gray_shape_normal);
					
				}
				// Padding is set after the background because setting a background resource can
				// replace the view's padding.
				rh.tv.setPadding(10, 20, 10, 20);
			}
		}
		return convertView;
	}
	
	private int selectedPosition=0;
	/**
	 * 绑定数据
	 * @param rewardList
	 */
	public void setRewardList(ArrayList<RewardBean> rewardList) {
		// Replaces the list by reference without refreshing the view, and keeps the current
		// selectedPosition.
		this.rewardList=rewardList;
	}

	public void setSelectedPosition(int position) {
		selectedPosition=position;
	}

	public static final class RewardHolder{
		public TextView tv;
	}
}
