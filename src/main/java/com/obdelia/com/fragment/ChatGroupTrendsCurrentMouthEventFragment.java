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
 * The group's events of the current month (first page of ChatGroupTrendsActivity). The screen hands it no group, so
 * there are no events to list and it shows that there are none.
 */
public class ChatGroupTrendsCurrentMouthEventFragment extends Fragment {
	private static final String mPageName = "ChatGroupTrendsCurrentMouthEventFragment";
	private Context mContext;

	public ChatGroupTrendsCurrentMouthEventFragment() {
	}

	public ChatGroupTrendsCurrentMouthEventFragment(Context context) {
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		TextView emptyView = new TextView(mContext);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText("本月暂无群动态");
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
