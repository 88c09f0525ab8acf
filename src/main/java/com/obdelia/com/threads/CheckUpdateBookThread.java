/*
 * Reads the article id and lastuptime of every book row that has a lastuptime and sends all the
 * ids in one request. Each returned book whose time differs is flagged through isNeedUp with its
 * upcount. Once a list has come back, the static Constants.isCheckUpInfo flag keeps this to one
 * pass per process.
 */
package com.obdelia.com.threads;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdelia.com.common.Constants;
import com.obdelia.com.db.DBAdapter;
import com.obdelia.com.http.HttpImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 检查书架上已下载的书有没有新章节（每次启动查一次）：把书的目录时间和服务器上的比较，
 * 不同的在书架数据库里标记为有更新。
 */
public class CheckUpdateBookThread extends Thread {
	private Activity act;

	public CheckUpdateBookThread(Activity act) {
		this.act = act;
	}

	@Override
	public void run() {
		// Already done in this process, so neither the database query nor the network request is
		// made.
		if (Constants.isCheckUpInfo) {
			return;
		}
		DBAdapter dbAdapter = new DBAdapter(act);
		dbAdapter.open();
		// article id -> time of its downloaded chapter list
		HashMap<String, String> local = new HashMap<String, String>();
		Cursor c = dbAdapter.getDB().rawQuery("SELECT " + DBAdapter.KEY_ARTICLEID + ", "
				+ DBAdapter.KEY_LASTUPTIME + " FROM " + DBAdapter.TABLE_BOOK + " WHERE "
				+ DBAdapter.KEY_LASTUPTIME + " IS NOT NULL", null);
		try {
			while (c.moveToNext()) {
				local.put(c.getString(0), c.getString(1));
			}
		} finally {
			c.close();
		}
		// With no book holding a lastuptime, nothing is sent and the flag stays unset.
		if (!local.isEmpty()) {
			JSONObject result = HttpImpl.updateInfo(act, TextUtils.join(",", local.keySet()));
			JSONArray list = result == null ? null : result.optJSONArray("list");
			if (list != null) {
				for (int i = 0; i < list.length(); i++) {
					JSONObject book = list.optJSONObject(i);
					if (book == null) {
						continue;
					}
					String aid = book.optString("articleid");
					String lastuptime = book.optString("lastuptime");
					// A book is flagged only if it came from the local query, the server gave a
					// non-empty time, and that time differs. For example, local "100" against
					// server "105" flags it, while server "" leaves it alone.
					if (local.containsKey(aid) && !TextUtils.isEmpty(lastuptime)
							&& !lastuptime.equals(local.get(aid))) {
						dbAdapter.isNeedUp(aid, 1, book.optInt("upcount"));
					}
				}
				// Set only once a list arrived, so a failed request lets a later run try again.
				Constants.isCheckUpInfo = true;
			}
		}
		dbAdapter.close();
	}
}
