package com.obdelia.com.common;

import com.obdelia.com.http.DownFile;

import java.util.Hashtable;

/**
 * In-memory state of book downloads, shared between the screens that start them and the
 * bookshelf that watches them.
 */
public class HCData {

    /** Running downloads by article id. */
    public static Hashtable<String, DownFile> downingBook = new Hashtable<String, DownFile>();

    /** Finished downloads: article id to the downloaded file's path. */
    public static Hashtable<String, String> downOK = new Hashtable<String, String>();

    private HCData() {
    }

    public static void clearAll() {
        downingBook.clear();
        downOK.clear();
    }
}
