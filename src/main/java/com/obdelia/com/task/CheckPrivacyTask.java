/*
 * Asks the server whether the current user may chat with toUserid, and passes the returned code
 * and msg to a DataCallBack as a ResultBean. onPreExecute opens a loading dialog only when a
 * network is present. doInBackground sends the request. onPostExecute closes the dialog and
 * forwards any non-null result.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;

import com.obdelia.base.common.NetType;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONObject;

public class CheckPrivacyTask extends EasyTask<Activity, Void, Void, ResultBean>{
	private Activity ctx;
	private String uid;
	private String token;
	private String toUserid;
	private DataCallBack<ResultBean> dataCallBack = null;
	private ProgressDialog pd;

	public CheckPrivacyTask(Activity ctx, String uid, String token, 
			String mToUserid, DataCallBack<ResultBean> callback){
		super(ctx);
		this.ctx = ctx;
		this.uid = uid;
		this.token = token;
		this.toUserid = mToUserid;
		this.dataCallBack = callback;
	}

	
	@Override
	public ResultBean doInBackground(Void... params) {
		String url = String.format("http://app.bookfeed.example/easemob-chat_check?userid=%s&toUser=%s&token=%s",uid,toUserid,token) + CommonUtils.getPublicArgs(ctx);
		// A null reply leaves item null, so no ResultBean is built and the callback is skipped.
		JSONObject jso = HttpComm.sendJSONToServer(url);
		ResultBean item = null;
		if(jso != null){
			item = new ResultBean();
			item.setCode(jso.optString("code"));
			item.setMsg(jso.optString("msg"));
		}
		return item;
	}

	@Override
	public void onPostExecute(ResultBean result) {
		// pd stays null when onPreExecute found no network, so this check is needed before
		// cancelling.
		if(pd != null){
			pd.cancel();
		}
		if(result != null){
			dataCallBack.callBack(result);
		}
	}

	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		NetType netType = NetUtils.checkNet();
		if(!netType.equals(NetType.TYPE_NONE)){
			pd = ViewUtils.progressLoading(ctx);
		}
	}
}
