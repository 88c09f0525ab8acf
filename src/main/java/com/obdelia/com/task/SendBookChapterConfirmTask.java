/*
 * Sends chapters of a book to another user or in answer to a wish, and reports the server's
 * verdict. The wishid constructor also takes a coin amount; the other takes a recipient.
 * doInBackground picks the endpoint by whether wishid is non-empty. parseResult reduces the reply
 * to a code and message, and onPostExecute either toasts a failure or runs the callback and sets
 * two flags in Constants.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.common.Constants;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONObject;

/**
 * 确认赠送章节网络请求
 *
 */
public class SendBookChapterConfirmTask extends EasyTask<Context, Void, String, ResultBean> {

	private final Activity caller;
	private String uid;
	private String token;
	private String toUser;
	private String aid;
	private String chapternum;
	private String wishid;
	private String money;

	private DataCallBack<ResultBean> datacallback = null;

	private ProgressDialog pd = null;
	
	/**
	 * Direct send to toUser; wishid and money stay null, which selects the send_book_start
	 * request.
	 */
	public SendBookChapterConfirmTask(Activity context, String uid,
			String token, String toUser, String aid,String chapterNum,
			DataCallBack<ResultBean> datacallback) {
		super(context);
		this.caller = context;
		this.uid = uid;
		this.token = token;
		this.toUser = toUser;
		this.aid = aid;
		this.chapternum = chapterNum;
		this.datacallback = datacallback;
	}
	
	/**
	 * Wish reply: a non-empty wishid selects the wish request, where money is sent as coinNum and
	 * toUser is not used.
	 */
	public SendBookChapterConfirmTask(Activity context, String uid,
									  String token, String wishid, String aid,String money,String chapterNum,
									  DataCallBack<ResultBean> datacallback) {
		super(context);
		this.caller = context;
		this.uid = uid;
		this.token = token;
		this.wishid = wishid;
		this.aid = aid;
		this.money = money;
		this.chapternum = chapterNum;
		this.datacallback = datacallback;
	}
	
	
	private ResultBean parseResult(String data) {
		// Null for empty input or JSON that fails to parse. Otherwise code and msg are copied,
		// each an empty string when its key is absent.
		ResultBean resultBean = null;
		if (!TextUtils.isEmpty(data)) {
			resultBean = new ResultBean();
			JSONObject json;
			try {
				json = new JSONObject(data);
				String code = json.optString("code");
				String msg = json.optString("msg");
				resultBean.setCode(code);
				resultBean.setMsg(msg);
			} catch (Exception e) {
				resultBean = null;
			}

		}
		return resultBean;
	}

	@Override
	public ResultBean doInBackground(Void... params) {
		String url;
		if(!TextUtils.isEmpty(wishid)){
			url = String.format("http://app.readingapp.example/easemob-wish_book_send?userid=%s&token=%s&wishid=%s&articleid=%s&coinNum=%s&chapterNum=%s",uid, token,wishid,aid,money, chapternum)+ CommonUtils.getPublicArgs(this.caller);
		}else{
			url = String.format("http://app.readingapp.example/easemob-send_book_start?userid=%s&token=%s&toUser=%s&articleid=%s&chapterNum=%s",uid, token, toUser, aid, chapternum) + CommonUtils.getPublicArgs(this.caller);
		}
		
		String info = HttpHelper.get(url, null);
		return parseResult(info);
	}

	@Override
	public void onPostExecute(ResultBean resultBean) {
		//dismiss
		if (pd != null) {
			pd.cancel();
			pd=null;
		}
		// A null bean means an empty reply or unparseable JSON, and it is shown as the generic
		// empty-data toast.
		if( resultBean == null ){
            ViewUtils.toastOnUI(caller, caller.getResources().getString(R.string.empty_data),Toast.LENGTH_SHORT);
            return;
        }
		
		// Any code but "1" is a failure: the server message is shown when present, otherwise the
		// generic text, and the callback is not called.
		if(!resultBean.getCode().equals("1")){
			if(!TextUtils.isEmpty(resultBean.getMsg())){
				ViewUtils.toastOnUI(caller, resultBean.getMsg(), Toast.LENGTH_SHORT);
			}else{
				ViewUtils.toastOnUI(caller, caller.getResources().getString(R.string.empty_data),Toast.LENGTH_SHORT);
			}
			return;
		}
		
		// The callback runs before both flags in Constants are set, and only on success.
		datacallback.callBack(resultBean);
		Constants.isConsumed=true;
		Constants.isRefreshByMyPage=true;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		// When offline, this only toasts and returns before creating the dialog.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(caller, caller.getResources().getString(R.string.network_err),Toast.LENGTH_SHORT);
			return;
		}
		if(pd==null){
			pd = ViewUtils.progressLoading(caller);
		}
	}

}
