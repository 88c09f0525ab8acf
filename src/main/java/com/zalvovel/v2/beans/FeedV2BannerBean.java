package com.zalvovel.v2.beans;

/**
 * One banner of a feed page, filled by Gson from the keys "comment", "logo" and "url".
 */
public class FeedV2BannerBean {
    private String comment;
    private String logo;
    private String url;

    public String getComment() {
        return comment;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }
}
