/*
 * Pairs a page of reviews with the page count; getSPlist hands back the same list that was set, so
 * edits show here, and unset values read null and 0.
 */
package com.obdelia.com.beans;

import java.util.ArrayList;

/**
 * One page of book reviews and the number of pages.
 */
public class Shupinginfo {
    private ArrayList<Shuping_maininfo> SPlist;
    private int total_page_number;

    public ArrayList<Shuping_maininfo> getSPlist() {
        return SPlist;
    }

    public void setSPlist(ArrayList<Shuping_maininfo> SPlist) {
        this.SPlist = SPlist;
    }

    public int getTotal_page_number() {
        return total_page_number;
    }

    public void setTotal_page_number(int total_page_number) {
        this.total_page_number = total_page_number;
    }
}
