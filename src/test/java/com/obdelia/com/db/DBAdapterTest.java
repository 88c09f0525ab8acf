/*
 * Exercises DBAdapter's bookshelf tables on a database opened before and closed after each test:
 * book rows keyed by article id, per-user shelf links, per-book update flags and bookmarks. The
 * shelve helper adds a book row only when the article id is new, and a link only when that user
 * lacks one. So one book can sit on several shelves, yet its row keeps the uid of whoever shelved
 * it first. Shelf queries are then checked for membership, count and last-read-first order.
 */
package com.obdelia.com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdelia.com.beans.BFBook;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    private DBAdapter db;

    @Before
    public void open() {
        db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    /** Puts a book on the shelf of uid the way the shelf sync does: book row once, then the link. */
    private void shelve(String aid, String title, String uid) {
        // exitBookBF1 looks at the article id alone, so a second user shelving the same book
        // reuses the existing row and its first uid.
        if (!db.exitBookBF1(aid)) {
            BFBook book = new BFBook();
            book.setArticleid(aid);
            book.setTitle(title);
            book.setUid(uid);
            book.setFinishFlag(1);
            db.insertBook(book);
        }
        // Links are checked per (aid, uid) pair, so each user gets one link per book.
        if (!db.exitBookGx(aid, uid)) {
            db.insertGx(aid, uid, 0);
        }
    }

    private static String titles(List<BFBook> books) {
        StringBuilder sb = new StringBuilder();
        for (BFBook b : books) {
            sb.append(b.getTitle()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void aShelfHoldsTheBooksLinkedToItsUserLastReadFirst() throws Exception {
        shelve("3101", "雾港旧灯", "10002");
        // The pause makes 3102 the later shelving, which is why it is expected first on the shelf
        // of 10002.
        Thread.sleep(5);
        shelve("3102", "青梧山记", "10002");
        shelve("3103", "星河邮差", "10005");
        // Only a link is added here. The row for 3101 keeps uid 10002, which is why
        // existBookBF("3101", "10005") is false below.
        shelve("3101", "雾港旧灯", "10005");

        assertEquals("青梧山记 雾港旧灯", titles(db.queryMyBFData(new ArrayList<BFBook>(), "10002")));
        assertEquals(2, db.queryMyBFCount("10002"));
        assertEquals("星河邮差 雾港旧灯", titles(db.queryMyBFData(new ArrayList<BFBook>(), "10005")));
        assertEquals(2, db.queryMyBFCount("10005"));

        // The finish flag of 1 set in shelve is read back on the first shelf entry.
        assertEquals(1, db.queryMyBFData(new ArrayList<BFBook>(), "10002").get(0).getFinishFlag());

        assertTrue(db.existBookBF("3102", "10002"));
        assertFalse("the book row keeps the uid that first shelved it", db.existBookBF("3101", "10005"));
        assertTrue(db.exitBookBF1("3103"));
        assertFalse(db.exitBookBF1("3199"));
    }

    @Test
    public void newChapterFlagsAndBookmarksAreReadBackPerBook() {
        shelve("3101", "雾港旧灯", "10002");
        shelve("3102", "青梧山记", "10002");
        // isNeedUp(aid, 1, 2) marks 3101 as needing an update, and (0, 0) clears it again. 3102 is
        // never marked.
        db.isNeedUp("3101", 1, 2);
        assertTrue(db.queryUpdate("3101"));
        assertFalse(db.queryUpdate("3102"));
        db.isNeedUp("3101", 0, 0);
        assertFalse(db.queryUpdate("3101"));

        // The bookmarks are written with raw SQL through getDB: three rows across two books and
        // two types.
        db.getDB().execSQL("INSERT INTO bookmark (articleid, chapterid, begin, content, type, time)"
                + " VALUES ('3101', '90002', 5678, '灯塔旧址', 0, 1), ('3101', '90003', 12, '归航', 1, 2),"
                + " ('3102', '90004', 0, '桐叶', 0, 3)");
        // Only the type 0 row of 3101 comes back. It is keyed by chapter id and offset joined as
        // text, so 90002 and 5678 give 900025678.
        assertEquals("{900025678=灯塔旧址}",
                db.queryAllBookP("3101", 0, RuntimeEnvironment.getApplication()).toString());
    }
}
