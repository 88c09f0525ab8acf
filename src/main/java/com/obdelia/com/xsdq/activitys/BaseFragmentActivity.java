/*
 * FragmentActivity base that calls initView() right after super.onCreate, for subclasses to set up
 * their views.
 */
package com.obdelia.com.xsdq.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 基础FragmentActivity：onCreate中调用initView()，子类在其中设置布局并绑定控件。
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 设置布局、绑定控件
	 */
	public void initView() {
	}
}
