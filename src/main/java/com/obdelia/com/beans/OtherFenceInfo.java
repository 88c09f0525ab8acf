/*
 * Holds one entry with a title, an article id, a number, a price and is_buy. The three int fields
 * default to 0 and the two String fields to null until they are set.
 */
package com.obdelia.com.beans;

public class OtherFenceInfo {
    private String fence_title;

    private String fence_articleid;

    private int fence_num;

    private int price;

    public String getFence_title() {
        return fence_title;
    }

    public void setFence_title(String fence_title) {
        this.fence_title = fence_title;
    }

    public String getFence_articleid() {
        return fence_articleid;
    }

    public void setFence_articleid(String fence_articleid) {
        this.fence_articleid = fence_articleid;
    }

    public int getFence_num() {
        return fence_num;
    }

    public void setFence_num(int fence_num) {
        this.fence_num = fence_num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    /**
     * Declared after its accessors, which Java allows. The class has no toString, so printing it
     * shows only the class name and hash.
     */
    private int is_buy;

}
