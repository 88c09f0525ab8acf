/*
 * Read-only holder of a notice's logo, name, type, user id and user mark. It has getters but no
 * setters or constructor, so only reflection, for example by a JSON mapper, can fill its private
 * fields.
 */
package com.obdelia.com.beans;

/**
 * One notice entry shown in the notice list.
 */
public class NotifyBean {
    private String logo;
    private String name;
    private String type;
    private String userid;
    private String usermark;

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsermark() {
        return usermark;
    }
}
