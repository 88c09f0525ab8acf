/*
 * Uploads an image file as multipart form data along with user id, token, dimensions and a photo
 * id, then reports the outcome with a toast and an optional callback. The width picks the
 * endpoint: a positive width posts to the add-photo address, and zero or less posts to the
 * background-icon address. Success means the JSON reply has a "code" of "1"; no network, an empty
 * or unparsable reply, or any thrown error yields false.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PostUserBg extends EasyTask<Context, Void, Void, Boolean> {
	private File file;
	private String photoid;
	private String uid;
	private String token;
	private int width;
	private int height;
	private ProgressDialog pd;
	private DataCallBack<Boolean> callback;
	private Context ctx;

	/**
	 * ctx is later cast to Activity for the public arguments and the toasts, so it must be an
	 * Activity.
	 */
	public PostUserBg(Context ctx, String uid, String token, File file,
			String photoid, int width, int height,
			DataCallBack<Boolean> callback) {
		super(ctx);
		this.ctx = ctx;
		this.uid = uid;
		this.token = token;
		this.file = file;
		this.photoid = photoid;
		this.width = width;
		this.height = height;
		this.callback = callback;
	}

	@Override
	public Boolean doInBackground(Void... params) {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			return false;
		}
		try {
			Map<String, String> pm = new HashMap<String, String>();
			pm.put("userid", this.uid);
			pm.put("token", this.token);
			// Dimensions are sent as decimal strings, e.g. 640 becomes "640".
			pm.put("width", width + "");
			pm.put("height", height + "");
			pm.put("photo_id", photoid);
			Map<String, File> pf = new HashMap<String, File>();
			pf.put("uploadfile", file);
			String url="";
			
			// For example, width 640 selects the photo endpoint, while width 0 selects the
			// background-icon endpoint; height plays no part in this choice.
			if(width>0){
				url="http://app.reader.example/user-my_add_photo?";
			}else{
				url="http://app.reader.example/user-upload_bg_icon?";
			}
			String ret = HttpComm.post(url + CommonUtils.getPublicArgs((Activity)ctx), pm, pf);
			if (!TextUtils.isEmpty(ret)) {
				JSONObject obj = new JSONObject(ret);
				if (null != obj) {
					if (!obj.isNull("code")) {
						return "1".equals(obj.optString("code"));
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		pd = ViewUtils.progressLoading(caller, "上传中，请稍后...");
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (null != pd) {
			pd.cancel();
		}
		if (result) {
			ViewUtils.toastOnUI((Activity)ctx, "图片上传成功", Toast.LENGTH_SHORT);
		} else {
			ViewUtils.toastOnUI((Activity)ctx, "图片上传失败", Toast.LENGTH_SHORT);
		}
		// A null callback is skipped, so callers may pass none.
		if (null != callback) {
			callback.callBack(result);
		}
	}
}
