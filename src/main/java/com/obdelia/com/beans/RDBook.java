/*
 * Plain holder of one chapter reply: code, chapter id, title, text and the ids of the previous and
 * next chapters, all strings with getters and setters. The neighbour ids let a reader ask for the
 * adjacent chapter by id.
 */
package com.obdelia.com.beans;

/**
 * The text of one chapter and the ids of the chapters before and after it.
 */
public class RDBook {
    private String code;
    private String id;
    private String title;
    private String text;
    /**
     * Nothing here checks the ids; if one is never set, it stays null.
     */
    private String preId;
    private String nextId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPreId() {
        return preId;
    }

    public void setPreId(String preId) {
        this.preId = preId;
    }

    public String getNextId() {
        return nextId;
    }

    public void setNextId(String nextId) {
        this.nextId = nextId;
    }
}
