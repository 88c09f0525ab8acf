package com.obdelia.com.beans;

/**
 * The contact shown on the help page.
 */
public class CallQQ {
    private String qq;

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
