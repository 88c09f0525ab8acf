package com.obdelia.com.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.fragment.ChatMyInfoFragment;
import com.obdelia.com.xsdq.activitys.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat jobs, each from the screen that starts it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Chat.reset();
    }

    /** MainActivity on its messages tab, once the conversation list shows. */
    static MainActivity messagesTab() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.tab_message_layout)).setup().get();
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return conversations(main) != null;
            }
        });
        return main;
    }

    static ListView conversations(MainActivity main) {
        ChatMyInfoFragment tab = (ChatMyInfoFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        View list = tab == null || tab.mFragments == null || tab.mFragments[0].getView() == null ? null
                : tab.mFragments[0].getView().findViewById(R.id.list);
        return list == null || ((ListView) list).getAdapter() == null ? null : (ListView) list;
    }

    /** The text of a view in a row of the list. */
    static String rowText(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        TextView text = (TextView) row.findViewById(id);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    @Test
    public void messagesTabListsConversationsWithTheirUnreadCounts() throws Exception {
        Chat.send(Chat.GU, "10003", "顾青禾", Chat.ZHOU, "在吗", "0");
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "新书写完了", "0");
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "帮我看看", "0");
        Chat.signIn("zhoulan", "zhoulan88");

        MainActivity main = messagesTab();
        ListView list = conversations(main);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("林晚舟", rowText(list, 0, R.id.name));
        assertEquals("帮我看看", rowText(list, 0, R.id.message));
        assertEquals("2", rowText(list, 0, R.id.count));
        assertEquals("顾青禾", rowText(list, 1, R.id.name));
        assertEquals("1", rowText(list, 1, R.id.count));
        TextView label = (TextView) main.findViewById(R.id.main_unread_msg_number);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("3", label.getText().toString());
    }

    /** Taps a row of the conversation list and returns the screen it starts. */
    static Intent open(MainActivity main, int position) {
        ListView list = conversations(main);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aConversationShowsItsMessagesAndSendingAddsOne() throws Exception {
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "新书写完了", "0");
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "帮我看看", "0");
        Chat.signIn("zhoulan", "zhoulan88");
        Intent intent = open(messagesTab(), 0);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("帮我看看", ((TextView) messages.getAdapter().getView(1, null, messages)).getText().toString());
        assertEquals(0, EMChatManager.getInstance().getConversation(Chat.LIN).getUnreadMsgCount());

        ((EditText) chat.findViewById(R.id.chat_edit)).setText("好，今晚就看");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals(3, messages.getAdapter().getCount());
        assertEquals("好，今晚就看", ((TextView) messages.getAdapter().getView(2, null, messages)).getText().toString());
        // it reached the other phone, as from 周岚 (so that its conversation list names her)
        Chat.chatLogin(Chat.LIN);
        EMConversation there = EMChatManager.getInstance().getConversation(Chat.ZHOU);
        assertEquals(1, there.getUnreadMsgCount());
        assertEquals("周岚", there.getLastMessage().getStringAttribute("fromNickname", null));
        assertEquals("0", there.getLastMessage().getStringAttribute("msgType", null));
    }
}
