/*
 * Drives the app's chat screens under Robolectric, one user task per test. Each test seeds
 * messages or server records through Chat and StandIn, signs a reader in, and builds the activity
 * a user would reach. It then checks the views and the EMChatManager state the screens leave
 * behind. The helpers find the conversation list, contacts page and trends page inside the
 * fragment tagged "4" of MainActivity. Taps go through performClick or performItemClick so the
 * screens' own listeners run, and asynchronous results are awaited by handing a condition to
 * Chat.idleUntil.
 */
package com.obdelia.com.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.adapters.PinnedHeaderExpandableAdapter;
import com.obdelia.com.beans.ResultBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.fragment.ChatMyInfoFragment;
import com.obdelia.com.fragment.ChatMyTrendsFragment;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.DeleteGroupUserTask;
import com.obdelia.com.task.GuanzhuTask;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.ChatGroupSettingsActivity;
import com.obdelia.com.xsdq.activitys.ChatSettingsActivity;
import com.obdelia.com.xsdq.activitys.LoginActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.NoticeActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat jobs, each from the screen that starts it. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Runs before every test, calling StandIn.start before Chat.reset; several tests call
     * StandIn.start again later to reach its answers table.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        Chat.reset();
    }

    /** MainActivity on its messages tab, once the conversation list shows. */
    static MainActivity messagesTab() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.tab_message_layout)).setup().get();
        // setup() alone does not yield a usable list, since the list or its adapter can appear
        // later, so the condition polls conversations until it stops returning null.
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return conversations(main) != null;
            }
        });
        return main;
    }

    /**
     * Returns null instead of throwing at each point where the list may not exist yet. These are:
     * no fragment tagged "4", no mFragments array, no view for page 0, no R.id.list view, or no
     * adapter. messagesTab uses that null as its not-ready signal.
     */
    static ListView conversations(MainActivity main) {
        ChatMyInfoFragment tab = (ChatMyInfoFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        View list = tab == null || tab.mFragments == null || tab.mFragments[0].getView() == null ? null
                : tab.mFragments[0].getView().findViewById(R.id.list);
        return list == null || ((ListView) list).getAdapter() == null ? null : (ListView) list;
    }

    /** The text of a view in a row of the list. */
    static String rowText(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        // A fresh row is built with a null convertView, so the text comes from the adapter's data
        // at call time rather than from rows the list has laid out.
        View row = adapter.getView(position, null, list);
        TextView text = (TextView) row.findViewById(id);
        // A view the adapter has hidden reads as an empty string, whatever text it still holds.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    @Test
    public void messagesTabListsConversationsWithTheirUnreadCounts() throws Exception {
        // Three messages from two senders arrive before sign-in: one from Chat.GU, then two from
        // Chat.LIN.
        Chat.send(Chat.GU, "10003", "顾青禾", Chat.ZHOU, "在吗", "0");
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "新书写完了", "0");
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "帮我看看", "0");
        Chat.signIn("zhoulan", "zhoulan88");

        MainActivity main = messagesTab();
        ListView list = conversations(main);
        // Row 0 is expected to be Chat.LIN, who wrote last, with 2 unread; row 1 is Chat.GU with
        // 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("林晚舟", rowText(list, 0, R.id.name));
        assertEquals("帮我看看", rowText(list, 0, R.id.message));
        assertEquals("2", rowText(list, 0, R.id.count));
        assertEquals("顾青禾", rowText(list, 1, R.id.name));
        assertEquals("1", rowText(list, 1, R.id.count));
        // The tab badge totals unread across conversations: 2 + 1 = 3.
        TextView label = (TextView) main.findViewById(R.id.main_unread_msg_number);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("3", label.getText().toString());
    }

    @Test
    public void aGroupMessageReachesAMemberWhoNeverPostedThere() throws Exception {
        // Another reader posts first, so the member under test has no history in group 151001 when
        // she signs in.
        zhoulanPostsInTheGroup();

        Chat.signIn("lutinglan", "tinglan520"); // a member of 151001 in the server's records
        ListView list = conversations(messagesTab());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("雾港旧灯书友群", rowText(list, 0, R.id.name));
        assertEquals("周末一起读第三章", rowText(list, 0, R.id.message));
        assertEquals("1", rowText(list, 0, R.id.count));
    }

    /** zhoulan opens the chat of 雾港旧灯书友群 (151001) and sends 周末一起读第三章. */
    private static ChatActivity zhoulanPostsInTheGroup() throws Exception {
        Chat.signIn("zhoulan", "zhoulan88");
        // chatType 2 with groupId and toUser both set to 151001 opens the group's chat.
        Intent open = new Intent().putExtra("chatType", 2).putExtra("groupId", "151001").putExtra("toUser", "151001")
                .putExtra("toNickname", "雾港旧灯书友群").putExtra("msgType", "0");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.chat_edit)).setText("周末一起读第三章");
        // The send button's own click listener runs, just as for a user tap.
        chat.findViewById(R.id.chat_send).performClick();
        // Returned so a caller can type further messages into the same screen.
        return chat;
    }

    @Test
    public void aMemberRemovedFromTheGroupTakesNoMoreOfItsMessages() throws Exception {
        Map<String, Object> member = null;
        // Keeps the last membership row of user 10005 in group 151001, before the removal takes it
        // away.
        for (Map<String, Object> r : StandIn.start().answers().table("group_members")) {
            member = "151001".equals(r.get("groupid")) && "10005".equals(r.get("userid")) ? r : member;
        }
        ChatActivity chat = zhoulanPostsInTheGroup();
        // A one-element array lets the anonymous callback set a flag that the enclosing method
        // reads.
        final boolean[] removed = new boolean[1];
        // Removes 10005 from 151001 with the token of the reader signed in by
        // zhoulanPostsInTheGroup.
        new DeleteGroupUserTask(chat, "10002", BookApp.getUser_2().getToken(), "10005", "151001",
                new DataCallBack<ResultBean>() {
                    public void callBack(ResultBean result) {
                        removed[0] = true;
                    }
                }).execute();
        // Waits until the removal callback has fired before sending again.
        Chat.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return removed[0];
            }
        });
        // The second message goes out after the removal; the finally puts the saved membership row
        // back even if sending throws.
        try {
            ((EditText) chat.findViewById(R.id.chat_edit)).setText("第三章读完了");
            chat.findViewById(R.id.chat_send).performClick();
        } finally {
            StandIn.start().answers().table("group_members").add(member);
        }
        Chat.signIn("lutinglan", "tinglan520");
        ListView list = conversations(messagesTab());
        // The reader signed in here must hold only the message sent before the removal, with 1
        // unread.
        assertEquals("周末一起读第三章", rowText(list, 0, R.id.message));
        assertEquals("1", rowText(list, 0, R.id.count));
    }

    /** Taps a row of the conversation list and returns the screen it starts. */
    static Intent open(MainActivity main, int position) {
        ListView list = conversations(main);
        // The row view is freshly built, and position serves as both the position and the id
        // argument.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // getNextStartedActivity consumes the recorded intent, so each call returns the next
        // started activity or null.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aConversationShowsItsMessagesAndSendingAddsOne() throws Exception {
        // Two messages from Chat.LIN make it the only conversation, so row 0 opens it.
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "新书写完了", "0");
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "帮我看看", "0");
        Chat.signIn("zhoulan", "zhoulan88");
        Intent intent = open(messagesTab(), 0);
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Idles the main looper once after setup, so work posted during creation runs before the
        // messages are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        assertEquals(2, messages.getAdapter().getCount());
        // Index 1 is the newer of the two messages; each row is itself a TextView.
        assertEquals("帮我看看", ((TextView) messages.getAdapter().getView(1, null, messages)).getText().toString());
        // Opening the chat marks the conversation read, so its unread count drops from 2 to 0.
        assertEquals(0, EMChatManager.getInstance().getConversation(Chat.LIN).getUnreadMsgCount());

        ((EditText) chat.findViewById(R.id.chat_edit)).setText("好，今晚就看");
        chat.findViewById(R.id.chat_send).performClick();
        // Sending appends at once, with no idling: 2 + 1 = 3 rows.
        assertEquals(3, messages.getAdapter().getCount());
        assertEquals("好，今晚就看", ((TextView) messages.getAdapter().getView(2, null, messages)).getText().toString());
        // it reached the other phone, as from 周岚 (so that its conversation list names her)
        Chat.chatLogin(Chat.LIN);
        // On the other side, the conversation is keyed by the sender Chat.ZHOU, and the message
        // carries its nickname and msgType as attributes.
        EMConversation there = EMChatManager.getInstance().getConversation(Chat.ZHOU);
        assertEquals(1, there.getUnreadMsgCount());
        assertEquals("周岚", there.getLastMessage().getStringAttribute("fromNickname", null));
        assertEquals("0", there.getLastMessage().getStringAttribute("msgType", null));
    }

    /** The adapter that a list view's own adapter wraps (header rows, swipe menus). */
    static ListAdapter unwrap(ListAdapter adapter) {
        // Loops because wrappers can nest, such as a header adapter around a swipe-menu adapter;
        // anything that is not a wrapper, null included, comes back unchanged.
        while (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    /** Taps the delete button of the swipe menu of a row of a SwipeMenuListView. */
    static void swipeDelete(ListView list, int position) {
        // The adapter's row is taken as a ViewGroup whose child 1 is the menu, and whose menu's
        // first child is the delete button. The click needs no swipe gesture, but any change to
        // that layout breaks this index path.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
    }

    @Test
    public void swipingAConversationDeletesIt() throws Exception {
        Chat.send(Chat.GU, "10003", "顾青禾", Chat.ZHOU, "在吗", "0");
        Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "新书写完了", "0");
        Chat.signIn("zhoulan", "zhoulan88");
        MainActivity main = messagesTab();
        ListView list = conversations(main);
        TextView label = (TextView) main.findViewById(R.id.main_unread_msg_number);
        // One message each from two senders makes the badge read 2 before the deletion.
        assertEquals("2", label.getText().toString());

        // Row 0 is Chat.LIN, the later sender; deleting it leaves only Chat.GU's row, drops the
        // conversation from EMChatManager and lowers the badge to 1.
        swipeDelete(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("顾青禾", rowText(list, 0, R.id.name));
        assertFalse(EMChatManager.getInstance().getAllConversations().containsKey(Chat.LIN));
        assertEquals("1", label.getText().toString());
    }

    /** The contacts page of the messages tab, once its first group (我的好友) holds that many friends. */
    static ExpandableListView contacts(MainActivity main, final int friends) throws Exception {
        ChatMyInfoFragment tab = (ChatMyInfoFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        ((ViewPager) tab.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        ExpandableListView contacts = (ExpandableListView) tab.mFragments[1].getView().findViewById(R.id.explistview);
        final PinnedHeaderExpandableAdapter adapter = (PinnedHeaderExpandableAdapter) contacts.getExpandableListAdapter();
        // The adapter may fill later, so the wait checks that group 0 holds exactly the expected
        // number of children, not merely some.
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getGroupCount() > 0 && adapter.getChildrenCount(0) == friends;
            }
        });
        return contacts;
    }

    @Test
    public void contactsListFriendsAndAFriendOpensAChat() throws Exception {
        Chat.signIn("zhoulan", "zhoulan88");
        MainActivity main = messagesTab();
        // Three friends are expected for this reader before the checks begin.
        final ExpandableListView contacts = contacts(main, 3);
        PinnedHeaderExpandableAdapter adapter = (PinnedHeaderExpandableAdapter) contacts.getExpandableListAdapter();
        assertEquals("我的好友", adapter.getGroup(0));
        assertEquals("林晚舟", ((User) adapter.getChild(0, 0)).getNickname());

        contacts.performItemClick(null, 1, 0); // the first friend under the expanded 我的好友
        // The chat's start is awaited rather than checked at once, because the click handler may
        // start it only after background work; main() reads the activity back from the list's
        // context.
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main()).peekNextStartedActivity() != null;
            }

            MainActivity main() {
                return (MainActivity) contacts.getContext();
            }
        });
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The intent carries the friend's chat id as userId and the numeric uid 10001 as toUser.
        assertEquals(Chat.LIN, chat.getStringExtra("userId"));
        assertEquals("10001", chat.getStringExtra("toUser"));
    }

    @Test
    public void noticesAreListedAndDeleted() throws Exception {
        // Both notices go to the Chat.NOTICES conversation with msgType "2"; the trailing
        // arguments come as name and value pairs.
        Chat.send(Chat.NOTICES, "10001", "林晚舟", Chat.ZHOU, "赞了你的主题帖", "2", "type", "4", "postsId", "5001");
        Chat.send(Chat.NOTICES, "10003", "顾青禾", Chat.ZHOU, "关注了你", "2", "type", "10");
        Chat.signIn("zhoulan", "zhoulan88");
        // With only the notices conversation present, row 0 is that conversation, and it opens
        // NoticeActivity instead of ChatActivity.
        Intent intent = open(messagesTab(), 0);
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());

        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the newest notice, which is the second one sent.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("顾青禾", ((TextView) newest.findViewById(R.id.username)).getText().toString());
        assertEquals("关注了你", ((TextView) newest.findViewById(R.id.sms)).getText().toString());

        // The swipe delete removes both the row and the stored message: 2 - 1 = 1 left in the
        // conversation.
        swipeDelete(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, EMChatManager.getInstance().getConversation(Chat.NOTICES).getAllMsgCount());
    }

    @Test
    public void followingBackAFollowerMakesAFriend() throws Exception {
        Chat.signIn("guqinghe", "qinghe66");
        final ResultBean[] followed = new ResultBean[1];
        // User 10003 follows 10004 with the signed-in token; a bare Activity is enough as the
        // task's context.
        new GuanzhuTask(Robolectric.buildActivity(Activity.class).setup().get(), "10003", BookApp.getUser_2().getToken(), "10004", null,
                new DataCallBack<ResultBean>() {
                    @Override
                    public void callBack(ResultBean result) {
                        followed[0] = result;
                    }
                }).execute();
        // Any non-null result from the callback ends the wait, whatever its code.
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return followed[0] != null;
            }
        });
        // 沈一白 follows him: now they follow each other, and he is among the friends beside 周岚
        ExpandableListView contacts = contacts(messagesTab(), 2);
        // Child 0 of the friends group is expected to be the newly followed reader.
        assertEquals("沈一白", ((User) contacts.getExpandableListAdapter().getChild(0, 0)).getNickname());
    }

    @Test
    public void blockingInChatSettingsIsKept() throws Exception {
        Chat.signIn("zhoulan", "zhoulan88");
        // chatType 1 with userId opens a one-to-one chat; fromUser is the signed-in reader's uid.
        Intent open = new Intent().putExtra("chatType", 1).putExtra("userId", Chat.LIN).putExtra("toUser", "10001")
                .putExtra("toNickname", "林晚舟").putExtra("msgType", "0").putExtra("fromUser", "10002");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        chat.findViewById(R.id.chat_settings).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatSettingsActivity.class.getName(), intent.getComponent().getClassName());

        final ChatSettingsActivity settings = Robolectric.buildActivity(ChatSettingsActivity.class, intent).setup().get();
        // getCreatedFromResId tells which drawable the switch was set from, so the on and off
        // states are read from the image resource.
        assertEquals(R.drawable.switch_off, shadowOf(((ImageView) settings.findViewById(R.id.switchbtn)).getDrawable()).getCreatedFromResId());
        // Clicks the row holding that label, which starts the blocking; the wait below ends once
        // the switch shows switch_on.
        tapRow(settings.getWindow().getDecorView(), "加入黑名单");
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(((ImageView) settings.findViewById(R.id.switchbtn)).getDrawable()).getCreatedFromResId() == R.drawable.switch_on;
            }
        });

        // A second settings screen built from the same intent must also read switch_on, so the
        // block outlives the first screen's views.
        ChatSettingsActivity again = Robolectric.buildActivity(ChatSettingsActivity.class, intent).setup().get();
        assertEquals(R.drawable.switch_on, shadowOf(((ImageView) again.findViewById(R.id.switchbtn)).getDrawable()).getCreatedFromResId());
        // and the chat server refuses his messages to her
        assertEquals(EMMessage.Status.FAIL, Chat.send(Chat.LIN, "10001", "林晚舟", Chat.ZHOU, "在吗", "0").status);
    }

    /** Taps the settings row that shows the word, as a user does. */
    static void tapRow(View v, String word) {
        // Depth-first walk of the view tree that clicks the parent of every TextView whose text
        // equals word. Duplicate labels are clicked more than once, and no match clicks nothing.
        if (v instanceof TextView && word.equals(((TextView) v).getText().toString())) {
            ((View) v.getParent()).performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tapRow(((ViewGroup) v).getChildAt(i), word);
            }
        }
    }

    /**
     * Gives the drawable resource an ImageView was set from, for comparison with switch_on and
     * switch_off.
     */
    static int switchOf(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theGroupSettingsSwitchesSayWhatTheyDo() throws Exception {
        Chat.signIn("zhoulan", "zhoulan88");
        final ChatGroupSettingsActivity settings = Robolectric.buildActivity(ChatGroupSettingsActivity.class,
                new Intent().putExtra("groupid", "151001")).setup().get();
        // The reminder switch should turn off and the block switch on; both are awaited together
        // because either change can land late.
        tapRow(settings.getWindow().getDecorView(), "接收群消息提醒");
        tapRow(settings.getWindow().getDecorView(), "屏蔽群消息");
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return switchOf(settings, R.id.switchbtn) == R.drawable.switch_off && switchOf(settings, R.id.pingbiswitchbtn) == R.drawable.switch_on;
            }
        });
        // A second tap on the same row flips the block switch back off.
        tapRow(settings.getWindow().getDecorView(), "屏蔽群消息");
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return switchOf(settings, R.id.pingbiswitchbtn) == R.drawable.switch_off;
            }
        });
    }

    /** 消息 → 好友圈 of the signed-in reader: the trends page's view. */
    static View friendsTrendsTab() throws Exception {
        // The flag is static, so without this reset its value would carry over from an earlier
        // test in the same process.
        ChatMyTrendsFragment.isMyTrendLoaded = false;
        MainActivity main = messagesTab();
        ChatMyInfoFragment tab = (ChatMyInfoFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        ((ViewPager) tab.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        return tab.mFragments[2].getView();
    }

    @Test
    public void friendsTrendsTabListsTheFriendsTrends() throws Exception {
        Chat.signIn("zhoulan", "zhoulan88");
        final PullToRefreshListView trends = (PullToRefreshListView) friendsTrendsTab().findViewById(R.id.listview);
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // mRefreshableView is the inner ListView, whose adapter may still be null or empty
                // while loading.
                return trends.mRefreshableView.getAdapter() != null && !trends.mRefreshableView.getAdapter().isEmpty();
            }
        });
        // her friends' four trends (an ad among them), not her own
        assertEquals(4, unwrap(trends.mRefreshableView.getAdapter()).getCount());
    }

    @Test
    public void friendsTrendsTabOfAReaderWithNoFriendsListsNothing() throws Exception {
        Chat.signIn("shenyibai", "yibai123");
        final View trends = friendsTrendsTab();
        Chat.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A reader with no friends gets the empty layout, and the wait ends when it
                // becomes visible.
                return trends.findViewById(R.id.emptylayout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("还没有群动态哟~", ((TextView) trends.findViewById(R.id.tv_empty)).getText().toString());
        // The unwrapped adapter must hold no rows at all, not just hidden ones.
        assertEquals(0, unwrap(((PullToRefreshListView) trends.findViewById(R.id.listview)).mRefreshableView.getAdapter()).getCount());
    }

    @Test
    public void signedOutTheMessagesTabsSignInButtonOpensTheLogin() throws Exception {
        // With the user cleared, the tab shows its sign-in button, and this is checked right after
        // setup with no wait.
        BookApp.cleanUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("id", R.id.tab_message_layout)).setup().get();
        View signIn = main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.goLogin);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        signIn.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
