/*
 * Plain bean for one book's listing data: id, title, author, cover URL, description, category name
 * and view count. All values are strings with getters and setters and no logic. SearchResult
 * carries one page of these in bookList.
 */
package com.obdelia.com.beans;

/**
 * A book in search results and in a user's list of works.
 */
public class NewBook {
    private String articleid;
    private String title;
    private String author;
    private String imgURL;
    private String description;
    private String sortname;
    /**
     * A String here, while Shubenxinxiye keeps totalviews as an int; moving a value between them
     * needs parsing.
     */
    private String totalviews;

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSortname() {
        return sortname;
    }

    public void setSortname(String sortname) {
        this.sortname = sortname;
    }

    public String getTotalviews() {
        return totalviews;
    }

    public void setTotalviews(String totalviews) {
        this.totalviews = totalviews;
    }
}
