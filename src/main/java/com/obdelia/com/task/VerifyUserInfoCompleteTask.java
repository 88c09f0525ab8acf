/*
 * Queries whether a user's profile is complete, using a token supplied by the caller. It packs the
 * server's code, message and, on success, the "is_full" value into a UserCompleteInfo for the
 * callback. Unlike the other user tasks, it shows no toast: with no network it returns null, and
 * onPostExecute then does nothing.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.beans.UserCompleteInfo;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyUserInfoCompleteTask extends EasyTask<Activity, Void, Void, String> {
	private DataCallBack<UserCompleteInfo> mCallback = null;
	private Activity ctx;
	private String userId;
	private String token;

	public VerifyUserInfoCompleteTask(Activity activity, String userId, String token,
			DataCallBack<UserCompleteInfo> mCallback) {
		super(activity);
		this.ctx = activity;
		this.userId = userId;
		this.token = token;
		this.mCallback = mCallback;
	}

	@Override
	public String doInBackground(Void... param) {
		String result = null;
		// Offline, the request is skipped and null is returned, so no callback fires.
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			String url = String.format("http://app.bookservice.example/user-is_full_user?userid=%s&token=%s", userId, token);
			result = HttpHelper.get(url + CommonUtils.getPublicArgs(ctx), null);
		}
		return result;
	}

	@Override
	public void onPostExecute(String result) {
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				UserCompleteInfo mUserCompleteInfo = new UserCompleteInfo();
				if (jsonObject.has("code")) {
					// The message is read for every code, and optString yields "" when "msg" is
					// absent.
					String message = jsonObject.optString("msg");
					String code = jsonObject.optString("code");
					if (code.equals("1")) {
						// getString throws when "is_full" is missing on a success response. The
						// catch below then swallows it, and the callback is skipped.
						String is_full = jsonObject.getString("is_full");
						mUserCompleteInfo.setIs_full(is_full);
					}
					// For codes other than "1", is_full stays unset and only the code and message
					// are delivered.
					mUserCompleteInfo.setCode(code);
					mUserCompleteInfo.setMessage(message);
					mCallback.callBack(mUserCompleteInfo);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

}
