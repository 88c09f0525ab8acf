/*
 * Records red-packet rows (group id, bonus id, command text, type, message id, time) in the
 * hongbao table and answers lookups by group, bonus id or command text. Single-column lookups read
 * the cursor themselves and keep the last matching row, while the group-level queries hand their
 * cursor to convertToCommand, which builds Command objects. insertCommand calls queryCommand and
 * then bonusidIsExist before writing, and bonusidIsExist may delete a row whose command is empty,
 * so a lookup can change the table. Methods open a writable database into db on first use.
 */
package com.obdelia.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdelia.base.util.LogUtils;

import java.util.ArrayList;

public class HongbaoCommandTable extends BaseDBAccess {
	public static final String REDPACKETTYPE_COMMAND = "1";

	public static final String REDPACKETTYPE_QA = "2";
	private Context context;

	public HongbaoCommandTable(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * One row as read by convertToCommand: commandId carries the bonusid column, and group, type,
	 * message id and sort are not copied. Being an inner class, each instance is tied to an
	 * enclosing table object.
	 */
	public class Command {
		private String command;
		private String commandId;
		private String time;

		public String getCommand() {
			return command;
		}

		public String getCommandId() {
			return commandId;
		}

		public String getTime() {
			return time;
		}

		public void setCommand(String command) {
			this.command = command;
		}

		public void setCommandId(String commandId) {
			this.commandId = commandId;
		}

		public void setTime(String time) {
			this.time = time;
		}

		@Override
		public String toString() {
			return "Command [command=" + command + ", commandId=" + commandId
					+ "]";
		}
	}

	public static final String DB_HONGBAO_TABLE = "hongbao";
	public static final String KEY_ID = "_id";
	public static final String KEY_COMMAND = "command";

	public static final String KEY_GROUP_ID = "groupid";
	public static final String KEY_HONGBAO_ID = "bonusid";
	public static final String KEY_TIME = "time";
	public static final String KEY_MESSAGE_ID = "messageid";
	public static final String KEY_GROUPHBTYPE = "grouphbtype";
	public static final String KEY_GROUPHBSORT = "grouphbsort";
	public static final String DB_GROUP_HONGBAO_CREATE = "CREATE TABLE "
			+ DB_HONGBAO_TABLE + " (" + KEY_ID
			+ " integer primary key autoincrement, " + KEY_GROUP_ID
			+ " text , " + KEY_HONGBAO_ID + " text , " + KEY_COMMAND
			+ " text , " + KEY_GROUPHBTYPE + " text , " + KEY_GROUPHBSORT
			+ " text , " + KEY_MESSAGE_ID + " text , " + KEY_TIME + " text);";

	/**
	 * Returns null for a null cursor, otherwise the rows in cursor order, possibly empty; it
	 * closes the cursor itself, and if reading throws, the rows read so far are returned.
	 */
	private ArrayList<Command> convertToCommand(Cursor cursor) {
		ArrayList<Command> commands = new ArrayList<HongbaoCommandTable.Command>();

		if (cursor == null) {
			commands = null;
		} else {
			try {
				cursor.getCount();

				// 循环遍历所有行
				while (cursor.moveToNext()) {

					// 获取 该行，由哪些 列组成
					Command command = new Command();
					// Columns are looked up by name, which works because every caller runs SELECT
					// * so all three columns are present.
					String bonusid = cursor.getString(cursor
							.getColumnIndex(KEY_HONGBAO_ID));
					String command2 = cursor.getString(cursor
							.getColumnIndex(KEY_COMMAND));
					String time = cursor.getString(cursor
							.getColumnIndex(KEY_TIME));

					command.setCommandId(bonusid);
					command.setCommand(command2);
					command.setTime(time);
					// 把该行（红包命令）加入列表
					commands.add(command);
					LogUtils.info("GROUP_HONGBAO_command.bonusid = " + bonusid
							+ "||command=" + command2);

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return commands;
	}

	/**
	 * 判断 bonusid 在当前群中是否存在
	 */
	public boolean bonusidIsExist(String groupid, String bonusid) {

		if (TextUtils.isEmpty(bonusid)) {
			return false;
		}

		// Only rows of this group are searched; a null result (no rows or a query error) counts as
		// not existing.
		ArrayList<Command> groupid_commands = queryAllCommandsByGroupid(groupid);

		if (groupid_commands == null || groupid_commands.size() == 0) {
			return false;
		}

		for (Command command : groupid_commands) {

			String bonusid2 = command.getCommandId();
			String command2 = command.getCommand();

			// On a match whose command is empty, every row with this bonus id, in any group, is
			// deleted, yet true is still returned for this call.
			if (bonusid2.equals(bonusid)) {
				if (TextUtils.isEmpty(command2)) {
					deleteCommand(bonusid2);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes all rows with this bonus id across groups and logs the count; an empty or null id
	 * deletes nothing.
	 */
	public void deleteCommand(String bonusid) {

		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}
		if (!TextUtils.isEmpty(bonusid)) {
			int delete = db.delete(DB_HONGBAO_TABLE, KEY_HONGBAO_ID + "= ?",
					new String[] { bonusid });
			LogUtils.info("DB_HONGBAO_TABLE delete=" + delete);
		}
	}

	public void insertCommand(String group_id, String hongbao_id,
			String dataType, String content, String messageid,
			String simpleTime) {

		// queryCommand also opens db, which the insert below relies on. Example: a stored command
		// "abc" for this id makes command2 non-empty and nothing is written.
		String command2 = queryCommand(hongbao_id);

		if (TextUtils.isEmpty(command2)) {

			// If this group holds the id with a blank command, bonusidIsExist deletes it and
			// returns true, so the call removes the row instead of adding one; a blank row in
			// another group does not block the insert.
			if (bonusidIsExist(group_id, hongbao_id)) {
				return;
			}
			ContentValues values = new ContentValues();

			values.put(KEY_GROUP_ID, group_id);
			values.put(KEY_HONGBAO_ID, hongbao_id);
			values.put(KEY_COMMAND, content);

			// grouphbsort is never set here, so it stays null in new rows.
			values.put(KEY_GROUPHBTYPE, dataType);
			values.put(KEY_MESSAGE_ID, messageid);
			values.put(KEY_TIME, simpleTime);
			db.insert(DB_HONGBAO_TABLE, null, values);
		}
	}

	/**
	 * Returns null, not an empty list, when the group has no rows or the query fails.
	 */
	public ArrayList<Command> queryAllCommandsByGroupid(String groupid) {

		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}
		Cursor c = null;
		ArrayList<Command> commands = new ArrayList<HongbaoCommandTable.Command>();
		try {
			String sql = "SELECT * FROM " + DB_HONGBAO_TABLE + " WHERE "
					+ KEY_GROUP_ID + " = ?";
			c = db.rawQuery(sql, new String[] { groupid });
			commands = convertToCommand(c);
			if (commands == null || commands.size() == 0) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return commands;
	}

	/**
	 * Returns answer itself when some row in that group with that type stores exactly that command
	 * text, else null; the first such row in cursor order ends the search.
	 */
	public String queryAnswerByGroupidAndType(String groupid, String answer,
			String type) {
		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}
		Cursor c = null;

		try {
			String sql = "SELECT * FROM " + DB_HONGBAO_TABLE + " WHERE "
					+ KEY_GROUP_ID + " = ? AND " + KEY_GROUPHBTYPE + " = ?";
			c = db.rawQuery(sql, new String[] { groupid, type });
			ArrayList<Command> commands = convertToCommand(c);
			if (commands == null || commands.size() == 0) {
				return null;
			}

			for (Command command : commands) {
				LogUtils.debug("GROUP_HONGBAO_command_list=" + answer + "||"
						+ command.getCommand());
				if (answer.equals(command.getCommand())) {
					return command.getCommand();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return null;
	}

	/**
	 * Searches all groups; with several rows holding the same command, the last one the cursor
	 * yields wins, and null means no match or an error.
	 */
	public String queryBonusIdByCommand(String command) {

		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}
		Cursor c = null;
		String bonusId = null;
		try {
			String sql = "SELECT " + KEY_HONGBAO_ID + " FROM "
					+ DB_HONGBAO_TABLE + " WHERE " + KEY_COMMAND + " = ?";
			c = db.rawQuery(sql, new String[] { command });

			while (c.moveToNext()) {
				int columnIndex = c.getColumnIndex(KEY_HONGBAO_ID);
				bonusId = c.getString(columnIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bonusId;
	}

	public String queryCommand(String bonusid) {
		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}
		Cursor c = null;
		String command = null;
		try {
			String sql = "SELECT " + KEY_COMMAND + " FROM " + DB_HONGBAO_TABLE
					+ " WHERE " + KEY_HONGBAO_ID + " = ?";
			c = db.rawQuery(sql, new String[] { bonusid });

			while (c.moveToNext()) {
				int columnIndex = c.getColumnIndex(KEY_COMMAND);
				command = c.getString(columnIndex);
				LogUtils.info("DB_HONGBAO_TABLE queryCommand=" + command);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return command;
	}

	/**
	 * Same matching as queryAnswerByGroupidAndType but over every type in the group.
	 */
	public String queryCommandByGroupid(String groupid, String answer) {

		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}
		Cursor c = null;

		try {
			String sql = "SELECT * FROM " + DB_HONGBAO_TABLE + " WHERE "
					+ KEY_GROUP_ID + " = ?";
			c = db.rawQuery(sql, new String[] { groupid });
			ArrayList<Command> commands = convertToCommand(c);
			if (commands == null || commands.size() == 0) {
				return null;
			}

			for (Command command : commands) {
				LogUtils.debug("GROUP_HONGBAO_command_list=" + answer + "||"
						+ command.getCommand());
				if (answer.equals(command.getCommand())) {
					return command.getCommand();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return null;
	}

	/**
	 * Returns the message id of the last row with this bonus id, or null when none matches or the
	 * query fails.
	 */
	public String queryMessageIdByBonusId(String bonusid) {
		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}
		Cursor c = null;
		String messageid = null;
		try {
			String sql = "SELECT " + KEY_MESSAGE_ID + " FROM "
					+ DB_HONGBAO_TABLE + " WHERE " + KEY_HONGBAO_ID + " = ?";
			c = db.rawQuery(sql, new String[] { bonusid });

			while (c.moveToNext()) {
				int columnIndex = c.getColumnIndex(KEY_MESSAGE_ID);
				messageid = c.getString(columnIndex);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return messageid;
	}

	/**
	 * Matches command text across all groups and returns the time of the last matching row, or
	 * null.
	 */
	public String queryTimeByCommand(String command) {
		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}
		Cursor c = null;
		String mTime = null;
		try {
			String sql = "SELECT " + KEY_TIME + " FROM " + DB_HONGBAO_TABLE
					+ " WHERE " + KEY_COMMAND + " = ?";
			c = db.rawQuery(sql, new String[] { command });

			while (c.moveToNext()) {
				int columnIndex = c.getColumnIndex(KEY_TIME);
				mTime = c.getString(columnIndex);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return mTime;
	}

	/**
	 * Blanks the command of every row with this bonus id instead of deleting them; a later
	 * bonusidIsExist for that group then deletes those rows, and queryCommand returns an empty
	 * string for them, which insertCommand treats as absent.
	 */
	public void updateCommand(String bonusid) {

		if (db == null) {
			db = new DBOpenHelper(context).getWritableDatabase();
		}
		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_COMMAND, "");
		int update = db.update(DB_HONGBAO_TABLE, initialValues, KEY_HONGBAO_ID
				+ "= ?", new String[] { bonusid });
		LogUtils.info("DB_HONGBAO_TABLE update=" + update);
	}

}
