/*
 * Background request that asks the server to add a user to a chat group, then updates the given
 * button and label and a shared-preference flag from the reply. doInBackground turns the JSON
 * reply into a ResultBean or null, and onPostExecute branches on its code: "1" is success, "105"
 * is handled as already added, anything else shows an error toast. The progress dialog opened in
 * onPreExecute is closed first in onPostExecute.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.MySharedPreferences;

import org.json.JSONObject;

public class AgreeUserInGroupTask extends
        EasyTask<Activity, Void, Void, ResultBean> {

    private ProgressDialog pd = null;

    private String userid;
    private String token;

    private TextView textview;

    private Button button;

    /**
     * When set, it receives the code "1" on success in place of the success toast.
     */
    private DataCallBack<String> datacallback = null;

    private String groupuserid;
    private String groupid;



    /**
     * groupuseid is the user to add and groupid the group; button, textview and datacallback may
     * each be null.
     */
    public AgreeUserInGroupTask(Activity activity, String userid, String token, String groupuseid, String groupid, Button button, TextView textview, DataCallBack<String> datacallback) {
        super(activity);
        this.userid = userid;
        this.token = token;
        this.groupuserid = groupuseid;
        this.groupid = groupid;
        this.button = button;
        this.textview = textview;
        this.datacallback = datacallback;
    }


    @Override
    public ResultBean doInBackground(Void... params) {
        String url = String.format("http://app.readerapp.example/easemob-add_group_user?userid=%s&token=%s&group_userid=%s&easemob_group_id=%s", userid, token, groupuserid, groupid);
        JSONObject jsonObject = HttpComm.sendJSONToServer(url);
        // A null JSON reply is returned as null and shown as a failure toast.
        if (jsonObject != null) {
            ResultBean resultBean = new ResultBean();
            // optString yields an empty string for a missing key, so getCode() below is never null
            // for a parsed reply.
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            resultBean.setCode(code);
            resultBean.setMsg(msg);
            return resultBean;
        }
        return null;
    }

    @Override
    public void onPostExecute(ResultBean resultBean) {

        if (pd != null) {
            pd.cancel();
            pd = null;
        }
        if (resultBean == null) {
            ViewUtils.toastOnUI(caller, "加群失败", Toast.LENGTH_SHORT);
        } else {
            // On success the button switches to the go-to-chat text and the label to the greyed
            // "already agreed" state.
            if (resultBean.getCode().equals("1")) {
                if (button != null)
                    button.setText(caller.getResources().getString(
                            R.string.group_go_chat));
                if (textview != null) {
                    textview.setText(caller.getResources().getString(
                            R.string.group_already_agree));
                    textview.setBackgroundResource(R.drawable.circle_ret_gray);
                }
                // Key is groupid + "_" + groupuserid with value "1", so this group/user pair reads
                // as agreed later.
                MySharedPreferences.getMySharedPreferences(caller).setValue(
                        groupid + "_" + groupuserid, "1");
                if (datacallback != null) {
                    datacallback.callBack(resultBean.getCode());
                } else {
                    ViewUtils.toastOnUI(caller, "加群成功", Toast.LENGTH_SHORT);
                }
            } else if (resultBean.getCode().equals("105")) {
                ViewUtils.toastOnUI(caller, resultBean.getMsg(),
                        Toast.LENGTH_SHORT);
                MySharedPreferences.getMySharedPreferences(caller).setValue(
                        groupid + "_" + groupuserid, "1");
                if (textview != null) {
                    textview.setText(caller.getResources().getString(
                            R.string.group_already_agree));
                    textview.setBackgroundResource(R.drawable.circle_ret_gray);
                }
            } else {
                // Falls back to a fixed failure toast when the server sent no message.
                if (!TextUtils.isEmpty(resultBean.getMsg())) {
                    ViewUtils.toastOnUI(caller, resultBean.getMsg(),
                            Toast.LENGTH_SHORT);
                } else {
                    ViewUtils.toastOnUI(caller, "加群失败", Toast.LENGTH_SHORT);
                }
            }
        }

    }


    @Override
    public void onPreExecute() {
        if (pd == null) {
            pd = ViewUtils.progressLoading(caller);
        }
    }
}
