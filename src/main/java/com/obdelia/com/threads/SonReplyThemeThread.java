/*
 * Sends text from uid as a comment on id, passing touserid along, through
 * HttpImpl.sonRePlyDiscover, and reports back through a Handler. Code "1" goes out with what 777.
 * Another code sends the server's msg with what left at 0. A missing code or a null reply sends
 * the network_err string with what 333.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obdelia.com.R;
import com.obdelia.com.http.HttpImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论或回复评论
 */
public class SonReplyThemeThread extends Thread {
    private Activity act;
    private Handler handler;
    private String uid, text, id;
    private String touserid;

    public SonReplyThemeThread(Activity act, Handler handler, String uid, String text, String id, String touserid) {
        this.act = act;
        this.handler = handler;
        this.uid = uid;
        this.id = id;
        this.text = text;
        this.touserid = touserid;
    }

    @Override
    public void run() {
        JSONObject json = HttpImpl.sonRePlyDiscover(act, uid, text, id, touserid);
        if (json != null) {
            String code;
            try {
                // getString throws JSONException when "code" is absent, which is handled the same
                // way as a null reply.
                code = json.getString("code");
                if ("1".equals(code)) {
                    Message message = Message.obtain();
                    message.what = 777;
                    message.obj = code;
                    handler.sendMessage(message);

                } else {
                    String msg = json.optString("msg");
                    Message message = Message.obtain();
                    // what is never set here, so it stays at Message.obtain's default of 0, and
                    // the handler must read obj as the server's failure text.
                    message.obj = msg;
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Message message = Message.obtain();
                message.what = 333;
                message.obj = act.getResources().getString(R.string.network_err);
                handler.sendMessage(message);
            }
        } else {
            Message message = Message.obtain();
            message.what = 333;
            message.obj = act.getResources().getString(R.string.network_err);
            handler.sendMessage(message);
        }

        // super.run does nothing because this thread was built without a Runnable target.
        super.run();
    }
}
