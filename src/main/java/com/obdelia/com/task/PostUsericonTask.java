/*
 * Runs the upload off the UI thread and reports back on it. doInBackground returns a Boolean, and
 * onPostExecute turns it into the two static flags and a toast. Every failure path ends as false:
 * no network, a missing file, an empty reply, a body that is not JSON, or any thrown error. The
 * caller therefore sees only success or failure.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.common.Constants;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.EditProfileActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads a picture file as the user's avatar (field "uploadfile" with userid and token). On code
 * "1" it marks the avatar as uploaded and the user info as changed, so the menus reload it.
 */
public class PostUsericonTask extends EasyTask<Activity, Void, Void, Boolean> {
	private Activity ctx;
	private String uid;
	private String token;
	private File file;

	public PostUsericonTask(Activity ctx, String uid, String token, File file) {
		super(ctx);
		this.ctx = ctx;
		this.uid = uid;
		this.token = token;
		this.file = file;
	}

	@Override
	public Boolean doInBackground(Void... params) {
		// Checked before any request. With no network, a null file or a file no longer on disk,
		// the upload is skipped and reported as failed.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE) || file == null || !file.exists()) {
			return false;
		}
		try {
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("userid", uid);
			pm.put("token", token);
			Map<String, File> pf = new HashMap<String, File>();
			pf.put("uploadfile", file);
			// The userid and token go as form fields and the picture as the part named uploadfile.
			// The public arguments are appended to the query string.
			String ret = HttpComm.post("http://app.reader.example/user-upload_icon?" + CommonUtils.getPublicArgs(ctx), pm, pf);
			if (!TextUtils.isEmpty(ret)) {
				// Only a JSON body whose code is the string "1" counts as success. Any other code,
				// or none, gives false.
				return "1".equals(new JSONObject(ret).optString("code"));
			}
		} catch (Throwable e) {
			// Throwable is caught, so any error during the upload or parsing ends the task with
			// false.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (result) {
			// These static flags are set only on success, and they are the only way the result
			// reaches other screens.
			EditProfileActivity.uploadIconSuccessed = true;
			Constants.isModifyInfo = true;
			ViewUtils.toastOnUI(ctx, "头像上传成功", Toast.LENGTH_SHORT);
		} else {
			ViewUtils.toastOnUI(ctx, "头像上传失败", Toast.LENGTH_SHORT);
		}
	}
}
