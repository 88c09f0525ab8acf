package com.obdelia.com.beans;

/**
 * Result of a chapter subscription, filled by JsonUtils from the JSON key "code".
 */
public class SubResultBean {
    private String code;

    public String getCode() {
        return code;
    }
}
