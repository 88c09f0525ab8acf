package com.obdelia.com.beans;

import java.util.ArrayList;

/**
 * One page of book search results and the number of pages.
 */
public class SearchResult {
    private ArrayList<NewBook> bookList;
    private int pageCount;

    public ArrayList<NewBook> getBookList() {
        return bookList;
    }

    public void setBookList(ArrayList<NewBook> bookList) {
        this.bookList = bookList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
