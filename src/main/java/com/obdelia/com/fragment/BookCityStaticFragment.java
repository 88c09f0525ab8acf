/*
 * Shows a fixed store page in a web view, with a titled top bar and a network-error panel, all
 * looked up in the hosting activity. Once the activity is created, it registers the script bridge
 * and a load-error callback, then calls loadData. On a load error the web view is swapped for the
 * error panel, and a tap on that panel calls loadData again. Page-view analytics start in onResume
 * and end in onPause under the same page name, so the two calls pair up.
 */
package com.obdelia.com.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdelia.base.util.StringUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.WebView;
import com.obdelia.com.common.JavaScript;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class BookCityStaticFragment extends Fragment {

	private TextView titletv;
	private WebView webview;
	private RelativeLayout onlineErrorlayout, topbarlayout;
	private ProgressDialog pd;
	private String url;
	private final String mPageName = "BookCityStaticFragment";
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view =  inflater.inflate(R.layout.qualityreviewr_layout,container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These views are found through the activity rather than the inflated view, so each id
		// must exist in the activity's hierarchy once this fragment's layout is attached.
		topbarlayout = (RelativeLayout)getActivity().findViewById(R.id.titlebarlayout);
		onlineErrorlayout = (RelativeLayout)getActivity().findViewById(R.id.discover_network_unvaliable);
		webview = (WebView)getActivity().findViewById(R.id.webview);
		titletv = (TextView)getActivity().findViewById(R.id.topbar);
		titletv.setVisibility(View.VISIBLE);
		titletv.setText("书城");
		
		LocalStore.getMrnt(getActivity());
		url = "https://app.bookstore.example/store-default";
		// Registered before the first loadUrl, so page script can reach the bridge under the name
		// "obdelia".
		webview.addJavascriptInterface(JavaScript.newInstance(getActivity(), webview), "obdelia");
		webview.setonReceiveErrorCallBack(new DataCallBack() {
			
			@Override
			public void callBack(Object responseInfo) {
				onlineErrorlayout.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);	
				// The retry listener is set again on every error, replacing the previous one, so
				// one tap causes one reload.
				onlineErrorlayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						loadData();				
					}
				});
			}
		});
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); 
		CommonUtils.setMainTopBackGrundLayout(getActivity(), topbarlayout);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	private void loadData() {
		// Clears the error panel before reloading; if the load fails again, the error callback
		// shows it once more.
		if (onlineErrorlayout.isShown()) {
			onlineErrorlayout.setVisibility(View.GONE);			
		}
		if(StringUtils.isNotBlank(url)){
			webview.setVisibility(View.VISIBLE);
		}
		webview.loadUrl(url);
	}
}
