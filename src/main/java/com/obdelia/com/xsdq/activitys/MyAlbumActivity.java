/*
 * Shows the user's album screen: onCreate binds the back, edit, upload and delete views and sends
 * all their clicks to the single onClick switch, while the edit view starts hidden. Back finishes
 * the activity, upload opens AlbumUploadSelectPositionActivity, and edit pops a bottom dialog held
 * in mDialog, which dismissDialog closes from the dialog's buttons and from onDestroy. onResume
 * and onPause report the page to analytics under TAG, and onResume also records this activity as
 * CloseActivity.curActivity.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdelia.com.R;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.view.TypefaceTextView;
import com.umeng.analytics.MobclickAgent;

public class MyAlbumActivity extends Activity implements OnClickListener {
	
	private Context mContext;
	private static final String TAG = "MyAlbumActivity";
	/**
	 * Null until showDialog first runs; each call overwrites it with a newly built dialog.
	 */
	private Dialog mDialog;
	private TypefaceTextView mTitle,mEdit;
	private ImageView mBack;
	private RelativeLayout mEmptyLayout;
	private TypefaceTextView mUpload,mDelete;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_my_album_layout);
		mBack = (ImageView) findViewById(R.id.back);
		mTitle = (TypefaceTextView) findViewById(R.id.title);
		mEdit = (TypefaceTextView) findViewById(R.id.edit);
		mDelete = (TypefaceTextView) findViewById(R.id.delete);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		mUpload = (TypefaceTextView) findViewById(R.id.upload);
		mBack.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mUpload.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		mEdit.setVisibility(View.GONE);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit:
			showDialog();
			break;
		case R.id.upload:
			// Opens the upload screen on top of this one, which stays on the back stack.
			Intent it = new Intent();
			it.setClass(mContext, AlbumUploadSelectPositionActivity.class);
			startActivity(it);
			break;
		case R.id.delete:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window does not outlive the
		// activity that owns it.
		dismissDialog();
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd comes before onPause, mirroring onResume's onPageStart then onResume order, so
		// the page time is closed under the same TAG it was opened with.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		CloseActivity.curActivity = this;
	}

	public void showDialog() {
		View view = View.inflate(this, R.layout.dialog_my_album_layout, null);
		view.findViewById(R.id.manage).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});
		view.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog();
					}
				});
		// The builder gets no title, message or buttons; the real content is put on the window
		// after show().
		mDialog = new AlertDialog.Builder(this)
				.create();
		mDialog.show();
		// The window is adjusted after show(), because AlertDialog installs its own content when
		// first shown.
		mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		// Replaces the dialog's empty layout with the inflated view, whose manage and cancel
		// buttons both only dismiss the dialog.
		mDialog.getWindow().setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
	}

	private void dismissDialog() {
		// Does nothing if no dialog was ever built or it is already closed, so the buttons and
		// onDestroy can all call it.
		if(mDialog!=null){
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
	}
}
