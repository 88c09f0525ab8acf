/*
 * Shows the side menu entries from the fifth onward, each with an icon, a name and, when present,
 * a balance line. The constructor copies those entries into copyData once, and every adapter
 * method reads only that copy, so later changes to the passed list are not shown.
 */
package com.obdelia.com.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obdelia.com.R;
import com.obdelia.com.beans.SlidingMenuBean;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.util.ArrayList;

public class SlidingMenuAdapter extends BaseAdapter {
	private ArrayList<SlidingMenuBean> mList;
	private ArrayList<SlidingMenuBean> copyData;
	private Activity context;
	private ListView mListView;
	public SlidingMenuAdapter(Activity context,ArrayList<SlidingMenuBean> mList,ListView mListView) {
		super();
		this.context = context;
		this.mList = mList;
		this.mListView = mListView;
		// With a list of 6 entries the loop copies indices 4 and 5; with 4 or fewer entries
		// copyData stays empty and the menu shows no rows.
		copyData = new ArrayList<SlidingMenuBean>();
		// 前4项不在此列表中显示
		for(int i = 4;i<this.mList.size();i++)
			copyData.add(this.mList.get(i));
	}

	@Override
	public int getCount() {

		return copyData==null?0:copyData.size();
	}

	@Override
	public Object getItem(int position) {
		return copyData==null?null:copyData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sliding_item,null);
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.gongnengname);
			holder.moneyTv=(TextView) convertView.findViewById(R.id.moneyCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setTypeface(BookApp.tf);
		holder.moneyTv.setTypeface(BookApp.tf);
		if(copyData==null)
			return null;
		SlidingMenuBean bean = copyData.get(position);
		String url = bean.getIconurl();
		String gongnengname = bean.getName();
	    String dianquan = bean.getDianquan();
	    String shuquan=bean.getShuquan();
	    
		// The balance line is hidden when dianquan is empty. Otherwise it reads the dianquan value
		// with the currency string, a tab, then shuquan with its own label string. Visibility is
		// set in both branches because recycled rows keep the last state.
		if(TextUtils.isEmpty(dianquan)){
			holder.moneyTv.setVisibility(View.GONE);
		}else{
			holder.moneyTv.setVisibility(View.VISIBLE);
			holder.moneyTv.setText(dianquan + context.getResources().getString(R.string.monetary_unit) + "\t" + shuquan + context.getResources().getString(R.string.shuquan));
		}
		holder.name.setText(gongnengname);
		// Both branches load through Picasso, so a new request for this ImageView replaces any
		// earlier one still pending from a recycled row. A failed URL load falls back to the set
		// drawable.
		if(!TextUtils.isEmpty(url)){
			Picasso.with(context).load(url)
					.error(R.drawable.set)
					.into(holder.iconImageView);
		}
		else{
			Picasso.with(context).load(R.drawable.set).into(holder.iconImageView);
		}
		
		return convertView;
	}

	public static class ViewHolder {
		ImageView iconImageView;
		TextView name;
		TextView moneyTv;
	}
}
