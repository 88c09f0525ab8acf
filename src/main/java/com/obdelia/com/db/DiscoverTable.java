/*
 * Keeps name/value text pairs in the discovers table: insert adds a row, selectRecord reads a
 * value by name and updateRecord overwrites values by name. Each method opens a writable database
 * into db through DBOpenHelper if it is still unset, and reuses that handle afterwards.
 */
package com.obdelia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DiscoverTable extends BaseDBAccess {
	public static final String Table_tbName = "discovers";
	private Context context;

	public DiscoverTable(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * 共享数据库句柄来构造类。
	 * 
	 * @param context
	 *            上下文变量。
	 * @param db
	 *            数据库操作句柄。
	 */
	public DiscoverTable(Context context, SQLiteDatabase db) {
		// Shares the caller's handle. With the one-argument constructor, db stays unset until an
		// insert, query or update opens it.
		super(context);
		this.db = db;
		this.context = context;
	}

	public static final String KEY_ID = "_id";
	public static final String KEY_name = "name";
	public static final String KEY_value = "value";

	/**
	 * Adds a row without checking for an existing name, so repeated inserts leave duplicate names;
	 * returns the new row id, or -1 on failure.
	 */
	public long insert(String name, String value) {
		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}

		ContentValues values = new ContentValues();
		values.put(KEY_name, name);
		values.put(KEY_value, value);

		return db.insert(Table_tbName, null, values);
	}

	public static final String DB_DISCOVER_CREATE = "CREATE TABLE "
			+ Table_tbName + " (" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_name + " text , "
			+ KEY_value + " text);";

	/**
	 * Keeps the value of the last matching row the cursor yields, so with duplicate names a later
	 * row wins; null means no match, a stored null, or a query error that was only printed.
	 */
	public String selectRecord(String name) {

		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}
		
		Cursor c = null;
		String get_value = null;
		try {
			String sql = "SELECT " + KEY_value + " FROM " + Table_tbName
					+ " WHERE " + KEY_name + " = ?";
			
			c = db.rawQuery(sql, new String[] { name });
			
			while (c.moveToNext()) {
				int index_value = c.getColumnIndex(KEY_value);
				get_value = c.getString(index_value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		return get_value;
	}

	/**
	 * Sets value on every row with this name and returns how many changed; 0 means no such name,
	 * and no row is inserted then.
	 */
	public int updateRecord(String name, String value) {
		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_value, value);
		return db.update(Table_tbName, initialValues, KEY_name
				+ " =?", new String[] { name });
	}
}
