package com.obdelia.com.beans;

/**
 * Result of syncing the shelf with the server, filled by JsonUtils from the JSON keys
 * "add" and "del" ("1" when the add or the delete went through).
 */
public class SynMyfavorResultBean {
    private String add;
    private String del;

    public String getAdd() {
        return add;
    }

    public String getDel() {
        return del;
    }
}
