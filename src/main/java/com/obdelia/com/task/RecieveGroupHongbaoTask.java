/*
 * Claims a group bonus identified by bonusId and passes the parsed reply to a callback as a
 * GroupHongbaoInfo. doInBackground builds the request from bonusId, uid and token plus the public
 * arguments and returns the raw reply. onPostExecute cancels the loading dialog opened in
 * onPreExecute, then copies code, coinNum, msg, sort and expired into the info object.
 */
package com.obdelia.com.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.LogUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.GroupHongbaoInfo;
import com.obdelia.com.common.Constants;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONObject;

public class RecieveGroupHongbaoTask extends
		EasyTask<Context, Void, String, String> {

	private Context caller;
	private String uid;
	private String token;
	private String bonusId;
	private DataCallBack<GroupHongbaoInfo> datacallback = null;
	private ProgressDialog pd = null;

	public RecieveGroupHongbaoTask(Context context, String uid, String token,
			String bonusId, DataCallBack<GroupHongbaoInfo> datacallback) {
		super(context);
		this.caller = context;
		this.uid = uid;
		this.token = token;
		this.bonusId = bonusId;
		this.datacallback = datacallback;
	}

	/**
	 * 领取群红包
	 */
	@Override
	public String doInBackground(Void... params) {
		String url = "http://app.novelreader.example/easemob-group_bonus_get?bonusId=%s&userid=%s&token=%s";
		// Arguments follow the placeholder order bonusId, userid, token, which differs from the
		// order RecieveHongbaoTask uses.
		url = String.format(url, bonusId, uid, token);
		url += CommonUtils.getPublicArgs(caller);
		String result = HttpHelper.get(url, null);
		LogUtils.debug("GROUP_HONGBAO_OBTAIN bonusId=" + bonusId);
		return result;
	}

	@Override
	public void onPostExecute(String result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		if (!TextUtils.isEmpty(result)) {
			GroupHongbaoInfo group = new GroupHongbaoInfo();
			try {
				JSONObject json = new JSONObject(result);
				String code = json.optString("code");
				String coinNum = json.optString("coinNum");
				String msg = json.optString("msg");
				String sort = json.optString("sort");
				String expired = json.optString("expired");
				group.setCode(code);
				group.setCoinNum(coinNum);
				group.setExpired(expired);
				group.setMsg(msg);
				group.setSort(sort);
				// Only a code of exactly "1" sets the shared Constants.isConsumed flag; every
				// other code still reaches the callback together with its msg.
				if (!TextUtils.isEmpty(code) && code.equals("1")) {
					Constants.isConsumed = true;
				}
				datacallback.callBack(group);
			} catch (Exception e) {
				datacallback.callBack(null);
				e.printStackTrace();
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
