/*
 * Follows one user or several users for the current account and reports a parsed result to a
 * callback. onPreExecute checks the network and either shows an error toast or opens a progress
 * dialog. doInBackground repeats the network check, chooses the single or batch follow endpoint
 * depending on whether singleId is set, performs an HTTP GET and parses code and msg into a
 * ResultBean. onPostExecute closes the dialog and always calls the callback, passing null when
 * there was no network, no response or unparsable JSON.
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：关注 Task
 * 
 */
public class GuanzhuTask extends AsyncTask<Void, Void, ResultBean> {

	private ProgressDialog pd = null;

	private DataCallBack<ResultBean> mDatacallback = null;

	private String userid, token, singleId;

	private final Activity context;

	/** 关注的用户id集合 **/
	private List<String> followIds;

	/**
	 * 关注
	 * 
	 * @param context
	 * @param userid
	 * @param token
	 * @param singleId
	 * @param followIds
	 * @param datacallback
	 */
	public GuanzhuTask(Activity context, String userid, String token,
			String singleId, List<String> followIds, DataCallBack<ResultBean> datacallback) {
		// followIds is read only when singleId is empty, and in that case it must hold at least
		// one id.
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.followIds = followIds;
		this.singleId = singleId;
		this.mDatacallback = datacallback;
	}

	/** 解析关注请求结果 **/
	private ResultBean parseFollowed(String jsonstr) {
		if (!TextUtils.isEmpty(jsonstr)) {
			ResultBean resultBean = new ResultBean();

			try {
				JSONObject jsonobj = new JSONObject(jsonstr);

				String code = jsonobj.optString("code");

				String msg = jsonobj.optString("msg");

				resultBean.setCode(code);

				resultBean.setMsg(msg);

				return resultBean;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected ResultBean doInBackground(Void... params) {
		if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
			String requrl = null;
			if (TextUtils.isEmpty(singleId)) {
				String ids = null;
				// Several ids are joined with commas and the trailing comma is cut, so [a, b, c]
				// becomes "a,b,c". A single id is used as is, and an empty list throws from
				// get(0).
				if (followIds.size() > 1) {
					StringBuffer ids_sb = new StringBuffer();
					for (String id : followIds) {
						ids_sb.append(id).append(",");
					}
					ids = ids_sb.substring(0, ids_sb.lastIndexOf(","));
				} else {
					ids = followIds.get(0);
				}
				requrl = String.format("https://app.books.example/user-followed_more?userid=%s&token=%s&toids=%s",
						userid, token, ids) + CommonUtils.getPublicArgs(context);
			} else {
				requrl = String
						.format("https://app.books.example/user-followed?userid=%s&token=%s&touserid=%s", userid, token,
								singleId)
						+ CommonUtils.getPublicArgs(context);
			}

			String jsonstr = HttpHelper.get(requrl, null);
			if (null != jsonstr) {
				return parseFollowed(jsonstr);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(ResultBean result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		// The callback is called even with a null result, so it must handle null.
		mDatacallback.callBack(result);
	}

	@Override
	protected void onPreExecute() {
		// When offline no dialog is created; doInBackground then returns null, so onPostExecute
		// skips the dismiss and passes null on.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			ViewUtils.toastOnUI(context, context.getResources().getString(
					R.string.network_err), Toast.LENGTH_SHORT);
		} else {
			pd = ViewUtils.progressLoading(context,"关注中...");
			super.onPreExecute();
		}
	}

}
