/*
 * Requests the user's friend list over HTTPS and passes the raw JSON string, or null when there is
 * no network or the request failed, to mDataCallBack on the UI thread. parseFriends maps such a
 * reply onto User objects, including badge fields. It turns a zero or missing login time into a
 * fixed "long ago" text instead of a formatted time.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.beans.User;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObtainContactlistTask extends AsyncTask<Void, Void, String> {
    /**
     * Must be non-null; it receives either the response body or null.
     */
    DataCallBack<String> mDataCallBack;
    private ProgressDialog pd = null;
    private final Activity context;
    private String userid;
    private String token;

    public ObtainContactlistTask(final Activity context, String userid, String token, DataCallBack<String> datacallback) {
        this.context = context;
        this.userid = userid;
        this.token = token;
        this.mDataCallBack = datacallback;

    }

    /**
     * Returns null for an empty reply or a code other than "1". It returns an empty list when
     * "list" is missing or is not an array. On a JSONException it returns the users added before
     * the error.
     */
    private ArrayList<User> parseFriends(final String result) {

        ArrayList<User> uList;

        JSONObject jsonObject;

        if (TextUtils.isEmpty(result)) {

            return null;

        } else {

            uList = new ArrayList<User>();

            try {
                jsonObject = new JSONObject(result);
                String code = jsonObject.optString("code");

                if (!code.equals("1")) {
                    return null;
                } else {//请求成功
                    if (jsonObject.has("list")) {
                        JSONArray userArray = jsonObject.optJSONArray("list");
                        User u = null;
                        if (userArray != null) {
                            for (int i = 0; i < userArray.length(); i++) {
                                u = new User();
                                JSONObject userJson = userArray.optJSONObject(i);
                                String userid = userJson.optString("userid");
                                String logo = userJson.optString("logo");
                                String nickname = userJson.optString("nickname");
                                String sign = userJson.optString("sign");
                                // The recInfo value is read and discarded.
                                userJson.optString("recInfo");
                                // optLong yields 0 when loginTime is missing or not numeric.
                                long timel = userJson.optLong("loginTime");
                                String age = userJson.optString("age");
                                String sex = userJson.optString("sex");
                                String isGroup = userJson.optString("is_group");
                                String isAuthor = userJson.optString("is_author");
                                String isBonus = userJson.optString("is_bonus");
                                // Example: loginTime absent gives 0, so the user shows "很久以前"; any
                                // nonzero value is formatted by CommonUtils.getTime.
                                String time = timel == 0 ? "很久以前" : CommonUtils.getTime(timel);
                                u.setTime(time);
                                u.setSex(sex);
                                u.setAge(age);
                                u.setSignature(sign);
                                u.setUid(userid);
                                u.setNickname(nickname);
                                u.setLogo(logo);
                                u.setHasGroup(isGroup);
                                u.setIdentity(isAuthor);
                                u.setSendHongbao(isBonus);
                                u.setIs_badge(userJson.optString("is_badge"));
                                u.setBadgeLogo(userJson.optString("badgeLogo"));
                                uList.add(u);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return uList;
    }

    @Override
    protected String doInBackground(Void... params) {
        // With no network the request is skipped and the callback receives null.
        if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
            return null;
        } else {
            String result = null;
            String url = null;
            // The query parameters are inserted as given, then the public arguments are appended.
            url = String.format("https://app.novel-site.example/user-get_friends_list?userid=%s&token=%s", userid, token);
            url += CommonUtils.getPublicArgs(context);
            result = HttpHelper.get(url, null);
            if (result == null) {
                return null;
            }
            return result;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
        // Also called with null on failure, so the callback must check for it.
        mDataCallBack.callBack(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
