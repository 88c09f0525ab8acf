/*
 * Fetches the follow status between the current user and toUserid from the server in the
 * background and passes it to a callback. doInBackground skips the request when there is no
 * network and parseFollowed maps the JSON reply onto the inner ResultBean. onPostExecute hands the
 * bean to the callback, which receives null when there is no network, no reply or unparseable
 * JSON.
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
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionStatusTask extends AsyncTask<Void, Void, AttentionStatusTask.ResultBean> {

    private String userid;

    private String token;

    private String toUserid;

    private final Activity context;

    private ProgressDialog pd = null;

    /**
     * Called on the UI thread in onPostExecute with the parsed bean or null.
     */
    private DataCallBack<ResultBean> mDatacallback = null;

    public  AttentionStatusTask(Activity context, String userid, String token, String toUserid, DataCallBack<ResultBean> mDatacallback){
        this.context = context;
        this.userid = userid;
        this.token = token;
        this.toUserid = toUserid;
        this.mDatacallback = mDatacallback;
    }

    @Override
    protected  ResultBean doInBackground(Void...  params) {
         ResultBean resultBean = null;
        // Checked again here because onPreExecute only shows a toast and cannot stop this method
        // from running.
        boolean noNetwork = NetType.TYPE_NONE.equals(NetUtils.checkNet());
         if (!noNetwork) {
             String url = String.format("http://app.readerapp.example/user-attention_status?userid=%s&token=%s&touserid=%s", userid, token, toUserid);
             // Shared query parameters from CommonUtils are appended after the per-request ones.
             url += CommonUtils.getPublicArgs(context);
             String result = HttpHelper.get(url, null);
             if (result != null) {
                 resultBean = parseFollowed(result);
             }
         }
        return resultBean;
    }

    /**
     * Returns null for empty input or invalid JSON; missing keys become empty strings through
     * optString.
     */
    private ResultBean parseFollowed(String result){
        ResultBean resultBean = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                resultBean = new ResultBean();
                JSONObject  jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");
                String msg = jsonObject.optString("msg");
                String fans = jsonObject.optString("fans");
                String follow_to = jsonObject.optString("follow_to");
                String follow_from = jsonObject.optString("follow_from");
                resultBean.setCode(code);
                resultBean.setMsg(msg);
                resultBean.setFans(fans);
                resultBean.setFollow_from(follow_from);
                resultBean.setFollow_to(follow_to);
            } catch (JSONException e) {
                // Discards the bean created above so a partly filled object never reaches the
                // callback.
                resultBean = null;
                e.printStackTrace();
            }

        }
        return resultBean;
    }



    @Override
    protected void onPostExecute(ResultBean resultBean) {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
         // Invoked on every outcome, so the callback must handle a null bean.
         mDatacallback.callBack(resultBean);
    }



    @Override
    protected void onPreExecute() {
        boolean noNetwork = NetType.TYPE_NONE.equals(NetUtils.checkNet());
        if (noNetwork) {
            ViewUtils.toastOnUI(context, context.getResources().getString(
                    R.string.network_err), Toast.LENGTH_SHORT);
        } else {
            super.onPreExecute();
        }
    }


    /**
     * Inner (non-static) class, so instances are tied to a task instance, as in parseFollowed.
     */
    public class ResultBean {
        private String fans;

        private String code;

        private String follow_from;

        private String follow_to;

        private String msg;

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getFollow_from() {
            return follow_from;
        }

        public void setFollow_from(String follow_from) {
            this.follow_from = follow_from;
        }

        public String getFollow_to() {
            return follow_to;
        }

        public void setFollow_to(String follow_to) {
            this.follow_to = follow_to;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }


    }
}
