package com.obdelia.com.beans;

/**
 * One reward effect, filled by Gson from the JSON keys "title", "price" and "picUrl".
 */
public class RewardEffectsBean {
    private String title;
    private String price;
    private String picUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
