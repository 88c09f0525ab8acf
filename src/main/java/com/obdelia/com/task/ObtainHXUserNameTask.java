/*
 * Asks the server for the chat user name tied to another user id and hands it to a DataCallBack.
 * doInBackground returns the raw GET response, and onPostExecute parses it.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.text.TextUtils;

import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONObject;

public class ObtainHXUserNameTask extends EasyTask<Activity, Void, String, String> {

    private Activity caller;
    private String mToUserid;
    private String token;
    private DataCallBack<String> dataCallback = null;

    public ObtainHXUserNameTask(Activity caller, String toUserid, String token, DataCallBack<String> datacallback) {
        super(caller);
        this.caller = caller;
        this.mToUserid = toUserid;
        this.token = token;
        this.dataCallback = datacallback;
    }

    @Override
    public String doInBackground(Void... params) {
        String url = String.format("http://api.readerapp.example/easemob-get_user_id?toUser=%s&token=%s", mToUserid, token);
        url += CommonUtils.getPublicArgs(caller);
        return HttpHelper.get(url, null);
    }

    @Override
    public void onPostExecute(String result) {
        // code 为 1 表示请求成功，然后通过callback对外返回参数
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jobj = new JSONObject(result);
                    String code = jobj.optString("code");
                    String username = null;
                    if (code.equals("1")) {
                        // optString gives "" when code is "1" but username is absent; any other
                        // code passes null to the callback.
                        username = jobj.optString("username");
                    }
                    dataCallback.callBack(username);
                } catch (Exception e) {
                    // 解析失败时回调 null
                    dataCallback.callBack(null);
                }
            }
    }
}
