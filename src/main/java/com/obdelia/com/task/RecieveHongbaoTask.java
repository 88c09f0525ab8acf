/*
 * Claims a single bonus by id and reports the server's code and message as a ResultBean.
 * onPreExecute opens a loading dialog, doInBackground sends userid, bonusId and token plus the
 * public arguments, and onPostExecute cancels the dialog before parsing.
 */
package com.obdelia.com.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 接收红包
 */
public class RecieveHongbaoTask extends
		EasyTask<Context, Void, String, String> {

	private Context caller;
	private String uid;
	private String token;
	private String bonusId;
	private DataCallBack<ResultBean> datacallback = null;
	private ProgressDialog pd = null;

	public RecieveHongbaoTask(Context context, String uid, String token,
			String bonusId, DataCallBack<ResultBean> datacallback) {
		super(context);
		this.caller = context;
		this.uid = uid;
		this.token = token;
		this.bonusId = bonusId;
		this.datacallback = datacallback;
	}

	/**
	 * 领取指定ID的红包 请求参数： userid 当前用户ID bonusId 红包ID token 令牌 其它公共参数
	 */

	@Override
	public String doInBackground(Void... params) {
		String ride_url = "http://app.novelreader.example/easemob-bonus_get"
				+ "?userid=%s&bonusId=%s&token=%s";
		// Placeholders are filled in the order userid, bonusId, token, matching the template
		// above.
		String url = String.format(ride_url, uid, bonusId, token);
		url += CommonUtils.getPublicArgs(caller);
		return HttpHelper.get(url, null);
	}

	@Override
	public void onPostExecute(String result) {

		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// Only a non-empty reply that parses as JSON reaches datacallback, and missing code or msg
		// fields arrive as empty strings. A parse error ends with no callback.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				String code = json.optString("code");
				String msg = json.optString("msg");
				ResultBean bean = new ResultBean();
				bean.setCode(code);
				bean.setMsg(msg);
				datacallback.callBack(bean);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (pd == null) {
			pd = ViewUtils.progressLoading(caller);
		}

	}

}
