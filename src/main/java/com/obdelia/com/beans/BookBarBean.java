/*
 * Serializable record of eleven String fields, exposed through plain getters and setters and
 * printed in full by toString. Counts and flags such as loveNum, postNum, wordtotal and isLove are
 * kept as text, so nothing here does arithmetic or boolean tests on them.
 */
package com.obdelia.com.beans;

import java.io.Serializable;

public class BookBarBean implements Serializable{

    private String id;
    private String groupid;
    private String groupname;
    private String logo;
    private String loveNum;
    private String postNum;
    private String recDesc;
    private String desc;
    private String author;
    private String wordtotal;
    /**
     * isLove is a String rather than a boolean, so its accessors are getIsLove/setIsLove and any
     * text stored is kept as given.
     */
    private String isLove;

    /**
     * Getters hand back the stored reference with no defaulting, so unset fields read as null.
     */
    public String getId() {
        return id;
    }

    public String getIsLove() {
        return isLove;
    }

    public void setIsLove(String isLove) {
        this.isLove = isLove;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public String getDesc() {
        return desc;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getLogo() {
        return logo;
    }

    public String getLoveNum() {
        return loveNum;
    }

    public String getPostNum() {
        return postNum;
    }

    public String getRecDesc() {
        return recDesc;
    }

    public String getWordtotal() {
        return wordtotal;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setLoveNum(String loveNum) {
        this.loveNum = loveNum;
    }

    public void setPostNum(String postNum) {
        this.postNum = postNum;
    }

    public void setRecDesc(String recDesc) {
        this.recDesc = recDesc;
    }

    public void setWordtotal(String wordtotal) {
        this.wordtotal = wordtotal;
    }

    /**
     * Prints all eleven fields but puts id last; unset fields appear as "null".
     */
    @Override
    public String toString() {
        return "BookBarBean [groupid=" + groupid + ", groupname=" + groupname + ", logo=" + logo + ", loveNum="
                + loveNum + ", postNum=" + postNum + ", recDesc=" + recDesc + ", desc=" + desc + ", author=" + author
                + ", wordtotal=" + wordtotal + ", isLove=" + isLove + ", id=" + id + "]";
    }

    /**
     * Declared after the methods, which does not matter in Java; the fixed value keeps earlier
     * serialized instances readable.
     */
    private static final long serialVersionUID = 1L;
}
