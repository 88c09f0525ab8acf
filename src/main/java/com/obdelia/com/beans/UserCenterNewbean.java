/*
 * Holds the profile and counters of one user-centre view as a mutable bean; each getter returns
 * its field as stored and each setter overwrites it, with no checks or conversion. Every field is
 * a String, the counters included, so an unset one reads null rather than 0.
 */
package com.obdelia.com.beans;

/**
 * A user's profile and account counters as shown in the user centre.
 */
public class UserCenterNewbean {
    /**
     * uid is a String, like User.uid, so the two can be compared with equals without conversion.
     */
    private String uid;
    private String username;
    private String nickname;
    /**
     * The avatar address is logoUrl here, whereas User keeps it as logo, so copying between the
     * two beans has to map the names by hand.
     */
    private String logoUrl;
    private String sign;
    private String age;
    private String gender;
    private String identity;
    /**
     * group and hongbao are Strings, so they are tested by text comparison, and null means unset.
     */
    private String group;
    private String hongbao;
    private String is_badge;
    private String badgeLogo;
    /**
     * loginTime is stored as the String it was given; nothing here parses or formats it.
     */
    private String loginTime;
    /**
     * The counts from here down are Strings, so using one as a number needs parsing.
     * Integer.parseInt throws NumberFormatException on a null or non-numeric value, so a caller
     * should guard both cases; for example, an unset yuedubi_count is null and parseInt(null)
     * throws.
     */
    private String yuedubi_count;
    private String shuquan_count;
    private String yuepiao_count;
    private String charm_num;
    private String pub_num;
    private String fans_num;
    private String attention_num;
    private String level_num;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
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

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getHongbao() {
        return hongbao;
    }

    public void setHongbao(String hongbao) {
        this.hongbao = hongbao;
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

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getYuedubi_count() {
        return yuedubi_count;
    }

    public void setYuedubi_count(String yuedubi_count) {
        this.yuedubi_count = yuedubi_count;
    }

    public String getShuquan_count() {
        return shuquan_count;
    }

    public void setShuquan_count(String shuquan_count) {
        this.shuquan_count = shuquan_count;
    }

    public String getYuepiao_count() {
        return yuepiao_count;
    }

    public void setYuepiao_count(String yuepiao_count) {
        this.yuepiao_count = yuepiao_count;
    }

    public String getCharm_num() {
        return charm_num;
    }

    public void setCharm_num(String charm_num) {
        this.charm_num = charm_num;
    }

    public String getPub_num() {
        return pub_num;
    }

    public void setPub_num(String pub_num) {
        this.pub_num = pub_num;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getAttention_num() {
        return attention_num;
    }

    public void setAttention_num(String attention_num) {
        this.attention_num = attention_num;
    }

    public void setLevel_num(String level_num) {
        this.level_num = level_num;
    }
}
