package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;

import com.obdelia.com.beans.Subed_chapters_info;
import com.obdelia.com.beans.User;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.xsdq.activitys.BookApp;

/**
 * Fetches the ids of the chapters of a book that the signed-in user has subscribed into scif,
 * then sends what 1. scif stays null when signed out or when the request fails.
 */
public class SubedchaptersinfoThread extends Thread {

    public Subed_chapters_info scif = null;
    private final Activity act;
    private final Handler handler;
    private final String aid;

    public SubedchaptersinfoThread(Activity act, Handler handler, String aid) {
        this.act = act;
        this.handler = handler;
        this.aid = aid;
    }

    @Override
    public void run() {
        User user = BookApp.getUser_2();
        if (user != null) {
            scif = HttpImpl.Subed_chapters_info(act, aid, user.getUid(), user.getToken());
        }
        handler.sendEmptyMessage(1);
    }
}
