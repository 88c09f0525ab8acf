/*
 * Holds a user's account and profile data as a mutable bean whose getters and setters store and
 * return values unchanged, with no checks. The same class serves the signed-in user and users in
 * lists, so an instance usually has only some fields filled. Unset Strings read null, ints and
 * longs read 0, and the boolean reads false.
 */
package com.obdelia.com.beans;

/**
 * A user: the signed-in user (kept by LocalStore) and the users of friend, group and member lists.
 * uid is the id the app works with; userid is the same id as Gson fills it from lists whose
 * JSON key is "userid" (group members).
 */
public class User {
    /** Server code of a successful login. */
    public static final String LOGIN_SUCCESS = "1";

    /**
     * uid and userid are separate fields: setUid leaves userid untouched and nothing here copies
     * one into the other, so code handed users from both kinds of list has to read the one that
     * list fills.
     */
    private String uid;
    /**
     * userid has a getter but no setter, so within this class it is only read and keeps whatever
     * deserialization put there, or null.
     */
    private String userid;
    private String token;
    /**
     * Result code of a server reply; compare it as text against LOGIN_SUCCESS, and writing
     * LOGIN_SUCCESS.equals(code) keeps a null code from throwing.
     */
    private String code;
    private String message;
    private String content;
    private String username;
    private String nickname;
    private String logo;
    private String sex;
    private String age;
    private String signature;
    private String badgeLogo;
    /**
     * is_badge, hasGroup, identity, sendHongbao and userBookStatus are kept as Strings, so they
     * are compared as text and read null until set.
     */
    private String is_badge;
    /**
     * time is a String, while the group times below are longs; nothing here converts one kind into
     * the other.
     */
    private String time;
    private String hasGroup;
    private String identity;
    private String sendHongbao;
    private String userBookStatus;
    private String user_level_rank;
    private String recInfo;
    private String city;
    private String tel;
    private String expire_time;
    private String isFirstLogin;
    /**
     * type and is_fans are ints, so an unset value reads 0 and cannot be told apart from a real 0.
     */
    private int type;
    private int is_fans;
    private int vipLevel;
    /**
     * activeGroup_time and addGroup_time are longs that read 0 until set; their unit is whatever
     * the setter was given, since nothing here converts it.
     */
    private long activeGroup_time;
    private long addGroup_time;
    private boolean showDeleteButton;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserid() {
        return userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBadgeLogo() {
        return badgeLogo;
    }

    public void setBadgeLogo(String badgeLogo) {
        this.badgeLogo = badgeLogo;
    }

    public String getIs_badge() {
        return is_badge;
    }

    public void setIs_badge(String is_badge) {
        this.is_badge = is_badge;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHasGroup() {
        return hasGroup;
    }

    public void setHasGroup(String hasGroup) {
        this.hasGroup = hasGroup;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getSendHongbao() {
        return sendHongbao;
    }

    public void setSendHongbao(String sendHongbao) {
        this.sendHongbao = sendHongbao;
    }

    public String getUserBookStatus() {
        return userBookStatus;
    }

    public void setUserBookStatus(String userBookStatus) {
        this.userBookStatus = userBookStatus;
    }

    public String getUser_level_rank() {
        return user_level_rank;
    }

    public void setUser_level_rank(String user_level_rank) {
        this.user_level_rank = user_level_rank;
    }

    public String getRecInfo() {
        return recInfo;
    }

    public void setRecInfo(String recInfo) {
        this.recInfo = recInfo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setIsFirstLogin(String isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_fans() {
        return is_fans;
    }

    public void setIs_fans(int is_fans) {
        this.is_fans = is_fans;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public long getActiveGroup_time() {
        return activeGroup_time;
    }

    public void setActiveGroup_time(long activeGroup_time) {
        this.activeGroup_time = activeGroup_time;
    }

    public long getAddGroup_time() {
        return addGroup_time;
    }

    public void setAddGroup_time(long addGroup_time) {
        this.addGroup_time = addGroup_time;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        this.showDeleteButton = showDeleteButton;
    }
}
