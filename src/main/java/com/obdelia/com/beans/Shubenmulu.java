/*
 * Holds a book's title, author, last update time and its chapters as Chapterinfo entries.
 * Serializing it writes the whole object graph, so every Chapterinfo in mulist must stay
 * Serializable too.
 */
package com.obdelia.com.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A book's chapter index. It is written to disk per book, so it is Serializable.
 */
public class Shubenmulu implements Serializable {
    /**
     * An explicit id keeps stored indexes readable after recompiling, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String author;
    private String lastuptime;
    /**
     * ArrayList is Serializable. A list never set is stored as null, and getMulist then returns
     * null.
     */
    private ArrayList<Chapterinfo> mulist;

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

    public String getLastuptime() {
        return lastuptime;
    }

    public void setLastuptime(String lastuptime) {
        this.lastuptime = lastuptime;
    }

    public ArrayList<Chapterinfo> getMulist() {
        return mulist;
    }

    public void setMulist(ArrayList<Chapterinfo> mulist) {
        this.mulist = mulist;
    }
}
