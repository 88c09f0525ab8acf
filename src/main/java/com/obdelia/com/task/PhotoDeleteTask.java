/*
 * Deletes one user picture on the server by its id, showing a progress dialog before the request
 * and a toast plus a callback with the outcome afterwards. doInBackground returns true only when
 * the reply parses as JSON whose "code" reads as "1"; no network, an empty reply, bad JSON or any
 * other code all give false.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDeleteTask extends EasyTask<Activity, Void, Void, Boolean> {
	
	private String picId;
	private ProgressDialog pd;

	private DataCallBack<Boolean> datacallback;
	
	/**
	 * datacallback is called without a null check in onPostExecute, so a non-null callback is
	 * required here.
	 */
	public PhotoDeleteTask(Activity caller, String picId,DataCallBack<Boolean> datacallback) {
		super(caller);
		this.picId = picId;
		this.datacallback = datacallback;
		
	}

	@Override
	public Boolean doInBackground(Void... params) {
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE))
			return false;
		String url = String.format("http://app.reader.example/user-update_user_picture?picture_id=%s",picId);
		// The shared query arguments are appended after picture_id, so the id stays the first
		// parameter.
		url += CommonUtils.getPublicArgs(caller);
		String data = HttpHelper.get(url, null);
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject obj = new JSONObject(data);
					if (null != obj && !obj.isNull("code")) {
						// optString turns a numeric code of 1 into "1" as well, so {"code":1} and
						// {"code":"1"} both count as success.
						if ("1".equals(obj.optString("code"))) {
							return true;
						}
					}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void onPreExecute() {
		pd = ViewUtils.progressLoading(caller, "删除中...");
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (null != pd) {
			pd.cancel();
		}
		if (result) {
			ViewUtils.toastOnUI(caller, "删除成功", Toast.LENGTH_SHORT);
		} else {
			ViewUtils.toastOnUI(caller, "删除失败", Toast.LENGTH_SHORT);
		}
		datacallback.callBack(result);

	}
}
