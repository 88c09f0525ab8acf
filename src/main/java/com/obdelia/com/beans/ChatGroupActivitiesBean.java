/*
 * Serializable holder of sixteen String fields plus two ArrayLists of Strings, each with a plain
 * getter and setter and no validation. The list setters keep the caller's ArrayList and the list
 * getters return that same object, so edits made through either side are seen by both. There is no
 * toString override.
 */
package com.obdelia.com.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description:群活动Bean
 */

public class ChatGroupActivitiesBean implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable across compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /***
     * BonusType:红包类型
     * Text:文字内容
     * Nickname:发送人昵称
     * FromUser:发送人ID
     * FromLogo:发送人头像
     * Title:标题
     * BonusQuestion:问题
     * BonusAnswer:答案
     * Type:红包发送方式
     * FlowerNum:送花数
     * FlowerLimitNum:送花限制数
     * BonusSort:排序
     * BonusId:红包ID
     * userid:登陆人ID
     * */
    private String bonusType;
    /**
     * Holds a list of text pieces rather than one string. It stays null until setText is called,
     * and an ArrayList of Strings serializes along with the bean.
     */
    private ArrayList<String> text;
    private String nickname;
    /**
     * The field is named formUser, and its accessors getFormUser/setFormUser follow that spelling.
     */
    private String formUser;
    private String fromLogo;
    private String title;
    private String bonus_question;
    private String bonus_answer;
    /**
     * Option list kept beside the question and answer strings above; the Javadoc list does not
     * cover it, nor dynamicId, feedId or image.
     */
    private ArrayList<String> bonus_option;
    private String type;
    /**
     * flowerNum and flowerLimitNum are Strings, and this class never checks one against the other.
     */
    private String flowerNum;
    private String flowerLimitNum;
    private String bonusSort;
    private String bonusId;
    private String userid;
    private String dynamicId;
    private String feedId;
    private String image;

    /**
     * The explicit no-arg constructor leaves every field null.
     */
    public ChatGroupActivitiesBean() {
    }

    public String getBonusId() {
        return bonusId;
    }

    public String getBonusSort() {
        return bonusSort;
    }

    public String getBonusType() {
        return bonusType;
    }

    public String getBonus_answer() {
        return bonus_answer;
    }

    public ArrayList<String> getBonus_option() {
        return bonus_option;
    }

    public String getBonus_question() {
        return bonus_question;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFlowerLimitNum() {
        return flowerLimitNum;
    }

    public String getFlowerNum() {
        return flowerNum;
    }

    public String getFormUser() {
        return formUser;
    }

    public String getFromLogo() {
        return fromLogo;
    }

    public String getImage() {
        return image;
    }

    public String getNickname() {
        return nickname;
    }

    public ArrayList<String> getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public void setBonusSort(String bonusSort) {
        this.bonusSort = bonusSort;
    }

    public void setBonusType(String bonusType) {
        this.bonusType = bonusType;
    }

    public void setBonus_answer(String bonus_answer) {
        this.bonus_answer = bonus_answer;
    }

    /**
     * Stores the reference without copying, so later changes to the passed list show up in this
     * bean.
     */
    public void setBonus_option(ArrayList<String> bonus_option) {
        this.bonus_option = bonus_option;
    }

    public void setBonus_question(String bonus_question) {
        this.bonus_question = bonus_question;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFlowerLimitNum(String flowerLimitNum) {
        this.flowerLimitNum = flowerLimitNum;
    }

    public void setFlowerNum(String flowerNum) {
        this.flowerNum = flowerNum;
    }

    public void setFormUser(String formUser) {
        this.formUser = formUser;
    }

    public void setFromLogo(String fromLogo) {
        this.fromLogo = fromLogo;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setText(ArrayList<String> text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
