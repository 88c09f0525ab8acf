package com.obdelia.com.beans;

/**
 * One tag of a book: its title and the link it opens.
 */
public class BookMarkBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
