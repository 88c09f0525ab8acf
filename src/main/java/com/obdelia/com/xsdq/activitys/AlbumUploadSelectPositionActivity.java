/*
 * Uploads one photo to the signed-in user's album. A tap starts the camera, which writes to a
 * fixed file in the album folder, or the gallery picker; onActivityResult decodes the picture,
 * scales it down with BitmapUtil.comp, writes the smaller copy over that same file and sends the
 * file with the small size through PostUserBg. The file name is chosen once and kept across
 * recreation, so the camera's output and the upload always point at one file. Without a signed-in
 * user, the screen goes to login and closes.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.Util;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.PostUserBg;
import com.obdelia.com.utils.BitmapUtil;
import com.obdelia.com.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Uploads a photo to the user's album: taken with the camera or picked from the gallery, scaled
 * down and sent with its size. Closes once the photo is uploaded.
 */
public class AlbumUploadSelectPositionActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AlbumUploadSelectPositionActivity";
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 2;
	private User user;
	/**
	 * Named after the creation time in milliseconds, for example 1700000000000.jpg; it is the
	 * camera's output target, the gallery copy's target and the uploaded file.
	 */
	private String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_upload_select);
		CloseActivity.add(this);
		user = BookApp.getUser_2();
		if (user == null || TextUtils.isEmpty(user.getUid())) {
			CommonUtils.goToLogin(this, TAG);
			finish();
			return;
		}
		// The camera app may run long enough for this screen to be recreated; restoring the name
		// makes the result read the file the camera actually wrote.
		if (savedInstanceState != null) {
			filename = savedInstanceState.getString("filename");
		}
		if (filename == null) {
			filename = System.currentTimeMillis() + ".jpg";
		}
		((TextView) findViewById(R.id.top_title)).setText("上传照片");
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.album_upload_camera).setOnClickListener(this);
		findViewById(R.id.album_upload_gallery).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filename", filename);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		try {
			if (id == R.id.top_back) {
				finish();
			} else if (id == R.id.album_upload_camera) {
				// The folder must exist before the camera is told to write into it.
				new File(Constants.OBDELIA_PHOTO_ALBUM).mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.OBDELIA_PHOTO_ALBUM, filename)));
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
			} else if (id == R.id.album_upload_gallery) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored and the screen stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		File file = new File(Constants.OBDELIA_PHOTO_ALBUM, filename);
		try {
			Bitmap bitmap;
			// The camera result comes from the file passed as output, while a gallery pick is read
			// from its content Uri; any other code, or a pick with no Uri, returns without a
			// message.
			if (requestCode == CAMERA_REQUEST_CODE) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} else if (requestCode == IMAGE_REQUEST_CODE && data != null && data.getData() != null) {
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
			} else {
				return;
			}
			if (bitmap == null) {
				ViewUtils.toastOnUI(this, "图片读取失败", Toast.LENGTH_SHORT);
				return;
			}
			// The scaled copy is what gets saved and measured; the full bitmap is freed once it is
			// no longer needed.
			Bitmap small = BitmapUtil.comp(bitmap);
			Util.savePhotoToSd(small, Constants.OBDELIA_PHOTO_ALBUM, filename);
			Util.recycleBitmap(bitmap);
			new PostUserBg(this, user.getUid(), user.getToken(), file, null, small.getWidth(), small.getHeight(),
					new DataCallBack<Boolean>() {
						@Override
						public void callBack(Boolean uploaded) {
							// The screen closes only on a reported upload; otherwise it stays so
							// the user can try again.
							if (uploaded) {
								finish();
							}
						}
					}).execute();
		} catch (Exception e) {
			e.printStackTrace();
			ViewUtils.toastOnUI(this, "图片读取失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		CloseActivity.curActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
}
