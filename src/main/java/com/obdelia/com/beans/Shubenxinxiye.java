/*
 * Plain bean of a book's detail page: descriptive text, latest update, counters, flags about the
 * current user, first chapter data, and two chat groups, one for the book and one for its author.
 * It has no logic beyond getters and setters. Counts are ints, but ids, first chapter data and
 * group member counts are strings, so those must be parsed before any arithmetic.
 */
package com.obdelia.com.beans;

/**
 * Details of one book, as shown on the book page.
 */
public class Shubenxinxiye {
    private String title;
    private String author;
    /**
     * The author's id, kept apart from the author display name in the field above.
     */
    private String authorid;
    private String sortname;
    private String description;
    private String book_logo;
    /**
     * The latest chapter title and both update fields are strings as received; nothing here parses
     * a date.
     */
    private String chapter_title;
    private String update_time;
    private String update_str;
    /**
     * Counters are ints that default to 0, so a value that was never set reads as 0, not as
     * unknown.
     */
    private int wordtotal;
    /**
     * An int here, while NewBook keeps totalviews as a String; copying between the two needs a
     * conversion.
     */
    private int totalviews;
    private int voters;
    private int dashang;
    private int totalfavor;
    /**
     * Flags about the current user stored as ints; if never set, they read 0.
     */
    private int hasfavor;
    private int hasrecommend;
    private int baoyueStatue;
    /**
     * Spelled finishflag here, while BFBook uses finishFlag, so a copy between the two beans must
     * map the names by hand.
     */
    private int finishflag;
    /**
     * Kept as a String, unlike Chapterinfo's int is_vip, so comparing them needs a conversion.
     */
    private String first_chapter_id;
    private String first_chapter_is_vip;
    /**
     * A String, while Chapterinfo's displayorder is an int; parse before comparing the two.
     */
    private String first_vip_chapter_displayorder;
    /**
     * Book group fields: id, name, member count and small logo, all strings that stay null if
     * never set.
     */
    private String bookGroupId;
    private String bookGroupName;
    /**
     * A count held as text, such as "128"; sorting or summing counts needs parsing first.
     */
    private String bookGroupMemberCount;
    private String bookGroupSmallLogo;
    /**
     * Author group fields mirror the book group fields. The two sets are independent, so either
     * may be filled while the other stays null.
     */
    private String authorGroupId;
    private String authorGroupName;
    private String authorGroupMemberCount;
    private String authorGroupSmallLogo;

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

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getSortname() {
        return sortname;
    }

    public void setSortname(String sortname) {
        this.sortname = sortname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBook_logo() {
        return book_logo;
    }

    public void setBook_logo(String book_logo) {
        this.book_logo = book_logo;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_str() {
        return update_str;
    }

    public void setUpdate_str(String update_str) {
        this.update_str = update_str;
    }

    public int getWordtotal() {
        return wordtotal;
    }

    public void setWordtotal(int wordtotal) {
        this.wordtotal = wordtotal;
    }

    public int getTotalviews() {
        return totalviews;
    }

    public void setTotalviews(int totalviews) {
        this.totalviews = totalviews;
    }

    public int getVoters() {
        return voters;
    }

    public void setVoters(int voters) {
        this.voters = voters;
    }

    public int getDashang() {
        return dashang;
    }

    public void setDashang(int dashang) {
        this.dashang = dashang;
    }

    public int getTotalfavor() {
        return totalfavor;
    }

    public void setTotalfavor(int totalfavor) {
        this.totalfavor = totalfavor;
    }

    public int getHasfavor() {
        return hasfavor;
    }

    /**
     * Only this flag changes; totalfavor is not adjusted, so callers keep the two consistent.
     */
    public void setHasfavor(int hasfavor) {
        this.hasfavor = hasfavor;
    }

    public int getHasrecommend() {
        return hasrecommend;
    }

    /**
     * Only the flag is stored; no counter in this bean changes with it.
     */
    public void setHasrecommend(int hasrecommend) {
        this.hasrecommend = hasrecommend;
    }

    public int getBaoyueStatue() {
        return baoyueStatue;
    }

    public void setBaoyueStatue(int baoyueStatue) {
        this.baoyueStatue = baoyueStatue;
    }

    public int getFinishflag() {
        return finishflag;
    }

    public void setFinishflag(int finishflag) {
        this.finishflag = finishflag;
    }

    public String getFirst_chapter_id() {
        return first_chapter_id;
    }

    public void setFirst_chapter_id(String first_chapter_id) {
        this.first_chapter_id = first_chapter_id;
    }

    public String getFirst_chapter_is_vip() {
        return first_chapter_is_vip;
    }

    public void setFirst_chapter_is_vip(String first_chapter_is_vip) {
        this.first_chapter_is_vip = first_chapter_is_vip;
    }

    public String getFirst_vip_chapter_displayorder() {
        return first_vip_chapter_displayorder;
    }

    public void setFirst_vip_chapter_displayorder(String first_vip_chapter_displayorder) {
        this.first_vip_chapter_displayorder = first_vip_chapter_displayorder;
    }

    public String getBookGroupId() {
        return bookGroupId;
    }

    public void setBookGroupId(String bookGroupId) {
        this.bookGroupId = bookGroupId;
    }

    public String getBookGroupName() {
        return bookGroupName;
    }

    public void setBookGroupName(String bookGroupName) {
        this.bookGroupName = bookGroupName;
    }

    public String getBookGroupMemberCount() {
        return bookGroupMemberCount;
    }

    public void setBookGroupMemberCount(String bookGroupMemberCount) {
        this.bookGroupMemberCount = bookGroupMemberCount;
    }

    public String getBookGroupSmallLogo() {
        return bookGroupSmallLogo;
    }

    public void setBookGroupSmallLogo(String bookGroupSmallLogo) {
        this.bookGroupSmallLogo = bookGroupSmallLogo;
    }

    public String getAuthorGroupId() {
        return authorGroupId;
    }

    public void setAuthorGroupId(String authorGroupId) {
        this.authorGroupId = authorGroupId;
    }

    public String getAuthorGroupName() {
        return authorGroupName;
    }

    public void setAuthorGroupName(String authorGroupName) {
        this.authorGroupName = authorGroupName;
    }

    public String getAuthorGroupMemberCount() {
        return authorGroupMemberCount;
    }

    public void setAuthorGroupMemberCount(String authorGroupMemberCount) {
        this.authorGroupMemberCount = authorGroupMemberCount;
    }

    public String getAuthorGroupSmallLogo() {
        return authorGroupSmallLogo;
    }

    public void setAuthorGroupSmallLogo(String authorGroupSmallLogo) {
        this.authorGroupSmallLogo = authorGroupSmallLogo;
    }
}
