/*
 * Loads hot search keywords with HotKeyWordsThread, which reports back through handler, and shows
 * them in an animated KeywordsFlow. Tapping a keyword opens SearchResultActivity with the keyword
 * as "key_word". The fetch starts in onActivityCreated, after onCreateView has set the
 * keywordsFlow that the handler needs. Results are also kept in the static keywords array, which
 * every instance shares.
 */
package com.obdelia.com.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.com.R;
import com.obdelia.com.threads.HotKeyWordsThread;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.view.KeywordsFlow;
import com.obdelia.com.xsdq.activitys.SearchResultActivity;

import java.util.ArrayList;
import java.util.Random;

public class SearchKeyWordsFragment extends Fragment
		implements View.OnClickListener {
	private KeywordsFlow keywordsFlow;

	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Replaced on each successful load: one entry per received keyword, in the order received.
	 */
	public static String[] keywords;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 333 && getActivity() != null) {
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 444) {
				list = (ArrayList<String>) msg.obj;
				if (list != null) {
					keywords = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						keywords[i] = list.get(i);
					}
					keywordsFlow.setDuration(500l);
					feedKeywordsFlow(keywordsFlow, keywords);
					keywordsFlow.go2Show(KeywordsFlow.ANIMATION_IN);
				}
			}
		};
	};

	private void feedKeywordsFlow(KeywordsFlow keywordsFlow,
			String[] arrays) {
		Random random = new Random();
		// Feeds as many picks as the array holds, each drawn at random with replacement. With 3
		// keywords, the flow may show one twice and leave another out. An empty array feeds
		// nothing, because the loop never runs.
		for (int i = 0; i < arrays.length; i++) {
			int ran = random.nextInt(arrays.length);
			keywordsFlow.feedKeyword(arrays[ran]);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// The thread's result needs keywordsFlow, which onCreateView sets before this callback
		// runs.
		new HotKeyWordsThread(getActivity(), handler).start();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Only TextView clicks are handled; the view's text becomes the search term.
		if (v instanceof TextView) {
			String hotstr = ((TextView) v).getText().toString();
			Intent intent = new Intent(getActivity(), SearchResultActivity.class);
			intent.putExtra("key_word", hotstr);
			startActivity(intent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ctview = inflater.inflate(R.layout.hot_keyword_fragment,
				container, false);

		keywordsFlow = (KeywordsFlow) ctview.findViewById(R.id.frameLayout1);
		keywordsFlow.setOnItemClickListener(this);

		// The background follows the stored day/night mode once. No receiver is registered here to
		// update it later.
		CommonUtils.setWhiteBackgroundByDayOrNight(getActivity(), keywordsFlow);
		return ctview;
	}

}
