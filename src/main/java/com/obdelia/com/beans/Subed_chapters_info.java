package com.obdelia.com.beans;

import java.util.ArrayList;

/**
 * The ids of the chapters of a book that the user has subscribed.
 */
public class Subed_chapters_info {
    private ArrayList<String> subed_textid_list;

    public ArrayList<String> getSubed_textid_list() {
        return subed_textid_list;
    }

    public void setSubed_textid_list(ArrayList<String> subed_textid_list) {
        this.subed_textid_list = subed_textid_list;
    }
}
