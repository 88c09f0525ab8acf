package com.obdelia.com.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * The group's earlier records (second page of ChatGroupTrendsActivity). The screen hands it no group, so there
 * are no records to list and it shows that there are none.
 */
public class ChatGroupTrendsHistoryRecordFragment extends Fragment {
	private static final String mPageName = "ChatGroupTrendsHistoryRecordFragment";
	private Context mContext;

	public ChatGroupTrendsHistoryRecordFragment() {
	}

	public ChatGroupTrendsHistoryRecordFragment(Context context) {
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		TextView emptyView = new TextView(mContext);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText("暂无历史记录");
		return emptyView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
