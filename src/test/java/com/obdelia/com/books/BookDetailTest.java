/*
 * Exercises the book detail screen and the screens it opens, against the server started once by
 * StandIn.start(). open() builds NovelDetailedActivity the way its callers do. Most tests then
 * wait through Until.holds, detailsLoaded or commentsLoaded for the asynchronous load to fill the
 * title or the comment rows before they click anything. Assertions read views, the shelf in
 * DBAdapter, the next intent the activity started, and, for likes, the server's own answer through
 * HttpImpl. Expected titles, counts and ids are the ones the server holds for books 3101 to 3104
 * and 99999999.
 */
package com.obdelia.com.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.BookFriendBean;
import com.obdelia.com.beans.NewBook;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.http.HttpImpl;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.AuthorWorksActivity;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;
import com.obdelia.com.xsdq.activitys.ReadbookDown;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /** Starts the detail screen as its callers do: a "newbook" bundle with "Articleid" and "bookLogo". */
    static NovelDetailedActivity open(String articleId) {
        Bundle bundle = new Bundle();
        bundle.putString("Articleid", articleId);
        bundle.putString("bookLogo", "http://img.novelhub.example/cover/" + articleId + ".jpg");
        return Robolectric.buildActivity(NovelDetailedActivity.class,
                new Intent().putExtra("newbook", bundle)).setup().get();
    }

    @Test
    public void detailShowsTheBookAndAddsItToTheShelf() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        NovelDetailedActivity a = open("3101");
        final TextView name = (TextView) a.findViewById(R.id.novel_sbxxy_title);
        // The title stays empty until the details answer arrives, so a non-empty title means the
        // load is done.
        Until.holds("book details", new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        assertEquals("雾港旧灯", name.getText().toString());
        a.findViewById(R.id.sbxxy_buy).performClick();
        // Idling lets the main-thread work of the shelf tap finish before the database is read.
        shadowOf(Looper.getMainLooper()).idle();
        DBAdapter db = new DBAdapter(a);
        // The adapter is opened before existBookBF is queried. The second argument is the reader's
        // uid, 10002 here; a logged-out reader's shelf row uses "0" instead.
        db.open();
        assertTrue(db.existBookBF("3101", "10002"));
    }

    @Test
    public void theLatestChapterIsTheLastOfTheCatalogue() throws Exception {
        NovelDetailedActivity a = open("3102");
        detailsLoaded(a);
        // 第四章 came with the book's last update, after 第三章
        assertEquals("第四章 下山", ((TextView) a.findViewById(R.id.new_chapter)).getText().toString());
    }

    @Test
    public void theAuthorsNameListsTheirWorks() throws Exception {
        NovelDetailedActivity a = open("3104");
        final TextView author = (TextView) a.findViewById(R.id.novel_sbxxy_author);
        Until.holds("book details", new Callable<Boolean>() {
            public Boolean call() {
                return author.getText().length() > 0;
            }
        });
        author.performClick();
        // Tapping the author queues an AuthorWorksActivity intent carrying the author's id as
        // "authorid"; that intent is taken off the queue and used to build the works screen.
        Intent works = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthorWorksActivity.class.getName(), works.getComponent().getClassName());
        assertEquals("10001", works.getStringExtra("authorid"));

        AuthorWorksActivity w = Robolectric.buildActivity(AuthorWorksActivity.class, works).setup().get();
        final ListView list = (ListView) w.findViewById(R.id.book_list);
        Until.holds("works", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter count includes the footer, so the list holds books only once the
                // count exceeds the footer count.
                return list.getAdapter().getCount() > list.getFooterViewsCount();
            }
        });
        List<String> titles = new ArrayList<String>();
        // Reading stops before the footer positions, which hold no NewBook.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(((NewBook) list.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(Arrays.asList("雾港旧灯", "北巷茶事"), titles);
        assertEquals("林晚舟的作品", ((TextView) w.findViewById(R.id.page_title)).getText().toString());

        // another author's works leave the rows of the first list as they were
        NovelDetailedActivity other = open("3102");
        // A second works screen for another author is loaded while the first is still alive, so
        // the two lists can be compared row by row.
        detailsLoaded(other);
        other.findViewById(R.id.novel_sbxxy_author).performClick();
        final ListView others = (ListView) Robolectric.buildActivity(AuthorWorksActivity.class,
                shadowOf(other).getNextStartedActivity()).setup().get().findViewById(R.id.book_list);
        Until.holds("other works", new Callable<Boolean>() {
            public Boolean call() {
                // This wait counts laid-out children rather than adapter items, because the row
                // views themselves are read next.
                return others.getChildCount() > others.getFooterViewsCount();
            }
        });
        assertEquals("青梧山记", ((TextView) others.getChildAt(0).findViewById(R.id.theme_list_title)).getText().toString());
        // The first list's top row must still show its own book after the second list has loaded.
        assertEquals("雾港旧灯", ((TextView) list.getChildAt(0).findViewById(R.id.theme_list_title)).getText().toString());

        // the free book's 书城小编 has no author id, and so no works
        NovelDetailedActivity free = open("99999999");
        detailsLoaded(free);
        free.findViewById(R.id.novel_sbxxy_author).performClick();
        final ListView none = (ListView) Robolectric.buildActivity(AuthorWorksActivity.class,
                shadowOf(free).getNextStartedActivity()).setup().get().findViewById(R.id.book_list);
        // The last adapter position is the footer. Its text fills in once the empty answer is
        // handled, and after that the adapter holds nothing but footers.
        final TextView more = (TextView) none.getAdapter().getView(none.getAdapter().getCount() - 1, null, none);
        Until.holds("no works", new Callable<Boolean>() {
            public Boolean call() {
                return more.getText().length() > 0;
            }
        });
        assertEquals(none.getFooterViewsCount(), none.getAdapter().getCount());
    }

    /**
     * Compares only the latest toast's text, so an earlier matching toast that was since replaced
     * does not count.
     */
    static void toast(final String text) throws Exception {
        Until.holds("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * A non-empty title is the signal that the details answer has been applied.
     */
    static void detailsLoaded(NovelDetailedActivity a) throws Exception {
        final TextView name = (TextView) a.findViewById(R.id.novel_sbxxy_title);
        Until.holds("book details", new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
    }

    /** The detail page's comment rows, once they show. */
    static LinearLayout commentsLoaded(NovelDetailedActivity a) throws Exception {
        // Waits for the first row inside novel_sbxxy_splv and returns that container so callers
        // can look up views in its rows.
        final LinearLayout comments = (LinearLayout) a.findViewById(R.id.novel_sbxxy_splv);
        Until.holds("comments", new Callable<Boolean>() {
            public Boolean call() {
                return comments.getChildCount() > 0;
            }
        });
        return comments;
    }

    @Test
    public void aReaderRecommendsABookOnce() throws Exception {
        StandIn.logIn("guqinghe", "qinghe66");
        NovelDetailedActivity a = open("3102");
        detailsLoaded(a);
        TextView count = (TextView) a.findViewById(R.id.tuijian_count);
        // The count is shown in parentheses; one recommendation raises 2310 to 2311.
        assertEquals("(2310)", count.getText().toString());
        a.findViewById(R.id.tuijian_count_layout).performClick();
        // Waiting for the success toast makes sure the recommendation was handled before the count
        // is read.
        toast("推荐成功");
        assertEquals("(2311)", count.getText().toString());
        // A second tap by the same reader is refused with a toast, and the count is not asserted
        // to change.
        a.findViewById(R.id.tuijian_count_layout).performClick();
        toast("你已经推荐过本书");
        // the page counts it and marks it from the records, also where the device has no note of it
        LocalStore.setTuijina(a, "10003", "3102", false);
        // After the local note is cleared, a fresh screen must still show 2311 in pink, so both
        // the count and the colour come from the server's records.
        NovelDetailedActivity again = open("3102");
        detailsLoaded(again);
        TextView counted = (TextView) again.findViewById(R.id.tuijian_count);
        assertEquals("(2311)", counted.getText().toString());
        assertEquals(again.getResources().getColor(R.color.pink_text), counted.getCurrentTextColor());
    }

    @Test
    public void aLoggedOutReadersShelfKeepsABookOnce() throws Exception {
        BookApp.cleanUser();
        NovelDetailedActivity a = open("3103");
        detailsLoaded(a);
        a.findViewById(R.id.sbxxy_buy).performClick();
        DBAdapter db = new DBAdapter(a);
        db.open();
        // While logged out, the shelf row is stored under the user id "0".
        assertTrue(db.existBookBF("3103", "0"));
        // A repeat tap adds no second row; it toasts that the shelf already holds the book.
        a.findViewById(R.id.sbxxy_buy).performClick();
        toast("书架已有本书");
        // the own place opens the own page, which asks to log in first and closes
        a.findViewById(R.id.friend2).performClick();
        // Only create() runs for the user centre; its login toast and finishing are checked right
        // after.
        MyUserCenterActivity mine = Robolectric.buildActivity(MyUserCenterActivity.class,
                shadowOf(a).getNextStartedActivity()).create().get();
        toast("请先登录");
        assertTrue(mine.isFinishing());
    }

    @Test
    public void theShelfButtonOfABookShelvedMeanwhileSaysSo() throws Exception {
        StandIn.logIn("zhoulan", "zhoulan88");
        NovelDetailedActivity first = open("3102");
        detailsLoaded(first);
        TextView button = (TextView) first.findViewById(R.id.sbxxy_buy);
        assertEquals("加入书架", button.getText().toString());
        // a second detail screen of the same book puts it on the shelf
        NovelDetailedActivity second = open("3102");
        detailsLoaded(second);
        // The second screen's tap stores the book, while the first screen, which has not reloaded,
        // still shows the add label.
        second.findViewById(R.id.sbxxy_buy).performClick();
        // Tapping the stale button finds the book already shelved, toasts so, and switches its
        // label to the added text.
        button.performClick();
        toast("书架已有本书");
        assertEquals("已加入书架", button.getText().toString());
    }

    @Test
    public void aCommentOnTheDetailPageIsLikedOnce() throws Exception {
        StandIn.logIn("lutinglan", "tinglan520");
        final NovelDetailedActivity a = open("3104");
        LinearLayout comments = commentsLoaded(a);
        View row = comments.getChildAt(0);
        row.findViewById(R.id.supportlayout).performClick();
        // The row shows 26 straight after the tap, before the server has answered.
        assertEquals("26", ((TextView) row.findViewById(R.id.supportTv)).getText().toString());
        Until.holds("the server took the like", new Callable<Boolean>() {
            public Boolean call() {
                // The stored supportTotalCount506 value reaching "26" is the sign that the server
                // call has finished.
                return "26".equals(MySharedPreferences.getMySharedPreferences(a).getValue("supportTotalCount506", ""));
            }
        });
        // A second tap on the same comment is refused with a toast.
        row.findViewById(R.id.supportlayout).performClick();
        toast("亲，你已经赞过此条评论。");
        // the comment list, as any reader loads it, counts the like
        assertEquals(26, HttpImpl.Shupinginfo(a, "3104", 1, 5, 0).getSPlist().get(0).getUpcount());
    }

    @Test
    public void aBookWhoseCommentsAreNotPinnedShowsThemOnItsDetailPage() throws Exception {
        NovelDetailedActivity a = open("3103");
        commentsLoaded(a);
        // Once comments have loaded, the no-comment layout must be hidden.
        assertEquals(View.GONE, a.findViewById(R.id.no_pinglun_layout).getVisibility());
    }

    @Test
    public void theBooksTopReadersComeByTheirLikes() throws Exception {
        final NovelDetailedActivity a = open("3102");
        Until.holds("top readers", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The top readers are read by reflection from the private field bookfriendlist,
                // since no single view lists them all.
                return !((List<?>) field(a, "bookfriendlist")).isEmpty();
            }
        });
        // The user ids are collected in list order, which must follow likes in descending order.
        List<String> ids = new ArrayList<String>();
        for (Object f : (List<?>) field(a, "bookfriendlist")) {
            ids.add(((BookFriendBean) f).getUserId());
        }
        // likes 48, 7, 4, 2
        assertEquals(Arrays.asList("10003", "10004", "10002", "10005"), ids);
    }

    @Test
    public void theFreeBookWithNoTopReadersOpensItsDetail() throws Exception {
        NovelDetailedActivity a = open("99999999");
        final TextView name = (TextView) a.findViewById(R.id.novel_sbxxy_title);
        Until.holds("book details", new Callable<Boolean>() {
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
        // The top readers' answer comes meanwhile; with fewer than four there is no board to fill.
        Thread.sleep(1000);
        // There is no view change to poll for, so after a fixed one-second sleep the looper is
        // idled once to run whatever the answer posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("免费秘籍", name.getText().toString());
        // so a tap on a top reader's place opens no one's page
        a.findViewById(R.id.friend3).performClick();
        a.findViewById(R.id.friend6).performClick();
        // Neither tap started an activity, so the queue of started intents is empty.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so the field must be
        // declared there and not in a superclass; setAccessible allows a private field to be read.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void guessYouLikeOpensAnotherBook() throws Exception {
        NovelDetailedActivity a = open("3101");
        final LinearLayout gallery = (LinearLayout) a.findViewById(R.id.id_gallery);
        Until.holds("other books", new Callable<Boolean>() {
            public Boolean call() {
                // More than the two framing views means at least one book view has been added.
                return gallery.getChildCount() > 2;
            }
        });
        // The strip is framed by an empty view at each end.
        assertEquals(4 + 2, gallery.getChildCount());
        // Child 1 is the first book after the leading empty view.
        gallery.getChildAt(1).performClick();
        Intent other = shadowOf(a).getNextStartedActivity();
        assertEquals(NovelDetailedActivity.class.getName(), other.getComponent().getClassName());
        Bundle book = other.getBundleExtra("newbook");
        // The detail screen started from the strip gets flag 1 in its bundle; the book can be any
        // of the four others, so only membership is checked.
        assertEquals(1, book.getInt("flag"));
        assertTrue(Arrays.asList("3102", "3103", "3104", "99999999").contains(book.getString("Articleid")));
    }

    @Test
    public void readingStartsAtTheFirstChapter() throws Exception {
        NovelDetailedActivity a = open("3102");
        detailsLoaded(a);
        a.findViewById(R.id.freeBtn).performClick();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(ReadbookDown.class.getName(), read.getComponent().getClassName());
        assertEquals("3102", read.getStringExtra("aid"));
        // Reading opens at the book's first chapter, whose text id 90004 is passed along with the
        // book id.
        assertEquals("90004", read.getStringExtra("textid"));
    }
}
