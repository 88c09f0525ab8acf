/*
 * Asks the server for the outcome of an external recharge and reports the reply's code and message
 * through a callback. A progress dialog passed in by the caller is reused; otherwise onPreExecute
 * creates one, and onPostExecute cancels and clears it before parsing. When the device has no
 * network no request is made, so the result is null and the callback is not invoked.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.RechargeCheckBean;
import com.obdelia.com.singlebook.DataCallBack;

import org.json.JSONObject;

public class RechargeCheckTask extends EasyTask<Context, Void, Void, String> {
	private ProgressDialog pd = null;
	private Activity ctx;
	private String url;
	private String uid;
	private String token;
	private int money;
	private DataCallBack<RechargeCheckBean> callBack;

	/**
	 * Pass pd as null to have onPreExecute create the dialog; a non-null pd is reused and
	 * cancelled in onPostExecute.
	 */
	public RechargeCheckTask(Activity ctx, String uid, String token,
			int money, String url, ProgressDialog pd,
			DataCallBack<RechargeCheckBean> callBack) {
		super(ctx);
		this.ctx = ctx;
		this.uid = uid;
		this.token = token;
		this.money = money;
		this.url = url;
		this.pd = pd;
		this.callBack = callBack;
	}

	/**
	 * 检查外部充值结果，无网络时返回 null
	 */
	@Override
	public String doInBackground(Void... params) {
		String converted = null;
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			String url = "http://app.novelreader.example/pay-ext_recharge_check?userid=%s&token=%s&money=%s";
			// Placeholders are filled in the order userid, token, money; money is an int, so a
			// value such as 500 is formatted as "500".
			url = String.format(url, uid, token, money);
			converted = HttpHelper.get(url, null);
		}
		return converted;
	}

	@Override
	public void onPostExecute(String result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// TextUtils.isEmpty also covers null, so a missing reply or one that is not valid JSON
		// ends without calling callBack; absent code or msg keys become empty strings through
		// optString.
		if (!TextUtils.isEmpty(result)) {
			RechargeCheckBean bean = new RechargeCheckBean();
			try {
				JSONObject json = new JSONObject(result);
				String code = json.optString("code");
				String msg = json.optString("msg");
				bean.setCode(code);
				bean.setMessage(msg);
				callBack.callBack(bean);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (pd == null) {
			pd = ViewUtils.progressLoading(caller, "载入中...");
		}
	}
}
