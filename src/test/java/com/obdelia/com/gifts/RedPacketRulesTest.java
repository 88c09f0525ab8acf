/*
 * Checks the rules the red packet screens enforce before sending: each test builds a group or chat
 * red packet screen with Robolectric, fills its fields, taps send and compares the toast or dialog
 * text with the expected message. Group form pages come from RedPacketsTest.page, and submit fills
 * a page's amount and count, clears earlier toasts and returns the one the tap produced. Each test
 * ends by asserting the screen is still open, since refused input must not complete a send.
 */
package com.obdelia.com.gifts;

import static com.obdelia.com.gifts.RedPacketsTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obdelia.com.R;
import com.obdelia.com.xsdq.activitys.ChatHongbaoActivity;
import com.obdelia.com.xsdq.activitys.GroupHongbaoActivity;
import com.obdelia.com.xsdq.activitys.GroupSendRedpacketActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks the red packet forms make before anything is sent, and the server's answer for this account. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketRulesTest {

    @Before
    public void signIn() throws Exception {
        // Signs in before each test so the forms act for this account, which the balance check in
        // the chat packet test relies on.
        Steps.signIn();
    }

    @Test
    public void groupFormsRefuseAnEmptyOrZeroCountAndAnAmountOfMoreThanSevenDigits() {
        GroupSendRedpacketActivity send = groupForm();
        // Index 0 is the normal page and index 1 the luck page; a single page view is reused
        // across several submits.
        View normal = page(send, 0);
        assertEquals("红包个数或者金额不能为空", submit(normal, "", ""));
        assertEquals("红包个数或者金额不能为0", submit(normal, "1", "0"));
        assertEquals("金额太大了请联系客服", submit(normal, "100000", "1"));
        View luck = page(send, 1);
        assertEquals("金额太大了请联系客服", submit(luck, "12345.67", "1"));
        // an amount of only a decimal point is refused, not a crash
        assertEquals("红包个数或者金额不能为0", submit(page(send, 0), ".", "1"));
        assertEquals("金额格式不正确", submit(page(send, 1), ".", "1"));
        // and so is an amount below one fen
        assertEquals("红包个数或者金额不能为0", submit(luck, "0.001", "1"));
        // an amount typed on one page reaches the others to the cent
        ((EditText) luck.findViewById(R.id.gold_count)).setText("1.05");
        // The amount is shared between pages, so 1.05 typed on page 1 shows unchanged in page 2's
        // field.
        assertEquals("1.05", ((EditText) page(send, 2).findViewById(R.id.gold_count)).getText().toString());
        assertFalse(send.isFinishing());
    }

    @Test
    public void passwordAndQuestionPacketsNeedTheirTexts() {
        GroupSendRedpacketActivity send = groupForm();
        View command = page(send, 2);
        // The password is checked before the amount, so a valid amount still yields the
        // empty-password message; once it is filled, the malformed amount is reported.
        assertEquals("口令不能为空！", submit(command, "1", "1"));
        ((EditText) command.findViewById(R.id.command)).setText("芝麻开门");
        assertEquals("金额格式不正确", submit(command, ".", "1"));
        View question = page(send, 3);
        assertEquals("问题不能为空！", submit(question, "1", "1"));
        ((EditText) question.findViewById(R.id.question)).setText("主角姓什么？");
        // The question, then the answer, then the amount are checked in that order, each filled
        // before the next check is reached.
        assertEquals("答案不能为空！", submit(question, "1", "1"));
        ((EditText) question.findViewById(R.id.type_qa_answer)).setText("林");
        assertEquals("金额格式不正确", submit(question, ".", "1"));
        // Choice mode adds option rows; filling each one still leaves no correct answer picked,
        // which is the last check.
        question.findViewById(R.id.type_chose).performClick();
        LinearLayout options = (LinearLayout) question.findViewById(R.id.answer_container);
        for (int i = 0; i < options.getChildCount(); i++) {
            ((EditText) options.getChildAt(i).findViewById(R.id.answer_item)).setText("选" + i);
        }
        assertEquals("请选择答案！", submit(question, "1", "1"));
        assertFalse(send.isFinishing());
    }

    @Test
    public void aChatPacketNeedsAnAmountTheAccountCanPay() throws Exception {
        ChatHongbaoActivity send = Robolectric.buildActivity(ChatHongbaoActivity.class,
                new Intent().putExtra("toUserid", Steps.OTHER)).setup().get();
        EditText amount = (EditText) send.findViewById(R.id.edit);
        // An empty field, zero, too large and more than the balance are tried in turn on the same
        // screen.
        send.findViewById(R.id.sendBtn).performClick();
        assertEquals("请输入金额数", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        send.findViewById(R.id.sendBtn).performClick();
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
        amount.setText("100000");
        send.findViewById(R.id.sendBtn).performClick();
        // The too-large case is reported through an alert dialog rather than a toast.
        assertEquals("金额太大了请联系客服", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // lutinglan has 720 元宝
        amount.setText("800");
        send.findViewById(R.id.sendBtn).performClick();
        // 800 exceeds the account's balance; this message is read through Steps.toast rather than
        // ShadowToast.
        assertEquals("余额不足，请先充值", Steps.toast());
        // an amount below one fen is no amount either
        amount.setText("0.001");
        send.findViewById(R.id.sendBtn).performClick();
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
    }

    @Test
    public void theOlderGroupFormGivesEachPacketAtLeastOneHundredthAndWantsTheAnswer() {
        GroupHongbaoActivity send = Robolectric.buildActivity(GroupHongbaoActivity.class,
                new Intent().putExtra("groupid", Steps.GROUP)).setup().get();
        // The older form exposes its page views through the pager adapter's mListViews; index 0 is
        // the luck page and index 3 the question page.
        List<View> pages = ((GroupHongbaoActivity.MyPagerAdapter) ((ViewPager) send.findViewById(R.id.vPager)).getAdapter()).mListViews;
        View luck = pages.get(0);
        ((EditText) luck.findViewById(R.id.countedit)).setText("20");
        ((EditText) luck.findViewById(R.id.moneyedit)).setText("0.1");
        luck.findViewById(R.id.sendBtn).performClick();
        // 0.1 over 20 packets is 0.005 each, below 0.01, so the total must be at least the count
        // in hundredths.
        assertEquals("红包金额不能少于红包个数", ShadowToast.getTextOfLatestToast());
        // Tapping text4 switches to the question page before its send button is used.
        send.findViewById(R.id.text4).performClick();
        pages.get(3).findViewById(R.id.sendBtn).performClick();
        assertEquals("答案不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
    }

    private static GroupSendRedpacketActivity groupForm() {
        return Robolectric.buildActivity(GroupSendRedpacketActivity.class,
                new Intent().putExtra("groupid", Steps.GROUP)).setup().get();
    }

    /** Fills amount and count of a page of the group form, taps its send button and returns the toast shown. */
    private static String submit(View form, String gold, String count) {
        // Pages that have single_gold_count take the amount there, the others in gold_count, so
        // one helper serves every page.
        EditText goldEdit = (EditText) form.findViewById(form.findViewById(R.id.single_gold_count) != null
                ? R.id.single_gold_count : R.id.gold_count);
        goldEdit.setText(gold);
        ((EditText) form.findViewById(R.id.redpacket_count)).setText(count);
        // Toasts are reset first, so a toast from an earlier submit cannot be returned as this
        // one's.
        ShadowToast.reset();
        // The send button on these pages has the id recharge.
        form.findViewById(R.id.recharge).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

}
