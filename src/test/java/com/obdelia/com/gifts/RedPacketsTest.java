/*
 * Drives the red packet screens end to end under Robolectric against the stub server. It covers
 * four kinds of group packet sent from the chat, a lucky group packet grabbed twice by a second
 * account, and a one-to-one packet claimed once, with the receiver's balance read back from the
 * server's users table. Every send clicks the chat's packet button, opens the started screen with
 * next, fills the form and submits. It then waits for the screen to finish and hands its RESULT_OK
 * back to the chat so the message lands in the conversation. The signed-in account is global
 * state, so each test switches with logIn only after its packet is sent.
 */
package com.obdelia.com.gifts;

import static com.obdelia.com.gifts.Steps.GROUP;
import static com.obdelia.com.gifts.Steps.OTHER_CHAT;
import static com.obdelia.com.gifts.Steps.giveResult;
import static com.obdelia.com.gifts.Steps.idleUntil;
import static com.obdelia.com.gifts.Steps.idleUntilFinished;
import static com.obdelia.com.gifts.Steps.lastMessage;
import static com.obdelia.com.gifts.Steps.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.GroupHongbaoInfo;
import com.obdelia.com.singlebook.DataCallBack;
import com.obdelia.com.task.RecieveGroupHongbaoTask;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.ChatHongbaoActivity;
import com.obdelia.com.xsdq.activitys.GroupHongbaoResultActivity;
import com.obdelia.com.xsdq.activitys.GroupSendRedpacketActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Red packets: sent from the chat screen, grabbed by another user, and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketsTest {

    /**
     * Runs before every test so each one starts signed in as the sender, both at the app server
     * and at the chat service.
     */
    @Before
    public void signIn() throws Exception {
        Steps.signIn();
    }

    @Test
    public void eachKindOfGroupRedPacketGoesIntoTheGroupChat() throws Exception {
        ChatActivity chat = Steps.groupChat();
        // Page 0 is the fixed-amount form, where the amount is per packet: 0.5 each times 2
        // packets gives a total of 1.00, stored in hundredths as rewardValue "100".
        EMMessage fixed = sendGroupPacket(chat, 0, "0.5", "2", null, null);
        assertEquals("0", fixed.getStringAttribute("groupHBsort", null));
        assertEquals("1", fixed.getStringAttribute("groupHBTYPE", null));
        assertEquals("100", fixed.getStringAttribute("rewardValue", null));
        // One-shot: only the next send opens the rule dialog and picks grid item 3; the helper
        // checks that rule's label before resetting the field.
        chooseRuleOnNextSend = 3;
        // Page 1 is the lucky form, where the amount is the total: 3 over 3 packets gives
        // rewardValue "300", and groupHBsort comes out "3" with the rule chosen above where the
        // fixed packet had "0".
        EMMessage luck = sendGroupPacket(chat, 1, "3", "3", null, null);
        assertEquals("3", luck.getStringAttribute("groupHBsort", null));
        assertEquals("2", luck.getStringAttribute("groupHBTYPE", null));
        assertEquals("300", luck.getStringAttribute("rewardValue", null));
        // Page 2 is the command packet: its text travels as rewardText under contentType "11".
        EMMessage command = sendGroupPacket(chat, 2, "1", "2", "芝麻开门", null);
        assertEquals("11", command.getStringAttribute("contentType", null));
        assertEquals("芝麻开门", command.getStringAttribute("rewardText", null));
        // Page 3 is the question packet: the answer is carried in answerText under contentType
        // "12".
        EMMessage question = sendGroupPacket(chat, 3, "1", "1", "主角姓什么？", "林");
        assertEquals("12", question.getStringAttribute("contentType", null));
        assertEquals("林", question.getStringAttribute("answerText", null));
    }

    @Test
    public void aGrabbedLuckyPacketShowsItsShareAndItsTakers() throws Exception {
        // The bonusId attribute of the sent message is what both the grab task and the result
        // screen identify the packet by.
        final String bonusId = sendGroupPacket(Steps.groupChat(), 1, "3", "3", null, null).getStringAttribute("bonusId", null);

        // Switches to the receiving account, so the grab below runs with the uid and token the app
        // holds after this login.
        StandIn.logIn("linwanzhou", "wanzhou2024");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GroupHongbaoInfo grabbed = grabGroupPacket(activity, bonusId);
        assertEquals("1", grabbed.getCode());
        // The first grab of a 3-packet, 3.00 lucky packet got 150, that is 1.50 in hundredths.
        assertEquals("150", grabbed.getCoinNum());
        // A second grab of the same packet by the same account returns code "105" instead of "1".
        assertEquals("105", grabGroupPacket(activity, bonusId).getCode());

        // These are the extras the result screen reads: type "2" for a group lucky packet, the
        // grabbed amount and code, and the packet id under the key boundsId.
        Intent intent = new Intent().putExtra("hbType", "2").putExtra("fromNickname", "陆听澜").putExtra("content", "恭喜发财，大吉大利")
                .putExtra("money", grabbed.getCoinNum()).putExtra("code", grabbed.getCode()).putExtra("boundsId", bonusId);
        GroupHongbaoResultActivity result = Robolectric.buildActivity(GroupHongbaoResultActivity.class, intent).setup().get();
        assertEquals("1.50元宝", text(result, R.id.grab_money));
        final ListView takers = (ListView) result.findViewById(R.id.listview);
        // The takers list is filled from a server reply, so its adapter exists only after the main
        // looper has run that reply.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return takers.getAdapter() != null;
            }
        });
        // Three packets totalling 3.00 with one share taken, namely the 1.50 shown above.
        assertEquals("3个红包共3.00元宝，已抢1份", text(result, R.id.group_hb_count_tv));
        assertEquals(1, takers.getAdapter().getCount());
        View row = takers.getAdapter().getView(0, null, takers);
        assertEquals("林晚舟", ((TextView) row.findViewById(R.id.hb_result_nickname)).getText().toString());
        assertEquals("1.50元宝", ((TextView) row.findViewById(R.id.hb_result_money)).getText().toString());
    }

    @Test
    public void aRedPacketSentInAChatIsTakenOnceByItsReceiver() throws Exception {
        ChatActivity chat = Steps.chat();
        chat.findViewById(R.id.chat_redpacket).performClick();
        ChatHongbaoActivity send = next(chat, ChatHongbaoActivity.class);
        ((EditText) send.findViewById(R.id.edit)).setText("1.5");
        ((EditText) send.findViewById(R.id.content_edit)).setText("请你喝茶");
        // Submits the form; the screen finishes once the server has accepted the packet, and only
        // then can its result go back to the chat.
        send.findViewById(R.id.sendBtn).performClick();
        idleUntilFinished(send);
        giveResult(chat, send);
        // Read from the conversation under the receiver's chat id: the 1.5 typed above becomes
        // rewardValue "150".
        EMMessage message = lastMessage(OTHER_CHAT);
        assertEquals("150", message.getStringAttribute("rewardValue", null));
        assertEquals("请你喝茶", message.getStringAttribute("rewardText", null));

        // the receiver taps it in her chat with the sender: once it is hers, then it stays taken
        StandIn.logIn("linwanzhou", "wanzhou2024");
        // Logs the chat service in as the receiver too, so the chat opened next is hers with the
        // sender.
        Steps.chatLogin(OTHER_CHAT, "hx7f3a10001");
        Intent intent = new Intent().putExtra("chatType", ChatActivity.CHATTYPE_SINGLE).putExtra("userId", "rd10005")
                .putExtra("toUser", Steps.ME).putExtra("toNickname", "陆听澜");
        ChatActivity mine = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The first tap claims the packet and shows the 1.50 received.
        assertEquals("1.50元宝", text(tapLastMessage(mine), R.id.grab_money));
        assertEquals("1281.5", balance(Steps.OTHER));
        // A second tap opens the result screen again, but now marked as already taken, and the
        // balance check below shows nothing was paid twice.
        final GroupHongbaoResultActivity again = tapLastMessage(mine);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(again, R.id.group_hb_count_tv).length() > 0;
            }
        });
        assertEquals("1.50元宝，已领取", text(again, R.id.group_hb_count_tv));
        assertEquals("1281.5", balance(Steps.OTHER));
        // her friend sees it in 好友圈; her picture there opens her page
        View row = Steps.givenTrend("红包");
        row.findViewById(R.id.iv_userhead).performClick();
        assertEquals(Steps.OTHER, next((Activity) row.getContext(), TAUserCenterActivity.class).getIntent().getStringExtra("toUserid"));
    }

    /**
     * Taps the newest chat row, waits for the screen it starts and opens it; a one-to-one packet
     * reaches the result screen with hbType "3", unlike the "2" of a group lucky packet.
     */
    private static GroupHongbaoResultActivity tapLastMessage(final ChatActivity chat) throws Exception {
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        int last = messages.getAdapter().getCount() - 1;
        messages.performItemClick(null, last, last);
        // The tap may start the screen only after a server reply, so the main looper is run until
        // an intent is queued.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(chat).peekNextStartedActivity() != null;
            }
        });
        GroupHongbaoResultActivity result = next(chat, GroupHongbaoResultActivity.class);
        assertEquals("3", result.getIntent().getStringExtra("hbType"));
        return result;
    }

    /**
     * Reads remain_num straight from the server's users table; String.valueOf on the uid lets a
     * numeric uid match too, and an unknown uid gives null.
     */
    private static String balance(String uid) throws Exception {
        for (Map<String, Object> user : StandIn.start().answers().table("users")) {
            if (uid.equals(String.valueOf(user.get("uid")))) {
                return String.valueOf(user.get("remain_num"));
            }
        }
        return null;
    }

    /**
     * When 0 or more, the next sendGroupPacket picks this grid position in the rule dialog and
     * then sets the field back to -1; being static, it outlives a single test.
     */
    private static int chooseRuleOnNextSend = -1;

    /** Sends one group red packet from the given page of the send screen and returns its message in the chat. */
    static EMMessage sendGroupPacket(ChatActivity chat, int page, String gold, String count, String text, String answer)
            throws Exception {
        chat.findViewById(R.id.chat_redpacket).performClick();
        GroupSendRedpacketActivity send = next(chat, GroupSendRedpacketActivity.class);
        View form = page(send, page);
        if (chooseRuleOnNextSend >= 0) {
            // Only users from this level on may take the packet.
            form.findViewById(R.id.setting_layout).performClick();
            // The rule choices sit in a grid inside the dialog that the setting row just opened.
            GridView rules = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.rule_select_grideview);
            // getView builds the row for that position, and clicking its level container sets the
            // form's rule text checked next.
            rules.getAdapter().getView(chooseRuleOnNextSend, null, rules).findViewById(R.id.level_container).performClick();
            assertEquals("  2V及以上用户", ((TextView) form.findViewById(R.id.setting_rule)).getText().toString());
            chooseRuleOnNextSend = -1;
        }
        // Only the fixed page takes an amount per packet; the other three take the total.
        if (page == 0) {
            ((EditText) form.findViewById(R.id.single_gold_count)).setText(gold);
        } else {
            ((EditText) form.findViewById(R.id.gold_count)).setText(gold);
        }
        ((EditText) form.findViewById(R.id.redpacket_count)).setText(count);
        if (page == 2) {
            ((EditText) form.findViewById(R.id.command)).setText(text);
        } else if (page == 3) {
            ((EditText) form.findViewById(R.id.question)).setText(text);
            ((EditText) form.findViewById(R.id.type_qa_answer)).setText(answer);
        }
        // The form's recharge button sends the packet.
        form.findViewById(R.id.recharge).performClick();
        idleUntilFinished(send);
        // Feeds the finished screen's result to the chat, which then posts the message to the
        // group conversation read next.
        giveResult(chat, send);
        return lastMessage(GROUP);
    }

    /** Shows the page of the send screen as a tap on its tab does, and returns its form. */
    static View page(GroupSendRedpacketActivity send, int page) {
        ((ViewPager) send.findViewById(R.id.pager)).setCurrentItem(page);
        // The fragment list is indexed like the pager's pages, and the assert catches a page whose
        // view was not created.
        View form = send.getSupportFragmentManager().getFragments().get(page).getView();
        assertFalse(form == null);
        return form;
    }

    private static GroupHongbaoInfo grabGroupPacket(Activity activity, String bonusId) throws Exception {
        // The one-element array lets the anonymous callback hand back its value, since a captured
        // local variable cannot be assigned.
        final GroupHongbaoInfo[] got = new GroupHongbaoInfo[1];
        new RecieveGroupHongbaoTask(activity, BookApp.getUser_2().getUid(), BookApp.getUser_2().getToken(), bonusId,
                new DataCallBack<GroupHongbaoInfo>() {
                    @Override
                    public void callBack(GroupHongbaoInfo data) {
                        got[0] = data;
                    }
                }).execute();
        // Runs the main looper until the callback has filled the slot, failing after the 15
        // seconds idleUntil allows.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        return got[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
