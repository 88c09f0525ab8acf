/*
 * Removes a member from a group through one server call, with a progress dialog shown while it
 * runs. The background step turns the JSON reply into a ResultBean that holds only code and msg,
 * or returns null when no reply came back. The UI step treats only code "1" as success: it then
 * records the member as outside the group in shared preferences and hands the result to the
 * callback.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.utils.MySharedPreferences;

import org.json.JSONObject;

public class DeleteGroupUserTask extends EasyTask<Activity, Void, Void, ResultBean> {
	private String groupuserid;
	private String groupid;
	private String userid;
	private String token;

	private ProgressDialog pd = null;
	private DataCallBack<ResultBean> datacallback;

	public DeleteGroupUserTask(Activity caller, String userid, String token, String groupuserid, String groupid,
			DataCallBack<ResultBean> datacallback) {
		super(caller);
		this.userid = userid;
		this.token = token;
		this.groupuserid = groupuserid;
		this.groupid = groupid;
		this.datacallback = datacallback;

	}

	@Override
	public void onPreExecute() {
		if (pd == null) {
			pd = ViewUtils.progressLoading(caller);
		}
	}

	@Override
	public ResultBean doInBackground(Void... params) {
		// Stays null when sendJSONToServer returns null, and onPostExecute reports that as a
		// failed removal.
		ResultBean resultbean = null;
		String url = String.format(
				"http://api.bookapp.example/easemob-del_group_user?group_userid=%s&easemob_group_id=%s&userid=%s&token=%s",
				groupuserid, groupid, userid, token);
		url += CommonUtils.getPublicArgs(caller);
		JSONObject jsonobj = HttpComm.sendJSONToServer(url);
		if (jsonobj != null) {
			resultbean = new ResultBean();
			String code = jsonobj.optString("code");
			String msg = jsonobj.optString("msg");
			resultbean.setCode(code);
			resultbean.setMsg(msg);
		}
		return resultbean;
	}

	@Override
	public void onPostExecute(ResultBean result) {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
		if (result == null) {
			ViewUtils.toastOnUI(caller, "移除失败", Toast.LENGTH_SHORT);
		} else {
			if (result.getCode().equals("1")) {
				MySharedPreferences msp = MySharedPreferences.getMySharedPreferences(caller);
				// The key joins both ids, e.g. group 42 and member 7 give "42_7"; the callback
				// runs only on this success path.
				msp.setValue(groupid + "_" + groupuserid, "0");// 0代表非群成员
				ViewUtils.toastOnUI(caller, "移除成功", Toast.LENGTH_SHORT);
				datacallback.callBack(result);
			} else {
				ViewUtils.toastOnUI(caller, "移除失败", Toast.LENGTH_SHORT);
			}
		}
	}
}
