/*
 * Loads the list of recharge channels in the background and hands the parsed bean to an optional
 * callback. onPreExecute shows a loading dialog and keeps it in pd, doInBackground fetches the
 * server reply and converts it, and onPostExecute cancels that dialog before invoking the
 * callback.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;

import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.RechargeChannelBean;
import com.obdelia.com.common.JsonToBean;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.singlebook.DataCallBack;

public class RechargeChannelListTask extends
		EasyTask<Activity, Void, Void, RechargeChannelBean> {

	private Activity act;
	private DataCallBack<RechargeChannelBean> callback;
	private ProgressDialog pd;
	private String uid;
	private String token;

	/**
	 * Built without a callback, the task still fetches and shows the dialog, but onPostExecute has
	 * nowhere to deliver the bean.
	 */
	public RechargeChannelListTask(Activity ctx, String uid, String token) {
		super(ctx);
		this.act = ctx;
		this.uid = uid;
		this.token = token;
	}

	public RechargeChannelListTask(Activity ctx, String uid, String token,
			DataCallBack<RechargeChannelBean> callback) {
		super(ctx);
		this.act = ctx;
		this.uid = uid;
		this.token = token;
		this.callback = callback;
	}

	@Override
	public RechargeChannelBean doInBackground(Void... params) {
		String result = HttpImpl.getRechargeChannleList(act, uid, token);
		RechargeChannelBean json = JsonToBean.jsonToRechargeChannel(result);
		return json;
	}

	@Override
	public void onPostExecute(RechargeChannelBean bean) {
		if (pd != null) {
			pd.cancel();
		}
		if (callback != null) {
			callback.callBack(bean);
		}
	}

	@Override
	public void onPreExecute() {
		pd = ViewUtils.progressLoading(act, "数据加载中...");
	}

}
