/*
 * Runs the request on its own thread and hands the result to the handler as one Message, so the
 * receiving screen handles it on the handler's thread. Each element of marklist is mapped with
 * JsonUtils. A reply without marklist still counts as success and sends an empty list.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.base.util.JsonUtils;
import com.obdelia.com.beans.BookMarkBean;
import com.obdelia.com.common.Util;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the tags of a book (book-mark_list) and sends them as what 444 with an
 * ArrayList&lt;BookMarkBean&gt;; a failed request sends what 333 with a message to show.
 */
public class BookMarkThread extends Thread {

    private final Activity act;
    private final String articleId;
    private final Handler handler;

    public BookMarkThread(Activity act, String articleId, Handler handler) {
        this.act = act;
        this.articleId = articleId;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The request token is the MD5 of the article id followed by a fixed suffix, so it depends
        // only on the book.
        String token = Util.md5(articleId + "TOKEN_SALT_PLACEHOLDER");
        String url = "http://app.novelreader.example/book-mark_list?articleid=" + articleId + "&token=" + token
                + CommonUtils.getPublicArgs(act);
        // A null reply, whatever its cause, is the only case sent as a failure.
        JSONObject result = HttpImpl.ParseJson(url, "gb2312");
        Message message = Message.obtain();
        if (result == null) {
            message.what = 333;
            message.obj = "网络连接异常，请检查后重试";
        } else {
            ArrayList<BookMarkBean> list = new ArrayList<BookMarkBean>();
            JSONArray marks = result.optJSONArray("marklist");
            for (int i = 0; marks != null && i < marks.length(); i++) {
                // Each entry is turned back into JSON text and mapped onto BookMarkBean.
                list.add(JsonUtils.fromJson(marks.optJSONObject(i).toString(), BookMarkBean.class));
            }
            message.what = 444;
            message.obj = list;
        }
        handler.sendMessage(message);
    }
}
