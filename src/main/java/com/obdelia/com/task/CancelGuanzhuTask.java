/*
 * Sends a cancel-follow request for toUserid on behalf of userid and token, showing a progress
 * dialog while it runs. It parses the code and msg of the JSON reply into a ResultBean and hands
 * that to the callback when the task completes.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelGuanzhuTask extends AsyncTask<Void, Void, ResultBean> {
	private final Activity context;
	private String userid;
	private String token;
	private String toUserid;
	private ProgressDialog pd = null;
	private DataCallBack<ResultBean> mDatacallback = null;

	public CancelGuanzhuTask(Activity context, String userid, String token,
			String toUserid, DataCallBack<ResultBean> mDatacallback) {
		super();
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.toUserid = toUserid;
		this.mDatacallback = mDatacallback;
	}

	/**
	 * Returns null for an empty or malformed reply, and optString turns a missing code or msg key
	 * into an empty string.
	 */
	private ResultBean parseFollowed(String data) {
		if (!TextUtils.isEmpty(data)) {
			ResultBean mResultBean = new ResultBean();
			try {
				JSONObject obj = new JSONObject(data);
				String code = obj.optString("code");
				String msg = obj.optString("msg");
				mResultBean.setCode(code);
				mResultBean.setMsg(msg);
				return mResultBean;
			} catch (JSONException e) {

				e.printStackTrace();
				return null;
			}
		}
		return null;

	}

	@Override
	protected ResultBean doInBackground(Void... params) {

		// The network is checked here as well as in onPreExecute; with no network the result is
		// null and no request is made.
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			return null;
		} else {
			// The public arguments are appended after the formatted query string.
			String url = String
					.format("http://app.readerhub.example/user-cancel_followed"
							+ "?userid=%s&token=%s&touserid=%s", userid, token,
							toUserid) + CommonUtils.getPublicArgs(context);
			final String response = HttpHelper.get(url, null);
			if (response != null) {
				
				return parseFollowed(response);
			}
			return null;
		}

	}

	@Override
	protected void onPostExecute(ResultBean result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// The callback is called with null when there was no network, no reply or an unparsable
		// reply, so it must handle null.
		mDatacallback.callBack(result);
	}

	@Override
	protected void onPreExecute() {
		// Without a network only a toast is shown, and pd stays null.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils
					.toastOnUI(
							context,
							context.getResources().getString(
									R.string.network_err), Toast.LENGTH_SHORT);

		} else {
			pd = ViewUtils.progressLoading(context, "取消关注中...");
			super.onPreExecute();
		}

	}

}
