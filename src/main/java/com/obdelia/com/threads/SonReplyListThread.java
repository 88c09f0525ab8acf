/*
 * Fetches one page of replies to post id and passes them to the Handler. Each entry of the JSON
 * "list" array becomes a DiscoverBean in the list field, with keys such as text, sex, logo,
 * nickname and v mapped to bean setters. Code "1" sends the list with what 999 and the page count
 * in arg1. Other codes, parse errors and null replies all send the network_err string with what
 * 333.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdelia.com.R;
import com.obdelia.com.beans.DiscoverBean;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题的回复列表
 */
public class SonReplyListThread extends Thread {
    private Activity act;
    private Handler handler;
    /**
     * Filled during run and handed to the handler as message.obj, so the handler receives this
     * same list object.
     */
    private ArrayList<DiscoverBean> list = new ArrayList<DiscoverBean>();
    private int page;
    private int size;
    private String id;

    public SonReplyListThread(Activity act, Handler handler, int page, int size, String id) {
        this.act = act;
        this.handler = handler;
        this.page = page;
        this.size = size;
        this.id = id;
    }

    @Override
    public void run() {
        // page and size go into the query as given, and the reply is decoded as gb2312.
        JSONObject json = HttpImpl.ParseJson("http://api.example/posts-replay_posts_list?page=" + this.page + "&pageSize=" + this.size
                + "&appid=1&postsId=" + this.id + CommonUtils.getPublicArgs(act), "gb2312");
        if (json != null) {
            try {
                String code = json.getString("code");
                // optString returns "" when page_count is missing, and the emptiness check below
                // catches that before any parsing.
                String page_count = json.optString("page_count");
                // getJSONArray throws when "list" is missing, which sends the error message even
                // if code is "1".
                JSONArray replies = json.getJSONArray("list");
                for (int i = 0; i < replies.length(); i++) {

                    JSONObject object = replies.getJSONObject(i);
                    DiscoverBean bean = new DiscoverBean();
                    bean.setContent(object.optString("text"));
                    bean.setGender(object.optString("sex"));
                    bean.setTime(object.optString("time"));
                    bean.setUserlogo(object.optString("logo"));
                    bean.setId(object.optString("id"));
                    bean.setUserid(object.optString("userid"));
                    bean.setUsername(object.optString("nickname"));
                    bean.setUsermark(object.optString("v"));
                    list.add(bean);
                }
                // The replies are parsed before the code is checked, and the built list is
                // discarded when the code is not "1".
                if (code.equals("1")) {
                    Message message = Message.obtain();
                    message.what = 999;
                    if (!TextUtils.isEmpty(page_count)) {
                        // For example, a page_count of "7" gives arg1 7, while an empty value
                        // leaves arg1 at 0.
                        message.arg1 = Integer.parseInt(page_count);
                    }
                    message.obj = list;
                    handler.sendMessage(message);
                } else {
                    sendError();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                sendError();
            }
        } else {
            Message message = Message.obtain();
            message.what = 333;
            message.obj = act.getResources().getString(R.string.network_err);
            handler.sendMessage(message);
        }

        super.run();
    }

    /**
     * Sends the same message as the null-reply branch, so the handler cannot tell a server error
     * from a network failure.
     */
    private void sendError() {
        Message message = Message.obtain();
        message.what = 333;
        message.obj = act.getResources().getString(R.string.network_err);
        handler.sendMessage(message);
    }
}
