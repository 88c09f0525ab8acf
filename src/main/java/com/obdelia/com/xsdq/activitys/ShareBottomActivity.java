/*
 * Reads the share details from the Intent into public fields, prepares the QZone and QQ platforms
 * with one shared result listener, and shows two pages from ShareFragmentFactory in a ViewPager.
 * The pages reach back into these public fields and platforms, so onCreate sets them before the
 * pager is given its adapter. Cancel just closes the sheet; CloseActivity tracks it while it
 * exists.
 */
package com.obdelia.com.xsdq.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.fragment.ShareFragmentFactory;

import java.util.HashMap;

/**
 * Share sheet at the bottom of the screen. Its two pages (ShareFragmentFactory) read what to
 * share from the public fields below, share it and close the sheet.
 */
public class ShareBottomActivity extends FragmentActivity {

	/**
	 * Copied from the Intent extras of the same names, except Url, which comes from "url"; any
	 * missing extra leaves null.
	 */
	public String aid, tid, title, message, bookcover, type, Url;
	/** Given to ShareToSNS; it posts its messages here. */
	public Handler handler = new Handler();
	public Platform Qzone, qq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_bottom_sheet);
		CloseActivity.add(this);
		Intent intent = getIntent();
		aid = intent.getStringExtra("aid");
		tid = intent.getStringExtra("tid");
		title = intent.getStringExtra("title");
		message = intent.getStringExtra("message");
		bookcover = intent.getStringExtra("bookcover");
		type = intent.getStringExtra("type");
		Url = intent.getStringExtra("url");

		// The SDK is initialised before getPlatform is asked for either platform.
		ShareSDK.initSDK(this);
		Qzone = ShareSDK.getPlatform(this, QZone.NAME);
		// QQ is looked up by its platform name string, QZone by the class constant.
		qq = ShareSDK.getPlatform(this, "QQ");
		// The sheet is closed by the time a share ends, so the outcome is told with the
		// application context.
		PlatformActionListener listener = new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
			}
		};
		Qzone.setPlatformActionListener(listener);
		qq.setPlatformActionListener(listener);

		ViewPager pager = (ViewPager) findViewById(R.id.share_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ShareFragmentFactory.getFragment(position);
			}

			@Override
			public int getCount() {
				// Fixed at two pages, so ShareFragmentFactory is only asked for positions 0 and 1.
				return 2;
			}
		});
		findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
