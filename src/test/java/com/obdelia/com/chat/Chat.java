package com.obdelia.com.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obdelia.com.StandIn;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.LoginHuanXinTask;
import com.obdelia.com.xsdq.activitys.BookApp;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Chat steps shared by the chat tests: sign-ins through the app, and messages from the other phones. */
final class Chat {
    /** chat names of the users of the server stand-in's records; a chat password is "hx7f3a" + uid */
    static final String LIN = "rd10001", ZHOU = "rd10002", GU = "rd10003", LU = "rd10005";
    /** the chat account that the app's server sends its notices from */
    static final String NOTICES = "rdnotice";

    private Chat() {
    }

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Empties the chat server stand-in's conversations and blacklists of every account the tests use. */
    static void reset() throws Exception {
        String[] names = { LIN, ZHOU, GU, LU, NOTICES };
        for (String name : names) {
            chatLogin(name);
            for (String other : names) {
                EMContactManager.getInstance().deleteUserFromBlackList(other);
            }
            for (String other : new ArrayList<String>(EMChatManager.getInstance().getAllConversations().keySet())) {
                EMChatManager.getInstance().deleteConversation(other, false, true);
            }
        }
        EMChatManager.getInstance().logout();
    }

    /** Logs in to the app and then to the chat server, as LoginActivity does. */
    static void signIn(String name, String password) throws Exception {
        StandIn.logIn(name, password);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] done = new boolean[1];
        new LoginHuanXinTask(activity, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), false,
                new DataCallBack<Boolean>() {
                    @Override
                    public void callBack(Boolean result) {
                        done[0] = result;
                    }
                }).execute();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    static void chatLogin(String name) {
        EMChatManager.getInstance().login(name, NOTICES.equals(name) ? "notice" : "hx7f3a" + name.substring(2), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Another phone, logged in as from, sends a text message to the chat name to, with the attributes that the app's
     * chat screen puts on its messages (and more, as key, value, ...); returns it.
     */
    static EMMessage send(String from, String fromUid, String fromNickname, String to, String text, String msgType,
            String... moreAttributes) throws Exception {
        chatLogin(from);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        for (int i = 0; i < moreAttributes.length; i += 2) {
            message.setAttribute(moreAttributes[i], moreAttributes[i + 1]);
        }
        message.setAttribute("fromUser", fromUid);
        message.setAttribute("fromNickname", fromNickname);
        message.setAttribute("msgType", msgType);
        message.addBody(new TextMessageBody(text));
        message.setReceipt(to);
        EMConversation conversation = EMChatManager.getInstance().getConversation(to);
        conversation.addMessage(message);
        Thread.sleep(2); // the next message gets a later time
        return message;
    }
}
