/*
 * Shows the picture at extra "url" fitted to a black full screen, with no layout file; a tap
 * anywhere closes it.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one picture (extra "url") on the whole screen; a tap closes it.
 */
public class ImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		// FIT_CENTER keeps the aspect ratio and the whole picture visible.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), image);
	}
}
