/*
 * Holds one chapter entry: id, subtitle, VIP flag, word count, times, status and order, plus its
 * place in the downloaded file and links to its neighbours. It is Serializable so it can be
 * written to disk inside Shubenmulu, whose mulist field holds these entries. The class has no
 * logic beyond getters and setters.
 */
package com.obdelia.com.beans;

import java.io.Serializable;

/**
 * One chapter of a book's index. posi and len are the chapter's byte offset and length in the
 * downloaded book file; nextid/preid and nextvip/previp link it to its neighbours.
 */
public class Chapterinfo implements Serializable {
    /**
     * An explicit id keeps the stream id from changing when the class is recompiled. Old stored
     * indexes stay readable only while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String subhead;
    /**
     * An int flag, while Shubenxinxiye keeps first_chapter_is_vip as a String, so comparing the
     * two needs a conversion.
     */
    private int is_vip;
    /**
     * Word count and both times are kept as strings as received; nothing here parses them into
     * numbers or dates.
     */
    private String word_count;
    private String create_time;
    private String update_time;
    private String status;
    private int displayorder;
    /**
     * As ints, posi and len can describe positions only up to 2,147,483,647 bytes into the file.
     */
    private int posi;
    private int len;
    /**
     * The neighbours' ids are strings and their VIP flags ints. Each flag travels with this entry,
     * so it is known without loading the neighbour.
     */
    private String nextid;
    private int nextvip;
    private String preid;
    private int previp;
    private String textjj;
    private int curF;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getWord_count() {
        return word_count;
    }

    public void setWord_count(String word_count) {
        this.word_count = word_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public int getPosi() {
        return posi;
    }

    public void setPosi(int posi) {
        this.posi = posi;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String getNextid() {
        return nextid;
    }

    public void setNextid(String nextid) {
        this.nextid = nextid;
    }

    public int getNextvip() {
        return nextvip;
    }

    public void setNextvip(int nextvip) {
        this.nextvip = nextvip;
    }

    public String getPreid() {
        return preid;
    }

    public void setPreid(String preid) {
        this.preid = preid;
    }

    public int getPrevip() {
        return previp;
    }

    public void setPrevip(int previp) {
        this.previp = previp;
    }

    public String getTextjj() {
        return textjj;
    }

    public void setTextjj(String textjj) {
        this.textjj = textjj;
    }

    public int getCurF() {
        return curF;
    }

    public void setCurF(int curF) {
        this.curF = curF;
    }
}
