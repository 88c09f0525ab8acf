/*
 * Plain holder of a notice from the server: code, title, content and url, each a string with a
 * getter and setter and no checks.
 */
package com.obdelia.com.beans;

/**
 * The notice the server has for this client.
 */
public class NoticeCheck {
    /**
     * Stored as text, so any numeric test on the code requires parsing by the caller.
     */
    private String code;
    private String title;
    private String content;
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
