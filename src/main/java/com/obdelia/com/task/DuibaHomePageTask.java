/*
 * Asks the server for a web page address for the given user in the background and passes it to the
 * caller's Handler. A progress dialog covers the request. When the request ends the dialog is
 * cancelled, and if a non-empty address came back, a message with what set to 800 and the address
 * as obj is sent.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONObject;

/**
 * @Description:获取兑吧首页地址
 */
public class DuibaHomePageTask extends EasyTask<Activity, Void, Void, String> {
    private Activity ctx;
    private ProgressDialog pd;
    private String uid;
    private String token;
    private Handler mHandler;

    public DuibaHomePageTask(Activity ctx, String uid, String token, Handler mHandler) {
        super(ctx);
        this.ctx = ctx;
        this.uid = uid;
        this.token = token;
        this.mHandler = mHandler;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (pd == null) {
            pd = ViewUtils.progressLoading(ctx, "载入中...");
        }
    }

    @Override
    public String doInBackground(Void... params) {
        String result = null;
        // 获取兑吧首页
        JSONObject json = null;
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            return null;
        }
        String urlStr = String.format("http://api.bookapp.example/activity-activity_app?userid=%s&token=%s", uid, token);
        urlStr += CommonUtils.getPublicArgs(ctx);
        json = HttpComm.sendJSONToServer(urlStr);
        // Any non-empty code is accepted, not only "1"; without a url field the reply yields null.
        if (json != null && !json.isNull("code") && !TextUtils.isEmpty(json.optString("code"))) {
            if (!json.isNull("url")) {
                result = json.optString("url");
                return result;
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(String result) {
        if (pd != null) {
            pd.cancel();
        }
        // Nothing is sent when the result is null or empty, so the Handler never hears about a
        // failed request.
        if (!TextUtils.isEmpty(result)) {
            Message msg = Message.obtain();
            msg.what = 800;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

    }

}
