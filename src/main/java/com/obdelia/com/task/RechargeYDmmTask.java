/*
 * Confirms a mobile payment order with the server and shows a success or failure toast.
 * doInBackground fills the caller's URL template with the order details, appends the public
 * arguments and counts the reply as a success only when its code is "1". On success onPostExecute
 * also sets the shared flag Constants.isFromRecharge. ctx is cast to Activity in both phases, so
 * it must be an Activity.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.common.Constants;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONObject;

public class RechargeYDmmTask extends EasyTask<Context, Void, Void, Boolean> {

	private Context ctx;
	private String url;
	private String uid;
	private String token;
	private String orderid;
	private String paycode;
	private String tradeid;
	private String aid;
	private String ordertype;

	/**
	 * url must hold six placeholders, which are filled in the order uid, token, orderid, paycode,
	 * tradeid, ordertype.
	 */
	public RechargeYDmmTask(Context ctx, String url, String uid, String token,
			String orderid, String paycode, String tradeid, String ordertype) {
		super(ctx);
		this.ctx = ctx;
		this.url = url;
		this.uid = uid;
		this.token = token;
		this.orderid = orderid;
		this.paycode = paycode;
		this.tradeid = tradeid;
		this.ordertype = ordertype;
	}

	@Override
	public Boolean doInBackground(Void... params) {
		boolean converted = false;
		// Without a network the task reports false, so the user sees the failure toast.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			return converted;
		}
		try {
			// the url passed in is a format string for the order parameters
			String url = String.format(this.url, uid, token, orderid, paycode,
					tradeid, ordertype);
			url += CommonUtils.getPublicArgs((Activity) ctx);
			String result = HttpHelper.get(url, null);
			JSONObject object = new JSONObject(result);
			if (object != null) {
				// Each of these ends in false: a reply without code, a code other than "1", a body
				// that is not JSON, or any Throwable raised while building or sending the request.
				if (object.isNull("code")) {
					return converted;
				}
				String code = object.optString("code");
				if (code.equals("1")) { // 表示充值成功
					converted = true;
					return converted;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return converted;
		}
		return converted;
	}

	@Override
	public void onPostExecute(Boolean result) {
		if (result) {
			Constants.isFromRecharge = true;
			ViewUtils.toastOnUI((Activity)ctx, "充值成功", Toast.LENGTH_SHORT);
		} else {
			ViewUtils.toastOnUI((Activity)ctx, "充值失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
}
