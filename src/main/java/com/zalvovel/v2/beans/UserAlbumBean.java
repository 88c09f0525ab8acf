package com.zalvovel.v2.beans;

/**
 * One album of a user.
 */
public class UserAlbumBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
