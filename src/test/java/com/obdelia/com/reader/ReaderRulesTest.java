/*
 * Robolectric tests that drive the reader screen, its two catalogue screens and the whole-book
 * download against the server that StandIn.start() brings up, checking the rules around chapter
 * edges, VIP chapters, subscriptions, tipping and an unknown book. Most tests open the reader
 * through Reading.readOnline or Reading.open, then poll with Reading.waitFor, which runs the main
 * looper between checks. Rows that a test adds to the server's tables (auto_orders, subscriptions)
 * are removed in a finally block, so later tests see only the original records.
 */
package com.obdelia.com.reader;

import static com.obdelia.com.reader.Reading.page;
import static com.obdelia.com.reader.Reading.tap;
import static com.obdelia.com.reader.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.Chapterinfo;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.common.Util;
import com.obdelia.com.utils.CommonUtils;
import com.obdelia.com.xsdq.activitys.BfMLActivity;
import com.obdelia.com.xsdq.activitys.LoginActivity;
import com.obdelia.com.xsdq.activitys.MuLuActivity;
import com.obdelia.com.xsdq.activitys.ReadbookDown;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the reader's jobs rest on: chapter edges, paid chapters, the catalogues, errors. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

    /**
     * Runs once per class; the returned server is dropped here, and tests that need its tables
     * call StandIn.start() again and use answers().
     */
    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * Runs before every test, so each one starts with the font size Reading.settings sets; the
     * page-turn test counts pages under that size.
     */
    @Before
    public void settings() throws Exception {
        Reading.settings();
    }

    /** The catalogue as the reader's menu opens it (BaseReadBook.goBfMLActivity). */
    private static Intent catalogueIntent() {
        // Every catalogue test uses book 3102, whose fourth row, index 3, is the VIP chapter the
        // tests tap.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BfMLActivity.class);
        intent.putExtra("aid", "3102");
        intent.putExtra("WEB", "0");
        intent.putExtra("isFromBaseReadbook", true);
        return intent;
    }

    /**
     * text.equals(...) is called on the expected string, so a null latest toast simply fails the
     * check until waitFor's 15 s limit throws.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(new Reading.Check() {
            public boolean ok() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void turningPastAChaptersFirstPageGoesToTheLastPageBeforeButNotBeforeTheFirstChapter() throws Exception {
        final ReadbookDown reader = Reading.readOnline("3101", "90002").get();
        // A tap at 0.1 of the width is a backward turn; on the opening page of chapter 90002 it
        // crosses into the chapter before, so the wait looks for a line from that chapter's end.
        tap(reader, 0.1f);
        waitFor(new Reading.Check() {
            public boolean ok() {
                return page(reader).contains("她把信揣进怀里");
            }
        });
        // Landing on the previous chapter's last page, not its first: the chapter title is drawn
        // there, but the chapter's opening line is not.
        assertTrue(page(reader).contains("第一章 错投的信"));
        assertFalse(page(reader).contains("港城的雾"));

        // The first of these taps reaches the first chapter's opening page; the second has no
        // earlier chapter, so it only raises a toast and the page stays put.
        tap(reader, 0.1f);
        tap(reader, 0.1f);
        assertEquals("已经是第一章了", ShadowToast.getTextOfLatestToast());
        assertTrue(page(reader).contains("港城的雾"));
    }

    @Test
    public void withAutoOrderOnAnUnpaidAccountStillFindsTheVipChapterClosed() throws Exception {
        // Account uid 10002 for the auto-order row and the subscription rows below.
        StandIn.logIn("zhoulan", "zhoulan88");
        // The added row switches auto-order on for uid 10002 and book 3102; the wait on
        // autoOrderImg shows the reader picked it up.
        List<Map<String, Object>> autoOrders = StandIn.start().answers().table("auto_orders");
        Map<String, Object> on = new HashMap<String, Object>();
        on.put("uid", "10002");
        on.put("articleid", "3102");
        autoOrders.add(on);
        try {
            final ReadbookDown reader = Reading.readOnline("3102", "90006").get();
            waitFor(new Reading.Check() {
                public boolean ok() {
                    return reader.autoOrderImg.isSelected();
                }
            });
            // Two forward taps (0.9 of the width) move past the end of the opening chapter into
            // the fourth chapter.
            tap(reader, 0.9f);
            tap(reader, 0.9f);
            waitFor(new Reading.Check() {
                public boolean ok() {
                    // Excluding the loading text makes the wait pass only after the chapter's
                    // answer has been drawn, not while the title sits over a placeholder.
                    return page(reader).contains("第四章 下山") && !page(reader).contains("正在加载");
                }
            });
            // Even with auto-order on, an account without balance gets the VIP notice instead of
            // the chapter body.
            assertTrue(page(reader).contains("本章为VIP章节"));
            assertFalse(page(reader).contains("山下的镇子"));
        } finally {
            // Removes only the row this test added, so other tests see no auto-order record.
            autoOrders.remove(on);
        }
    }

    @Test
    public void theReadersCatalogueAsksBeforeSubscribingAndAnUnpaidAccountIsRefused() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        BfMLActivity catalogue = Robolectric.buildActivity(BfMLActivity.class, catalogueIntent()).setup().get();
        final ListView list = (ListView) catalogue.findViewById(R.id.catalog_list);
        waitFor(new Reading.Check() {
            public boolean ok() {
                // Four rows means the chapter list has arrived from the server.
                return list.getAdapter().getCount() == 4;
            }
        });
        // Clicking the VIP row of an unpaid chapter opens a confirmation dialog naming the chapter
        // instead of opening the reader.
        list.performItemClick(null, 3, 3);

        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("第四章 下山"));
        // Confirming sends the subscription request; the refusal arrives as a toast, and the
        // checks after it show that no reader was started and the catalogue stayed open.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("订阅失败，请确认余额后重试");
        assertNull(shadowOf(catalogue).getNextStartedActivity());
        assertFalse(catalogue.isFinishing());
    }

    @Test
    public void aChapterTheAccountHasPaidForIsMarkedAndOpens() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        // paid only here, among the tests: the stand-in's records have no subscription
        List<Map<String, Object>> subscriptions = StandIn.start().answers().table("subscriptions");
        // Ties uid 10002, book 3102 and chapter 90013 together; with it the fourth row counts as
        // paid.
        Map<String, Object> paid = new HashMap<String, Object>();
        paid.put("uid", "10002");
        paid.put("articleid", "3102");
        paid.put("textid", "90013");
        subscriptions.add(paid);
        try {
            BfMLActivity catalogue = Robolectric.buildActivity(BfMLActivity.class, catalogueIntent()).setup().get();
            final ListView list = (ListView) catalogue.findViewById(R.id.catalog_list);
            waitFor(new Reading.Check() {
                public boolean ok() {
                    // Both conditions are needed: the row count shows the list has loaded, and the
                    // label shows the paid state was matched to the fourth row.
                    return list.getAdapter().getCount() == 4 && "已订阅".equals(label(list, 3));
                }
            });
            // For a paid row the click starts the reader straight away, with no dialog;
            // Reading.open waits for its first page.
            list.performItemClick(null, 3, 3);
            ReadbookDown reader = Reading.open(shadowOf(catalogue).getNextStartedActivity()).get();
            assertTrue(page(reader).contains("山下的镇子"));
        } finally {
            // Drops the row again so every other test sees no subscription.
            subscriptions.remove(paid);
        }
    }

    @Test
    public void subscribingTheWholeBookIsRefusedToAnUnpaidAccount() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        ReadbookDown reader = Reading.readOnline("3102", "90004").get();
        // Whole-book subscription from the reader's menu; an account without balance gets this
        // exact toast.
        reader.findViewById(R.id.order_all_layout).performClick();
        waitForToast("余额不足，请充值.");
    }

    @Test
    public void theTipDialogSendsTheAmountItShowsNotOneTappedInADialogClosedBefore() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        ReadbookDown reader = Reading.readOnline("3101", "90001").get();
        // First dialog: the larger amount is tapped, then the dialog is cancelled without
        // confirming.
        reader.findViewById(R.id.dashang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hundredbtn).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // A fresh dialog is confirmed untouched, so the sent amount must be the one this dialog
        // shows (50) and not the 100 tapped before; tips.get(0) assumes this is the table's first
        // row.
        reader.findViewById(R.id.dashang).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmbutton).performClick();
        waitForToast("打赏成功");
        List<Map<String, Object>> tips = StandIn.start().answers().table("book_rewards");
        assertEquals("50", tips.get(0).get("money"));
    }

    @Test
    public void signedOutTheMenusTipButtonOpensItsDialogAndItsConfirmTheLogin() throws Exception {
        // No logIn call here, so the reader runs signed out.
        ReadbookDown reader = Reading.readOnline("3101", "90001").get();
        reader.findViewById(R.id.menu_read_dashang_btn).performClick();
        // Signed out, the tip dialog still opens, and its confirm starts LoginActivity instead of
        // sending a tip.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmbutton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBookPagesCatalogueMarksVipChaptersAndOpensTheReaderOnAChapter() throws Exception {
        // The book page's catalogue (MuLuActivity) takes its own extras, different from the reader
        // menu's catalogue.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MuLuActivity.class);
        intent.putExtra("articleId", "3102");
        intent.putExtra("hasUp", false);
        intent.putExtra("updateTimeFromServer", "");
        MuLuActivity catalogue = Robolectric.buildActivity(MuLuActivity.class, intent).setup().get();
        final ListView list = (ListView) catalogue.findViewById(R.id.catalog_list);
        waitFor(new Reading.Check() {
            public boolean ok() {
                return list.getAdapter().getCount() == 4;
            }
        });
        // Row 0 is labelled free and row 3 VIP, read through label().
        assertEquals("免费", label(list, 0));
        assertEquals("VIP", label(list, 3));

        // Clicking row 1 starts the reader, which opens on the second chapter.
        list.performItemClick(null, 1, 1);
        Intent read = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(ReadbookDown.class.getName(), read.getComponent().getClassName());
        assertTrue(page(Reading.open(read).get()).contains("第二章 外门石阶"));
    }

    private static String label(ListView list, int row) {
        // Builds the row's view from the adapter with no recycled view and reads the label
        // TextView; the same view carries the free, VIP and subscribed labels.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.novel_sbxxy_muitem_vip))
                .getText().toString();
    }

    @Test
    public void downloadingTheWholeBookKeepsItsFreeChaptersOnTheDevice() throws Exception {
        // Marks external storage as mounted so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReadbookDown reader = Reading.readOnline("3102", "90004").get();
        reader.findViewById(R.id.down_all_layout).performClick();
        assertEquals("开始下载全本", ShadowToast.getTextOfLatestToast());
        final Shubenmulu[] catalogue = new Shubenmulu[1];
        waitFor(new Reading.Check() {
            public boolean ok() {
                // null while the download is writing the catalogue
                catalogue[0] = Util.read("3102");
                // Waits until the third chapter has content, i.e. the download has got through the
                // free chapters.
                return catalogue[0] != null && catalogue[0].getMulist().get(2).getLen() > 0;
            }
        });
        List<Chapterinfo> chapters = catalogue[0].getMulist();
        assertTrue(chapters.get(0).getLen() > 0);
        // The fourth, VIP chapter stays at length 0: the download keeps only what this account may
        // read.
        assertEquals(0, chapters.get(3).getLen());
    }

    @Test
    public void aBookTheServerDoesNotKnowIsNotOpened() throws Exception {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        // Book 9999 is unknown to the server; the started intent is built directly instead of
        // through Reading.open, because no page will ever appear.
        CommonUtils.readOnline(shelf, "9999", null, null, null, "无此书", null, false);
        Robolectric.buildActivity(ReadbookDown.class, shadowOf(shelf).getNextStartedActivity()).setup();
        // The failed chapter lookup is reported by this toast.
        waitForToast("获取章节信息失败");
    }
}
