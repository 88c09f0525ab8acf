/*
 * Album-creation screen that binds name and description fields and routes back and confirm clicks
 * through onClick by view id. Analytics page timing brackets each visible period, and onResume
 * records this activity as CloseActivity's current one.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.view.TypefaceEditText;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

public class CreateAlbumActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "CreateAlbumActivity";
	private ImageView mBack;
	private TypefaceTextView mConfirm;
	private TypefaceEditText mName, mDescription;
	private Context mContext;
	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so both listeners set in onCreate share this method; the back id
		// finishes the screen.
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.confirm:
				
				break;
			default:
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_create_album_layout);
		mBack = (ImageView) findViewById(R.id.back);
		mConfirm = (TypefaceTextView) findViewById(R.id.confirm);
		mName = (TypefaceEditText) findViewById(R.id.name);
		mDescription = (TypefaceEditText) findViewById(R.id.description);
		
		mBack.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume in reverse order: the page span ends before the session pause.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Set on every resume, so the field follows whichever screen that assigns it was resumed
		// most recently.
		CloseActivity.curActivity = this;
	}
}
