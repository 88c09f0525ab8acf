/*
 * Holds one shelf book: ids, title, author, cover location, a finish flag, a drawable and the
 * count of new chapters. ListViewNewAdapt reads title, author, imgFile, articleid and upcount to
 * draw each shelf row.
 */
package com.obdelia.com.beans;

import android.graphics.drawable.Drawable;

/**
 * A book on the shelf. imgFile is the cover, as a URL or a local path.
 */
public class BFBook {
    /**
     * ListViewNewAdapt uses this id as the key into HCData.downingBook to find an active download.
     */
    private String articleid;
    private String title;
    private String author;
    private String uid;
    /**
     * ListViewNewAdapt treats a value starting with / as a local file and turns it into a file
     * URI; any other value goes to the image loader as it is.
     */
    private String imgFile;
    private int finishFlag;
    private Drawable bookDrawable;
    /** New chapters on the server that the downloaded text lacks (DBAdapter.KEY_UPCOUNT). */
    private int upcount;

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImgFile() {
        return imgFile;
    }

    public void setImgFile(String imgFile) {
        this.imgFile = imgFile;
    }

    public int getFinishFlag() {
        return finishFlag;
    }

    public void setFinishFlag(int finishFlag) {
        this.finishFlag = finishFlag;
    }

    public Drawable getBookDrawable() {
        return bookDrawable;
    }

    public void setBookDrawable(Drawable bookDrawable) {
        this.bookDrawable = bookDrawable;
    }

    public int getUpcount() {
        return upcount;
    }

    /**
     * Above 0, the shelf row shows a line such as 3章更新; at 0 or less, the line is hidden.
     */
    public void setUpcount(int upcount) {
        this.upcount = upcount;
    }
}
