/*
 * Fetches the splash image address from the server in the background and stores it through
 * LocalStore once the task finishes.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.utils.CommonUtils;

import org.json.JSONObject;

public class DownSplashTask extends EasyTask<Activity, Void, Void, String> {
    private String result;
    private String code;
    private String image;
    private Activity act;

    public DownSplashTask(Activity caller) {
        super(caller);
        act = caller;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(Void... params) {
        String url = null;
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            return null;
        }
        try {
            result = HttpHelper.get("http://api.bookapp.example/storenew-app_landing?" + CommonUtils.getPublicArgs(caller), null);
            // An empty body, a code other than "1", a missing image field or any thrown error all
            // yield null.
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            JSONObject json = new JSONObject(result);
            // If code is absent the field stays null, and "1".equals(null) is false, so the reply
            // is treated as failed.
            if (!json.isNull("code")) {
                code = json.optString("code");
            }
            if (!"1".equals(code) || json.isNull("image")) {
                return null;
            }
            image = json.optString("image");

            url = image;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void onPostExecute(String result) {
        // The result is stored whatever it is, so a null from a failed or offline request is
        // passed to LocalStore as well.
        LocalStore.setSplashImage(act, result);
    }
}
