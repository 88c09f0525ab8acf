/*
 * Plain mutable holder of nine String fields with one getter and one setter each. Unlike several
 * beans beside it, it is not Serializable and does not override toString, so printing an instance
 * shows the default Object form.
 */
package com.obdelia.com.beans;

public class BookFriendBean {

    /**
     * count is text like every other field, so nothing here increments or compares it.
     */
    private String count;
    private String logo;
    private String sex;
    /**
     * SupportCount and Time start with a capital letter; their accessors are still
     * getSupportCount/setSupportCount and getTime/setTime.
     */
    private String SupportCount;
    private String text;
    private String Time;
    private String userId;
    private String usermark;
    private String username;

    public void setCount(String count) {
        this.count = count;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSupportCount(String SupportCount) {
        this.SupportCount = SupportCount;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsermark(String usermark) {
        this.usermark = usermark;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCount() {
        return count;
    }

    public String getLogo() {
        return logo;
    }

    public String getSex() {
        return sex;
    }

    public String getSupportCount() {
        return SupportCount;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return Time;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsermark() {
        return usermark;
    }

    public String getUsername() {
        return username;
    }
}
