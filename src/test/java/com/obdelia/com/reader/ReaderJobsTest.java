/*
 * Runs each reader job the way a user would, with the stub server started once and
 * Reading.settings called before every test. The jobs are opening a book from the shelf or after
 * the first-run screen, turning pages, choosing the page-turn mode and jumping through the table
 * of contents. They also cover reopening the last book, keeping bookmarks, a locked VIP chapter,
 * the red packet while reading and the back button. Most tests open a ReadbookDown through
 * Reading.readOnline with a book id and a chapter id, then check the page text. Screens started by
 * a click are built from the intent recorded by the starting activity's shadow.
 */
package com.obdelia.com.reader;

import static com.obdelia.com.reader.Reading.page;
import static com.obdelia.com.reader.Reading.tap;
import static com.obdelia.com.reader.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.BFBook;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.view.PageWidget;
import com.obdelia.com.xsdq.activitys.BfMLActivity;
import com.obdelia.com.xsdq.activitys.LoadingActivity;
import com.obdelia.com.xsdq.activitys.MainActivity;
import com.obdelia.com.xsdq.activitys.ReadbookDown;
import com.obdelia.com.xsdq.activitys.ShareBottomActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The reader's jobs, each as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    /**
     * Text found only on the first page of book 3101's first chapter, and text found only on its
     * second page.
     */
    private static final String FIRST_PAGE = "港城的雾是从海上爬进来的";
    private static final String SECOND_PAGE = "她把信揣进怀里";

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    @Before
    public void settings() throws Exception {
        Reading.settings();
    }

    /**
     * Puts one book into the local database for uid "0" and closes it, and only then builds the
     * main screen so the shelf reads that row; the controller is returned so a caller can still
     * drive its lifecycle.
     */
    private static ActivityController<MainActivity> shelfWith(String aid, String title) throws Exception {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        BFBook book = new BFBook();
        book.setArticleid(aid);
        book.setTitle(title);
        book.setUid("0");
        db.insertBook(book);
        db.insertGx(aid, "0", 0);
        db.close();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void opensABookFromTheShelfOnItsFirstPage() throws Exception {
        MainActivity main = shelfWith("3101", "雾港旧灯").get();
        final ListView list = (ListView) main.findViewById(R.id.bookshelf_list);
        // The shelf fills asynchronously, so the test waits for its single row before reading it.
        waitFor(new Reading.Check() {
            public boolean ok() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("3101", ((BFBook) list.getAdapter().getItem(0)).getArticleid());
        list.performItemClick(null, 0, 0);

        // Builds the reader from the intent that the shelf row click started.
        ReadbookDown reader = Reading.open(shadowOf(main).getNextStartedActivity()).get();
        assertTrue(page(reader).contains("第一章 错投的信"));
        assertTrue(page(reader).contains(FIRST_PAGE));
    }

    @Test
    public void theFreeBookOfTheFirstRunOpensOnItsFirstPage() throws Exception {
        // No book is inserted here; running the loading screen first is what leaves one book on
        // the shelf.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.bookshelf_list);
        waitFor(new Reading.Check() {
            public boolean ok() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        list.performItemClick(null, 0, 0);
        ReadbookDown reader = Reading.open(shadowOf(main).getNextStartedActivity()).get();
        // The page text is the failure message, so a mismatch shows what was actually shown.
        assertTrue(page(reader), page(reader).contains("第一章 书架上的第一本书"));
    }

    @Test
    public void turnsAPageForwardAndBack() throws Exception {
        ReadbookDown reader = Reading.readOnline("3101", "90001").get();
        // A tap at 90% of the width turns forward, and one at 10% turns back.
        tap(reader, 0.9f);
        assertTrue(page(reader).contains(SECOND_PAGE));
        assertFalse(page(reader).contains(FIRST_PAGE));
        tap(reader, 0.1f);
        assertTrue(page(reader).contains(FIRST_PAGE));
    }

    @Test
    public void thePageTurningModeChosenInTheSettingsTurnsTheNextReadersPages() throws Exception {
        ReadbookDown reader = Reading.readOnline("3101", "90001").get();
        // Picks the realpage option in the reader's menu; the check is made on a new reader, so
        // the choice must have been saved.
        reader.findViewById(R.id.realpage).performClick();
        // curl is private in PageWidget, so reflection reads it.
        java.lang.reflect.Field curl = PageWidget.class.getDeclaredField("curl");
        curl.setAccessible(true);
        assertTrue((Boolean) curl.get(Reading.readOnline("3101", "90001").get().getmPageWidget()));
    }

    @Test
    public void jumpsToAChapterFromTheTableOfContents() throws Exception {
        ReadbookDown reader = Reading.readOnline("3101", "90001").get();
        reader.findViewById(R.id.menu_read_mulu_btn).performClick();
        Intent toc = shadowOf(reader).getNextStartedActivity();
        final BfMLActivity catalogue = Robolectric.buildActivity(BfMLActivity.class, toc).setup().get();
        final ListView list = (ListView) catalogue.findViewById(R.id.catalog_list);
        // Waits for the three chapters to load before clicking the third row, position 2.
        waitFor(new Reading.Check() {
            public boolean ok() {
                return list.getAdapter().getCount() == 3;
            }
        });
        list.performItemClick(null, 2, 2);

        ReadbookDown third = Reading.open(shadowOf(catalogue).getNextStartedActivity()).get();
        assertTrue(page(third).contains("第三章 归航"));
        assertTrue(page(third).contains("她终于拆开了信"));
    }

    @Test
    public void reopensTheLastReadBookWhereItWasLeft() throws Exception {
        // Book 3104 is read into its second page, then taken through pause, stop and destroy so
        // the reader keeps where it was.
        ActivityController<ReadbookDown> reader = Reading.readOnline("3104", "90010");
        tap(reader.get(), 0.9f);
        assertTrue(page(reader.get()).contains("不到一个月"));
        reader.pause().stop().destroy();

        // The shelf holds only 3101, yet the last-read line names the book closed above, and a tap
        // reopens it on the page that was left.
        MainActivity main = shelfWith("3101", "雾港旧灯").get();
        final TextView last = (TextView) main.findViewById(R.id.bookshelf_lastread);
        waitFor(new Reading.Check() {
            public boolean ok() {
                return last.isShown();
            }
        });
        assertEquals("最近阅读：《北巷茶事》", last.getText().toString());
        last.performClick();

        ReadbookDown again = Reading.open(shadowOf(main).getNextStartedActivity()).get();
        assertTrue(page(again).contains("第一章 新掌柜"));
        assertTrue(page(again).contains("不到一个月"));
    }

    @Test
    public void aBookmarkShowsAgainWhenTheBookIsReopened() throws Exception {
        ActivityController<ReadbookDown> reader = Reading.readOnline("3101", "90001");
        // Adds a mark on the current page, and the mark icon shows at once.
        reader.get().bookmarkBtn.performClick();
        assertEquals(View.VISIBLE, reader.get().getAddMark().getVisibility());
        reader.pause().stop().destroy();

        ReadbookDown again = Reading.readOnline("3101", "90001").get();
        // the marks that the reader's start (ReadBookInitTask) reads from the bookmark table
        assertEquals(1, again.getSqmap().size());
        assertEquals(View.VISIBLE, again.getAddMark().getVisibility());
        // Tapping the shown mark removes it both from view and from the marks map.
        again.getAddMark().performClick();
        assertEquals(View.GONE, again.getAddMark().getVisibility());
        assertEquals(0, again.getSqmap().size());
    }

    @Test
    public void aVipChapterStaysClosedForAnUnpaidAccount() throws Exception {
        // Signs in as an account that has not paid for the VIP chapters.
        StandIn.logIn("zhoulan", "zhoulan88");
        final ReadbookDown reader = Reading.readOnline("3102", "90006").get();
        tap(reader, 0.9f);
        tap(reader, 0.9f);
        // The next chapter loads from the server, so the check waits until its title shows and the
        // loading text is gone.
        waitFor(new Reading.Check() {
            public boolean ok() {
                return page(reader).contains("第四章 下山") && !page(reader).contains("正在加载");
            }
        });
        assertTrue(page(reader).contains("本章为VIP章节"));
        // The locked notice shows, and the chapter's own text does not.
        assertFalse(page(reader).contains("山下的镇子"));
    }

    @Test
    public void theRedPacketShowsWhileOneReadsAndATapOpensItsShareSheet() throws Exception {
        ReadbookDown reader = Reading.readOnline("3101", "90001").get();
        final View packet = reader.findViewById(R.id.small_hot_pakage);
        waitFor(new Reading.Check() {
            public boolean ok() {
                // Each check moves the main looper's clock 5 seconds ahead, since the packet
                // appears only after time has passed while reading.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                return packet.getVisibility() == View.VISIBLE;
            }
        });
        packet.performClick();
        Intent share = shadowOf(reader).getNextStartedActivity();
        assertEquals(ShareBottomActivity.class.getName(), share.getComponent().getClassName());
        // The share sheet opens with type "2", and the packet hides once tapped.
        assertEquals("2", share.getStringExtra("type"));
        assertEquals(View.GONE, packet.getVisibility());
    }

    @Test
    public void backGoesToTheBookshelf() throws Exception {
        ReadbookDown reader = Reading.readOnline("3101", "90001").get();
        reader.findViewById(R.id.iv_back).performClick();
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The id extra picks the bookshelf tab of the main screen, and the reader finishes itself.
        assertEquals(R.id.main_bookshelf, next.getIntExtra("id", 0));
        assertTrue(reader.isFinishing());
    }
}
