package com.obdelia.com.threads;

import com.obdelia.com.beans.User;
import com.obdelia.com.http.HttpComm;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BaseReadBook;
import com.obdelia.com.xsdq.activitys.BookApp;

import org.json.JSONObject;

/**
 * Asks the server whether the user has auto order on for the book, and shows it on the reader's
 * auto order button (selected = on). The reader buys a VIP chapter it cannot open only while this
 * is on. A signed-out user has it off.
 */
public class GetAutoOrderThread extends Thread {

    private static final String URL = "http://api.bookshelf.example/book-get_auto_order?articleid=%s&uid=%s&token=%s";

    private final BaseReadBook act;
    private final String aid;

    public GetAutoOrderThread(BaseReadBook act, String aid) {
        this.act = act;
        this.aid = aid;
    }

    @Override
    public void run() {
        User user = BookApp.getUser_2();
        boolean on = false;
        if (user != null && aid != null) {
            JSONObject json = HttpComm.sendJSONToServer(String.format(URL, aid, user.getUid(), user.getToken())
                    + CommonUtils.getPublicArgs(act));
            on = json != null && "1".equals(json.optString("code")) && "1".equals(json.optString("auto_order"));
        }
        final boolean autoOrder = on;
        act.runOnUiThread(new Runnable() {
            public void run() {
                act.autoOrderImg.setSelected(autoOrder);
            }
        });
    }
}
