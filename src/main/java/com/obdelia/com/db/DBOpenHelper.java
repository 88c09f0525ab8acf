/*
 * Creates the app's single SQLite database, version 1, with the tables whose CREATE statements the
 * table classes hold. When the stored version differs from DB_VERSION, every table is dropped and
 * rebuilt empty, so stored rows are lost.
 */
package com.obdelia.com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database: bookshelf (DBAdapter), last read book (LastReadTable), discover
 * records (DiscoverTable) and group red packet commands (HongbaoCommandTable).
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "obdelia.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which wipes every table it lists.
     */
    public static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBAdapter.DB_BOOK_CREATE);
        db.execSQL(DBAdapter.DB_GX_CREATE);
        db.execSQL(DBAdapter.DB_BOOKMARK_CREATE);
        db.execSQL(LastReadTable.DB_LASTREAD_CREATE);
        db.execSQL(DiscoverTable.DB_DISCOVER_CREATE);
        db.execSQL(HongbaoCommandTable.DB_GROUP_HONGBAO_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop ignores oldVersion and newVersion, so any version change discards all rows. IF
        // EXISTS lets this run when a table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TABLE_BOOK);
        db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TABLE_GX);
        db.execSQL("DROP TABLE IF EXISTS " + DBAdapter.TABLE_BOOKMARK);
        db.execSQL("DROP TABLE IF EXISTS " + LastReadTable.TABLE_LASTREAD);
        db.execSQL("DROP TABLE IF EXISTS " + DiscoverTable.Table_tbName);
        db.execSQL("DROP TABLE IF EXISTS " + HongbaoCommandTable.DB_HONGBAO_TABLE);
        // The drop list must name every table onCreate creates, since a plain CREATE TABLE fails
        // on a table that is still there.
        onCreate(db);
    }
}
