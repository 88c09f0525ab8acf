/*
 * Keeps invitations in a local SQLite table with one row per message. The helper creates the table
 * on first use. deleteMessage removes every row from one chat user, opening and closing the
 * database for each call.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The invitations (friend and group requests) kept on the device, one row per message, keyed by the sender's chat
 * name.
 */
public class InviteMessgeDao {
    /**
     * Database version 1. The table is made by onCreate the first time the database is opened.
     */
    private static final String DB_NAME = "invite_messages.db";
    public static final String TABLE_NAME = "invite_messages";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_GROUP_ID = "groupid";
    public static final String COLUMN_REASON = "reason";
    public static final String COLUMN_TIME = "time";

    private final SQLiteOpenHelper helper;

    public InviteMessgeDao(Context context) {
        // The database file is opened only when getWritableDatabase is first called, not here.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id autoincrements, and time is stored as an integer.
                db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " integer primary key autoincrement, "
                        + COLUMN_USERNAME + " text, " + COLUMN_GROUP_ID + " text, " + COLUMN_REASON + " text, "
                        + COLUMN_TIME + " integer);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Deletes the invitations from this user.
     */
    public void deleteMessage(String username) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row whose username matches. A name with no rows deletes nothing.
        db.delete(TABLE_NAME, COLUMN_USERNAME + " = ?", new String[] { username });
        // Closed after each call, so every deleteMessage reopens the database.
        db.close();
    }
}
