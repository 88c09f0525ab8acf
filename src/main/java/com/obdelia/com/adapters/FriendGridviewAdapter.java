/*
 * Fills a grid of add-friend cells, each inflated with a logo, a name and a follow button whose
 * text and background switch on every tap. The switch state is kept per position in a
 * SparseBooleanArray that the click handler reads and writes.
 */
package com.obdelia.com.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdelia.com.R;

import java.util.ArrayList;

public class FriendGridviewAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<String> list = new ArrayList<String>();
	
	public FriendGridviewAdapter(Context context, ArrayList<String> list){
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		
		// The grid always reports six cells whatever the list size, and getItem reads the list at
		// the same position.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Follow toggle state of each cell, keyed by position.
	 */
	private SparseBooleanArray checkedStates = new SparseBooleanArray();

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled view is reused as it is; the button listener is replaced on each bind so that
		// it captures the current position.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.add_friend_grid_item, null);
		}
		ImageView user_logo = (ImageView) view.findViewById(R.id.user_logo);
		TextView user_name = (TextView) view.findViewById(R.id.user_name);
		
		final Button button = (Button) view.findViewById(R.id.is_guanzhu);
		button.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// get returns false for a position that was never tapped, so the first tap takes
				// the else branch, shows 关注 and stores true; the next tap shows 取消 and stores
				// false.
				if (checkedStates.get(position)) {
					button.setText("取消");
					button.setTextSize(14);
					button.setBackgroundResource(R.drawable.circle_ret_gray);
					checkedStates.put(position, false);
				}else{
					button.setText("关注");
					button.setTextSize(14);
					button.setBackgroundResource(R.drawable.circle_ret_chengse1);
					checkedStates.put(position, true);
				}
			}
		});
		return view;
	}

}
