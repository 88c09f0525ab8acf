/*
 * Searches for users by keyword and filters on the server, then hands the list to a callback on
 * the UI thread. onPreExecute opens a progress dialog. doInBackground builds the query URL and
 * turns each entry of the reply's userList into a User. onPostExecute cancels the dialog before
 * calling back. The callback receives null rather than an empty list when offline, when the reply
 * is missing or its code is not "1", or when userList is absent or empty.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;

import com.obdelia.base.common.NetType;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.base.util.NetUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.beans.User;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendSearchTask extends EasyTask<Activity, Void, Void, ArrayList<User>> {
    private String uid;
    private String token;
    private String searchKey;
    private String ageStart;
    private String ageEnd;
    private String home_province;
    private String sex;
    private DataCallBack<ArrayList<User>> datacallback = null;
    private ProgressDialog pd;
    private Activity ctx;
    private String mark;

    public FriendSearchTask(Activity ctx, String uid, String token, String searchKey, String mark, String ageStart,
                            String ageEnd, String home_province, String sex, DataCallBack<ArrayList<User>> datacallback) {
        super(ctx);
        this.ctx = ctx;
        this.uid = uid;
        this.token = token;
        this.searchKey = searchKey;
        this.mark = mark;
        this.ageStart = ageStart;
        this.ageEnd = ageEnd;
        this.home_province = home_province;
        this.sex = sex;
        this.datacallback = datacallback;

    }

    @Override
    public ArrayList<User> doInBackground(Void... params) {
        ArrayList<User> list = null;
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            return list;
        }
        // All eight values go into the query string as given through String.format; a null
        // argument becomes the text "null".
        String url = String.format(
                "http://api.bookapp.example/easemob-user_search?userid=%s&token=%s&keyword=%s&mark=%s&ageStart=%s&ageEnd=%s&home_province=%s&sex=%s",
                uid, token, searchKey, mark, ageStart, ageEnd, home_province, sex);
        url += CommonUtils.getPublicArgs(ctx);
        JSONObject json = HttpComm.sendJSONToServer(url);
        if (json != null) {
            String code = json.optString("code");
            if (code.equals("1")) {
                JSONArray userList = json.optJSONArray("userList");
                // optJSONArray returns null for a missing or non-array field, so len falls back to
                // 0 and no list is created.
                int len = userList == null ? 0 : userList.length();
                if (len > 0) {
                    list = new ArrayList<User>();
                    for (int i = 0; i < len; i++) {
                        User ub = new User();
                        JSONObject json1 = userList.optJSONObject(i);
                        String nickname = json1.optString("nickname");
                        String user_uid = json1.optString("userid");
                        String user_logo = json1.optString("logo");
                        String user_signature = json1.optString("sign");
                        long loginTime = json1.optLong("loginTime");
                        String user_age = json1.optString("age");
                        String user_sex = json1.optString("sex");
                        String strTime = "";
                        // optLong yields 0 when loginTime is missing or unparsable, and 0 is shown
                        // as a fixed "long ago" text instead of a formatted time.
                        if (loginTime == 0) {
                            strTime = "很久以前";
                        } else {
                            strTime = CommonUtils.getTime(loginTime);
                        }
                        ub.setNickname(nickname);
                        ub.setUid(user_uid);
                        ub.setLogo(user_logo);
                        ub.setTime(strTime);
                        ub.setSex(user_sex);
                        ub.setAge(user_age);
                        ub.setSignature(user_signature);
                        // optInt defaults to 0 when is_fans is absent.
                        ub.setIs_fans(json1.optInt("is_fans"));
                        list.add(ub);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onPostExecute(ArrayList<User> result) {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
        // The callback runs even for a null result, so it must handle that case.
        datacallback.callBack(result);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        pd = ViewUtils.progressLoading(ctx, "载入中...");
    }

}
