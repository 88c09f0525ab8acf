package com.obdelia.com.beans;

/**
 * Result of sending a gift: the server code and message.
 */
public class GiftInfo {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
