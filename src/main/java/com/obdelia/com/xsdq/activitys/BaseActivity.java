/*
 * Base activity whose onCreate calls initView() right after super.onCreate, so subclasses set up
 * their layout and views in that hook.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 基础Activity：onCreate中调用initView()，子类在其中设置布局并绑定控件，
 * 所以super.onCreate返回时控件已经可用。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclass fields are already set here, but anything done after super.onCreate in a
		// subclass runs after initView.
		initView();
	}

	/**
	 * 设置布局、绑定控件
	 */
	public void initView() {
	}

	/**
	 * 从activity跳转到intent指定的界面
	 */
	public void switchTo(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
