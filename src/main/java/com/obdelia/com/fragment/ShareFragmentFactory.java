/*
 * Creates the two shared pager fragments on first request and caches them by index in a static
 * map.
 */
package com.obdelia.com.fragment;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class ShareFragmentFactory {

	public static Map<Integer,Fragment> map=new HashMap<Integer, Fragment>();
	
	/**
	 * An index other than 0 or 1 stores null, so each such call returns null again.
	 */
	public static Fragment getFragment(int index) {

		Fragment fragment=map.get(index);
		
		if(null==fragment){

			switch (index) {

			case 0:
				fragment=new SharedFirstPagerFragment();
				break;
			case 1:
				fragment=new SharedSecondPagerFragment();
				break;
			
			default:
				break;
			}
			map.put(index, fragment);
		}
		return fragment;
	}

	
}
