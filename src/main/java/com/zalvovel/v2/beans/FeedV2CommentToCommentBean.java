package com.zalvovel.v2.beans;

import java.io.Serializable;

/**
 * A reply to a feed comment, filled by Gson from the keys "id", "userid", "nickname",
 * "text" and "time". It travels in Intents, so it is Serializable.
 */
public class FeedV2CommentToCommentBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String userid;
    private String nickname;
    private String text;
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
