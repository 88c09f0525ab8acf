/*
 * Fetches the current user's group list over HTTP on an AsyncTask background thread and passes the
 * raw response text, unparsed, to a DataCallBack on the UI thread. The caller builds the task with
 * the user id, token and callback, then executes it, and AsyncTask runs onPreExecute,
 * doInBackground and onPostExecute in that order. parseGroups turns a response whose code is "1"
 * into Group objects read from its groupList array.
 */
package com.obdelia.com.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obdelia.base.common.NetType;
import com.obdelia.base.http.HttpHelper;
import com.obdelia.base.util.NetUtils;
import com.obdelia.com.beans.Group;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObtainGroupsTask extends AsyncTask<Void, Void, String> {
    private final Activity context;
    /**
     * Progress dialog; onPostExecute cancels it and clears the field when one is set.
     */
    private ProgressDialog pd = null;
    private String userid;
    private String token;
    /**
     * Receives the raw response text, or null when offline or when the request returned null.
     */
    DataCallBack<String> mDataCallBack;

    public ObtainGroupsTask(Activity activity,String userid, String token,
                            DataCallBack<String> datacallback) {
        this.context = activity;
        this.userid = userid;
        this.token = token;
        this.mDataCallBack = datacallback;
    }

    /**
     * 解析群组列表
     */
    private ArrayList<Group> parseGroups(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr))
            return null;
        // Returns null for empty input or a code other than "1", while code "1" with no groupList
        // yields an empty list. For {"code":"1","groupList":[{...},{...}]} the loop adds two
        // Groups, and any missing key becomes "" through optString.
        ArrayList<Group> groups = new ArrayList<Group>();
        try {
            JSONObject jobj = new JSONObject(jsonStr);
            String code = jobj.optString("code");//请求结果，1:成功
            if (code.equals("1")) {
                if (jobj.has("groupList")) {
                    JSONArray jsonarray = jobj.optJSONArray("groupList");
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            Group group = new Group();
                            JSONObject jsonobj = jsonarray.optJSONObject(i);
                            String groupid = jsonobj.optString("groupid");
                            String logo = jsonobj.optString("logo");
                            String groupname = jsonobj.optString("groupname");
                            String desc = jsonobj.optString("desc");
                            String userCount = jsonobj.optString("userCount");
                            String groupSum = jsonobj.optString("groupSum");
                            group.setGroupid(groupid);
                            group.setGroupname(groupname);
                            group.setGroupLogo(logo);
                            group.setDescription(desc);
                            group.setUserCount(userCount);
                            group.setGroupSum(groupSum);
                            groups.add(group);
                        }
                    }
                }
            } else {
                groups = null;
            }
        } catch (JSONException e) {
            // On a JSONException the groups parsed before the failure are returned, not null.
            e.printStackTrace();
        }
        return groups;
    }

    @Override
    protected String doInBackground(Void... params) {
    	String result = null;
        // Checked on the background thread; when offline no request is made and the callback gets
        // null.
        if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
            return null;
        }
        String url = String.format("http://api.readerapp.example/easemob-get_group_list?userid=%s&token=%s", userid,token);
        // The shared query arguments from CommonUtils are appended after userid and token.
        url += CommonUtils.getPublicArgs(context);
        String strResult = HttpHelper.get(url, null);
        if (strResult != null) {
            result = strResult;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (pd != null) {
            pd.cancel();
            pd = null;
        }
        // Runs on the UI thread, so the callback can touch views directly.
        mDataCallBack.callBack(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
