/*
 * Carries one review entry as a mutable bean: every getter returns its field as stored and every
 * setter overwrites it, with no checks, copying or conversion. tid, pid, replies and upcount are
 * ints that read 0 until set. All the other fields are Strings that read null until set, so a
 * caller formatting them has to allow for null.
 */
package com.obdelia.com.beans;

/**
 * One book review (or reply): the review itself and its author's badges.
 */
public class Shuping_maininfo {
    /**
     * tid and pid are plain ints, so an entry that was never given them reads 0 and cannot be told
     * from a real id of 0.
     */
    private int tid;
    private int pid;
    /**
     * authorid is kept as a String, unlike the int tid and pid, so comparing it with a numeric id
     * needs a conversion on the caller's side.
     */
    private String authorid;
    private String author;
    private String logo;
    private String message;
    private String dateline;
    /**
     * replies and upcount hold counts as given; nothing here increments them, so a screen that
     * shows a change must call the setter itself.
     */
    private int replies;
    private int upcount;
    private String age;
    private String gender;
    private String usermark;
    /**
     * The is_ flags are Strings, not booleans, so they are tested by text comparison, and a null
     * flag is simply unset.
     */
    private String is_author;
    private String is_badge;
    private String badgeLogo;
    private String is_bonus;
    private String is_group;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public int getUpcount() {
        return upcount;
    }

    public void setUpcount(int upcount) {
        this.upcount = upcount;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUsermark() {
        return usermark;
    }

    public void setUsermark(String usermark) {
        this.usermark = usermark;
    }

    public String getIs_author() {
        return is_author;
    }

    public void setIs_author(String is_author) {
        this.is_author = is_author;
    }

    public String getIs_badge() {
        return is_badge;
    }

    public void setIs_badge(String is_badge) {
        this.is_badge = is_badge;
    }

    public String getBadgeLogo() {
        return badgeLogo;
    }

    public void setBadgeLogo(String badgeLogo) {
        this.badgeLogo = badgeLogo;
    }

    public String getIs_bonus() {
        return is_bonus;
    }

    public void setIs_bonus(String is_bonus) {
        this.is_bonus = is_bonus;
    }

    public String getIs_group() {
        return is_group;
    }

    public void setIs_group(String is_group) {
        this.is_group = is_group;
    }
}
