package com.obdelia.com.beans;

/**
 * One reward option; itemid holds the amount (the label shows it followed by "元宝").
 */
public class RewardBean {
    private String itemid;

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }
}
