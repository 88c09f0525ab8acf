/*
 * Sends a gift to a user, or a gift tied to a wish, and passes the server's code and message to
 * the callback as a GiftInfo. The constructor used decides the request: a non-empty wishid selects
 * the wish endpoint, otherwise toUserid and giftid are sent. Nothing here checks the code, so the
 * callback must read it to tell success from failure. The callback gets nothing when offline or
 * when the reply is empty or unparseable.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.GiftInfo;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回应礼物网络请求
 *
 */
public class SendGiftTask extends AsyncTask<Void, Void, GiftInfo> {

	private String userid;
	private String token;
	private String toUserid;
	private final Activity context;
	private DataCallBack<GiftInfo> mDataCallBack;
	private ProgressDialog pd = null;

	private String giftid;

	private String wishid;
	
	public SendGiftTask(Activity context, String userid,
			String toUserid, String giftid, String token,
			DataCallBack<GiftInfo> mDataCallBack) {
		super();
		this.context = context;
		this.userid = userid;
		this.toUserid = toUserid;
		this.giftid=giftid;
		this.token=token;
		this.mDataCallBack = mDataCallBack;
	}
	
	
	/**
	 * Wish variant: toUserid and giftid stay null and are not sent.
	 */
	public SendGiftTask(Activity context, String userid, 
			String wishid,String token,
			DataCallBack<GiftInfo> mDataCallBack) {
		super();
		this.context = context;
		this.userid = userid;
		this.wishid = wishid;
		this.token=token;
		this.mDataCallBack = mDataCallBack;
	}
	
	/**
	 * json数据解析
	 */
	private GiftInfo parseResult(String result) {
		GiftInfo giftInfo = null;
		if (!TextUtils.isEmpty(result)) {
			giftInfo = new GiftInfo();
			JSONObject json;
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				json = null;
				e.printStackTrace();
			}
			// Unparseable JSON returns null even though a GiftInfo was already created; missing
			// keys become empty strings.
			if (json == null) {
				return null;
			}

			String code = json.optString("code");
			String msg = json.optString("msg");

			giftInfo.setCode(code);
			giftInfo.setMsg(msg);
		}
		return giftInfo;
	}

	@Override
	protected GiftInfo doInBackground(Void... params) {
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			return null;
		}
		String url;
		// wishid takes priority; with the gift constructor it is null, so the toUser request is
		// built.
		if(!TextUtils.isEmpty(wishid)){
			url = String.format("http://app.readingapp.example/easemob-wish_gift_send?userid=%s&token=%s&wishid=%s", userid,token,wishid)+CommonUtils.getPublicArgs(context);
		}else{
			url = String.format("http://app.readingapp.example/easemob-gift_send?userid=%s&toUser=%s&giftid=%s&token=%s", userid, toUserid, giftid,token)+CommonUtils.getPublicArgs(context);
		}
		String result = HttpHelper.get(url, null);
		if (result != null) {
			return parseResult(result);
		}
		return null;
	}

	@Override
	protected void onPostExecute(GiftInfo result) {		
		if(pd!=null){
			pd.cancel();
			pd=null;
		}
		// A null result, from no network, no reply or bad JSON, skips the callback without notice
		// once the dialog is closed.
		if (result != null) {
			mDataCallBack.callBack(result);
		}
	}

	@Override
	protected void onPreExecute() {
			pd=ViewUtils.progressLoading(context,"载入中...");
		super.onPreExecute();
	}

}
