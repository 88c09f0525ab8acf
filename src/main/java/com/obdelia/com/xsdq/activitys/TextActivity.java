/*
 * Sets the activity_text layout in initView and commits a fragment transaction that has no
 * operations added.
 */
package com.obdelia.com.xsdq.activitys;

import android.os.Bundle;

import com.obdelia.com.R;

public class TextActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_text);
		getSupportFragmentManager().beginTransaction().commit();
	}

}
