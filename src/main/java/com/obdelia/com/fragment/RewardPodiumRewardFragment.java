/*
 * Inflates the shared reward list layout and keeps its context and ListView. Nothing here loads,
 * binds or updates list data, so the list shows only what the layout defines.
 */
package com.obdelia.com.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obdelia.com.R;

/**
 * 领奖台列表
 */
public class RewardPodiumRewardFragment extends Fragment {
	
	private Context mContext ;
	private ListView mListView ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity() ;
		// Inflated through View.inflate with no parent, so container-based layout parameters are
		// not applied.
		View view = View.inflate(mContext, R.layout.fragment_reward_layout, null);
		mListView = (ListView) view.findViewById(R.id.listview) ;
		return view;
	}

	
}
