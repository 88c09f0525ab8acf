package com.obdelia.com.http;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.text.TextUtils;

import com.obdelia.com.db.DBAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks in the background whether the downloaded books on the shelf have new chapters, and marks
 * those that have (DBAdapter.isNeedUp), which the shelf and the book pages show. Started at app
 * start while push is on; stops itself when the check is done.
 *
 * The request is book-up_info with booklist = the article ids joined by ","; the reply is read as
 * {"list":[{"articleid":..., "lastuptime":..., "upcount":...}, ...]} (as CheckUpdateBookThread
 * reads it), and a book whose lastuptime differs from the one its downloaded text belongs to is
 * marked with upcount new chapters.
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    checkBooks();
                } finally {
                    stopSelf(startId);
                }
            }
        }.start();
        return START_NOT_STICKY;
    }

    private void checkBooks() {
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        try {
            Map<String, String> uptimes = new HashMap<String, String>();
            Cursor c = dbAdapter.getDB().rawQuery("SELECT " + DBAdapter.KEY_ARTICLEID + ", "
                    + DBAdapter.KEY_LASTUPTIME + " FROM " + DBAdapter.TABLE_BOOK + " WHERE "
                    + DBAdapter.KEY_LASTUPTIME + " IS NOT NULL", null);
            try {
                while (c.moveToNext()) {
                    uptimes.put(c.getString(0), c.getString(1));
                }
            } finally {
                c.close();
            }
            if (uptimes.isEmpty()) {
                return;
            }
            JSONObject reply = HttpImpl.updateInfoService(TextUtils.join(",", uptimes.keySet()));
            JSONArray list = reply == null ? null : reply.optJSONArray("list");
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String aid = item.optString("articleid");
                String lastuptime = item.optString("lastuptime");
                if (uptimes.containsKey(aid) && !TextUtils.isEmpty(lastuptime)
                        && !lastuptime.equals(uptimes.get(aid))) {
                    dbAdapter.isNeedUp(aid, 1, item.optInt("upcount"));
                }
            }
        } finally {
            dbAdapter.close();
        }
    }
}
