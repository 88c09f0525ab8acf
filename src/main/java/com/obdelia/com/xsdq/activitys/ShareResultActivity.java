package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Tells the user that a share earned book coupons (书券) and how many more shares may earn them
 * today (extra "count").
 */
public class ShareResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String count = getIntent().getStringExtra("count");
		new AlertDialog.Builder(this)
				.setTitle("分享成功")
				.setMessage("恭喜您获得书券！今天还可以分享领取" + count + "次")
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
