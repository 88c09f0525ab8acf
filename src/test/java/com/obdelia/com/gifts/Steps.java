package com.obdelia.com.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.xsdq.activitys.TrendsActivity;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the gift tests: sign-in, the chat screen the gift screens start from, and moving between screens. */
final class Steps {
    /** lutinglan (10005) sends; linwanzhou (10001) and group 151001 receive. */
    static final String ME = "10005", OTHER = "10001", OTHER_CHAT = "rd10001", GROUP = "151001";

    private Steps() {
    }

    static void signIn() throws Exception {
        StandIn.logIn("lutinglan", "tinglan520");
        chatLogin("rd10005", "hx7f3a10005");
    }

    static void chatLogin(String name, String password) {
        EMChatManager.getInstance().login(name, password, new EMCallBack() {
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

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void idleUntilFinished(final Activity activity) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits until a toast shows and returns its text. */
    static String toast() throws Exception {
        ShadowToast.reset();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** The one-to-one chat with linwanzhou, opened as the contact list opens it. */
    static ChatActivity chat() {
        Intent intent = new Intent().putExtra("chatType", ChatActivity.CHATTYPE_SINGLE).putExtra("userId", OTHER_CHAT)
                .putExtra("toUser", OTHER).putExtra("toNickname", "林晚舟");
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    static ChatActivity groupChat() {
        Intent intent = new Intent().putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", GROUP);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Opens the screen that the last click in from started, with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Hands the finished screen's result to the screen that started it for a result. */
    static void giveResult(Activity parent, Activity child) {
        ShadowActivity shadowChild = shadowOf(child);
        assertEquals(Activity.RESULT_OK, shadowChild.getResultCode());
        shadowOf(parent).receiveResult(child.getIntent(), shadowChild.getResultCode(), shadowChild.getResultIntent());
    }

    /** 好友圈 (TrendsActivity of type 1) as zhoulan, linwanzhou's friend: its newest row, linwanzhou's, tells what this user gave her. */
    static View givenTrend(String gave) throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        View row = newestTrend(friendsTrends());
        assertEquals("林晚舟", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("陆听澜", ((TextView) row.findViewById(R.id.tv_fromusername)).getText().toString());
        assertEquals("送我的" + gave, ((TextView) row.findViewById(R.id.tv_giftname)).getText().toString());
        return row;
    }

    /** 好友圈 (TrendsActivity of type 1) of the signed-in user, once its rows are in. */
    static TrendsActivity friendsTrends() throws Exception {
        TrendsActivity trends = Robolectric.buildActivity(TrendsActivity.class, new Intent().putExtra("type", "1")).setup().get();
        ListView list = ((PullToRefreshListView) trends.findViewById(R.id.listview)).mRefreshableView;
        idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return trends;
    }

    static View newestTrend(TrendsActivity trends) {
        ListView list = ((PullToRefreshListView) trends.findViewById(R.id.listview)).mRefreshableView;
        return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
    }

    /** A field of a user's record at the server stand-in (a balance, the charm). */
    static String user(String uid, String field) throws IOException {
        for (Map<String, Object> u : StandIn.start().answers().table("users")) {
            if (uid.equals(u.get("uid"))) {
                return String.valueOf(u.get(field));
            }
        }
        return null;
    }

    static EMMessage lastMessage(String conversation) {
        List<EMMessage> messages = EMChatManager.getInstance().getConversation(conversation).getAllMessages();
        assertTrue(messages.size() > 0);
        return messages.get(messages.size() - 1);
    }
}
