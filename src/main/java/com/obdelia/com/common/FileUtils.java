package com.obdelia.com.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obdelia.base.util.LogUtils;
import com.obdelia.com.db.DBAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app: raw server replies kept in the private files folder so that a screen can
 * show its last data at once, and the downloaded copy of a book.
 */
public class FileUtils {

    private static final String CHARSET = "UTF-8";

    private FileUtils() {
    }

    /** The text last stored under fileName, or null when there is none. */
    public static String getDataFromFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString(CHARSET);
        } catch (IOException e) {
            LogUtils.error("cannot read " + fileName, e);
            return null;
        } finally {
            Util.closeQuietly(in);
        }
    }

    /** Stores data under fileName, replacing what was there. */
    public static void persistentDataToFile(Context context, String data, String fileName) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), fileName));
            out.write(data.getBytes(CHARSET));
        } catch (IOException e) {
            LogUtils.error("cannot write " + fileName, e);
        } finally {
            Util.closeQuietly(out);
        }
    }

    /**
     * Removes a book from this device: its shelf row, its user links of the given state (0, the
     * state the shelf gives every link), its bookmarks, the downloaded text and the stored
     * chapter index.
     */
    public static void delLocal(Context context, String aid, int state) {
        DBAdapter dbAdapter = new DBAdapter(context);
        dbAdapter.open();
        try {
            SQLiteDatabase db = dbAdapter.getDB();
            String[] args = { aid };
            db.delete(DBAdapter.TABLE_GX, DBAdapter.KEY_ARTICLEID + " = ? AND " + DBAdapter.KEY_STATE + " = ?",
                    new String[] { aid, String.valueOf(state) });
            db.delete(DBAdapter.TABLE_BOOK, DBAdapter.KEY_ARTICLEID + " = ?", args);
            db.delete(DBAdapter.TABLE_BOOKMARK, DBAdapter.KEY_ARTICLEID + " = ?", args);
        } finally {
            dbAdapter.close();
        }
        deleteTree(new File(Constants.OBDELIA_BOOK, aid));
        Util.muluFile(aid).delete();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
