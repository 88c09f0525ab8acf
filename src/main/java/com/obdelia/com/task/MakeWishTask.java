/*
 * Sends one of three wish requests to the server, chosen by wishType: a red-packet bonus, a gift
 * or a book. It parses the reply's code and msg into a ResultBean. On the UI thread, a null result
 * shows a failure toast; any other result goes to the callback unchecked, so the caller judges the
 * code. onPreExecute checks connectivity first: with no network it shows a toast and cancels the
 * task, otherwise it shows a progress dialog.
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

public class MakeWishTask extends AsyncTask<Void, Void, ResultBean> {
	private DataCallBack<ResultBean> mDatacallback = null;
	private ProgressDialog pd = null;
	private final Activity context;
	private String userid;
	private String token;
	private String wishType;
	private String description;
	private String giftid;
	private String bookid;

	public MakeWishTask(final Activity context, String userid, String token,
			String wishType, String description, String giftid, String bookid,
			DataCallBack<ResultBean> datacallback) {
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.wishType = wishType;
		this.description = description;
		this.giftid = giftid;
		this.bookid = bookid;
		this.mDatacallback = datacallback;

	}

	/***
	 * 解析许愿接口返回的数据
	 * 
	 * @param result
	 */
	private ResultBean parseData(String result) {
		// Returns null for an empty reply or malformed JSON. Otherwise it returns a ResultBean
		// whose code and msg are "" when those keys are missing.
		JSONObject jsonObject;
		if (TextUtils.isEmpty(result)) {
			return null;
		} else {
			ResultBean rb = new ResultBean();
			try {
				jsonObject = new JSONObject(result);
				rb.setCode(jsonObject.optString("code"));
				rb.setMsg(jsonObject.optString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
				rb = null;
			}
			return rb;
		}
	}

	@Override
	protected ResultBean doInBackground(Void... params) {
		String url = null;
		// "20" picks the bonus endpoint, "1" to "3" pick the gift endpoint with giftid, and any
		// other value picks the book endpoint with bookid. wishType must not be null, or equals
		// throws here.
		if (wishType.equals("20")) {
			// 发送红包
			url = String.format("http://app.novel-site.example/easemob-wish_bonus_start?userid=%s&token=%s&desc=%s", userid, token, description);
		} else if (wishType.equals("1") || wishType.equals("2")
				|| wishType.equals("3")) {
			// 赠送礼物
			url = String.format("http://app.novel-site.example/easemob-wish_gift_start?userid=%s&token=%s&desc=%s&giftid=%s", userid, token, description, giftid);
		} else {
			// 赠送书籍
			url = String.format("http://app.novel-site.example/easemob-wish_book_start?userid=%s&token=%s&desc=%s&bookid=%s", userid, token, description, bookid);
		}
        // Public arguments follow the endpoint-specific query parameters.
        url += CommonUtils.getPublicArgs(context);//增加公共参数
		String result = HttpHelper.get(url, null);
		if (result == null) {
			return null;
		}
		return parseData(result);
	}

	@Override
	protected void onPostExecute(ResultBean result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		if (result == null) {
			ViewUtils.toastOnUI(context, "许愿失败", Toast.LENGTH_SHORT);
		} else {
			// mDatacallback must be non-null.
			mDatacallback.callBack(result);
		}
	}

	@Override
	protected void onPreExecute() {
		if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			ViewUtils.toastOnUI(context,
					context.getResources().getString(R.string.network_err),
					Toast.LENGTH_SHORT);
			// After cancel(true) in onPreExecute, AsyncTask finishes through onCancelled rather
			// than onPostExecute. Neither the callback nor the failure toast runs, and no dialog
			// was created.
			cancel(true);
		} else {
			pd = ViewUtils.progressLoading(context, "许愿中...");
			super.onPreExecute();
		}
	}

}
