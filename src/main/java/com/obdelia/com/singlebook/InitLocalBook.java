/*
 * Seeds the local bookshelf from bundled app assets: it copies catalog, text and cover files into
 * a folder under external storage and records matching rows through DBAdapter. initLocalBook
 * handles the single id in R.string.insertbookid, initiClientBooksWithDatas handles each id in the
 * comma-separated R.string.insertbookids, and initClientBook registers ids passed in by the caller
 * with only a cover image. Every copy goes through copy, which first clears whatever already sits
 * at the target path. All three methods reuse the static dbAdapter field, opening and closing it
 * per book, and the two callback methods lock on obj and always end with callBack(null).
 */
package com.obdelia.com.singlebook;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obdelia.com.R;
import com.obdelia.com.beans.BFBook;
import com.obdelia.com.beans.Chapterinfo;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.common.Util;
import com.obdelia.com.db.DBAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class InitLocalBook {

    /**
     * Shared by all three public methods; each one opens it, uses it and sets it back to null, so
     * a non-null value after a method ends means a close was skipped.
     */
    private static DBAdapter dbAdapter;

    /**
     * Lock object taken by initLocalBook and initiClientBooksWithDatas so their copy-and-insert
     * runs do not overlap.
     */
    private static Object obj = new Object();

    /**
     * Maps 1-based chapter positions to chapter ids from shubenml's list, e.g. ids "2,1" with
     * chapters [A,B] gives "B,A"; a position with no chapter appends the text "null".
     */
    private static String converIdTo(String ids, Shubenmulu shubenml) {
        String[] idarray = ids.split(",");
        HashMap<String, String> map = new HashMap<String, String>();
        int index = 1;
        for (Chapterinfo info : shubenml.getMulist()) {
            map.put(index + "", info.getId());
            index++;
        }
        StringBuffer buffer = new StringBuffer();
        for (String id : idarray) {
            buffer.append(map.get(id));
            buffer.append(",");
        }
        // Drops the trailing comma left by the loop; with an empty input it stays an empty string.
        if (buffer.toString().endsWith(",")) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }

    /**
     * Copies the asset fileName to the absolute path fileAsName, replacing any file or folder
     * already there; I/O errors propagate to the caller.
     */
    private static void copy(Context context, String fileName, String fileAsName)
            throws IOException {
        File f = new File(fileAsName);

        // Clears the target first so createNewFile below starts from a fresh file even if a
        // directory had the same name.
        deleteSDCardFolder(f);

        // Parent folders must exist before createNewFile, otherwise it throws IOException.
        f.getParentFile().mkdirs();
        f.createNewFile();
        // Opened before the try, so if the asset cannot be opened the finally still closes it,
        // leaving an empty file at the target.
        FileOutputStream os = new FileOutputStream(f);
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1, writing only the n bytes actually
            // filled each pass.
            for (int n = -1; (n = is.read(buffer)) != -1;) {
                os.write(buffer, 0, n);
            }
        } finally {
            // Nested finally makes sure the input stream is closed even when closing the output
            // stream throws.
            try {
                os.close();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    /**
     * Deletes a file or a folder tree by first renaming it to its path plus the current time in
     * milliseconds and then deleting the renamed entry.
     */
    public static void deleteSDCardFolder(File f) {
        File to = new File(f.getAbsolutePath() + System.currentTimeMillis());
        f.renameTo(to);
        // Only directories are walked; a renamed plain file falls through to the delete at the
        // end, and a path that never existed is skipped because the renamed file is absent.
        if (to.isDirectory()) {
            String[] children = to.list();
            // 递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                File child = new File(to, children[i]);
                if (child.isDirectory()) {
                    deleteSDCardFolder(child);
                } else {
                    boolean flag = child.delete();
                    if (!flag) {
                        Log.d("deleteSDCardFolder", "DELETE FAIL");
                    }
                }
            }
        }
        // Runs after the children are removed, since File.delete only removes empty directories.
        to.delete();
    }

    /**
     * Registers each comma-separated id as a shelf book with a cover image copied from assets;
     * null, empty or "0" input does nothing.
     */
    public static void initClientBook(final Context context, String insertBookids) {
        String rootPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/2cloo";
        if (TextUtils.isEmpty(insertBookids)
                || "0".equals(insertBookids))
            return;
        String[] ids = insertBookids.split(",");

        for (String articleId : ids) {
            // A new adapter is opened per id and closed on every path through the loop body before
            // the next id.
            dbAdapter = new DBAdapter(context);
            dbAdapter.open();
            BFBook bfbook = new BFBook();
            bfbook.setImgFile(rootPath + "/imgCache/insertBookIcon" + articleId);
            bfbook.setArticleid(articleId);
            bfbook.setFinishFlag(0);
            // Ids already known to exitBookBF1 are skipped entirely, so no row is inserted and no
            // cover is copied again.
            if (dbAdapter.exitBookBF1(articleId)) {
                dbAdapter.close();
                dbAdapter = null;
                continue;
            }
            dbAdapter.insertBook(bfbook);
            // Adds the "0" row for this id only when absent, so repeated runs do not duplicate it.
            if (!dbAdapter.exitBookGx(articleId, "0")) {
                dbAdapter.insertGx(articleId, "0", 0);
            }
            dbAdapter.close();
            dbAdapter = null;
            // A failed cover copy is only printed; the database rows stay and the loop goes on to
            // the next id.
            try {
                copy(context, "insertBookIcon" + articleId, rootPath
                        + "/imgCache/insertBookIcon" + articleId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Installs the single bundled book named by R.string.insertbookid; datacallback must not be
     * null because it is called in finally.
     */
    public static void initLocalBook(final Context context, DataCallBack datacallback) {

        synchronized (obj) {
            try {
                String insertBookid = context.getResources().getString(
                        R.string.insertbookid);
                // Returning here still runs the finally block, so the callback fires even when no
                // book is configured.
                if (TextUtils.isEmpty(insertBookid) || "0".equals(insertBookid))
                    return;
                String rootPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/2cloo";
                // All three assets are copied before any database work, so a copy failure jumps to
                // the catch with no rows written.
                copy(context, "dlml", rootPath + "/dlmulu/dlml" + insertBookid);
                copy(context, "book_text.txt", rootPath + "/downBook/" + insertBookid
                        + "/" + "book_text_" + insertBookid + ".txt");
                copy(context, "insertBookIcon" + insertBookid, rootPath
                        + "/imgCache/insertBookIcon" + insertBookid);
                BFBook bfbook = new BFBook();
                bfbook.setImgFile(rootPath + "/imgCache/insertBookIcon"
                        + insertBookid);
                bfbook.setTitle(context.getResources().getString(
                        R.string.insertbookname));
                bfbook.setArticleid(context.getResources().getString(
                        R.string.insertbookid));
                bfbook.setFinishFlag(0);
                dbAdapter = new DBAdapter(context);
                dbAdapter.open();
                // Supplies the author and the last update time stored with the book file below.
                Shubenmulu book = Util.read(insertBookid);
                bfbook.setAuthor(book.getAuthor());
                dbAdapter.insertBook(bfbook);
                // Adds the "0" row only when absent, so rerunning does not duplicate it.
                if (!dbAdapter.exitBookGx(context.getResources().getString(
                        R.string.insertbookid), "0")) {
                    dbAdapter.insertGx(context.getResources().getString(
                            R.string.insertbookid), "0", 0);
                }

                // Builds the same path the book text was copied to above and stores it with the id
                // and last update time.
                dbAdapter.updateSetBookFile(Environment
                                .getExternalStorageDirectory()
                                + "/2cloo/downBook/"
                                + context.getResources().getString(
                                R.string.insertbookid)
                                + "/"
                                + "book_text_"
                                + context.getResources().getString(
                                R.string.insertbookid) + ".txt",
                        context.getResources().getString(R.string.insertbookid),
                        book.getLastuptime());

                dbAdapter.close();
                dbAdapter = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Reached with an open adapter only when an exception skipped the normal close.
                if (dbAdapter != null) {
                    dbAdapter.close();
                    dbAdapter = null;
                }
                // Always called with null, so callers learn that the work finished but not whether
                // it succeeded.
                datacallback.callBack(null);
            }
        }
    }

    /**
     * Installs every bundled book whose id appears in the comma-separated R.string.insertbookids,
     * then calls datacallback once with null.
     */
    public static void initiClientBooksWithDatas(final Context context, DataCallBack datacallback) {
        synchronized (obj) {
            String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/2cloo";
            String dlData = context.getResources().getString(R.string.insertbookids);
            try {
                if (TextUtils.isEmpty(dlData) || "0".equals(dlData))
                    return;
                // Unlike initClientBook, an existing book is not checked for here, so insertBook
                // runs for every id.
                String[] idsarray = dlData.split(",");
                for (String articleId : idsarray) {
                    // Asset names here carry the id ("dlml_" + id, "book_text_" + id + ".txt"),
                    // while the target paths use the same layout as initLocalBook.
                    copy(context, "dlml_" + articleId, localPath + "/dlmulu/dlml" + articleId);
                    copy(context, "book_text_" + articleId + ".txt", localPath + "/downBook/" + articleId + "/" + "book_text_" + articleId + ".txt");
                    copy(context, "insertBookIcon" + articleId, localPath + "/imgCache/insertBookIcon" + articleId);
                    BFBook bfbook = new BFBook();
                    bfbook.setImgFile(localPath + "/imgCache/insertBookIcon"
                            + articleId);
                    // This shared title is overwritten below by the title from Util.read.
                    bfbook.setTitle(context.getResources().getString(
                            R.string.insertbookname));
                    bfbook.setArticleid(articleId);
                    bfbook.setFinishFlag(0);
                    dbAdapter = new DBAdapter(context);
                    dbAdapter.open();
                    // Any exception in the loop, including from this read, is caught outside it,
                    // so the remaining ids are not installed.
                    Shubenmulu book = Util.read(articleId);
                    bfbook.setAuthor(book.getAuthor());
                    bfbook.setTitle(book.getTitle());
                    dbAdapter.insertBook(bfbook);
                    if (!dbAdapter.exitBookGx(articleId, "0")) {
                        dbAdapter.insertGx(articleId, "0", 0);
                    }

                    dbAdapter.updateSetBookFile(Environment
                                    .getExternalStorageDirectory()
                                    + "/2cloo/downBook/"
                                    + articleId
                                    + "/"
                                    + "book_text_"
                                    + articleId + ".txt", articleId,
                            book.getLastuptime());
                    dbAdapter.close();
                    dbAdapter = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the adapter left open when an exception interrupted a book part-way
                // through.
                if (dbAdapter != null) {
                    dbAdapter.close();
                    dbAdapter = null;
                }
                datacallback.callBack(null);
            }
        }
    }
}
