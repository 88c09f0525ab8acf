/*
 * Robolectric tests of the rules behind the chat screens. Before each test, StandIn is started and
 * Chat.reset clears every test account's conversations and blacklists, so messages cannot leak
 * from one test to the next. Messages are planted by logging in as the sender, through Chat.send
 * or sendToGroup, before the reader signs in with Chat.signIn. Where a test sends as another
 * account after the reader has signed in, it calls Chat.chatLogin for the reader again before
 * counting messages. Helpers read the messages tab's unread badge and an ImageView's source
 * drawable, and press the first button of the latest dialog.
 */
package com.obdelia.com.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.fragment.ChatMyInfoFragment;
import com.obdelia.com.xsdq.activitys.ChatGiftActivity;
import com.obdelia.com.xsdq.activitys.ChatGroupSettingsActivity;
import com.obdelia.com.xsdq.activitys.ChatNoticeSettingsActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.NoticeActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;
import com.obdelia.com.xsdq.activitys.ThemeDragListActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that the chat jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    @Before
    public void setUp() throws Exception {
        // This is a @Before method, not @BeforeClass, so every test starts with empty
        // conversations and blacklists; reset ends logged out of chat.
        StandIn.start();
        Chat.reset();
    }

    /** The unread badge on the first tab of the messages tab, or "" when hidden. */
    static String badge(MainActivity main) {
        // The messages tab is the fragment tagged 4. The first child of its indicator holds one
        // view per tab, and the second child of the first tab view is the badge text.
        ChatMyInfoFragment tab = (ChatMyInfoFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tab.getView().findViewById(R.id.indicator)).getChildAt(0);
        TextView badge = (TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        // A hidden badge reads as an empty string, so callers can compare the result against a
        // count or "".
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    static int imageOf(View activityView, int id) {
        // getCreatedFromResId gives the drawable resource the image was set from, so tests can
        // compare it with R.drawable.switch_on or switch_off.
        return shadowOf(((ImageView) activityView.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the OK button (the first) of the dialog on screen. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        // The dialog's content view is walked by position: the third child of its first child is
        // the button row, whose first button is OK, so this helper depends on the dialog's layout.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
        ((Button) buttons.getChildAt(0)).performClick();
    }

    @Test
    public void openingAConversationLeavesTheOthersUnreadOnTheBadge() throws Exception {
        // One message from the first sender and two from the second give an unread total of 3.
        Chat.send(Chat.GU, "10003", "顾青禾", Chat.ZHOU, "在吗", "0");
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "新书写完了", "0");
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "帮我看看", "0");
        Chat.signIn("zhoulan", "zhoulan88");
        MainActivity main = ChatTest.messagesTab();
        assertEquals("3", badge(main));

        // Opening the conversation with two messages reads both of them, so the badge drops from 3
        // to 1.
        ChatTest.open(main, 0); // 林晚舟's two
        // Idling runs any refresh posted by the open before the badge is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", badge(main));
    }

    @Test
    public void deletingAConversationFromItsMenuKeepsItsMessagesAndTheLabelFollows() throws Exception {
        Chat.send(Chat.GU, "10003", "顾青禾", Chat.ZHOU, "在吗", "0");
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "新书写完了", "0");
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "帮我看看", "0");
        Chat.signIn("zhoulan", "zhoulan88");
        MainActivity main = ChatTest.messagesTab();
        ChatMyInfoFragment tab = (ChatMyInfoFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        ListView list = ChatTest.conversations(main);

        // This context-menu info points at position 0, and the anonymous RoboMenuItem returns it,
        // so the fragment's handler deletes the first row.
        final ContextMenu.ContextMenuInfo row = new AdapterView.AdapterContextMenuInfo(null, 0, 0);
        tab.mFragments[0].onContextItemSelected(new RoboMenuItem(R.id.delete_conversation) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return row;
            }
        });
        // One conversation is left, and the main unread counter falls to that conversation's
        // single message.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", ((TextView) main.findViewById(R.id.main_unread_msg_number)).getText().toString());
        EMConversation deleted = EMChatManager.getInstance().getConversation(Chat.LIN);
        // After the delete, getAllMessages is empty while getAllMsgCount still reports the two
        // stored messages, which shows the history is kept.
        assertEquals(0, deleted.getAllMessages().size());
        assertEquals(2, deleted.getAllMsgCount());
    }

    @Test
    public void noConversationsShowTheEmptyNotice() throws Exception {
        Chat.signIn("zhoulan", "zhoulan88");
        MainActivity main = ChatTest.messagesTab();
        ChatMyInfoFragment tab = (ChatMyInfoFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        View history = tab.mFragments[0].getView();
        // With no conversations the list is GONE, the nulllayout shows the conversation_empty
        // text, and the main unread counter is hidden.
        assertEquals(View.GONE, ChatTest.conversations(main).getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.nulllayout).getVisibility());
        assertEquals(main.getString(R.string.conversation_empty), ((TextView) history.findViewById(R.id.tv_empty)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.main_unread_msg_number).getVisibility());
    }

    @Test
    public void clearingTheNoticesInTheirSettingsEmptiesTheNoticeList() throws Exception {
        // The trailing arguments are key and value pairs that become message attributes; this
        // notice has type 10.
        Chat.send(Chat.NOTICES, "10003", "顾青禾", Chat.ZHOU, "关注了你", "2", "type", "10");
        Chat.signIn("zhoulan", "zhoulan88");
        ActivityController<NoticeActivity> notices = Robolectric.buildActivity(NoticeActivity.class, ChatTest.open(ChatTest.messagesTab(), 0)).setup();
        notices.get().findViewById(R.id.posttv).performClick();
        Intent intent = shadowOf(notices.get()).getNextStartedActivity();
        assertEquals(ChatNoticeSettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Chat.NOTICES, intent.getStringExtra("fromUserid"));
        // The notice screen is paused while settings are open and resumed afterwards, so it must
        // reload its now empty list when it resumes.
        notices.pause();

        ChatNoticeSettingsActivity settings = Robolectric.buildActivity(ChatNoticeSettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.clearhistroylayout).performClick();
        // Confirming the clear dialog finishes the settings screen and removes every message in
        // the notices conversation.
        confirm();
        assertTrue(settings.isFinishing());
        assertEquals(0, EMChatManager.getInstance().getConversation(Chat.NOTICES).getAllMsgCount());

        notices.resume();
        // After resume, the emptied list is hidden and emptylayout is shown instead.
        assertEquals(View.GONE, notices.get().findViewById(R.id.listview).getVisibility());
        assertEquals(View.VISIBLE, notices.get().findViewById(R.id.emptylayout).getVisibility());
    }

    @Test
    public void theNewNoticeSwitchAsksTheServerAndIsKept() throws Exception {
        Chat.signIn("zhoulan", "zhoulan88");
        Intent intent = new Intent().putExtra("fromUserid", Chat.NOTICES);
        final ChatNoticeSettingsActivity settings = Robolectric.buildActivity(ChatNoticeSettingsActivity.class, intent).setup().get();
        // The switch starts off; after the layout is tapped, the image changes to switch_on only
        // once the reply arrives, hence the wait.
        assertEquals(R.drawable.switch_off, imageOf(settings.getWindow().getDecorView(), R.id.newmessage_switchbtn));
        settings.findViewById(R.id.newmessagelayout).performClick();
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imageOf(settings.getWindow().getDecorView(), R.id.newmessage_switchbtn) == R.drawable.switch_on;
            }
        });
        // A freshly built settings screen must also read the switch as on, which shows the state
        // is kept outside the first activity.
        ChatNoticeSettingsActivity again = Robolectric.buildActivity(ChatNoticeSettingsActivity.class, intent).setup().get();
        assertEquals(R.drawable.switch_on, imageOf(again.getWindow().getDecorView(), R.id.newmessage_switchbtn));
    }

    @Test
    public void blockingAGroupStopsItsMessagesAndIsKept() throws Exception {
        Chat.signIn("zhoulan", "zhoulan88");
        // she writes in the group, from the chat screen that the group list opens
        Intent open = new Intent().putExtra("chatType", 2).putExtra("groupId", "151001").putExtra("toUser", "151001")
                .putExtra("toNickname", "雾港书友会").putExtra("msgType", "0");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.chat_edit)).setText("大家好");
        chat.findViewById(R.id.chat_send).performClick();
        // A second member posts to the group; logging back in as the reader gives a count of her
        // own message plus this one, 2.
        sendToGroup(Chat.LIN, "151001", "欢迎");
        Chat.chatLogin(Chat.ZHOU);
        EMConversation group = EMChatManager.getInstance().getConversation("151001");
        assertEquals(2, group.getAllMsgCount());
        assertTrue(group.isGroup());

        Intent intent = new Intent().putExtra("groupid", "151001");
        final ChatGroupSettingsActivity settings = Robolectric.buildActivity(ChatGroupSettingsActivity.class, intent).setup().get();
        // Tapping pingbilayout blocks the group, and the test waits for pingbiswitchbtn to turn to
        // switch_on.
        settings.findViewById(R.id.pingbilayout).performClick();
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imageOf(settings.getWindow().getDecorView(), R.id.pingbiswitchbtn) == R.drawable.switch_on;
            }
        });
        ChatGroupSettingsActivity again = Robolectric.buildActivity(ChatGroupSettingsActivity.class, intent).setup().get();
        assertEquals(R.drawable.switch_on, imageOf(again.getWindow().getDecorView(), R.id.pingbiswitchbtn));

        sendToGroup(Chat.LIN, "151001", "有人吗");
        Chat.chatLogin(Chat.ZHOU);
        // While the group is blocked, the new message is not added, so the count stays at 2.
        assertEquals(2, EMChatManager.getInstance().getConversation("151001").getAllMsgCount());
        // unblock, so that the group's messages come again
        again.findViewById(R.id.pingbilayout).performClick();
        // Waiting for switch_off makes sure the unblock has completed before the test ends.
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return imageOf(again.getWindow().getDecorView(), R.id.pingbiswitchbtn) == R.drawable.switch_off;
            }
        });
    }

    /**
     * Logs in as the sender and adds a GroupChat text message to the group's conversation. Unlike
     * Chat.send, it sets no sender attributes and does not pause afterwards.
     */
    private static void sendToGroup(String from, String groupId, String text) {
        Chat.chatLogin(from);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("msgType", "0");
        message.addBody(new TextMessageBody(text));
        message.setReceipt(groupId);
        EMChatManager.getInstance().getConversationByType(groupId, EMConversation.EMConversationType.GroupChat).addMessage(message);
    }

    @Test
    public void whoTakesChatsFromFriendsOnlyCannotBeWrittenByOthers() throws Exception {
        Chat.signIn("linwanzhou", "wanzhou2024"); // 顾青禾 (10003) takes chats from friends only; 林晚舟 is none
        Intent open = new Intent().putExtra("chatType", 1).putExtra("userId", Chat.GU).putExtra("toUser", "10003")
                .putExtra("toNickname", "顾青禾").putExtra("msgType", "0");
        // chatType 1 opens a one-to-one chat with the account rd10003.
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // The chat screen disables its send button after it learns the recipient accepts messages
        // from friends only, and it shows the toast checked below.
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !chat.findViewById(R.id.chat_send).isEnabled();
            }
        });
        assertEquals("对方只接收好友的私信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNoticeOpensWhatItTellsOf() throws Exception {
        // The type attribute decides where a notice leads: type 4 with postsId opens that post,
        // and type 10 opens the sender's page.
        Chat.send(Chat.NOTICES, "10001", "林晚舟", Chat.ZHOU, "赞了你的主题帖", "2", "type", "4", "postsId", "5001");
        Chat.send(Chat.NOTICES, "10003", "顾青禾", Chat.ZHOU, "关注了你", "2", "type", "10");
        Chat.signIn("zhoulan", "zhoulan88");
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, ChatTest.open(ChatTest.messagesTab(), 0)).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.listview);

        list.performItemClick(null, 0, 0); // 顾青禾 followed her: her page
        Intent user = shadowOf(notices).getNextStartedActivity();
        assertEquals(TAUserCenterActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10003", user.getStringExtra("toUserid"));
        list.performItemClick(null, 1, 1); // 林晚舟 liked her theme post: the post
        Intent post = shadowOf(notices).getNextStartedActivity();
        assertEquals(ThemeDragListActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("5001", post.getStringExtra("id"));
    }

    @Test
    public void aGiftChosenInTheGiftScreenGoesIntoTheChat() throws Exception {
        Chat.signIn("zhoulan", "zhoulan88");
        Intent open = new Intent().putExtra("chatType", 1).putExtra("userId", Chat.LIN).putExtra("toUser", "10001")
                .putExtra("toNickname", "林晚舟").putExtra("msgType", "0");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // The gift button starts ChatGiftActivity with the recipient's uid as toUserid.
        chat.findViewById(R.id.chat_gift).performClick();
        Intent gifts = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatGiftActivity.class.getName(), gifts.getComponent().getClassName());
        assertEquals("10001", gifts.getStringExtra("toUserid"));

        // receiveResult delivers the gift choice as if the gift screen had returned RESULT_OK. The
        // chat then sends a message with the [礼物] body, is_gift set to true and the gift's name.
        shadowOf(chat).receiveResult(gifts, Activity.RESULT_OK, new Intent().putExtra("giftid", "2")
                .putExtra("giftname", "玫瑰").putExtra("giftvalue", "10").putExtra("giftcomment", "祝新书大卖"));
        EMMessage sent = EMChatManager.getInstance().getConversation(Chat.LIN).getLastMessage();
        assertEquals("[礼物]", ((TextMessageBody) sent.getBody()).getMessage());
        assertTrue(sent.getBooleanAttribute("is_gift", false));
        assertEquals("玫瑰", sent.getStringAttribute("giftname", null));
        // Status SUCCESS shows that the send completed.
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
    }
}
