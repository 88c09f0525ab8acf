/*
 * Shows the guide layout once; its button opens the bookshelf tab of MainActivity and closes the
 * guide.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdelia.com.R;

/**
 * 首次启动的引导页，点击按钮进入书架。
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, MainActivity.class);
				// MainActivity reads "id" to pick the bookshelf tab.
				intent.putExtra("id", R.id.main_bookshelf);
				startActivity(intent);
				// Finishing keeps back from returning to the guide.
				finish();
			}
		});
	}
}
