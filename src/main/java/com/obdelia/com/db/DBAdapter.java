package com.obdelia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdelia.com.beans.BFBook;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.xsdq.activitys.ReadbookDown;

import java.util.HashMap;
import java.util.List;

/**
 * The bookshelf in SQLite: one row per book in TABLE_BOOK, user-to-book links in TABLE_GX (a
 * user's shelf is the books linked to the uid; "0" stands for no user) and the reader's bookmarks
 * in TABLE_BOOKMARK.
 *
 * open() must be called before any query and close() after the last one.
 */
public class DBAdapter {

    public static final String TABLE_BOOK = "bfbook";
    public static final String TABLE_GX = "gx";
    public static final String TABLE_BOOKMARK = "bookmark";

    public static final String KEY_ID = "_id";
    public static final String KEY_ARTICLEID = "articleid";
    public static final String KEY_UID = "uid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_IMGFILE = "imgfile";
    public static final String KEY_FINISHFLAG = "finishflag";
    /** Path of the downloaded book text. */
    public static final String KEY_FILELOCATION = "filelocation";
    /** The server's last update time of the chapter list the downloaded text belongs to. */
    public static final String KEY_LASTUPTIME = "lastuptime";
    /** 1 when the server has chapters the downloaded text lacks. */
    public static final String KEY_ISUP = "isup";
    /** Number of such new chapters. */
    public static final String KEY_UPCOUNT = "upcount";
    /** When the book was last opened in the reader (ms). */
    public static final String KEY_READTIME = "readtime";
    /** State of a user-to-book link. */
    public static final String KEY_STATE = "state";
    public static final String KEY_CHAPTERID = "chapterid";
    /** Offset of the marked page in the book text. */
    public static final String KEY_BEGIN = "begin";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TIME = "time";

    public static final String DB_BOOK_CREATE = "CREATE TABLE " + TABLE_BOOK + " (" + KEY_ID
            + " integer primary key autoincrement, " + KEY_ARTICLEID + " text, " + KEY_UID
            + " text, " + KEY_TITLE + " text, " + KEY_AUTHOR + " text, " + KEY_IMGFILE
            + " text, " + KEY_FINISHFLAG + " integer default 0, " + KEY_FILELOCATION + " text, "
            + KEY_LASTUPTIME + " text, " + KEY_ISUP + " integer default 0, " + KEY_UPCOUNT
            + " integer default 0, " + KEY_READTIME + " integer default 0);";

    public static final String DB_GX_CREATE = "CREATE TABLE " + TABLE_GX + " (" + KEY_ID
            + " integer primary key autoincrement, " + KEY_ARTICLEID + " text, " + KEY_UID
            + " text, " + KEY_STATE + " integer default 0);";

    public static final String DB_BOOKMARK_CREATE = "CREATE TABLE " + TABLE_BOOKMARK + " ("
            + KEY_ID + " integer primary key autoincrement, " + KEY_ARTICLEID + " text, "
            + KEY_CHAPTERID + " text, " + KEY_BEGIN + " integer, " + KEY_CONTENT + " text, "
            + KEY_TYPE + " integer default 0, " + KEY_TIME + " integer);";

    private final DBOpenHelper helper;
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        helper = new DBOpenHelper(context);
    }

    public void open() {
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
    }

    public void close() {
        helper.close();
        db = null;
    }

    public SQLiteDatabase getDB() {
        return db;
    }

    // ------------------------------------------------------------------ books

    public void insertBook(BFBook book) {
        ContentValues values = new ContentValues();
        values.put(KEY_ARTICLEID, book.getArticleid());
        values.put(KEY_UID, book.getUid());
        values.put(KEY_TITLE, book.getTitle());
        values.put(KEY_AUTHOR, book.getAuthor());
        values.put(KEY_IMGFILE, book.getImgFile());
        values.put(KEY_FINISHFLAG, book.getFinishFlag());
        values.put(KEY_READTIME, System.currentTimeMillis());
        db.insert(TABLE_BOOK, null, values);
    }

    /**
     * True when the book is on the shelf under any user.
     */
    public boolean exitBookBF1(String aid) {
        return exists("SELECT 1 FROM " + TABLE_BOOK + " WHERE " + KEY_ARTICLEID + " = ?",
                new String[] { aid });
    }

    /**
     * True when the book was put on the shelf by this user.
     */
    public boolean existBookBF(String aid, String uid) {
        return exists("SELECT 1 FROM " + TABLE_BOOK + " WHERE " + KEY_ARTICLEID + " = ? AND "
                + KEY_UID + " = ?", new String[] { aid, uid });
    }

    /**
     * The books on the shelf of uid (linked in TABLE_GX to uid, or to "0": the books put there
     * with no user, such as the free book and the bundled ones, are on every shelf of the
     * device), last read first, added to list, which is returned.
     */
    public <T extends List<BFBook>> T queryMyBFData(T list, String uid) {
        Cursor c = db.rawQuery("SELECT b.* FROM " + TABLE_BOOK + " b INNER JOIN " + TABLE_GX
                + " g ON b." + KEY_ARTICLEID + " = g." + KEY_ARTICLEID + " WHERE g." + KEY_UID
                + " IN (?, '0') GROUP BY b." + KEY_ARTICLEID + " ORDER BY b." + KEY_READTIME
                + " DESC, b." + KEY_ID + " DESC", new String[] { uid });
        try {
            while (c.moveToNext()) {
                BFBook book = new BFBook();
                book.setArticleid(c.getString(c.getColumnIndex(KEY_ARTICLEID)));
                book.setUid(c.getString(c.getColumnIndex(KEY_UID)));
                book.setTitle(c.getString(c.getColumnIndex(KEY_TITLE)));
                book.setAuthor(c.getString(c.getColumnIndex(KEY_AUTHOR)));
                book.setImgFile(c.getString(c.getColumnIndex(KEY_IMGFILE)));
                book.setFinishFlag(c.getInt(c.getColumnIndex(KEY_FINISHFLAG)));
                book.setUpcount(c.getInt(c.getColumnIndex(KEY_UPCOUNT)));
                list.add(book);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Number of books on the shelf of uid (with those of "0", as queryMyBFData).
     */
    public long queryMyBFCount(String uid) {
        Cursor c = db.rawQuery("SELECT COUNT(DISTINCT b." + KEY_ARTICLEID + ") FROM "
                + TABLE_BOOK + " b INNER JOIN " + TABLE_GX + " g ON b." + KEY_ARTICLEID
                + " = g." + KEY_ARTICLEID + " WHERE g." + KEY_UID + " IN (?, '0')", new String[] { uid });
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Records where the book's downloaded text is and the chapter list time it belongs to.
     */
    public void updateSetBookFile(String fileLocation, String aid, String lastuptime) {
        ContentValues values = new ContentValues();
        values.put(KEY_FILELOCATION, fileLocation);
        values.put(KEY_LASTUPTIME, lastuptime);
        db.update(TABLE_BOOK, values, KEY_ARTICLEID + " = ?", new String[] { aid });
    }

    /**
     * Sets whether the book has new chapters (1) or not (0), and how many.
     */
    public void isNeedUp(String aid, int isup, int upcount) {
        ContentValues values = new ContentValues();
        values.put(KEY_ISUP, isup);
        values.put(KEY_UPCOUNT, upcount);
        db.update(TABLE_BOOK, values, KEY_ARTICLEID + " = ?", new String[] { aid });
    }

    /**
     * True when the book is marked as having new chapters.
     */
    public boolean queryUpdate(String aid) {
        return exists("SELECT 1 FROM " + TABLE_BOOK + " WHERE " + KEY_ARTICLEID + " = ? AND "
                + KEY_ISUP + " = 1", new String[] { aid });
    }

    public void upLasttime(String aid, String lastuptime) {
        ContentValues values = new ContentValues();
        values.put(KEY_LASTUPTIME, lastuptime);
        db.update(TABLE_BOOK, values, KEY_ARTICLEID + " = ?", new String[] { aid });
    }

    /**
     * Stamps the book as read now, which moves it to the front of the shelf, and records it as the
     * book read last (LastReadTable: title and author from the catalogue, the cover the reader was
     * opened with); called by the reader when it opens the book.
     */
    public void updateSetBookLT(String aid, ReadbookDown reader) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(KEY_READTIME, now);
        db.update(TABLE_BOOK, values, KEY_ARTICLEID + " = ?", new String[] { aid });

        Shubenmulu mul = reader.getMul();
        ContentValues last = new ContentValues();
        last.put(LastReadTable.KEY_ARTICLEID, aid);
        last.put(LastReadTable.KEY_TITLE, mul != null ? mul.getTitle() : reader.getIntent().getStringExtra("title"));
        last.put(LastReadTable.KEY_AUTHOR, mul != null ? mul.getAuthor() : null);
        last.put(LastReadTable.KEY_IMGFILE, reader.getIntent().getStringExtra("booklogo"));
        last.put(LastReadTable.KEY_TIME, now);
        db.delete(LastReadTable.TABLE_LASTREAD, LastReadTable.KEY_ARTICLEID + " = ?", new String[] { aid });
        db.insert(LastReadTable.TABLE_LASTREAD, null, last);
    }

    // ------------------------------------------------------------------ user-to-book links

    public boolean exitBookGx(String aid, String uid) {
        return exists("SELECT 1 FROM " + TABLE_GX + " WHERE " + KEY_ARTICLEID + " = ? AND "
                + KEY_UID + " = ?", new String[] { aid, uid });
    }

    public void insertGx(String aid, String uid, int state) {
        ContentValues values = new ContentValues();
        values.put(KEY_ARTICLEID, aid);
        values.put(KEY_UID, uid);
        values.put(KEY_STATE, state);
        db.insert(TABLE_GX, null, values);
    }

    // ------------------------------------------------------------------ bookmarks

    /**
     * The book's bookmarks of the given type, keyed by chapter id followed by the page offset
     * (e.g. "1234" + 5678 gives "12345678"), with the marked text as value.
     */
    public HashMap<String, String> queryAllBookP(String aid, int type, Context reader) {
        HashMap<String, String> marks = new HashMap<String, String>();
        Cursor c = db.rawQuery("SELECT " + KEY_CHAPTERID + ", " + KEY_BEGIN + ", " + KEY_CONTENT
                + " FROM " + TABLE_BOOKMARK + " WHERE " + KEY_ARTICLEID + " = ? AND " + KEY_TYPE
                + " = ? ORDER BY " + KEY_TIME + " DESC", new String[] { aid, String.valueOf(type) });
        try {
            while (c.moveToNext()) {
                marks.put(c.getString(0) + c.getLong(1), c.getString(2));
            }
        } finally {
            c.close();
        }
        return marks;
    }

    /** Adds a bookmark of type 0 on the page of the chapter that starts at begin. */
    public void insertBookP(String aid, String chapterid, int begin, String content) {
        ContentValues values = new ContentValues();
        values.put(KEY_ARTICLEID, aid);
        values.put(KEY_CHAPTERID, chapterid);
        values.put(KEY_BEGIN, begin);
        values.put(KEY_CONTENT, content);
        values.put(KEY_TIME, System.currentTimeMillis());
        db.insert(TABLE_BOOKMARK, null, values);
    }

    /** Deletes the book's bookmark of type 0 on that page. */
    public void deleteBookP(String aid, String chapterid, int begin) {
        db.delete(TABLE_BOOKMARK, KEY_ARTICLEID + " = ? AND " + KEY_CHAPTERID + " = ? AND " + KEY_BEGIN
                + " = ? AND " + KEY_TYPE + " = 0", new String[] { aid, chapterid, String.valueOf(begin) });
    }

    private boolean exists(String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
