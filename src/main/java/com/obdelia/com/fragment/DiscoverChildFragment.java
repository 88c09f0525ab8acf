package com.obdelia.com.fragment;

import android.support.v4.app.Fragment;

/**
 * Child page of the discover tab. DiscoverMainFragment creates it next to the square page but
 * does not add it yet, so it has no view of its own.
 */
public class DiscoverChildFragment extends Fragment {

	public static DiscoverChildFragment newInstance() {
		return new DiscoverChildFragment();
	}
}
