package com.obdelia.com.beans;

/**
 * Result of a recharge check: the server code and message.
 */
public class RechargeCheckBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
