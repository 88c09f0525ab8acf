/*
 * Fetches the mark list for one article on a worker thread and reports to a handler. run() signs
 * the request with the MD5 of articleId plus a fixed suffix and parses the reply as JSON. When
 * "code" is "1", the list field goes out as what 666. A null reply or a JSON error sends a fixed
 * error string as what 333.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelBookFriendThread extends Thread {
    private Activity act;
    private Handler handler;
    private String articleId;

    private ArrayList<BookFriendBean> list = new ArrayList<BookFriendBean>();

    public NovelBookFriendThread(Activity act, String articleId, Handler handler) {
        this.act = act;
        this.articleId = articleId;
        this.handler = handler;
    }

    @Override
    public void run() {
        String str = articleId + "TOKEN_SALT_PLACEHOLDER";
        // The token is the MD5 digest of the article id followed by the fixed suffix above, so it
        // changes with every article id.
        String token = Util.md5(str);

        String url = "http://app.novelreader.example/book-mark_list?articleid=" + articleId + "&token=" + token + CommonUtils.getPublicArgs(act);

        JSONObject result = HttpImpl.ParseJson(url, "gb2312");
        if (result != null) {
            try {
                String code = result.getString("code");
                // getJSONArray throws when "marklist" is absent, so the catch sends the error
                // message even if code is "1".
                JSONArray base = result.getJSONArray("marklist");
                for (int i = 0; i < base.length(); i++) {
                }
                // Any code other than "1" falls through with no message at all, so the handler
                // hears nothing for that reply.
                if (code.equals("1")) {
                    Message message = Message.obtain();
                    message.what = 666;
                    message.obj = list;
                    handler.sendMessage(message);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Message message = Message.obtain();
                message.what = 333;
                message.obj = "网络连接异常，请检查后重试";
                handler.sendMessage(message);
            }
        } else {
            Message message = Message.obtain();
            message.what = 333;
            message.obj = "网络连接异常，请检查后重试";
            handler.sendMessage(message);
        }
        super.run();
    }

}
