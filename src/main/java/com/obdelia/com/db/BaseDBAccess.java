package com.obdelia.com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table classes. Subclasses either share a caller's database handle or open one
 * through DBOpenHelper when they first need it.
 */
public class BaseDBAccess {

    /** Database handle; null until a subclass sets or opens it. */
    protected SQLiteDatabase db;

    public BaseDBAccess(Context context) {
    }
}
