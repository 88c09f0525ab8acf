/*
 * Checks whether a user's profile is complete and reports a boolean to a callback. The background
 * step checks connectivity and reads the token from the app-wide user returned by
 * BookApp.getUser_2(). It then GETs the is_full_user endpoint for the given user id. onPostExecute
 * calls back only when the server's code is "1", passing true when "is_full" is "1".
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoIsFullAsynTask extends EasyTask<Context, Void, Void, String> {
	private DataCallBack<Boolean> mCallback = null;
	private Context ctx;
	private String userId;

	public UserInfoIsFullAsynTask(Context activity, String userId, DataCallBack<Boolean> mCallback) {
		super(activity);
		this.ctx = activity;
		this.userId = userId;
		this.mCallback = mCallback;
	}

	@Override
	public String doInBackground(Void... param) {
		String result = null;
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			// ctx is cast to Activity here and again in onPostExecute, so callers must pass an
			// Activity or get a ClassCastException.
			ViewUtils.toastOnUI((Activity) ctx, ctx.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			// The token is read when the task runs, not when it is constructed, so getUser_2()
			// must return a logged-in user by then.
			String token = BookApp.getUser_2().getToken();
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
				if (!jsonObject.has("code"))
					return;
				String code = jsonObject.optString("code");
				// Codes other than "1" end silently, with no callback and no toast.
				if (code.equals("1")) {
					// A missing "is_full" makes optString return "", which yields false, as does
					// any value other than "1".
					if (jsonObject.optString("is_full").equals("1")) {
						mCallback.callBack(true);
					} else {
						mCallback.callBack(false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null result, including the no-network case, shows a network-error toast here as
			// well.
			ViewUtils.toastOnUI((Activity) ctx, ctx.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

}
