/*
 * Shows two buttons, hot words and history, and each time its view is created adds a
 * SearchKeyWordsFragment into R.id.mainfragment. Clicking a button only moves the highlight style
 * between the two buttons. The child fragment's content stays the same.
 */
package com.obdelia.com.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obdelia.com.R;

public class SearchHotKeyFragment extends Fragment
		implements View.OnClickListener {
	private Button key, hortory;

	private void initview(View ctview) {
		key = (Button) ctview.findViewById(R.id.hot_words);
		hortory = (Button) ctview.findViewById(R.id.lishijulu);

		key.setOnClickListener(this);
		hortory.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The selected button gets white text on the red rounded background. The other gets
		// 0xffff9999 text, and resource 0 clears its background.
		if (v == key) {
			key.setTextColor(android.graphics.Color.WHITE);
			key.setBackgroundResource(R.drawable.circle_ret_red);
			hortory.setTextColor(0xffff9999);
			hortory.setBackgroundResource(0);

		} else if (v == hortory) {
			hortory.setTextColor(android.graphics.Color.WHITE);
			hortory.setBackgroundResource(R.drawable.circle_ret_red);
			key.setTextColor(0xffff9999);
			key.setBackgroundResource(0);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ctview = inflater.inflate(R.layout.search_keywords_fragment,
				container, false);
		initview(ctview);
		// Uses getFragmentManager(), the manager that holds this fragment, not its child manager.
		// A new keyword fragment is added on every onCreateView call.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction fragmentTransaction = fm
				.beginTransaction();
		SearchKeyWordsFragment kft = new SearchKeyWordsFragment();
		fragmentTransaction.add(R.id.mainfragment, kft);
		fragmentTransaction.commit();
		return ctview;
	}

}
