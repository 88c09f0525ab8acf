package com.obdelia.com.beans;

/**
 * Result of a server call: the code ("1" is success) and its message.
 * JsonUtils fills it from the JSON keys "code" and "msg".
 */
public class ResultBean {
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
