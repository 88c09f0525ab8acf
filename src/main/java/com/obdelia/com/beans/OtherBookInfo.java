package com.obdelia.com.beans;

import java.util.ArrayList;

/**
 * A page of the other books of an author.
 */
public class OtherBookInfo {
    private ArrayList<OtherBook> list;

    public ArrayList<OtherBook> getList() {
        return list;
    }

    public void setList(ArrayList<OtherBook> list) {
        this.list = list;
    }
}
