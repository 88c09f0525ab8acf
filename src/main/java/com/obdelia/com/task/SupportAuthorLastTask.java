/*
 * Shows a progress dialog, sends the reward request for the signed-in user, then closes the dialog
 * and shows the outcome. doInBackground returns the parsed reply or null. onPostExecute tells
 * apart three cases: no reply, code "1", and any other code.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.common.Constants;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BookApp;

import org.json.JSONObject;

/**
 * 打赏作者。成功时提示并回调 callBack(服务器的提示)；callBack 可为 null。
 */
public class SupportAuthorLastTask extends EasyTask<Activity, Void, Void, JSONObject> {
	private ProgressDialog pd;
	private String articleId;
	private String money;
	private DataCallBack<String> callBack;

	public SupportAuthorLastTask(Activity act, String articleId, String money, DataCallBack<String> callBack) {
		super(act);
		this.articleId = articleId;
		this.money = money;
		this.callBack = callBack;
	}

	@Override
	public void onPreExecute() {
		pd = ViewUtils.progressLoading(caller, "打赏中...");
	}

	@Override
	public JSONObject doInBackground(Void... params) {
		// User id and token are read from the signed-in user when the task runs, so a user must be
		// signed in. The article id and amount go into the query as given.
		String url = String.format("http://app.reader.example/user-reward?userid=%s&token=%s&articleid=%s&money=%s",
				BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), articleId, money)
				+ CommonUtils.getPublicArgs(caller);
		String data = HttpHelper.get(url, null);
		try {
			// An empty body and text that is not JSON both become null, which onPostExecute shows
			// as a plain failure.
			return TextUtils.isEmpty(data) ? null : new JSONObject(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onPostExecute(JSONObject result) {
		// The dialog is closed first, before any branch, so it goes away whatever the outcome.
		CommonUtils.cancelProgressDialog(pd);
		if (result == null) {
			ViewUtils.toastOnUI(caller, "打赏失败", Toast.LENGTH_SHORT);
		} else if ("1".equals(result.optString("code"))) {
			// Set only on code "1". A refused or failed reward leaves it unchanged.
			Constants.isConsumed = true;
			ViewUtils.toastOnUI(caller, "打赏成功", Toast.LENGTH_SHORT);
			if (callBack != null) {
				callBack.callBack(result.optString("msg"));
			}
		} else {
			// For a refusal the server's msg is shown when present, otherwise the generic failure
			// text.
			String msg = result.optString("msg");
			ViewUtils.toastOnUI(caller, TextUtils.isEmpty(msg) ? "打赏失败" : msg, Toast.LENGTH_SHORT);
		}
	}
}
