/*
 * Asks the server whether a user id has the required authority and hands the result to a callback.
 * doInBackground checks connectivity first. If the network is up, it GETs the verify URL with the
 * public arguments appended and passes the raw body on. onPostExecute parses "code", and "msg"
 * when the code is not "1", into a UserVerify object. It passes that object to the callback only
 * when parsing succeeds and a code is present.
 */
package com.obdelia.com.task;

import android.app.Activity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description:验证用户权限的异步任务类
 */
public class UserAuthorityVerifyTask extends EasyTask<Activity, Void, Void, String> {
	/**
	 * This callback is called at most once, and only for a parsed response that contains a "code"
	 * key.
	 */
	private DataCallBack<UserVerify> mCallback = null;
	private Activity ctx;
	private String userId;

	public UserAuthorityVerifyTask(Activity activity, String userId, DataCallBack<UserVerify> mCallback) {
		super(activity);
		this.ctx = activity;
		this.userId = userId;
		this.mCallback = mCallback;
	}

	@Override
	public String doInBackground(Void... param) {
		String result = null;
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			// With no network, the toast is posted to the UI thread and null is returned, so
			// onPostExecute does nothing and the callback never runs.
			ViewUtils.toastOnUI(ctx, ctx.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			String url = String.format("http://app.bookservice.example/user-verify?userid=%s", userId);
			result = HttpHelper.get(url + CommonUtils.getPublicArgs(ctx), null);
		}
		return result;
	}

	@Override
	public void onPostExecute(String result) {
		// A null or empty body is ignored silently, with no toast and no callback.
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				UserVerify userVerify = new UserVerify();
				if (!jsonObject.has("code"))
					return;
				String code = jsonObject.optString("code");
				String msg = null;
				// Success ("1") leaves the message null. For example, {"code":"0","msg":"denied"}
				// yields code "0" and message "denied".
				if (!code.equals("1")) {
					msg = jsonObject.optString("msg");
				}
				userVerify.setCode(code);
				userVerify.setMessage(msg);
				// mCallback is dereferenced without a check, so the constructor must receive a
				// non-null callback.
				mCallback.callBack(userVerify);

			} catch (JSONException e) {
				// Malformed JSON is only logged, and the callback is skipped.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
	/**
	 * 
	 * @Description:用户权限验证结果类
	 */
	public class UserVerify {
		/**
		 * 验证结果
		 */
		private String code;
		/**
		 * 验证结果信息说明
		 */
		private String message;

		public UserVerify() {
			super();
		}

		public String getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		@Override
		public String toString() {
			return "UserVerify [code=" + code + ", message=" + message + "]";
		}

	}

}
