/*
 * Stores one row per opened book with a millisecond time stamp and reads back the newest row as a
 * BFBook. open() replaces db only when it is null or closed, and queryLastBook uses db as it finds
 * it.
 */
package com.obdelia.com.db;

import android.content.Context;
import android.database.Cursor;

import com.obdelia.com.beans.BFBook;

/**
 * The books opened in the reader, newest last; the shelf shows the last one.
 */
public class LastReadTable extends BaseDBAccess {

    public static final String TABLE_LASTREAD = "lastread";

    public static final String KEY_ID = "_id";
    public static final String KEY_ARTICLEID = "articleid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_IMGFILE = "imgfile";
    /** When the book was read (ms). */
    public static final String KEY_TIME = "time";

    /**
     * time is stored as an integer, so ORDER BY compares it numerically; _id breaks ties between
     * rows with the same time.
     */
    public static final String DB_LASTREAD_CREATE = "CREATE TABLE " + TABLE_LASTREAD + " ("
            + KEY_ID + " integer primary key autoincrement, " + KEY_ARTICLEID + " text, "
            + KEY_TITLE + " text, " + KEY_AUTHOR + " text, " + KEY_IMGFILE + " text, " + KEY_TIME
            + " integer);";

    private Context context;

    public LastReadTable(Context context) {
        super(context);
        this.context = context;
    }

    public void open() {
        // Reopening only when db is null or closed lets callers run open() repeatedly without
        // building a new helper each time.
        if (db == null || !db.isOpen()) {
            db = new DBOpenHelper(context).getWritableDatabase();
        }
    }

    /**
     * The book read last, or null when none was read yet.
     */
    public BFBook queryLastBook() {
        // The newest row wins: the highest time first, then the highest _id. Two rows with time
        // 500 and ids 3 and 7 give id 7. SQLite sorts NULL time lowest, so such rows come last.
        Cursor c = db.rawQuery("SELECT " + KEY_ARTICLEID + ", " + KEY_TITLE + ", " + KEY_AUTHOR
                + ", " + KEY_IMGFILE + " FROM " + TABLE_LASTREAD + " ORDER BY " + KEY_TIME
                + " DESC, " + KEY_ID + " DESC LIMIT 1", null);
        try {
            // An empty table has no first row, which gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            BFBook book = new BFBook();
            book.setArticleid(c.getString(0));
            book.setTitle(c.getString(1));
            book.setAuthor(c.getString(2));
            book.setImgFile(c.getString(3));
            return book;
        } finally {
            // finally closes the cursor on both returns and also when a getString throws.
            c.close();
        }
    }
}
