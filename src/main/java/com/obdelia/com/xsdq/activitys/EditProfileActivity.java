/*
 * Lets a signed-in user edit nickname, signature, sex and age, and pick a new avatar. The fields
 * are first filled from the cached BookApp user and then again from the server copy that
 * SyncUserInfoThread hands to the handler. Save sends the fields on a worker thread; only on code
 * "1" are the values written into the cached user and Constants.isModifyInfo raised. The avatar
 * goes its own way: it is compressed, written to the icon cache folder and uploaded by
 * PostUsericonTask, apart from the save.
 */
package com.obdelia.com.xsdq.activitys;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.beans.UserCenterNewbean;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.task.PostUsericonTask;
import com.obdelia.com.threads.SyncUserInfoThread;
import com.obdelia.com.utils.BitmapUtil;
import com.obdelia.com.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.File;

/**
 * 编辑资料: nickname, signature, sex and age, and a new avatar from the gallery. Extra "type" 1
 * opens it to complete a profile that the server found incomplete, 0 for plain editing.
 */
public class EditProfileActivity extends Activity implements View.OnClickListener {
	/**
	 * Page name passed to MobclickAgent in onResume and onPause.
	 */
	private static final String TAG = "EditProfileActivity";
	/**
	 * Request code checked in onActivityResult, so only the gallery pick is handled there.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	/** Set by PostUsericonTask when the new avatar reached the server; cleared on leaving the app. */
	public static boolean uploadIconSuccessed = false;

	private CircleImageView logoView;
	private EditText nicknameEdit, signEdit, ageEdit;
	private RadioGroup sexGroup;
	private SyncUserInfoThread infoThread;
	private User user;

	/**
	 * Acts only on message what 1 with a non-null infoThread.userinfo; it overwrites the fields,
	 * including anything typed before the reply came. The logo changes only when the server gives
	 * a non-empty URL.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && infoThread.userinfo != null) {
				UserCenterNewbean info = infoThread.userinfo;
				showProfile(info.getNickname(), info.getSign(), info.getGender(), info.getAge());
				if (!TextUtils.isEmpty(info.getLogoUrl())) {
					ImageLoader.getInstance().displayImage(info.getLogoUrl(), logoView);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		CloseActivity.add(this);
		user = BookApp.getUser_2();
		// With no uid no server call can be made, so the screen closes; the return skips the rest
		// of onCreate, leaving the views unbound.
		if (user == null || TextUtils.isEmpty(user.getUid())) {
			ViewUtils.toastOnUI(this, "请先登录", Toast.LENGTH_SHORT);
			finish();
			return;
		}
		// Type 1 changes only the title; the fields and save work the same for 0 and 1.
		int type = getIntent().getIntExtra("type", 0);
		((TextView) findViewById(R.id.top_title)).setText(type == 1 ? "完善资料" : "编辑资料");
		logoView = (CircleImageView) findViewById(R.id.edit_profile_logo);
		nicknameEdit = (EditText) findViewById(R.id.edit_profile_nickname);
		signEdit = (EditText) findViewById(R.id.edit_profile_sign);
		ageEdit = (EditText) findViewById(R.id.edit_profile_age);
		sexGroup = (RadioGroup) findViewById(R.id.edit_profile_sex);
		findViewById(R.id.top_back).setOnClickListener(this);
		findViewById(R.id.edit_profile_save).setOnClickListener(this);
		logoView.setOnClickListener(this);

		// The default avatar stays when the user has no logo, and shows while ImageLoader fetches
		// one.
		logoView.setImageResource(R.drawable.usercentericon_nan);
		if (!TextUtils.isEmpty(user.getLogo())) {
			ImageLoader.getInstance().displayImage(user.getLogo(), logoView);
		}
		showProfile(user.getNickname(), user.getSignature(), user.getSex(), user.getAge());
		// Started after the cached values are shown, so the server copy arrives later and replaces
		// them.
		infoThread = new SyncUserInfoThread(this, handler, user.getUid(), user.getToken());
		infoThread.start();
	}

	/**
	 * Sex codes are "1" male and "2" female; any other value, including null, leaves the radio
	 * group unchanged.
	 */
	private void showProfile(String nickname, String sign, String sex, String age) {
		nicknameEdit.setText(nickname);
		signEdit.setText(sign);
		ageEdit.setText(age);
		if ("1".equals(sex)) {
			sexGroup.check(R.id.edit_profile_male);
		} else if ("2".equals(sex)) {
			sexGroup.check(R.id.edit_profile_female);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_back) {
			finish();
		} else if (id == R.id.edit_profile_logo) {
			// With no app able to handle an image GET_CONTENT, the exception is only logged and
			// nothing opens.
			try {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.edit_profile_save) {
			save();
		}
	}

	private void save() {
		final String nickname = nicknameEdit.getText().toString().trim();
		final String sign = signEdit.getText().toString().trim();
		final String age = ageEdit.getText().toString().trim();
		int checked = sexGroup.getCheckedRadioButtonId();
		// Mapped back to the same codes; no choice is sent as "".
		final String sex = checked == R.id.edit_profile_male ? "1" : checked == R.id.edit_profile_female ? "2" : "";
		// The nickname is the only required field; signature, age and sex may go empty.
		if (TextUtils.isEmpty(nickname)) {
			ViewUtils.toastOnUI(this, "昵称不能为空", Toast.LENGTH_SHORT);
			return;
		}
		// The request runs off the main thread, and its result is handled back on it through
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The arguments this screen does not edit are passed as fixed empty strings and
				// zeros.
				final JSONObject json = HttpImpl.editprofile(EditProfileActivity.this, nickname, sign, "", sex, age, "",
						user.getUid(), user.getToken(), 0, 0, 0, "", "", "");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null reply or any code but "1" leaves the cached user untouched, so a
						// failed save changes nothing locally.
						if (json != null && "1".equals(json.optString("code"))) {
							user.setNickname(nickname);
							user.setSignature(sign);
							user.setSex(sex);
							user.setAge(age);
							BookApp.setUser(user);
							Constants.isModifyInfo = true;
							ViewUtils.toastOnUI(EditProfileActivity.this, "资料已保存", Toast.LENGTH_SHORT);
							finish();
						} else if (json != null && !TextUtils.isEmpty(json.optString("msg"))) {
							ViewUtils.toastOnUI(EditProfileActivity.this, json.optString("msg"), Toast.LENGTH_SHORT);
						} else {
							ViewUtils.toastOnUI(EditProfileActivity.this, "保存失败，请重试", Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a result with no URI is ignored.
		if (requestCode != IMAGE_REQUEST_CODE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
			// The full decode is shrunk by BitmapUtil.comp; only the original is recycled, because
			// logoView keeps showing the small copy.
			Bitmap small = BitmapUtil.comp(bitmap);
			// Keyed by uid, so each new pick by the same user writes over the same cache file,
			// which PostUsericonTask then uploads.
			String fileName = user.getUid() + "_" + "2clooicon.cach";
			Util.savePhotoToSd(small, Constants.OBDELIA_USER_ICON_IMGCACHE, fileName);
			logoView.setImageBitmap(small);
			Util.recycleBitmap(bitmap);
			new PostUsericonTask(this, user.getUid(), user.getToken(),
					new File(Constants.OBDELIA_USER_ICON_IMGCACHE, fileName)).execute();
		} catch (Exception e) {
			// Any failure while decoding, saving or starting the upload ends here with a toast.
			e.printStackTrace();
			ViewUtils.toastOnUI(this, "图片读取失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Marks this screen as the current one in CloseActivity each time it comes to the front.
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
		// Pairs with CloseActivity.add in onCreate.
		CloseActivity.remove(this);
	}
}
