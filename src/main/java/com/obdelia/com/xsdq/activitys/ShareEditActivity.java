/*
 * Shows the book title and cover, prefills the editable text with the message and link, and on
 * send shares that text to Sina Weibo through ShareSDK with this activity as the result listener.
 * Only a completed share closes the screen; an error or cancel leaves it open so the text can be
 * sent again. Any click other than send closes it.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;

import java.util.HashMap;

/**
 * Lets the user edit the text of a Weibo share (the message and its link) before sending it.
 */
public class ShareEditActivity extends Activity implements View.OnClickListener, PlatformActionListener {

	private String title, bookcover, url;
	private EditText text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_edit_layout);
		CloseActivity.add(this);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		bookcover = intent.getStringExtra("bookcover");
		// This value is read from the extra "Url" with a capital U.
		url = intent.getStringExtra("Url");
		((TextView) findViewById(R.id.share_edit_title)).setText(title);
		text = (EditText) findViewById(R.id.share_edit_text);
		String message = intent.getStringExtra("message");
		// Example: message "Great book" and link L give "Great book L"; with no message only the
		// link is shown.
		text.setText(message == null ? url : message + " " + url);
		ImageLoader.getInstance().displayImage(bookcover, (ImageView) findViewById(R.id.share_edit_cover));
		findViewById(R.id.share_edit_cancel).setOnClickListener(this);
		findViewById(R.id.share_edit_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_edit_send) {
			// Initialised on each send before the platform is fetched; title, link and cover come
			// from the Intent, only the text from the edit box.
			ShareSDK.initSDK(this);
			Platform weibo = ShareSDK.getPlatform(this, "SinaWeibo");
			weibo.setPlatformActionListener(this);
			Platform.ShareParams params = new Platform.ShareParams();
			params.setTitle(title);
			params.setText(text.getText().toString());
			params.setTitleUrl(url);
			params.setImageUrl(bookcover);
			weibo.share(params);
		} else {
			finish();
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
